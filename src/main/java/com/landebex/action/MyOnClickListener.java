/*
 * Callback interface whose single method receives the tapped View, the same shape as
 * View.OnClickListener.
 */
package com.landebex.action;

import android.view.View;

public interface MyOnClickListener {
	public void onClick(View view);
}
