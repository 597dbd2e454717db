package com.landebex.cowork.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.CommunityActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.found.FoundFriMsgActivity;
import com.landebex.model.CoKe;
import com.landebex.model.Comment;
import com.landebex.model.TopicInfo;
import com.landebex.tools.ParseEmojiMsgUtil;
import com.landebex.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Posting a topic and a reply through the send screens, against the backend replacement. */
public class CommunitySendTest extends ServerTestCase {

	@Before
	public void start() throws Exception {
		login("1001");
	}

	@Test
	public void aPostedTopicWithItsPhotoComesBackAndHeadsTheFeed() throws Exception {
		CommunitySendActivity send = Robolectric.buildActivity(CommunitySendActivity.class).setup().get();
		((EditText) send.findViewById(R.id.contxt)).setText("新工位 \uD83D\uDE04");
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File file = new File(Tools.IMAGE_FILE_LOCATION);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		send.onActivityResult(CommunitySendActivity.PHOTOHRAPH, Activity.RESULT_OK, null);
		send.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(send::isFinishing);

		ShadowActivity shadow = shadowOf(send);
		assertEquals(51, shadow.getResultCode());
		TopicInfo topic = (TopicInfo) shadow.getResultIntent().getSerializableExtra("topicInfo");
		assertEquals("新工位 [e]1f604[/e]", topic.topic_content);
		assertEquals("新工位 \uD83D\uDE04", ParseEmojiMsgUtil.showEmoji(topic.topic_content).toString());
		assertEquals("张三", topic.true_name);
		assertEquals(2 * topic.topic_pic_width, 3 * topic.topic_pic_height);
		assertTrue(new URL(topic.topic_pic).openStream().readAllBytes().length > 0);

		ListView feed = (ListView) Robolectric.buildActivity(CommunityActivity.class).setup().get()
				.findViewById(R.id.pull_refresh_list);
		waitUntil(() -> feed.getAdapter().getCount() > 0);
		assertEquals(topic.topic_id, ((TopicInfo) feed.getAdapter().getItem(0)).topic_id);

		CoKe me = new CoKe(); // my profile shows the topic's picture and count
		me.uid = "1001";
		me.sex = "1";
		me.avatar = topic.topic_pic;
		FoundFriMsgActivity profile = Robolectric.buildActivity(FoundFriMsgActivity.class, new Intent().putExtra("CoKe", me))
				.setup().get();
		waitUntil(() -> ((TextView) profile.findViewById(R.id.topcount)).getText().toString().equals("1"));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.permsgview).getVisibility());
	}

	@Test
	public void aReplyComesBackAs71NamingTheCommentItAnswers() throws Exception {
		CommunitySendActivity send = Robolectric.buildActivity(CommunitySendActivity.class).setup().get();
		((EditText) send.findViewById(R.id.contxt)).setText("有人一起午饭吗");
		send.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(send::isFinishing);
		TopicInfo topic = (TopicInfo) shadowOf(send).getResultIntent().getSerializableExtra("topicInfo");
		assertEquals("", topic.topic_pic);

		Intent open = new Intent().putExtra("topicInfo", topic);
		CommunityRevActivity rev = Robolectric.buildActivity(CommunityRevActivity.class, open).setup().get();
		rev.comtxt.setText("我去");
		rev.sendBtn.performClick();
		waitUntil(() -> rev.msglist.size() == 1);

		Intent answer = new Intent().putExtra("comment", rev.msglist.get(0));
		CommunitySendRevActivity sendRev = Robolectric.buildActivity(CommunitySendRevActivity.class, answer)
				.setup().get();
		((EditText) sendRev.findViewById(R.id.comtxt)).setText("好的");
		sendRev.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(sendRev::isFinishing);

		assertEquals(71, shadowOf(sendRev).getResultCode());
		Comment reply = (Comment) shadowOf(sendRev).getResultIntent().getSerializableExtra("comment");
		assertEquals("好的", reply.comment_content);
		assertEquals("张三", reply.to_user_name);
		assertEquals(topic.topic_id, reply.comment_topic_id);
	}
}
