/*
 * Exercises the four release screens from start to end. Each test logs in, waits for the screen's
 * option lists, fills in title and content, and attaches a photo through the camera-then-crop
 * result path. It then picks options from list rows and sends, and checks the newest entry of the
 * matching Found list. Private msglist fields are read by reflection, so one helper serves list
 * screens whose item types differ. The skill test switches user to see the published skill on
 * another member's view of the profile.
 */
package com.landebex.cowork.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.found.FoundActivityActivity;
import com.landebex.cowork.found.FoundActivityWebActivity;
import com.landebex.cowork.found.FoundFriMsgActivity;
import com.landebex.cowork.found.FoundResActivity;
import com.landebex.cowork.found.FoundServiceActivity;
import com.landebex.cowork.kuke.ActivityListActivity;
import com.landebex.cowork.offic.MyActivityListActivity;
import com.landebex.model.ActivityInfo;
import com.landebex.model.CoKe;
import com.landebex.model.OfficeActivityListInfo;
import com.landebex.model.WkService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing from the four release screens; what is published shows in the Found tab's lists (an activity also in 全部活动, joined from there). */
public class ReleaseTest extends ServerTestCase {

	/** Takes a photo (the camera app's answer) and crops it (the crop app's answer). */
	private static void photo(Activity a) throws Exception {
		// onActivityResult is looked up on the activity's own class, so it must be declared there
		// and not only inherited. It is called with request code 1 and RESULT_OK, which must start
		// the crop intent, and the crop's OK reply is then delivered with an empty Intent.
		cameraPhoto();
		a.getClass().getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class).invoke(a, 1, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** Taps the row at the click position and picks (wheels: id, value, id, value…). */
	private static void choose(Activity a, int position, int... wheels) {
		((ListView) a.findViewById(R.id.pull_refresh_list)).performItemClick(null, position, position);
		// With no wheel pairs, as in choose(a, 1), no wheel is turned before the inherited pick
		// finishes.
		pick(wheels);
	}

	private static void write(Activity a, String title, String text) {
		// A null title leaves titletxt untouched, so only the content can be changed after a
		// refused send.
		if (title != null) {
			((EditText) a.findViewById(R.id.titletxt)).setText(title);
		}
		((EditText) a.findViewById(R.id.contxt)).setText(text);
	}

	private void send(Activity a) throws Exception {
		// Only a send the screen accepts finishes it. The latest toast must then read 发布成功.
		a.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> msglist(Activity list) throws Exception {
		// getDeclaredField finds msglist only on the activity's own class, not on a superclass.
		// The cast is unchecked, so a wrong T fails only where an element is used.
		Field f = list.getClass().getDeclaredField("msglist");
		f.setAccessible(true);
		return (List<T>) f.get(list);
	}

	/**
	 * Opens the list screen, waits until its msglist has an entry, and returns entry 0, which the
	 * tests expect to be what they just published.
	 */
	private <T> T first(Class<? extends Activity> kind) throws Exception {
		Activity a = Robolectric.buildActivity(kind).setup().get();
		waitUntil(() -> !msglist(a).isEmpty());
		return (T) msglist(a).get(0);
	}

	@Test
	public void anActivityWithItsChecksPicturesAndOptionsShowsInTheActivityList() throws Exception {
		login("1001");
		ReleaseActivityActivity a = Robolectric.buildActivity(ReleaseActivityActivity.class).setup().get();
		// wkLimited holding three options marks the screen's option data as loaded.
		waitUntil(() -> a.wkLimited.size() == 3);
		// The content is left empty, and the send is refused with 请输入内容.
		write(a, "读书会", "");
		a.findViewById(R.id.nav_btn_right1).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		write(a, null, "每月一本");
		// Two photos are attached, and the image viewer receives both as a ;-joined sreurl extra.
		photo(a);
		photo(a);
		a.findViewById(R.id.imageview1).performClick();
		Intent view = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(2, view.getStringExtra("sreurl").split(";").length);
		ReleaseImagesActivity images = Robolectric.buildActivity(ReleaseImagesActivity.class, view).setup().get();
		images.findViewById(R.id.delbtn).performClick(); // removes one, then back
		images.findViewById(R.id.nav_btn_left).performClick();
		// Result code 180 is passed by hand as the viewer's code together with its result intent,
		// after which one image is left.
		shadowOf(a).receiveResult(view, 180, shadowOf(images).getResultIntent());
		assertEquals(1, a.imagelist.size());
		a.findViewById(R.id.nav_btn_right1).performClick();
		// A send without a date is refused with 请选择日期.
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
		choose(a, 1); // the date
		// Rows 2 and 3 take picker indexes 1 and 0.
		choose(a, 2, R.id.timePicker1, 1);
		choose(a, 3, R.id.timePicker1, 0);
		send(a);

		// The Found activity list's first entry is the published one. It carries the chosen
		// project's address and an image URL from the upload.
		com.landebex.model.Activity2Info top = first(FoundActivityActivity.class);
		assertEquals("读书会", top.itemTitle);
		assertEquals("酷窝陆家嘴", top.itemAddress);
		assertTrue(top.itemImg.startsWith("http://"));

		ActivityListActivity all = Robolectric.buildActivity(ActivityListActivity.class).setup().get(); // 全部活动
		waitUntil(() -> !msglist(all).isEmpty());
		assertEquals("读书会", ((ActivityInfo) msglist(all).get(0)).act_name);
		((ListView) all.findViewById(R.id.pull_refresh_list)).performItemClick(null, 0, 0);
		// The page is opened with the intent the all-activities list started for item 0.
		FoundActivityWebActivity page = Robolectric.buildActivity(FoundActivityWebActivity.class, next(all)).setup().get();
		TextView join = (TextView) page.findViewById(R.id.footbtn);
		waitUntil(() -> join.getText().toString().equals("马上参加"));
		join.performClick();
		waitUntil(() -> join.getText().toString().equals("退出活动"));
		MyActivityListActivity mine = Robolectric.buildActivity(MyActivityListActivity.class).setup().get();
		// User 1001's list now has two entries, with the newly joined one first.
		waitUntil(() -> msglist(mine).size() == 2);
		assertEquals("读书会", ((OfficeActivityListInfo) msglist(mine).get(0)).act_name);
	}

	@Test
	public void aResourceShowsInTheResourceList() throws Exception {
		login("1001");
		ReleaseResActivity a = Robolectric.buildActivity(ReleaseResActivity.class).setup().get();
		// wkProject holding two options marks the resource screen's data as loaded.
		waitUntil(() -> a.wkProject.size() == 2);
		write(a, "共享投影仪", "周末可借");
		photo(a);
		choose(a, 1, R.id.timePicker1, 0);
		choose(a, 2, R.id.timePicker1, 2);
		choose(a, 3, R.id.timePicker1, 0);
		send(a);
		WkService top = first(FoundResActivity.class);
		assertEquals("共享投影仪", top.itemTitle);
		// The resource is stored under the publishing user, 1001.
		assertEquals("1001", top.uid);
	}

	@Test
	public void aServiceWithItsPriceShowsInTheServiceList() throws Exception {
		login("1001");
		ReleaseServiceActivity a = Robolectric.buildActivity(ReleaseServiceActivity.class).setup().get();
		// wkUnits holding three options marks the service screen's data as loaded.
		waitUntil(() -> a.wkUnits.size() == 3);
		write(a, "商业计划书辅导", "两小时");
		photo(a);
		choose(a, 1, R.id.timePicker1, 0);
		// select2msg is set directly as the price for the row that the choose calls skip, and it
		// shows in the list as itemNum 300.
		a.select2msg = "300";
		choose(a, 3, R.id.timePicker1, 1);
		choose(a, 4, R.id.timePicker1, 0);
		send(a);
		WkService top = first(FoundServiceActivity.class);
		assertEquals("商业计划书辅导", top.itemTitle);
		assertEquals("300", top.itemNum);
		assertEquals("小时", top.itemUnit);
	}

	@Test
	public void aSkillPickedFromTheListShowsOnTheProfile() throws Exception {
		login("1001");
		ReleaseSkillActivity a = Robolectric.buildActivity(ReleaseSkillActivity.class).setup().get();
		// Sending before any skill is chosen is refused with 请选择技能.
		a.findViewById(R.id.nav_btn_right1).performClick();
		assertEquals("请选择技能", ShadowToast.getTextOfLatestToast());
		// ssss turning non-null marks the skill data as loaded, so selectbtn can open the skill
		// list.
		waitUntil(() -> a.ssss != null);
		a.findViewById(R.id.selectbtn).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		ReleaseSkillListActivity list = Robolectric.buildActivity(ReleaseSkillListActivity.class, pick).setup().get();
		list.findViewById(R.id.skillview).findViewWithTag("lal201").performClick(); // 开发: Java后端
		// The back button on the skill list returns the picked skill as its result, which is then
		// handed to the release screen by hand.
		list.findViewById(R.id.nav_btn_left).performClick();
		shadowOf(a).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		write(a, null, "Spring 与数据库");
		photo(a);
		choose(a, 1, R.id.timePicker1, 2);
		send(a);

		// User 1002 is logged in, so that 1001 can be viewed as another member. The first entry in
		// FoundFriendActivity must be 1001.
		login("1002");
		CoKe me = first(com.landebex.cowork.found.FoundFriendActivity.class);
		assertEquals("1001", me.uid);
		FoundFriMsgActivity profile = Robolectric.buildActivity(FoundFriMsgActivity.class,
				new Intent().putExtra("CoKe", me)).setup().get();
		waitUntil(() -> profile.findViewById(R.id.footview).getVisibility() == View.VISIBLE); // the profile came
		profile.findViewById(R.id.imbtn).performClick();
		// imbtn opens the buy dialog. Its wheel's first entry joins the skill name, price and unit
		// in one line.
		Dialog buy = ShadowDialog.getLatestDialog();
		NumberPicker offers = (NumberPicker) buy.findViewById(R.id.timePicker1);
		assertEquals("Java后端  ¥300/小时", offers.getDisplayedValues()[0]);
	}
}
