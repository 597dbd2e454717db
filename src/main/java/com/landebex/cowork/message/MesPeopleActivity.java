/*
 * Shows a letter-indexed list of people: the user's contacts, or the members of one group when the
 * intent carries a grpID. onCreate picks the title and the request from grpID. initViews wires the
 * side bar and the list, and puts an adapter over the shared SourceDateList. Only after that is a
 * request sent, because perMsg appends into that list and refreshes that adapter when the reply
 * arrives. Tapping a row opens that person's detail screen. In group mode a long press confirms,
 * then asks the server to remove the member, and the 104 reply drops them from the list.
 */
package com.landebex.cowork.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MsgPeopleAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundFriMsgActivity;
import com.landebex.model.CoFriend;
import com.landebex.model.CoKe;
import com.landebex.model.UserInfo;
import com.landebex.sortlistview.CharacterParser;
import com.landebex.sortlistview.PinyinComparator;
import com.landebex.sortlistview.SideBar;
import com.landebex.sortlistview.SortModel;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MesPeopleActivity extends BaseActivity {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private MsgPeopleAdapter adapter;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/**
	 * Backing list shared with the adapter; perMsg adds rows here and removes them by uid, so a
	 * list index is always the same as a row position.
	 */
	private List<CoFriend> SourceDateList;

	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	/**
	 * Null means contact mode; a value switches the title and the endpoint, and turns on
	 * long-press removal.
	 */
	String grpID = null;
	/**
	 * uid of the most recent removal request, kept so the 104 reply knows which row to drop, since
	 * perMsg receives no member for it.
	 */
	String delid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mes_people);
		grpID = this.getIntent().getStringExtra("grpID");
		NavigationBar nb = (NavigationBar) findViewById(R.id.navigationbar);

		if (grpID != null) {
			nb.setTitle("群成员");
		} else {
			nb.setTitle("联系人");
		}

		nb.showLeftBtn(true);
		nb.setLeftOnClickListener(new MyOnClickListener() {

			@Override
			public void onClick(View btn) {
				MesPeopleActivity.this.finish();
			}
		});
		initViews();
		if (grpID == null) {
			loadmsg();
		} else {
			loadmsg2();
		}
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
				// Rows map one-to-one onto SourceDateList indices because the adapter wraps that
				// same list.
				CoFriend model2 = SourceDateList.get(position);
				CoKe model = new CoKe();
				// The detail screen gets a CoKe built from the friend under the "CoKe" extra, not
				// the CoFriend itself.
				model.makeCoke(model2);
				Intent intent = new Intent(context, FoundFriMsgActivity.class);
				intent.putExtra("CoKe", model);
				context.startActivity(intent);
			}
		});
		if (grpID != null) {
			sortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {
					Tools.showAlert3(context, "删除成员",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// The member is read when the dialog is confirmed, using the
									// position captured at long-press time.
									CoFriend model2 = SourceDateList
											.get(position);
									delid = model2.uid;
									UserInfo userinfo = LoginTools
											.readUserMsg(context);
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("token",
											userinfo.utoken));
									params.add(new BasicNameValuePair("uid",
											model2.uid));
									params.add(new BasicNameValuePair("grpId",
											grpID));
									// Tag 104 routes the reply to the removal branch of perMsg;
									// the row stays visible until that reply arrives.
									sendmsg(params,
											104,
											false,
											"https://api.example/App/Im/groupReject",
											1);
									arg0.dismiss();
								}
							});

					// Returning true consumes the long press, so the ordinary item click does not
					// also fire.
					return true;

				}
			});
		}
		// The list and adapter are created last; the listeners above only read them when they are
		// invoked.
		SourceDateList = new ArrayList<CoFriend>();
		adapter = new MsgPeopleAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

	}

	/**
	 * Builds SortModel rows from plain names, grouped by the first pinyin letter: a name whose
	 * pinyin starts with "w" gets "W", and one starting with a digit gets "#".
	 */
	@SuppressWarnings("unused")
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			// Only the first character is kept, so the regex below tests a single letter A–Z.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@SuppressWarnings("unused")
	private void filterData(String filterStr) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.mes_people, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void loadmsg() {

		UserInfo userinfo = LoginTools.readUserMsg(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", userinfo.utoken));
		// Tag 102 marks this reply as a contact list in perMsg.
		sendmsg(params, 102, false,
				"https://api.example/App/Found/contactList", 0);

	}

	public void loadmsg2() {

		UserInfo userinfo = LoginTools.readUserMsg(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", userinfo.utoken));
		params.add(new BasicNameValuePair("grpId", grpID));
		// Tag 103 marks this reply as a group member list in perMsg.
		sendmsg(params, 103, false,
				"https://api.example/App/Im/getGroupUsersList", 0);

	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		// Only replies with state 1 are processed; any other state leaves the list unchanged.
		if (state == 1) {
			if (tag == 102) {
				try {
					// data.list is an object keyed by section letter, each key holding an array of
					// people, e.g. {"A":[p1,p2],"B":[p3]} adds p1 and p2 with sortLetters "A" and
					// p3 with "B"; the key is used instead of computing a letter from the name.
					JSONObject jobject = new JSONObject(jObject)
							.getJSONObject("data").getJSONObject("list");
					Iterator<String> sIterator = jobject.keys();
					while (sIterator.hasNext()) {
						// 获得key
						String key = sIterator.next();
						// 根据key获取对应的值
						JSONArray value = jobject.getJSONArray(key);
						for (int i = 0; i < value.length(); i++) {
							CoFriend model = new CoFriend();
							model.setValue(value.getJSONObject(i));
							model.sortLetters = key;
							SourceDateList.add(model);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// A parse error leaves in place the rows added before it, and the adapter is still
				// notified.
				adapter.notifyDataSetChanged();

			} else if (tag == 103) {
				try {
					// Group members come back in the same letter-keyed shape as contacts.
					JSONObject jobject = new JSONObject(jObject)
							.getJSONObject("data").getJSONObject("list");
					Iterator<String> sIterator = jobject.keys();
					while (sIterator.hasNext()) {
						// 获得key
						String key = sIterator.next();
						// 根据key获取对应的值
						JSONArray value = jobject.getJSONArray(key);
						for (int i = 0; i < value.length(); i++) {
							CoFriend model = new CoFriend();
							model.setValue(value.getJSONObject(i));
							model.sortLetters = key;
							SourceDateList.add(model);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();

			} else if (tag == 104) {
				// Removes the first member with a matching uid, then breaks, so the for-each
				// iterator is not advanced after the list changed; with no match the list stays as
				// it is.
				for (CoFriend cofr : SourceDateList) {
					if (cofr.uid.equals(delid)) {
						SourceDateList.remove(cofr);
						break;
					}
				}
				adapter.notifyDataSetChanged();

			}
		}
	}
}
