/*
 * Tests login, registration, password reset, profile completion and log out through the real
 * screens, with Peek reading sent codes and stored user fields from the server. screen opens
 * LoginActivity on one of its two tabs, and frame returns that tab fragment's view. passwordLogin
 * fills and submits the password tab, then waits for any of three outcomes, so each caller checks
 * which one happened. code asks for an SMS code and reads it back from the server so that forms
 * can be completed. LoginTools reports whether a user is stored on the device, and meName reads
 * the first row of the Me tab.
 */
package com.landebex.cowork.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.MainActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.kuke.HomeWebviewActivity;
import com.landebex.cowork.me.MeSettingActivity;
import com.landebex.model.UserInfo;
import com.landebex.server.Peek;
import com.landebex.tools.LoginTools;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the login screen, the profile form and the settings' log out. */
public class LoginTest extends ServerTestCase {

	private static void text(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** The login screen with a frame (0 password, 1 SMS) on show. */
	private static LoginActivity screen(int frame) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(frame == 0 ? R.id.login_tab1 : R.id.login_tab2).performClick();
		return login;
	}

	private static View frame(LoginActivity login, int frame) {
		// The position in getFragments() is taken as 0 for the password tab and 1 for the SMS tab.
		Fragment f = login.getSupportFragmentManager().getFragments().get(frame);
		return f.getView();
	}

	/** Password login; waits for the reply: a finished screen, a started one or a toast. */
	public static LoginActivity passwordLogin(String phone, String password) throws Exception {
		LoginActivity login = screen(0);
		View f = frame(login, 0);
		text(f, R.id.phonetxt, phone);
		text(f, R.id.pwdtxt, password);
		// Clearing earlier toasts keeps a leftover toast from ending the wait at once.
		ShadowToast.reset();
		f.findViewById(R.id.loginbtn).performClick();
		// A successful login finishes the screen or starts the next one, and a refused one shows a
		// toast; whichever comes first ends the wait.
		waitUntil(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null
				|| ShadowToast.getLatestToast() != null);
		return login;
	}

	/** Taps the code button on a screen and returns the code the phone got. */
	private String code(View root, String phone) throws Exception {
		text(root, R.id.phonetxt, phone);
		root.findViewById(R.id.yzmbtn).performClick();
		// The wait ends once the server holds a code for this phone; the button is expected to
		// show a label starting with 等待 by then.
		waitUntil(() -> Peek.code(server, phone) != null);
		assertTrue(((TextView) root.findViewById(R.id.yzmbtn)).getText().toString().startsWith("等待"));
		return Peek.code(server, phone);
	}

	@Test
	public void passwordLoginSavesTheUserOrSaysWhatIsWrong() throws Exception {
		LoginActivity login = screen(0);
		frame(login, 0).findViewById(R.id.loginbtn).performClick();
		// Empty fields are refused with an alert.
		assertEquals("手机号或密码不能为空", alert());

		login = passwordLogin("13800000001", "wrong1");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password leaves the screen open and stores no user.
		assertFalse(login.isFinishing() || LoginTools.isLogin(app));

		login = passwordLogin("13800000001", "123456");
		assertTrue(login.isFinishing());
		assertEquals("token1001", LoginTools.readUserMsg(app).utoken);
	}

	@Test
	public void smsLoginSavesTheUserAndOpensMain() throws Exception {
		LoginActivity login = screen(1);
		View f = frame(login, 1);
		// The code read back from the server goes straight into the code field; success then
		// finishes the screen, opens MainActivity and stores the user's true_name.
		text(f, R.id.codetxt, code(f, "13800000002"));
		f.findViewById(R.id.loginbtn).performClick();
		waitUntil(login::isFinishing);
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals("李四", LoginTools.readUserMsg(app).true_name);
	}

