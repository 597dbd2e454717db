// Stand-in for the Umeng feedback service (com.umeng.fb), which can't be had: it tells the user
// that feedback is not available here.
package com.umeng.fb;

import android.app.Activity;
import android.widget.Toast;

public class FeedbackAgent {
	private final Activity activity;

	public FeedbackAgent(Activity activity) {
		this.activity = activity;
	}

	public void startFeedbackActivity() {
		Toast.makeText(activity, "意见反馈服务在此不可用", Toast.LENGTH_SHORT).show();
	}
}
