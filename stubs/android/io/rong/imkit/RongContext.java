// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The application context the messaging kit runs in; RongIM.init sets it.
 */
public class RongContext extends ContextWrapper {
	private static RongContext instance;

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		instance = new RongContext(context.getApplicationContext());
	}

	/**
	 * Null until RongIM.init has run.
	 */
	public static RongContext getInstance() {
		return instance;
	}
}
