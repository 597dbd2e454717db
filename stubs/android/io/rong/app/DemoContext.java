// Stand-in for the instant-messaging SDK's demo helper (io.rong.app.DemoContext), which can't be
// had: it holds the shared preferences the chat settings are kept in.
package io.rong.app;

import android.content.Context;
import android.content.SharedPreferences;

public class DemoContext {
	private static DemoContext instance;
	private final SharedPreferences sharedPreferences;

	private DemoContext(Context context) {
		sharedPreferences = context.getSharedPreferences("DemoContext", Context.MODE_PRIVATE);
	}

	/**
	 * Called once by the Application.
	 */
	public static void init(Context context) {
		instance = new DemoContext(context.getApplicationContext());
	}

	/**
	 * Null until init has run.
	 */
	public static DemoContext getInstance() {
		return instance;
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}
}
