package com.landebex.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landebex.cowork.R;

import org.json.JSONObject;

/**
 * Turns the messages of HttpConnectionUtils and UploadUtil (what 0 started, 1 failed, 2 replied;
 * arg1 the request's state, obj the body) into succeed/failed. A reply reaches succeed only when
 * it is JSON with code 1; anything else reaches failed with the reply's message, which is shown.
 */
public class HttpHandler extends Handler {
	public HttpConnectionUtils connectionUtils;
	public UploadUtil uploadUtil;

	private final Context context;
	private boolean processing;
	private int open;
	private Dialog dialog;

	/** Only keeps the context: it may be built before the Activity is created. */
	public HttpHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	/** Whether the wait dialog shows while requests run. */
	public void setProcessing(boolean processing) {
		this.processing = processing;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			open++;
			if (processing) {
				showWait();
			}
			break;
		case 1:
			endWait();
			failed(messageOf(msg.obj), msg.arg1);
			break;
		case 2:
			endWait();
			String body = (String) msg.obj;
			JSONObject reply = null;
			try {
				reply = new JSONObject(body);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (reply != null && reply.optInt("code", 0) == 1) {
				succeed(body, msg.arg1);
			} else {
				failed(messageOf(body), msg.arg1);
			}
			break;
		}
	}

	protected void succeed(String jObject, int state) {
	}

	/** Shows the message; state is not read (callers pass -1). */
	protected void failed(String jObject, int state) {
		if (jObject != null && jObject.length() > 0) {
			Toast.makeText(context, jObject, Toast.LENGTH_SHORT).show();
		}
	}

	/** The reply's message, or a plain text for a transport error or a body that is not JSON. */
	private String messageOf(Object obj) {
		if (obj instanceof String) {
			try {
				String message = new JSONObject((String) obj).optString("message");
				if (message.length() > 0) {
					return message;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return context.getString(R.string.http_bad_reply);
		}
		return context.getString(R.string.http_error);
	}

	private void showWait() {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		if (dialog == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
			((TextView) view.findViewById(R.id.tipTextView)).setText(R.string.http_loading);
			dialog = new Dialog(context, R.style.loading_dialog);
			dialog.setCancelable(true);
			dialog.setContentView(view);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/** Tolerates repeats: UploadUtil.cancel reports a failure of its own. */
	private void endWait() {
		if (open > 0) {
			open--;
		}
		if (open == 0 && dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