	@Test
	public void registerLeadsToTheProfileAndTheNewAccountLogsIn() throws Exception {
		LoginActivity login = screen(0);
		login.findViewById(R.id.nav_btn_right1).performClick();
		LoginRegisterActivity reg = Robolectric.buildActivity(LoginRegisterActivity.class, next(login)).setup().get();
		reg.findViewById(R.id.ystklal).performClick();
		Intent page = next(reg);
		assertEquals(HomeWebviewActivity.class.getName(), page.getComponent().getClassName());
		// The agreement link opens in HomeWebviewActivity.
		assertTrue(page.getStringExtra("myurl").contains("/Mobile/account/agreement.html"));

		View root = reg.findViewById(android.R.id.content);
		reg.findViewById(R.id.regbtn).performClick();
		assertEquals("手机号,验证码或密码不能为空", alert());
		text(root, R.id.codetxt, code(root, "13900000009"));
		text(root, R.id.pwdtxt, "abc123");
		reg.findViewById(R.id.regbtn).performClick();
		// Registration hands the new user to the next screen in a userInfo extra but stores no
		// login, as the isLogin check confirms.
		UserInfo user = (UserInfo) awaitNext(reg).getSerializableExtra("userInfo");
		assertEquals("13900000009", user.phone);
		assertFalse(LoginTools.isLogin(app));

		login = passwordLogin("13900000009", "abc123");
		// The new account's login opens PersonalMsgActivity for the same user_id, and still
		// nothing is stored on the device.
		Intent profile = next(login);
		assertEquals(PersonalMsgActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(user.user_id, ((UserInfo) profile.getSerializableExtra("userInfo")).user_id);
		assertFalse(LoginTools.isLogin(app));
	}

	@Test
	public void aResetPasswordReplacesTheOldOne() throws Exception {
		LoginActivity login = screen(0);
		frame(login, 0).findViewById(R.id.lookforbtn).performClick();
		LookForPwdActivity look = Robolectric.buildActivity(LookForPwdActivity.class, next(login)).setup().get();
		View root = look.findViewById(android.R.id.content);
		String code = code(root, "13800000003");
		// A wrong code, "12", is refused with a toast before the real code is entered.
		text(root, R.id.codetxt, "12");
		look.findViewById(R.id.nav_btn_right1).performClick();
		assertEquals("请填写正确的验证码!", ShadowToast.getTextOfLatestToast());
		text(root, R.id.codetxt, code);
		text(root, R.id.pwdtxt, "654321");
		look.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(look::isFinishing);
		assertEquals("密码找回成功", ShadowToast.getTextOfLatestToast());

		// After the reset, the old password 123456 no longer logs in, while 654321 does.
		passwordLogin("13800000003", "123456");
		assertFalse(LoginTools.isLogin(app));
		assertTrue(passwordLogin("13800000003", "654321").isFinishing());
	}

	@Test
	public void theCompletedProfileIsStoredAndShownOnTheMeTab() throws Exception {
		UserInfo user = new UserInfo();
		user.user_id = "1003";
		user.utoken = "token1003";
		user.rand_id = "r1003";
		user.user_name = "wangwu";
		PersonalMsgActivity p = Robolectric.buildActivity(PersonalMsgActivity.class,
				new Intent().putExtra("userInfo", user)).setup().get();
		p.findViewById(R.id.footbtn).performClick();
		assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

		p.findViewById(R.id.headimage).performClick();
		// The photo dialog is expected to offer exactly two choices.
		assertEquals(2, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildCount());
		cameraPhoto(); // 拍照: the camera's answer, then the crop's
		// The camera result is passed straight to onActivityResult with PHOTOHRAPH. The screen
		// that result starts is then answered with RESULT_OK through receiveResult.
		p.onActivityResult(PersonalMsgActivity.PHOTOHRAPH, Activity.RESULT_OK, null);
		shadowOf(p).receiveResult(next(p), Activity.RESULT_OK, null);

		p.findViewById(R.id.footbtn).performClick(); // the rows hold "" once drawn
		assertEquals("请输入姓名或昵称", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) p.findViewById(R.id.listview);
		// Rows are used by position: row 1 takes the name, row 2 opens a sheet whose first option
		// is stored as sex "1", row 3 opens a picker left at its value, and row 4 takes the
		// introduction.
		text(list.getChildAt(1), R.id.contxt1, "王小五");
		list.performItemClick(null, 2, 2);
		sheet(0);
		list.performItemClick(null, 3, 3);
		pick();
		p.findViewById(R.id.footbtn).performClick();
		assertEquals("请输入简介", ShadowToast.getTextOfLatestToast());
		text(list.getChildAt(4), R.id.contxt1, "写代码的");
		p.findViewById(R.id.footbtn).performClick();
		waitUntil(p::isFinishing);

		assertEquals(MainActivity.class.getName(), next(p).getComponent().getClassName());
		// Reading the fields back through Peek shows that the form reached the server.
		assertEquals("王小五", Peek.user(server, "1003", "true_name"));
		assertEquals("写代码的", Peek.user(server, "1003", "introduce"));
		assertEquals("1", Peek.user(server, "1003", "sex"));
		String img = LoginTools.readUserMsg(app).user_img;
		assertEquals(img, Peek.user(server, "1003", "user_img"));
		// The stored image URL must serve a non-empty body, which shows the upload was saved.
		assertTrue(new URL(img).openStream().readAllBytes().length > 0);
		assertEquals("王小五", meName(Robolectric.buildActivity(MainActivity.class).setup()));
	}

	/** The name the 我的 tab shows. */
	public static String meName(ActivityController<MainActivity> main) {
		main.get().findViewById(R.id.tab5).performClick();
		// Idling the main looper runs the work queued by the tab switch, so the list has child
		// views before getChildAt(0) is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) main.get().findViewById(R.id.listview);
		return ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void logOutRemovesTheUserAndMainShowsAGuest() throws Exception {
		login("1001");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("张三", meName(main));
		MeSettingActivity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.listview);
		// Row 5 is the log out row.
		rows.performItemClick(null, 5, 5); // 退出登录
		assertFalse(LoginTools.isLogin(app));
		assertTrue(settings.isFinishing());
		Intent back = next(settings);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// Masking tests only the CLEAR_TOP bit, so the check holds whatever other flags the intent
		// also carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Running the existing controller through stop and restart makes the main screen resume,
		// after which the Me tab should show the guest name.
		main.pause().stop().restart().start().resume();
		assertEquals("酷窝游客", meName(main));
	}
}
