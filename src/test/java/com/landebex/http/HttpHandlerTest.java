/*
 * Checks how HttpHandler routes replies from HttpConnectionUtils. A Recorder subclass stores each
 * reply text under the state tag it came with: in ok when succeed runs, in bad when failed runs.
 * It still calls the base handling, so the wait dialog and the toasts run. send builds a
 * connection, gives it parameters and a tag, and sets it on the handler. Each test then waits for
 * the tag to appear.
 */
package com.landebex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Requests through HttpConnectionUtils against the backend replacement. */
public class HttpHandlerTest extends ServerTestCase {

	private static final String LOGIN = "http://www.app.example/App/Common/login/";

	private Activity activity;
	private Recorder handler;

	/** Keeps what reached succeed and failed, by tag. */
	static class Recorder extends HttpHandler {
		/**
		 * ok and bad map each state tag to the raw reply text, so a second reply with the same tag
		 * replaces the first.
		 */
		final Map<Integer, String> ok = new HashMap<Integer, String>();
		final Map<Integer, String> bad = new HashMap<Integer, String>();

		Recorder(Context context) {
			super(context);
		}

		@Override
		protected void succeed(String jObject, int state) {
			super.succeed(jObject, state);
			ok.put(state, jObject);
		}

		@Override
		protected void failed(String jObject, int state) {
			// The base failed receives -1 in place of the tag, while the real tag is still
			// recorded in bad.
			super.failed(jObject, -1);
			bad.put(state, jObject);
		}
	}

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		handler = new Recorder(activity);
	}

	/**
	 * Pairs the arguments as name, value, name, value. An odd count throws
	 * ArrayIndexOutOfBoundsException, and a null value stays as a null-valued pair.
	 */
	static List<NameValuePair> params(String... kv) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return list;
	}

	void send(int sendtype, String url, int tag, String... kv) {
		HttpConnectionUtils conn = new HttpConnectionUtils(handler);
		conn.create(sendtype, url, params(kv));
		conn.setState(tag);
		handler.connectionUtils = conn;
	}

	@Test
	public void codeOneReachesSucceedWithItsTagWhileTheWaitDialogShows() throws Exception {
		// setProcessing(true) asks for the wait dialog. After the reply the dialog must exist with
		// tipTextView and no longer be showing.
		handler.setProcessing(true);
		send(1, LOGIN, 100, "phone", "13800000001", "password", "123456");
		waitUntil(() -> handler.ok.containsKey(100));

		assertEquals("1001", new JSONObject(handler.ok.get(100)).getJSONObject("data").getString("user_id"));
		Dialog wait = ShadowDialog.getLatestDialog();
		assertNotNull(wait.findViewById(R.id.tipTextView));
		assertFalse(wait.isShowing());
	}

	@Test
	public void otherCodesAndTransportErrorsReachFailedWithTheMessageShown() throws Exception {
		// With the wrong password, the server's message reaches failed as its text and is also
		// shown as a toast. token is sent as a pair with a null value.
		send(1, LOGIN, 100, "phone", "13800000001", "password", "wrong", "token", null);
		waitUntil(() -> handler.bad.containsKey(100));
		assertEquals("手机号或密码错误", handler.bad.get(100));
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(handler.ok.isEmpty());

		// With the server stopped, the request fails in transport. failed still runs for tag 101,
		// and the toast shows the http_error string.
		server.stop();
		send(0, LOGIN, 101);
		waitUntil(() -> handler.bad.containsKey(101));
		assertEquals(activity.getString(R.string.http_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twoRequestsInFlightEachComeBackWithTheirOwnTag() throws Exception {
		// Two connections share one handler. Each reply must come back under its own tag, 101 and
		// 102, not under the last one set.
		send(0, "https://www.cowork.example/App/Common/sendMsg", 101, "phone", "13900000000");
		HttpConnectionUtils login = new HttpConnectionUtils(handler);
		// Here setState comes before create, the reverse of the order in send.
		login.setState(102);
		login.create(1, LOGIN, params("phone", "13800000002", "password", "123456"));
		waitUntil(() -> handler.ok.size() == 2);

		assertEquals("验证码已发送", new JSONObject(handler.ok.get(101)).getString("message"));
		assertEquals("1002", new JSONObject(handler.ok.get(102)).getJSONObject("data").getString("user_id"));
	}
}
