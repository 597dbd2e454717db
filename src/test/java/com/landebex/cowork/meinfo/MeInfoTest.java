/*
 * Checks the 我的 tab and the screens it opens against the test server. It covers the rows and their
 * target screens, profile edits, work history checks, chosen skills, password and phone changes,
 * and paged notices. Most checks compare what a screen shows with the field the server stored,
 * read through Peek.user. Several checks open a fresh screen to confirm that a value comes back
 * from the server and not from the activity still open. Forms that need a code get it through
 * code(...), which reads the code from the server, before they submit.
 */
package com.landebex.cowork.meinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.MainActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.found.FoundFriMsgActivity;
import com.landebex.cowork.login.LoginActivity;
import com.landebex.cowork.login.LoginTest;
import com.landebex.cowork.me.MeAboutActivity;
import com.landebex.cowork.me.MeChangePhoneActivity;
import com.landebex.cowork.me.MeChangePhoneTActivity;
import com.landebex.cowork.me.MeChangePwdActivity;
import com.landebex.cowork.me.MeNoticeActivity;
import com.landebex.cowork.me.MeOrderActivity;
import com.landebex.cowork.me.MeSettingActivity;
import com.landebex.cowork.me.MeTicketActivity;
import com.landebex.cowork.me.MeWebViewActivity;
import com.landebex.cowork.offic.MeetingAddOneActivity;
import com.landebex.model.CoKe;
import com.landebex.model.MeUserInfo;
import com.landebex.model.WorkHistory;
import com.landebex.server.Peek;
import com.landebex.tools.LoginTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 我的 tab and what it leads to: profile, work history, skills, settings, phone, notices. */
public class MeInfoTest extends ServerTestCase {

