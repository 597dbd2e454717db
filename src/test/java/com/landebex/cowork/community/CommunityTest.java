/*
 * Drives the community screens against the replacement server through ServerTestCase. Each test
 * seeds topics, likes and comments as other seed users through call and post, then opens screens
 * with Robolectric and uses waitUntil for their background replies. When one screen starts
 * another, the test builds the started Activity from the recorded intent, and back hands its
 * result to the screen that started it. Rows are read by asking the adapter for a fresh view, and
 * action sheet choices are found by their text.
 */
package com.landebex.cowork.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.CommunityActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.found.FoundFriMsgActivity;
import com.landebex.model.CoKe;
import com.landebex.model.ComListInfo;
import com.landebex.model.TopicInfo;
import com.landebex.tools.ParseEmojiMsgUtil;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The community jobs from the feed (CommunityActivity) and the screens it opens, against the replacement. */
public class CommunityTest extends ServerTestCase {

	@Test
	public void theFeedShowsTopicsWithLikersPagesOnAndRefreshes() throws Exception {
		// Ten topics and then an eleventh make the newest one first and put exactly one topic
		// beyond a page of 10.
		for (int i = 1; i <= 10; i++) {
			post("1002", "动态" + i);
		}
		int id = post("1002", "动态11");
		call("/App/Wowo/sub_good", "1001", "topic_id", id + "");
		call("/App/Wowo/add_comment", "1003", "topic_id", id + "", "content", "沙发");
		CommunityActivity guestFeed = feed();
		ListView guest = list(guestFeed);
		waitUntil(() -> guest.getAdapter().getCount() == 10);
		// Without a login the like flag is 0, even though 张三 liked this topic, while the likers
		// list still names him.
		assertEquals(0, topic(guest, 0).aready_good);
		assertEquals("张三", topic(guest, 0).good_users.get(0).true_name);
		CommunityRevActivity guestDetail = detail(guestFeed, guest);
		waitUntil(() -> guestDetail.msglist.size() == 1);

		login("1001");
		CommunityActivity feed = feed();
		ListView list = list(feed);
		waitUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals(1, topic(list, 0).aready_good);
		// The row's like label joins 赞 with the count, here 1.
		assertEquals("赞1", text(row(list, 0), R.id.goodviewtxt));
		assertEquals("动态11", text(row(list, 0), R.id.contxt));
		// The second page brings the oldest topic, 动态1, at index 10, and the footer goes once
		// there is nothing more to load.
		loadMore(list);
		waitUntil(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 11);
		assertEquals("动态1", topic(list, 10).topic_content);

		post("1003", "新动态");
		refresh(feed.findViewById(R.id.swiperefreshlayout));
		// A refresh reloads the first page, so the list holds 10 rows with the newest first, not
		// 12.
		waitUntil(() -> topic(list, 0).topic_content.equals("新动态"));
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void aPostFromTheFeedShowsAtItsTop() throws Exception {
		post("1002", "旧的");
		login("1001");
		CommunityActivity feed = feed();
		waitUntil(() -> list(feed).getAdapter().getCount() == 1);
		feed.findViewById(R.id.nav_btn_right2).performClick();
		IntentForResult started = shadowOf(feed).getNextStartedActivityForResult();
		// Request code 51 is the one the send screen's result comes back under.
		assertEquals(51, started.requestCode);
		CommunitySendActivity send = Robolectric.buildActivity(CommunitySendActivity.class, started.intent).setup().get();
		((TextView) send.findViewById(R.id.contxt)).setText("新的");
		send.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(send::isFinishing);
		// The feed takes the send screen's result and shows the new topic at the top, with an
		// empty topic_pic since no photo was added.
		back(feed, send);
		assertEquals(2, list(feed).getAdapter().getCount());
		assertEquals("新的", topic(list(feed), 0).topic_content);
		assertEquals("", topic(list(feed), 0).topic_pic);
	}

	@Test
	public void aPostedTopicWithItsPhotoComesBackAndShowsOnTheProfile() throws Exception {
		login("1001");
		CommunitySendActivity send = Robolectric.buildActivity(CommunitySendActivity.class).setup().get();
		((EditText) send.findViewById(R.id.contxt)).setText("新工位 \uD83D\uDE04");
		cameraPhoto();
		// This stands in for the camera: cameraPhoto writes a 60 by 40 JPEG where the screen
		// expects it, then the PHOTOHRAPH result is delivered.
		send.onActivityResult(CommunitySendActivity.PHOTOHRAPH, Activity.RESULT_OK, null);
		send.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(send::isFinishing);

		assertEquals(51, shadowOf(send).getResultCode());
		TopicInfo topic = (TopicInfo) shadowOf(send).getResultIntent().getSerializableExtra("topicInfo");
		// The emoji goes out as [e]1f604[/e], its code point in hex, and showEmoji turns that back
		// into the character.
		assertEquals("新工位 [e]1f604[/e]", topic.topic_content);
		assertEquals("新工位 \uD83D\uDE04", ParseEmojiMsgUtil.showEmoji(topic.topic_content).toString());
		assertEquals("张三", topic.true_name);
		// The 60 by 40 photo has a 3:2 aspect, so 2 × 60 = 3 × 40 = 120; the check holds even if
		// the server scales the picture.
		assertEquals(2 * topic.topic_pic_width, 3 * topic.topic_pic_height);
		// The uploaded picture can be fetched back from its topic_pic URL.
		assertTrue(new URL(topic.topic_pic).openStream().readAllBytes().length > 0);

		CoKe me = new CoKe(); // my profile shows the topic's picture and count
		me.uid = "1001";
		me.sex = "1";
		me.avatar = topic.topic_pic;
		FoundFriMsgActivity profile = Robolectric.buildActivity(FoundFriMsgActivity.class, new Intent().putExtra("CoKe", me))
				.setup().get();
		// The profile's topic count reaching 1 shows the server returned the new topic for user
		// 1001.
		waitUntil(() -> ((TextView) profile.findViewById(R.id.topcount)).getText().toString().equals("1"));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.permsgview).getVisibility());
	}

	@Test
	public void likingAndUnlikingMoveTheCountAndTheLikers() throws Exception {
		int id = post("1002", "求赞");
		login("1001");
		CommunityActivity feed = feed();
		ListView list = list(feed);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.zanbtn).performClick();
		waitUntil(() -> topic(list, 0).aready_good == 1);
		assertEquals(1, topic(list, 0).good_count);
		assertEquals("张三", topic(list, 0).good_users.get(0).true_name);

		row(list, 0).findViewById(R.id.goodview).performClick();
		// goodview starts the likers list, which is built from the intent the feed recorded.
		ListView likers = list(Robolectric.buildActivity(CommunityGoodListActivity.class, next(feed)).setup().get());
		waitUntil(() -> likers.getAdapter().getCount() == 1);
		assertEquals("张三", text(row(likers, 0), R.id.nametxt));

		row(list, 0).findViewById(R.id.zanbtn).performClick();
		waitUntil(() -> topic(list, 0).aready_good == 0);
		assertEquals(0, topic(list, 0).good_count);
		assertEquals(0, topic(list, 0).good_users.size());
		// The server confirms that no likers are left after the unlike.
		assertEquals(0, call("/App/Wowo/topic_good_users", "1001", "topic_id", id + "").getJSONArray("data").length());

		// 赞 on a second topic, tapped before the first one's reply came, leaves both as the server has them.
		post("1003", "也求赞");
		ListView two = list(feed());
		waitUntil(() -> two.getAdapter().getCount() == 2);
		row(two, 0).findViewById(R.id.zanbtn).performClick();
		row(two, 1).findViewById(R.id.zanbtn).performClick();
		waitUntil(() -> topic(two, 0).aready_good == 1);
		assertEquals(0, topic(two, 1).aready_good);
		assertEquals(0, call("/App/Wowo/topic_good_users", "1001", "topic_id", topic(two, 1).topic_id + "").getJSONArray("data").length());
	}

	@Test
	public void aLikeTappedBeforeADeletesReplyLeavesTheDeleteOnItsOwnTopic() throws Exception {
		// One topic of my own to delete and one of another user to like.
		int mine = post("1001", "要删的"), other = post("1002", "要赞的");
		login("1001");
		ListView list = list(feed());
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// The row order is not fixed, so the index of my own topic is found.
		int deleted = topic(list, 0).topic_id == mine ? 0 : 1;
		row(list, deleted).findViewById(R.id.morebtn).performClick();
		sheet("删除");
		// The like is tapped before the delete's reply arrives; the wait then requires one row,
		// liked, and the assertion that follows requires it to be the other topic.
		row(list, 1 - deleted).findViewById(R.id.zanbtn).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1 && topic(list, 0).aready_good == 1);
		assertEquals(other, topic(list, 0).topic_id);
	}

	@Test
	public void theDetailCommentsRepliesDeletesReportsAndHandsTheCountsBack() throws Exception {
		int id = post("1001", "我的动态");
		call("/App/Wowo/add_comment", "1002", "topic_id", id + "", "content", "不错");
		login("1001");
		CommunityActivity feed = feed();
		ListView list = list(feed);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		CommunityRevActivity rev = detail(feed, list);
		waitUntil(() -> rev.msglist.size() == 1);

		rev.sendBtn.performClick();
		// An empty send shows this alert.
		assertEquals("请输入信息", alert());
		rev.comtxt.setText("谢谢");
		rev.sendBtn.performClick();
		waitUntil(() -> rev.msglist.size() == 2);
		// The input box is cleared after a successful send.
		assertEquals("", rev.comtxt.getText().toString());

		rev.actualListView.performItemClick(null, 2, 2);
		sheet("回复");
		IntentForResult reply = shadowOf(rev).getNextStartedActivityForResult();
		CommunitySendRevActivity sendRev = Robolectric.buildActivity(CommunitySendRevActivity.class, reply.intent).setup().get();
		((TextView) sendRev.findViewById(R.id.comtxt)).setText("客气");
		sendRev.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(sendRev::isFinishing);
		back(rev, sendRev);
		// The reply is shown prefixed with the name of the comment it answers.
		assertEquals("回复 李四:客气", text(row(rev.actualListView, 1).findViewById(R.id.itemview), R.id.contxt));
		// The count now covers 不错, 谢谢 and 客气.
		assertEquals(3, rev.topicInfo.comment_count);

		rev.actualListView.performItemClick(null, 2, 2);
		sheet("删除");
		waitUntil(() -> rev.msglist.size() == 2);
		rev.actualListView.performItemClick(null, 2, 2);
		sheet("举报");
		waitUntil(() -> "举报成功，我们会尽快处理".equals(alert()));

		rev.findViewById(R.id.nav_btn_left).performClick();
		back(feed, rev);
		// After the detail hands its result back, the feed row shows 2 comments: three, minus the
		// one deleted.
		assertEquals(2, topic(list, 0).comment_count);
		CommunityRevActivity again = detail(feed, list);
		// Row 0 of the detail list is the topic itself, and deleting it from there finishes the
		// detail screen.
		row(again.actualListView, 0).findViewById(R.id.morebtn).performClick();
		sheet("删除");
		waitUntil(again::isFinishing);
		back(feed, again);
		assertEquals(0, list.getAdapter().getCount());
		// Checked on the server as another user: no topics are left.
		assertEquals(0, call("/App/Wowo/topic_page", "1002", "page", "1").getJSONObject("data").getJSONArray("res").length());
	}

	@Test
	public void reportingAnotherUsersTopicShowsTheReply() throws Exception {
		post("1002", "广告");
		login("1001");
		ListView list = list(feed());
		waitUntil(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.morebtn).performClick();
		sheet("举报");
		waitUntil(() -> "举报成功，我们会尽快处理".equals(alert()));
	}

	@Test
	public void oneUsersTopicsAndOnMyOwnTheCommentsOnThem() throws Exception {
		post("1002", "李四的");
		int mine = post("1001", "我的");
		call("/App/Wowo/add_comment", "1002", "topic_id", mine + "", "content", "赞");
		login("1001");
		CommunityActivity feed = feed();
		ListView list = list(feed);
		waitUntil(() -> list.getAdapter().getCount() == 2);

		// The list is newest first, so row 1 is 李四's topic; his list hides nav_btn_right2, while
		// the user's own list shows it.
		row(list, 1).findViewById(R.id.headimage).performClick();
		CommunityListActivity theirs = Robolectric.buildActivity(CommunityListActivity.class, next(feed)).setup().get();
		waitUntil(() -> list(theirs).getAdapter().getCount() == 1);
		assertEquals("李四的", topic(list(theirs), 0).topic_content);
		assertEquals(View.GONE, theirs.findViewById(R.id.nav_btn_right2).getVisibility());

		row(list, 0).findViewById(R.id.headimage).performClick();
		CommunityListActivity own = Robolectric.buildActivity(CommunityListActivity.class, next(feed)).setup().get();
		waitUntil(() -> list(own).getAdapter().getCount() == 1);
		own.findViewById(R.id.nav_btn_right2).performClick();
		ListView comments = list(Robolectric.buildActivity(CommunityRevListActivity.class, next(own)).setup().get());
		waitUntil(() -> comments.getAdapter().getCount() == 1);
		// Each comment row carries the commenter and the content of the topic it was left on.
		ComListInfo c = (ComListInfo) comments.getAdapter().getItem(0);
		assertEquals("李四", c.from_user_name);
		assertEquals("我的", c.topic_content);
	}

	private static CommunityActivity feed() {
		return Robolectric.buildActivity(CommunityActivity.class).setup().get();
	}

	/** Taps the feed's first row and opens the detail screen it starts for result 60. */
	private static CommunityRevActivity detail(CommunityActivity feed, ListView list) {
		list.performItemClick(null, 0, 0);
		IntentForResult open = shadowOf(feed).getNextStartedActivityForResult();
		assertEquals(60, open.requestCode);
		return Robolectric.buildActivity(CommunityRevActivity.class, open.intent).setup().get();
	}

	/** Hands the finished screen's result back to the one that started it. */
	private static void back(Activity to, Activity from) {
		// The result goes to the starter's onActivityResult under the request code recorded with
		// the finished screen's intent.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Picks a choice by its text, unlike the inherited sheet, which picks by index.
	 */
	private static void sheet(String choice) {
		LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(choice)) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		// This is reached only when no item matched, and a non-null choice makes assertNull fail
		// with this message.
		assertNull("no such choice", choice);
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.pull_refresh_list);
	}

	private static TopicInfo topic(ListView list, int i) {
		return (TopicInfo) list.getAdapter().getItem(i);
	}

	private static View row(ListView list, int i) {
		// Without a convertView the adapter builds a new row bound to item i, so clicks on it run
		// the adapter's listeners although the row is not on screen.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Posts a topic as the seed user; its id. */
	private static int post(String user, String content) throws Exception {
		// The new topic's id comes from data.topic_id in the reply.
		return call("/App/Wowo/add_topic", user, "content", content).getJSONObject("data").getInt("topic_id");
	}
}
