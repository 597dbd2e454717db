/*
 * Drives the office screens under Robolectric against the server held by ServerTestCase. Each test
 * logs a user in and sometimes seeds data with a direct server call. It then opens an activity
 * with open, waits for a list or info field to fill, reads rows through row and text, and taps
 * views. Moves to other screens are checked through the intent next returns, not by launching
 * them. Child results are carried back by hand with receiveResult, so the parent screen sees what
 * the child set.
 */
package com.landebex.cowork.offic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.found.FoundActivityWebActivity;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.model.MeOrderDetail;
import com.landebex.ui.PopOfficeAdd;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OfficTest extends ServerTestCase {

	/**
	 * Today's date as yyyy-MM-dd in the default zone, computed once when the class loads. It is
	 * used as the seeded visit date and as the prefix an attendance row must start with.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * setup runs the activity through create, start and resume, so the requests its onCreate makes
	 * go out before this returns. A null intent is passed on to buildActivity for screens that
	 * need no extras.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Asks the adapter of pull_refresh_list for a new view at the position instead of a laid-out
	 * child, so rows are read without scrolling or measuring. In the hub, position 0 is the row
	 * with the city, weather and buttons.
	 */
	private static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * A wrong id gives a NullPointerException here, and a view that is not a TextView gives a
	 * ClassCastException.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens a field's picker dialog and picks (wheels: id, value, id, value…). */
	private static void pick(View field, int... wheels) {
		// The click must come first so the dialog exists before the inherited pick(int...) works
		// on it.
		field.performClick();
		pick(wheels);
	}

	/** Taps the item of the action sheet that the field opens (from 0). */
	private static void sheet(View field, int item) {
		// As with pick, the click opens the sheet before the inherited sheet(int) taps item number
		// item.
		field.performClick();
		sheet(item);
	}

	@Test
	public void hubShowsTheDayAndTheUsersFeedAndItsButtonsOpenTheScreens() throws Exception {
		login("1001");
		// Seeds one visit for user 1001 today from 23:00 to 23:30 with v_sex 1. Feed row 1 then
		// shows the name followed by 先生 and the two times joined by a dash.
		call("/App/MemberVisitor/addVisitor", "1001", "v_date", TODAY, "v_start_time", "23:00", "v_end_time", "23:30",
				"v_remark", "r", "v_place", "p", "v_name", "Zhou", "v_sex", "1", "v_phone", "139");
		OfficMainActivity hub = open(OfficMainActivity.class, null);
		// officeMainInfo.date turning non-null is taken as the sign that the hub's reply arrived,
		// so row 0 can be read.
		waitUntil(() -> hub.officeMainInfo.date != null);
		View head = row(hub, 0);
		assertEquals("北京", text(head, R.id.citytxt));
		assertEquals("18~26℃", text(head, R.id.weadtxt));
		assertEquals("Zhou 先生", text(row(hub, 1), R.id.txt7));
		assertEquals("23:00-23:30", text(row(hub, 1).findViewById(R.id.visitorview), R.id.txt4));
		// buttons and screens are parallel arrays: the click on buttons[i] must start screens[i],
		// read back each round through next(hub).
		int[] buttons = { R.id.hybtn, R.id.fkbtn, R.id.hdbtn, R.id.cqbtn };
		Class<?>[] screens = { MeetingListActivity.class, VisitorListActivity.class, MyActivityListActivity.class,
				AttendanceRecordActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			head.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), next(hub).getComponent().getClassName());
		}
		// addoffice opens a PopOfficeAdd popup rather than a screen, so it is checked through the
		// application's latest popup window.
		head.findViewById(R.id.addoffice).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow() instanceof PopOfficeAdd);
	}

	@Test
	public void longPressClocksInThenOutAndAGuestGetsTheLoginScreen() throws Exception {
		// No login yet, so the first long press runs as a guest and must lead to LoginActivity
		// instead of clocking in.
		OfficMainActivity hub = open(OfficMainActivity.class, null);
		waitUntil(() -> hub.officeMainInfo.date != null);
		View button = row(hub, 0).findViewById(R.id.dkbtn);
		button.performLongClick();
		assertEquals("com.landebex.cowork.login.LoginActivity", next(hub).getComponent().getClassName());
		login("1001");
		// After login, the first long press clocks in: attendance_start_time leaves "0" once the
		// reply is stored. The second press clocks out the same way.
		button.performLongClick();
		waitUntil(() -> !"0".equals(hub.officeMainInfo.attendance_start_time));
		button.performLongClick();
		waitUntil(() -> !"0".equals(hub.officeMainInfo.attendance_end_time));
		// A fresh hub reloads from the server, which shows both times were saved and not only set
		// on the first hub's object.
		OfficMainActivity again = open(OfficMainActivity.class, null);
		waitUntil(() -> again.officeMainInfo.date != null);
		// attendance_start_time is in Unix seconds, so it is multiplied by 1000 into milliseconds
		// before it is formatted as HH:mm in the default zone.
		String start = new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(again.officeMainInfo.attendance_start_time) * 1000));
		assertEquals("开始 " + start, text(row(again, 0), R.id.dk1txt));
		assertTrue(Long.parseLong(again.officeMainInfo.attendance_end_time) > 0);
	}

	@Test
	public void attendanceListsTheDayClockedAndKeepsTheMoodSet() throws Exception {
		login("1001");
		call("/App/Attendance/addAttendance", "1001");
		AttendanceRecordActivity days = open(AttendanceRecordActivity.class, null);
		waitUntil(() -> days.msglist.size() == 1);
		assertTrue(text(row(days, 0), R.id.twtxt).startsWith(TODAY));
		// The mood icon opens a popup of faces, and face3 sets attendance_status to "3" on the
		// row. A new screen reading it back shows the server kept the value.
		row(days, 0).findViewById(R.id.moodicon).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.face3).performClick();
		waitUntil(() -> "3".equals(days.msglist.get(0).attendance_status));
		AttendanceRecordActivity again = open(AttendanceRecordActivity.class, null);
		waitUntil(() -> again.msglist.size() == 1);
		assertEquals("3", again.msglist.get(0).attendance_status);

		// A swipe up on 暂无出勤 before the first page came (the server held) sends no second page 1.
		AttendanceRecordActivity early;
		// The activity is opened and the list is swiped inside the block, so both the first load
		// and the swipe happen before any reply can arrive.
		synchronized (server) {
			early = open(AttendanceRecordActivity.class, null);
			loadMore((ListView) early.findViewById(R.id.pull_refresh_list));
		}
		waitUntil(() -> early.msglist.size() > 0);
		// The sleep and the drain of the main looper give a second page-1 reply, had one been
		// sent, time to be added. A count of exactly one row then shows none was sent.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, early.msglist.size());
	}

	@Test
	public void bookingARoomChecksTheFormOpensTheUnpaidOrderAndTakesTheSlots() throws Exception {
		login("1001");
		// showlist reaching two entries marks the booking screen's data as loaded.
		MeetingAddOneActivity one = open(MeetingAddOneActivity.class, null);
		waitUntil(() -> one.showlist.size() == 2);
		// Row 0 asks for an office choice. The chooser is opened with that same intent, and its
		// result is delivered back by hand.
		row(one, 0).performClick();
		Intent choose = next(one);
		MeetingOfficeListActivity offices = open(MeetingOfficeListActivity.class, choose);
		// Tapping lineview in row 1 sets the chooser's result, which the first screen shows as 上海
		// 酷窝陆家嘴.
		row(offices, 1).findViewById(R.id.lineview).performClick();
		shadowOf(one).receiveResult(choose, shadowOf(offices).getResultCode(), shadowOf(offices).getResultIntent());
		assertEquals("上海 酷窝陆家嘴", one.addname.getText().toString());
		((ListView) one.findViewById(R.id.pull_refresh_list)).performItemClick(null, 1, 1);
		// The room screen's intent is kept, because the same room is opened three times below.
		Intent room = next(one);
		MeetingAddTwoActivity two = open(MeetingAddTwoActivity.class, room);
		waitUntil(() -> two.meetingAddTwo != null);
		// Picks item 1 of the date sheet. The following sends each stop at one check, in order: no
		// time chosen, only slot 1001 chosen, then no remark. Adding slot 1002 gets past the
		// second check.
		sheet(two.yyrqtxt, 1);
		two.sendbtn.performClick();
		assertEquals("请选择会议时间", alert());
		two.meetingTimeSelectView.findViewWithTag("1001").performClick();
		two.sendbtn.performClick();
		assertEquals("会议时间必须为整数", alert());
		two.meetingTimeSelectView.findViewWithTag("1002").performClick();
		two.sendbtn.performClick();
		assertEquals("请输入备注", alert());
		two.bztxt.setText("周会");
		two.sendbtn.performClick();
		// The order intent is awaited because it is started only after the booking reply. It
		// carries the order, priced at 40.00, as a serializable MeOrderDetail.
		Intent order = awaitNext(two);
		assertEquals("40.00", ((MeOrderDetail) order.getSerializableExtra("meetOriderInfo")).pay_price);
		MeOrderMsgNoPayActivity unpaid = open(MeOrderMsgNoPayActivity.class, order);
		assertEquals("40.00", text(unpaid.getWindow().getDecorView(), R.id.moneybtn));

		// Reopening the same room shows the booking took effect: the first three entries of
		// meetingData item 1 now read [1, 1, 0].
		MeetingAddTwoActivity again = open(MeetingAddTwoActivity.class, room);
		waitUntil(() -> again.meetingAddTwo != null);
		assertEquals("[1, 1, 0]", again.meetingAddTwo.meetingData.get(1).data.subList(0, 3).toString());

		// With no room details (here an expired login), a time or 提交 tapped does nothing.
		login("1009");
		MeetingAddTwoActivity expired = open(MeetingAddTwoActivity.class, room);
		// Waiting for the 请先登录 toast makes sure the refused room reply was handled before the taps
		// below.
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		expired.meetingTimeSelectView.findViewWithTag("1001").performClick();
		expired.sendbtn.performClick();
		// No intent was started, so neither the time tap nor 提交 moved on toward an order.
		assertNull(next(expired));
	}

	@Test
	public void myMeetingsListTheBookingsAndPlusBooksAnother() throws Exception {
		login("1001");
		// Tomorrow's date (now plus 86400000 ms, one day) in the default zone. The hours are sent
		// unpadded as 9:00:00, and the list shows them padded as 09:00-10:00.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		call("/App/MemberMeeting/book", "1001", "mid", "11", "m_remark", "standup", "starttime", day + " 9:00:00",
				"endtime", day + " 10:00:00");
		MeetingListActivity meetings = open(MeetingListActivity.class, null);
		waitUntil(() -> meetings.msglist.size() == 1);
		assertEquals("standup", text(row(meetings, 0), R.id.txt5));
		assertEquals("09:00-10:00", text(row(meetings, 0), R.id.txt4));
		// nav_btn_right2 on the meetings list must open the first booking screen.
		meetings.findViewById(R.id.nav_btn_right2).performClick();
		assertEquals(MeetingAddOneActivity.class.getName(), next(meetings).getComponent().getClassName());
	}

	@Test
	public void addingAVisitorChecksEachFieldThenTheListShowsIt() throws Exception {
		login("1001");
		VisitorListActivity visitors = open(VisitorListActivity.class, null);
		// The server starts with two visitors for user 1001, and the new one becomes the third
		// row.
		waitUntil(() -> visitors.msglist.size() == 2);
		visitors.findViewById(R.id.nav_btn_right2).performClick();
		Intent append = next(visitors);
		VisitorAppendActivity add = open(VisitorAppendActivity.class, append);
		waitUntil(() -> add.placelist.size() == 2);
		// messages[i] is the toast expected on the i-th send, and fills[i] then fixes only that
		// field, so each send fails one step later. At step 3 the end is set to hour 14, before
		// the 15:00 start. That passes the end-time check but reaches the last message, after
		// which fills[7] moves the end to 16:00.
		String[] messages = { "请输入主题", "请选择日期", "请选择开始时间", "请选择结束时间", "请选择地点", "请输入联系人", "请输入电话",
				"结束时间必须大于开始时间！" };
		Runnable[] fills = { () -> add.titletxt.setText("签约"), () -> pick(add.bdatatxt),
				() -> pick(add.btimetxt, R.id.hour, 15, R.id.min, 0), () -> pick(add.etimetxt, R.id.hour, 14),
				() -> sheet(add.addtxt, 1),
				() -> add.nametxt.setText("周九"), () -> add.phonetxt.setText("13900000009"),
				() -> pick(add.etimetxt, R.id.hour, 16, R.id.min, 0) };
		for (int i = 0; i < messages.length; i++) {
			add.sendbtn.performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			fills[i].run();
		}
		// Every field now passes. The screen finishes once the server accepts, and its result is
		// fed back so the list reloads with three rows.
		add.sendbtn.performClick();
		waitUntil(() -> add.isFinishing());
		shadowOf(visitors).receiveResult(append, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitUntil(() -> visitors.msglist.size() == 3);
		View row = row(visitors, 2);
		assertEquals("周九 先生", text(row, R.id.txt7));
		assertEquals("15:00-16:00", text(row, R.id.txt4));
		assertEquals("签约", text(row, R.id.txt6));
	}

	@Test
	public void aVisitorsDetailEditsDeletesAndCalls() throws Exception {
		login("1001");
		VisitorListActivity visitors = open(VisitorListActivity.class, null);
		waitUntil(() -> visitors.msglist.size() == 2);
		((ListView) visitors.findViewById(R.id.pull_refresh_list)).performItemClick(null, 0, 0);
		// Item 0's intent opens the detail of the first visitor. The intent is kept so the
		// detail's result can be delivered to the list later.
		Intent detailIntent = next(visitors);
		VisitorDetailedActivity detail = open(VisitorDetailedActivity.class, detailIntent);
		// img9 asks for confirmation in a dialog, and only confirm_btn starts the ACTION_CALL to
		// the visitor's phone.
		detail.findViewById(R.id.img9).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		Intent dial = next(detail);
		assertEquals(Intent.ACTION_CALL + " tel:13900000001", dial.getAction() + " " + dial.getData());

		detail.findViewById(R.id.changebtn).performClick();
		Intent edit = next(detail);
		VisitorAppendActivity change = open(VisitorAppendActivity.class, edit);
		change.titletxt.setText("签合同");
		// The month wheel value 7 is July here: 2025-07-03 is a Thursday, which the detail then
		// shows as 周四.
		pick(change.bdatatxt, R.id.year, 2025, R.id.month, 7, R.id.day, 3);
		change.sendbtn.performClick();
		waitUntil(() -> change.isFinishing());
		shadowOf(detail).receiveResult(edit, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("签合同", text(detail.getWindow().getDecorView(), R.id.txt5));
		assertEquals("周四", text(detail.getWindow().getDecorView(), R.id.txt3));
		// A fresh list shows the edit reached the server. In the reloaded order, the edited
		// visitor is entry 1.
		VisitorListActivity reloaded = open(VisitorListActivity.class, null);
		waitUntil(() -> reloaded.msglist.size() == 2);
		assertEquals("签合同", reloaded.msglist.get(1).visitor_remark);

		// Deleting finishes the detail. Its result, passed back, makes the list drop that visitor
		// locally, so visitor_id 2 comes first. A fresh list confirms the server holds one
		// visitor.
		detail.findViewById(R.id.delbtn).performClick();
		waitUntil(() -> detail.isFinishing());
		shadowOf(visitors).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("2", visitors.msglist.get(0).visitor_id);
		VisitorListActivity after = open(VisitorListActivity.class, null);
		waitUntil(() -> after.msglist.size() == 1);
	}

	@Test
	public void myActivitiesListWhatTheActivityPageJoinsAndTheEmptyFooterOpensNothing() throws Exception {
		login("1001");
		MyActivityListActivity mine = open(MyActivityListActivity.class, null);
		waitUntil(() -> mine.msglist.size() == 1);
		assertEquals("创业者早餐会", text(row(mine, 0), R.id.txt7));
		((ListView) mine.findViewById(R.id.pull_refresh_list)).performItemClick(null, 0, 0);
		// myurl is the page address the web screen opens, and it ends with the activity's id as
		// &actId=2.
		Intent page = next(mine);
		assertTrue(page.getStringExtra("myurl").endsWith("&actId=2"));

		// User 1002 has joined nothing. page reaching 2 marks the first load as done, after which
		// tapping the empty footer must start nothing.
		login("1002");
		MyActivityListActivity none = open(MyActivityListActivity.class, null);
		ListView list = (ListView) none.findViewById(R.id.pull_refresh_list);
		waitUntil(() -> none.page == 2);
		list.performItemClick(null, 0, 0);
		assertNull(next(none));

		// The page intent from user 1001's list is reused while 1002 is logged in. Joining flips
		// footbtn to 退出活动 and the activity appears in 1002's list; leaving flips it back and
		// empties the list.
		FoundActivityWebActivity act = open(FoundActivityWebActivity.class, page);
		TextView join = (TextView) act.findViewById(R.id.footbtn);
		waitUntil(() -> join.getText().toString().equals("马上参加"));
		join.performClick();
		waitUntil(() -> join.getText().toString().equals("退出活动"));
		MyActivityListActivity joined = open(MyActivityListActivity.class, null);
		waitUntil(() -> joined.msglist.size() == 1);
		assertEquals("创业者早餐会", joined.msglist.get(0).act_name);
		join.performClick();
		waitUntil(() -> join.getText().toString().equals("马上参加"));
		MyActivityListActivity left = open(MyActivityListActivity.class, null);
		waitUntil(() -> left.page == 2);
		assertEquals(0, left.msglist.size());
	}
}
