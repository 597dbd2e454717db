package com.landebex.cowork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.server.CoworkServer;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the tests that drive screens against the backend replacement: it starts the replacement
 * on a free port, points cowork.server at it and grants the manifest's permissions, as an install
 * would; and the steps those tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	protected CoworkServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new CoworkServer();
		System.setProperty("cowork.server", "http://127.0.0.1:" + server.start(0));
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Tools.lat = Tools.lon = 0; // unknown until a MainActivity reads the device's place
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("cowork.server");
	}

	/** Saves the seed user 1001 (张三), 1002 (李四) or 1003 (王五) as logged in, token "token" + id. */
	protected void login(String userId) throws Exception {
		String name = userId.equals("1001") ? "张三" : userId.equals("1002") ? "李四" : "王五";
		LoginTools.saveUserMsg(app, new JSONObject().put("user_id", userId).put("rand_id", "r" + userId)
				.put("true_name", name).put("type_id", 1).put("user_img", "").put("user_name", "u" + userId)
				.put("utoken", "token" + userId).put("mobile_phone", "1380000000" + userId.substring(3)).put("need_update", "0"));
	}

	/** Gives the device a last known place from the provider, as a phone would have. */
	protected void locate(String provider, double lat, double lon) {
		Location place = new Location(provider);
		place.setLatitude(lat);
		place.setLongitude(lon);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, place);
	}

	/** Idles the main looper until the condition holds (replies come on a background thread), 10 s at most. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("not in time", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** The next Activity the given one started, or null. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the next Activity the given one starts. */
	protected static Intent awaitNext(Activity activity) throws Exception {
		Intent[] got = new Intent[1];
		waitUntil(() -> (got[0] = next(activity)) != null);
		return got[0];
	}

	/** The one fragment on show in the screen's container. */
	protected static Fragment shown(FragmentActivity a) {
		Fragment on = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.content && !f.isHidden()) {
				assertEquals(null, on);
				on = f;
			}
		}
		return on;
	}

	/** The message of the latest alert. */
	protected static String alert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}

	/** Taps item i (from 0) of the action sheet on top. */
	protected static void sheet(int i) {
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(i).performClick();
	}

	/** Sets wheels (id, value, id, value…) of the picker dialog on top and taps its 确定. */
	protected static void pick(int... wheels) {
		Dialog d = ShadowDialog.getLatestDialog();
		for (int i = 0; i < wheels.length; i += 2) {
			((NumberPicker) d.findViewById(wheels[i])).setValue(wheels[i + 1]);
		}
		View ok = d.findViewById(R.id.btn_neg);
		(((TextView) ok).getText().toString().equals("确定") ? ok : d.findViewById(R.id.btn_pos)).performClick();
	}

	/** What pulling the layout down does. */
	protected static void refresh(View layout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	/** Scrolls the list to its end and drags up, as a user asks its RefreshLayout for more. */
	protected static void loadMore(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		dragUp((View) list.getParent());
	}

	/** A slow upward drag across the middle of the view, so no fling follows. */
	public static void dragUp(View v) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 400, 300, 100, 100 };
		for (int i = 0; i <= ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 1000, action, 100, ys[Math.min(i, ys.length - 1)], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes the photo a camera app leaves where the screens asked for it. */
	protected static void cameraPhoto() throws Exception {
		File file = new File(Tools.IMAGE_FILE_LOCATION);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** A form POST to the replacement with the seed user's token, as another screen of the app would send; the reply. */
	protected static JSONObject call(String path, String user, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder("token=token" + user);
		for (int i = 0; i < pairs.length; i += 2) {
			form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("cowork.server") + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Opens the unpaid order screen the intent starts: its order name and amount. */
	protected static String[] unpaid(Intent intent) throws Exception {
		assertEquals(MeOrderMsgNoPayActivity.class.getName(), intent.getComponent().getClassName());
		ListView rows = (ListView) Robolectric.buildActivity(MeOrderMsgNoPayActivity.class, intent).setup().get()
				.findViewById(R.id.listview);
		waitUntil(() -> rows.getAdapter() != null);
		String[] texts = new String[2];
		for (int i = 0; i < 2; i++) {
			texts[i] = ((TextView) rows.getAdapter().getView(i * 3, null, rows).findViewById(R.id.conlal)).getText().toString();
		}
		return texts;
	}
}
