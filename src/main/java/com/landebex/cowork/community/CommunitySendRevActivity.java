/*
 * Posts a reply to one comment and hands the server's copy of the new comment back to the caller.
 * onCreate reads the parent comment from the intent and wires the bar's 发送 button to send, which
 * checks the text and posts the content, the token and the topic and comment ids. perMsg parses
 * the reply's data object into a Comment and finishes with result 71.
 */
package com.landebex.cowork.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.Comment;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 回复: a reply to the comment in "comment", on the same topic; the new comment goes back with
 * result 71 and "comment".
 */
public class CommunitySendRevActivity extends BaseActivity {
	Comment comment;
	EditText comtxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_send_rev);
		// comment must be present, since the hint at the end of onCreate and every send read its
		// fields.
		comment = (Comment) getIntent().getSerializableExtra("comment");

		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("回复");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		bar.showRightbtn(0);
		bar.setRightText("发送");
		bar.setRight1OnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				send();
			}
		});
		comtxt = (EditText) findViewById(R.id.comtxt);
		// The hint names the author of the comment being answered, as 回复 name:. It is only a hint,
		// so the content that is sent never carries this prefix.
		comtxt.setHint("回复 " + comment.from_user_name + ":");
	}

	public void send() {
		// Whitespace-only text counts as empty and stops the send with an alert, though the text
		// that is sent is the untrimmed one.
		if (comtxt.getText().toString().trim().equals("")) {
			Tools.showAlert(context, "请输入信息", null);
			return;
		}
		// Only readUserMsg's utoken goes into the request to identify the user.
		UserInfo userInfo = LoginTools.readUserMsg(context);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("content", comtxt.getText().toString()));
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		// Appending an empty string turns each id into its string form, whatever its type;
		// comment_id ties the reply to its parent and topic_id keeps it on the same topic.
		list.add(new BasicNameValuePair("topic_id", comment.comment_topic_id + ""));
		list.add(new BasicNameValuePair("comment_id", comment.comment_id + ""));
		// Tag 100 is the only tag perMsg acts on.
		sendmsg(list, 100, true, "https://www.appserver.example/App/Wowo/add_comment");
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		// Only a tag-100 reply with state 1 is read; any other call leaves the screen open, so the
		// user can send again.
		if (state == 1 && tag == 100) {
			try {
				Comment nComment = new Comment();
				// Comment.setValue parses the reply's data object. If data is missing or the body
				// is not JSON, the exception is printed and the screen stays open with no result
				// set.
				nComment.setValue(new JSONObject(jObject).getJSONObject("data"));
				Intent it = new Intent();
				it.putExtra("comment", nComment);
				setResult(71, it);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
