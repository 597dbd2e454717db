/*
 * Stand-in for the UMeng share SDK (sharing to WeChat and QQ), which cannot be had here: the
 * screen WeChat calls back after a share. No WeChat calls back here, so it has nothing to hand
 * on and closes at once, as the SDK's does once it has handed the result on.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
