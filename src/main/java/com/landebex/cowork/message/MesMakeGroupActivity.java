/*
 * Lets the user pick contacts from a letter-indexed list and then either create a new group chat
 * with them or invite them into the group named by the "groupid" extra. loadmsg fetches the
 * contacts into SourceDateList, and each tap toggles a friend's select flag. The save button joins
 * the selected uids and sends a create or invite request. perMsg handles replies by tag: 102 fills
 * the list, 103 records the new chat and opens it, and 104 confirms the invitation and closes the
 * screen.
 */
package com.landebex.cowork.message;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MsgMakeGroupAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.CoFriend;
import com.landebex.model.UserInfo;
import com.landebex.sortlistview.CharacterParser;
import com.landebex.sortlistview.PinyinComparator;
import com.landebex.sortlistview.SideBar;
import com.landebex.sortlistview.SortModel;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MesMakeGroupActivity extends BaseActivity {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private MsgMakeGroupAdapter adapter;
	private CharacterParser characterParser;
	private List<CoFriend> SourceDateList;

	private PinyinComparator pinyinComparator;

	/**
	 * On save, only 1 sends an invitation to groupid; every other value creates a new group. The
	 * title, however, shows the create label only for 0.
	 */
	int type = 0;
	/**
	 * Used only by the invitation request, so it may stay null when type is not 1.
	 */
	String groupid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mes_make_group);
		type = getIntent().getIntExtra("type", 0);
		groupid = getIntent().getStringExtra("groupid");
		// 设置右上角的填充物
		NavigationBar nb = ((NavigationBar) findViewById(R.id.navigationbar));
		if (type == 0) {
			nb.setTitle("建群");
		} else {
			nb.setTitle("添加");
		}
		nb.showLeftBtn(true);
		nb.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});

		nb.setRightText("保存");
		nb.showRightbtn(0);
		nb.setRight1OnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				// Selected uids are comma-joined in list order, e.g. friends 7 and 9 selected
				// gives "7,9"; with none selected an empty string is sent.
				String ids = "";
				for (CoFriend tempxx : SourceDateList) {
					if (tempxx.select) {
						if (ids.equals("")) {
							ids = tempxx.uid;
						} else {
							ids = ids + "," + tempxx.uid;
						}
					}
				}

				UserInfo userInfo = LoginTools.readUserMsg(context);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", userInfo.utoken));
				// The invitation sends the ids under "uid" along with "grpId", while creation
				// sends them under "uids".
				if (type == 1) {
					params.add(new BasicNameValuePair("uid", ids));
					params.add(new BasicNameValuePair("grpId", groupid));
					sendmsg(params, 104, false,
							"https://www.workspace-app.example/App/Im/groupInvitation", 1);
				} else {
					params.add(new BasicNameValuePair("uids", ids));
					sendmsg(params, 103, false,
							"https://www.workspace-app.example/App/Im/createChatAndJoinUser",
							1);
				}
			}
		});
		initViews();
		loadmsg();
	}

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CoFriend cf = SourceDateList.get(position);
				// Selection lives on the CoFriend objects themselves, so the save button reads it
				// straight from SourceDateList; refreshing redraws the checked state.
				cf.select = !cf.select;
				adapter.notifyDataSetChanged();
			}
		});

		// The adapter shares this list instance; perMsg appends to it, so it must exist before the
		// load reply arrives.
		SourceDateList = new ArrayList<CoFriend>();
		adapter = new MsgMakeGroupAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

	}

	/**
	 * Section letter is the upper-cased first pinyin character: "li" gives "L", anything outside
	 * A-Z gives "#", and an empty pinyin string throws at substring.
	 */
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	private void filterData(String filterStr) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mes_make_group, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void loadmsg() {
		UserInfo userInfo = LoginTools.readUserMsg(MesMakeGroupActivity.this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", userInfo.utoken));
		sendmsg(params, 102, false,
				"https://www.workspace-app.example/App/Found/contactList", 0);
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		// Replies with a state other than 1 are ignored, so a failed save leaves the screen open
		// with the selection intact.
		if (state == 1) {
			if (tag == 102) {
				try {
					JSONObject jobject = new JSONObject(jObject).getJSONObject(
							"data").getJSONObject("list");
					Iterator<String> iterator = jobject.keys();
					while (iterator.hasNext()) {
						String str = iterator.next();
						JSONArray jsa = jobject.getJSONArray(str);
						int laLength = jsa.length();
						for (int i = 0; i < laLength; i++) {
							CoFriend da = new CoFriend();
							da.setValue(jsa.getJSONObject(i));
							da.sortLetters = str;
							SourceDateList.add(da);
						}
					}
				} catch (Exception ef) {
					ef.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}

			if (tag == 103) {
				try {
					JSONObject jobject = new JSONObject(jObject)
							.getJSONObject("data");
					Tools.addChat(jobject, context);
					// When RongIM.getInstance() returns null the chat is recorded but not opened,
					// and the screen stays up.
					if (RongIM.getInstance() != null)
						RongIM.getInstance().startGroupChat(context,
								jobject.getString("chatId"),
								jobject.getString("chatName"));
				} catch (Exception ef) {
					ef.printStackTrace();
				}
			}

			if (tag == 104) {
				// The alert is shown and the screen closes right away, returning to the caller.
				Tools.showAlert2(context, "添加成功");
				finish();
			}
		}

	}

}
