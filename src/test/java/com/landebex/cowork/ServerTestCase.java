package com.landebex.cowork;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.landebex.server.CoworkServer;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that drive screens against the backend replacement: it starts the replacement
 * on a free port, points cowork.server at it and grants the manifest's permissions, as an install
 * would.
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
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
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
}
