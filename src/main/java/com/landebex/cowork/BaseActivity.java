/*
 * Base for screens that want a title-less window and a small request helper. sendmsg configures an
 * HttpConnectionUtils bound to one shared HttpHandler, and that handler reports each result back
 * through the overridable perMsg, along with the request's tag.
 */
package com.landebex.cowork;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;

import java.util.List;

import org.apache.http.NameValuePair;

public class BaseActivity extends Activity  {
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which subclasses call after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// context stays null until onCreate runs, so subclasses use it only after calling super.
		context = BaseActivity.this;
	}

	/**
	 * The tag given to setState comes back as state in the handler callbacks, which is how perMsg
	 * tells requests apart; showwait goes to setProcessing.
	 */
	public void sendmsg(List<NameValuePair> list, int tag, boolean showwait,String url,int sendtype) {
		httpHandler.setProcessing(showwait);
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		httpUtil.create(sendtype, url, list);
		httpUtil.setState(tag);
		httpHandler.connectionUtils = httpUtil;
	}
	public void sendmsg(List<NameValuePair> list, int tag, boolean showwait,String url) {
		sendmsg(list, tag, showwait, url, 1);
	}
	/**
	 * Empty hook for subclasses: tag is the request's tag, and state is 1 on success or -1 on
	 * failure.
	 */
	public void perMsg(int tag, String jObject,int state) {

	}

	/**
	 * One handler serves every sendmsg call on this activity, and each call replaces its
	 * connectionUtils.
	 */
	private HttpHandler httpHandler = new HttpHandler(
			BaseActivity.this) {
		@Override
		protected void succeed(String jObject, int state) {
			super.succeed(jObject, state);
			System.out.println(jObject);
			perMsg(state, jObject, 1);
		}

		@Override
		protected void failed(String jObject, int state) {
			super.failed(jObject, -1);
			perMsg(state, jObject, -1);
		}
	};

}