	private static void text(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the title of the i-th laid-out child, so row i must already be a child of the list.
	 */
	private static String row(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
	}

	/** A newly opened profile screen, loaded from the replacement. */
	private static MeInfo2Activity reopened() throws Exception {
		// Waits until coKeInfo is non-null, so callers read a profile loaded after opening rather
		// than the state of an older screen.
		MeInfo2Activity info = Robolectric.buildActivity(MeInfo2Activity.class).setup().get();
		waitUntil(() -> info.coKeInfo != null);
		return info;
	}

	/** Taps the code button and returns the code the phone got. */
	private String code(Activity a, String phone) throws Exception {
		a.findViewById(R.id.yzmbtn).performClick();
		// Polls the server until it holds a code for the phone, so the test types exactly the code
		// that was sent.
		waitUntil(() -> Peek.code(server, phone) != null);
		return Peek.code(server, phone);
	}

	@Test
	public void theMeTabShowsTheUserAndEachRowOpensItsScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab5).performClick();
		ListView list = (ListView) main.findViewById(R.id.listview);
		// While logged out, row 1 leads to LoginActivity instead of its own screen.
		list.performItemClick(null, 1, 1);
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		login("1001");
		main.findViewById(R.id.tab1).performClick();
		main.findViewById(R.id.tab5).performClick(); // shown again: refreshed
		// Runs pending main-looper work so the refreshed rows are laid out before row 0 is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张三", row(list, 0));
		// Expected targets for rows 0 to 8 in order. Rows 3 to 6 all open MeWebViewActivity, so
		// the loop checks only the target class and not which page each row loads.
		Class<?>[] screens = { MeInfo2Activity.class, MeOrderActivity.class, MeTicketActivity.class,
				MeWebViewActivity.class, MeWebViewActivity.class, MeWebViewActivity.class, MeWebViewActivity.class,
				MeetingAddOneActivity.class, MeSettingActivity.class };
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
		}
	}

	@Test
	public void profileEditsAreStoredAndTheMeTabShowsTheNewName() throws Exception {
		login("1001");
		MeInfo2Activity info = Robolectric.buildActivity(MeInfo2Activity.class).setup().get();
		ListView list = (ListView) info.findViewById(R.id.listview);
		// After cameraPhoto, the PHOTOHRAPH result starts a crop, and the crop's answer is handed
		// back to the profile.
		cameraPhoto();
		info.onActivityResult(MeInfo2Activity.PHOTOHRAPH, Activity.RESULT_OK, null);
		shadowOf(info).receiveResult(next(info), Activity.RESULT_OK, null); // the crop
		// Waits for a non-empty stored image that the screen's copy matches, then checks that the
		// saved login data carries the same image.
		waitUntil(() -> Peek.user(server, "1001", "user_img").length() > 0
				&& info.meUserInfo.user_img.equals(Peek.user(server, "1001", "user_img")));
		assertEquals(info.meUserInfo.user_img, LoginTools.readUserMsg(app).user_img);

		// Both arrays are indexed by list row. The loop edits rows 1, 4, 5 and 6, so the nulls at
		// rows 0, 2 and 3 are never read; e.g. row 1 stores its new text under true_name.
		String[] keys = { null, "true_name", null, null, "user_job", "c_company_name", "introduce" };
		String[] stored = { null, "张三", null, null, "产品经理", "酷窝科技", "在酷窝办公" };
		for (int row : new int[] { 1, 4, 5, 6 }) {
			list.performItemClick(null, row, row);
			Intent edit = next(info);
			MeInfoChangeActivity change = Robolectric.buildActivity(MeInfoChangeActivity.class, edit).setup().get();
			assertEquals(stored[row], ((TextView) change.findViewById(R.id.contxt)).getText().toString()); // 保存 keeps it
			// Typing 新 plus the row number gives each row a distinct value, such as 新4 for the
			// job.
			text(change, R.id.contxt, "新" + row);
			change.findViewById(R.id.nav_btn_right1).performClick();
			waitUntil(change::isFinishing);
			// The edit screen finishes with result code 80, and that result is handed back to the
			// profile as if returning from the edit. The loop then expects the server to hold the
			// new text under that row's key.
			assertEquals(80, shadowOf(change).getResultCode());
			shadowOf(info).receiveResult(edit, 80, shadowOf(change).getResultIntent());
			assertEquals("新" + row, Peek.user(server, "1001", keys[row]));
		}
		// Row 1's true_name edit is also what meUserInfo.user_name shows.
		assertEquals("新1", info.meUserInfo.user_name);

		list.performItemClick(null, 2, 2);
		sheet(1); // 女
		// The sheet's second choice stores sex as 2, both on screen and on the server.
		waitUntil(() -> info.meUserInfo.sex.equals("2"));
		assertEquals("2", Peek.user(server, "1001", "sex"));
		list.performItemClick(null, 3, 3);
		pick();
		// Waits until the birthday is no longer 0000-00-00, then compares it with the stored
		// value.
		waitUntil(() -> !info.meUserInfo.birthday.equals("0000-00-00"));
		assertEquals(info.meUserInfo.birthday, Peek.user(server, "1001", "birthday"));
		// A newly opened profile must return every field edited above, with the photo and the
		// birthday as this screen last held them.
		MeUserInfo u = reopened().meUserInfo, had = info.meUserInfo;
		assertEquals("新1 2 新4 新5 新6 " + had.birthday + " " + had.user_img,
				String.join(" ", u.user_name, u.sex, u.user_job, u.c_company_name, u.introduce, u.birthday, u.user_img));

		// A newly built MainActivity shows the new name, read through LoginTest.meName.
		assertEquals("新1", LoginTest.meName(Robolectric.buildActivity(MainActivity.class).setup()));
	}

	@Test
	public void aWorkHistoryNeedsCompanyPositionAndStart() throws Exception {
		login("1002");
		MeWorkExpActivity exp = Robolectric.buildActivity(MeWorkExpActivity.class).setup().get();
		ListView list = (ListView) exp.findViewById(R.id.listview);
		// Each btn2 click on an incomplete form toasts the first missing field in this order.
		// After each click the loop fills row i + 1, so the third click lacks only the start date.
		String[] alerts = { "请输入公司名称", "请输入你的职位", "请选择入职时间" };
		String[] inputs = { "酷窝设计", "设计总监" };
		for (int i = 0; i < 3; i++) {
			exp.findViewById(R.id.btn2).performClick();
			assertEquals(alerts[i], ShadowToast.getTextOfLatestToast());
			if (i < 2) {
				((EditText) list.getChildAt(i + 1).findViewById(R.id.contxt1)).setText(inputs[i]);
			}
		}
		// Row 3 opens the date picker for the start.
		list.performItemClick(null, 3, 3);
		pick();
		exp.findViewById(R.id.btn2).performClick();
		waitUntil(exp::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		String history = Peek.user(server, "1002", "work_history");
		// The stored history is JSON text; the new entry must hold the company, and the job with
		// the start from select1 followed by 至 今, as no end date was picked.
		assertTrue(history, history.contains("\"wkWorkCompany\":\"酷窝设计\"") && history.contains("设计总监 " + exp.select1 + " 至 今"));
		MeInfo2Activity mine = reopened(); // on my profile, then on the one others see
		// Index 1: the new entry comes after one entry that user 1002's profile already shows.
		assertEquals("设计总监", mine.coKeInfo.wkWorkHistory.get(1).workJob);
		CoKe coKe = new CoKe();
		coKe.uid = "1002";
		coKe.sex = "1";
		coKe.avatar = mine.coKeInfo.avatar;
		// User 1001 then views user 1002 through FoundFriMsgActivity, which takes a CoKe with uid,
		// sex and avatar.
		login("1001");
		ListView rows = (ListView) Robolectric.buildActivity(FoundFriMsgActivity.class, new Intent().putExtra("CoKe", coKe))
				.setup().get().findViewById(R.id.listview);
		waitUntil(() -> rows.getAdapter().getCount() > 4);
		assertEquals("设计总监", ((WorkHistory) rows.getAdapter().getItem(3)).workJob); // header, 工作经历, 2 entries
	}

	@Test
	public void chosenSkillsAreSavedAndComeBackChosen() throws Exception {
		login("1001");
		MeSkillListActivity skills = Robolectric.buildActivity(MeSkillListActivity.class).setup().get();
		// Waits for three skill groups. Tapping title tag aa1 shows its panel bb1, whose labels
		// lal5 and lal7 are then picked.
		waitUntil(() -> skills.titlelist.size() == 3);
		ViewGroup view = (ViewGroup) skills.findViewById(R.id.skillview);
		view.findViewWithTag("aa1").performClick(); // 开发
		assertEquals(View.VISIBLE, view.findViewWithTag("bb1").getVisibility());
		view.findViewWithTag("lal5").performClick();
		view.findViewWithTag("lal7").performClick();
		skills.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(skills::isFinishing);
		assertTrue(Peek.user(server, "1001", "skills").contains("\"skillName\":\"Java\""));
		// The skills are saved as JSON with skillName fields, and profile item 8 lists the two
		// chosen.
		assertEquals("[Android, Java]", reopened().profileItems.get(8).toString()); // on the profile

		MeSkillListActivity again = Robolectric.buildActivity(MeSkillListActivity.class).setup().get();
		// Reopening marks the saved two as chosen, and the header counts them against the limit of
		// ten.
		waitUntil(() -> again.selectlist.size() == 2);
		assertEquals("最多选择10个标签，已选择2个", ((TextView) again.findViewById(R.id.selecttitle)).getText().toString());
	}

	@Test
	public void settingsChangeThePasswordAndTellOfFeedbackAndAbout() throws Exception {
		login("1003");
		MeSettingActivity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.listview);
		rows.performItemClick(null, 1, 1);
		// Row 1, feedback, only shows a toast; row 2 opens the about screen, which shows the
		// version.
		assertEquals("意见反馈服务在此不可用", ShadowToast.getTextOfLatestToast());
		rows.performItemClick(null, 2, 2);
		Intent about = next(settings);
		assertEquals(MeAboutActivity.class.getName(), about.getComponent().getClassName());
		TextView version = (TextView) Robolectric.buildActivity(MeAboutActivity.class, about).setup().get().findViewById(R.id.versiontxt);
		assertEquals("版本 1.0", version.getText().toString());
		rows.performItemClick(null, 0, 0);
		MeChangePwdActivity pwd = Robolectric.buildActivity(MeChangePwdActivity.class, next(settings)).setup().get();
		text(pwd, R.id.codetxt, code(pwd, "13800000003"));
		text(pwd, R.id.pwdtxt, "newpass1");
		text(pwd, R.id.qrpwdtxt, "newpass2");
		pwd.findViewById(R.id.nav_btn_right1).performClick();
		// Mismatched new passwords raise an alert, and the screen stays open for the corrected
		// entry.
		assertEquals("两个新密码不一致!", alert());
		text(pwd, R.id.qrpwdtxt, "newpass1");
		pwd.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(pwd::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

		// Clearing the saved user logs out; the old password must then fail, and only the new one
		// finishes the login screen.
		LoginTools.saveUserMsg(app, null);
		LoginTest.passwordLogin("13800000003", "123456");
		assertFalse(LoginTools.isLogin(app));
		assertTrue(LoginTest.passwordLogin("13800000003", "newpass1").isFinishing());
	}

	@Test
	public void thePhoneChangesFromTheSettingsAndOnlyTheNewOneLogsIn() throws Exception {
		login("1002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab5).performClick();
		((ListView) main.findViewById(R.id.listview)).performItemClick(null, 8, 8); // 设定
		MeSettingActivity settings = Robolectric.buildActivity(MeSettingActivity.class, next(main)).setup().get();
		((ListView) settings.findViewById(R.id.listview)).performItemClick(null, 4, 4); // 修改手机号
		MeChangePhoneActivity old = Robolectric.buildActivity(MeChangePhoneActivity.class, next(settings)).setup().get();
		// Submitting with no code raises an alert.
		old.findViewById(R.id.nav_btn_right1).performClick();
		assertEquals("验证码不能为空", alert());
		text(old, R.id.codetxt, code(old, "13800000002"));
		old.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(old::isFinishing);

		// The second step takes the new number and a code sent to that number.
		MeChangePhoneTActivity step2 = Robolectric.buildActivity(MeChangePhoneTActivity.class, next(old)).setup().get();
		text(step2, R.id.phonetxt, "13700000002");
		text(step2, R.id.codetxt, code(step2, "13700000002"));
		step2.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(() -> "修改成功".equals(alert()));
		// Confirming the success dialog and idling the looper finishes the screen, and the saved
		// user now carries the new phone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(step2.isFinishing());
		assertEquals("13700000002", LoginTools.readUserMsg(app).phone);

		LoginTools.saveUserMsg(app, null);
		// After logging out, the old number fails and the new number logs in with the unchanged
		// password.
		LoginTest.passwordLogin("13800000002", "123456");
		assertFalse(LoginTools.isLogin(app));
		assertTrue(LoginTest.passwordLogin("13700000002", "123456").isFinishing());
	}

	@Test
	public void theMeTabsNoticesComeTenAPageAndTheUsersOwnFirst() throws Exception {
		login("1001");
		// Changing user 1001's password first makes 密码已修改 the newest notice, which must be listed
		// first.
		MeChangePwdActivity pwd = Robolectric.buildActivity(MeChangePwdActivity.class).setup().get();
		text(pwd, R.id.codetxt, code(pwd, "13800000001"));
		text(pwd, R.id.pwdtxt, "abcdef");
		text(pwd, R.id.qrpwdtxt, "abcdef");
		pwd.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(pwd::isFinishing);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab5).performClick();
		((ListView) main.findViewById(R.id.listview)).performItemClick(null, 10, 10); // 消息通知
		ActivityController<MeNoticeActivity> c = Robolectric.buildActivity(MeNoticeActivity.class, next(main)).setup();
		ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
		// The first page shows ten notices; loadmsg fetches the next page, making 12 in all.
		waitUntil(() -> list.getAdapter().getCount() == 10);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("密码已修改", ((TextView) first.findViewById(R.id.titlelal)).getText().toString());
		c.get().loadmsg(); // what the list's end does (RefreshLayout's load listener)
		waitUntil(() -> list.getAdapter().getCount() == 12);
	}
}
