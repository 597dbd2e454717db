package com.landebex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.landebex.model.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginToolsTest {

	@Test
	public void savedUserReadsBackAndNullLogsOut() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LoginTools.saveUserMsg(context, new JSONObject("{\"user_id\":\"7\",\"rand_id\":\"r7\","
				+ "\"true_name\":\"张三\",\"type_id\":1,\"user_img\":\"\",\"user_name\":\"zs\","
				+ "\"utoken\":\"tok\",\"mobile_phone\":\"13800000000\"}"));
		assertTrue(LoginTools.isLogin(context));
		UserInfo user = LoginTools.readUserMsg(context);
		assertEquals("7", user.user_id);
		assertEquals("张三", user.true_name);
		assertEquals("tok", user.utoken);

		LoginTools.saveUserMsg(context, null);
		assertFalse(LoginTools.isLogin(context));
	}

	@Test
	public void textThatIsNotJsonReadsAsGuest() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("cwapp", Context.MODE_PRIVATE).edit()
				.putString("cwuser", "not json").commit();
		assertFalse(LoginTools.isLogin(context));
		assertEquals("酷窝游客", LoginTools.readUserMsg(context).true_name);
	}
}
