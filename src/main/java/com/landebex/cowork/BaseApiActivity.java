/*
 * Base for fragment-based screens that receive ApiCallback results and pass them on, on the UI
 * thread, to the abstract onCallApiSuccess and onCallApiFailure. It also carries its own copy of
 * the sendmsg and perMsg helper. That helper builds requests with HttpConnectionUtils on a shared
 * HttpHandler and returns results to perMsg keyed by the request tag.
 */
package com.landebex.cowork;

import android.support.v4.app.FragmentActivity;

import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BaseApiActivity extends FragmentActivity implements
		ApiCallback {

	@Override
	public void onComplete(final AbstractHttpRequest abstractHttpRequest,
			final Object result) {
		// Hop to the UI thread so subclass handlers can touch views whichever thread delivered the
		// callback; runOnUiThread runs at once if already on it. The parameters are final so the
		// Runnable can capture them.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onCallApiSuccess(abstractHttpRequest, result);
			}
		});
	}

	@Override
	public void onFailure(final AbstractHttpRequest abstractHttpRequest,
			final BaseException e) {
		// Failures take the same hop, so both outcomes reach subclasses on one thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onCallApiFailure(abstractHttpRequest, e);
			}
		});
	}

	public abstract void onCallApiSuccess(
			AbstractHttpRequest abstractHttpRequest, Object result);

	public abstract void onCallApiFailure(
			AbstractHttpRequest abstractHttpRequest, BaseException e);

	/**
	 * Each call builds a new HttpConnectionUtils on the shared handler and records it as the
	 * handler's connectionUtils; tag comes back as state in the callbacks.
	 */
	public void sendmsg(List<NameValuePair> list, int tag, boolean showwait,
			String url, int sendtype) {
		httpHandler.setProcessing(showwait);
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		httpUtil.create(sendtype, url, list);
		httpUtil.setState(tag);
		httpHandler.connectionUtils = httpUtil;
	}

	public void sendmsg(List<NameValuePair> list, int tag, boolean showwait,
			String url) {
		// sendtype defaults to 1.
		sendmsg(list, tag, showwait, url, 1);
	}

	public void perMsg(int tag, String jObject, int state) {

	}

	private HttpHandler httpHandler = new HttpHandler(BaseApiActivity.this) {
		@Override
		protected void succeed(String jObject, int state) {
			super.succeed(jObject, state);
			System.out.println(jObject);
			perMsg(state, jObject, 1);
		}

		@Override
		protected void failed(String jObject, int state) {
			// The base failed receives -1, while perMsg still gets the original tag with -1 as its
			// state.
			super.failed(jObject, -1);
			perMsg(state, jObject, -1);
		}
	};

}
