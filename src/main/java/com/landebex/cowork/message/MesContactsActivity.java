/*
 * Shows a letter-indexed contact list: the user's own contacts, or, when the intent carries
 * "grpID", the members of that group. onCreate sets the title and sends one of two load requests.
 * perMsg receives the reply, fills the shared SourceDateList that initViews bound to the adapter,
 * and refreshes it. Tapping a row opens a friend message screen for that contact. In group mode a
 * long press confirms and sends a removal request, and delid lets perMsg drop the matching row
 * once the reply succeeds.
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
import com.landebex.adapter.MsgContactsAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundFriMsgActivity;
import com.landebex.model.CoKe;
import com.landebex.model.Contacts;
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

public class MesContactsActivity extends BaseActivity {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private MsgContactsAdapter adapter;

	private CharacterParser characterParser;
	private List<Contacts> SourceDateList;
	private PinyinComparator pinyinComparator;

	/**
	 * Null means personal-contacts mode; a value switches the title and load request and also
	 * enables long-press removal.
	 */
	String grpID = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mes_contacts);
		grpID = getIntent().getStringExtra("grpID");

		NavigationBar nb = ((NavigationBar) findViewById(R.id.navigationbar));
		if (grpID != null) {
			nb.setTitle("群成员");
		} else {
			nb.setTitle("联系人");
		}
		nb.showLeftBtn(true);
		nb.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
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
				// -1 means no row carries that letter, so the list stays where it is instead of
				// jumping.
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
				// The click position indexes SourceDateList directly because the adapter was built
				// on this same list instance.
				Contacts contacts = SourceDateList.get(position);

				CoKe coke = new CoKe();
				// The contact is converted into a CoKe, which travels to the next screen as the
				// "CoKe" extra.
				coke.makeCoke(contacts);

				Intent intent = new Intent(context, FoundFriMsgActivity.class);
				intent.putExtra("CoKe", coke);
				context.startActivity(intent);
			}
		});
		if (grpID != null) {
			sortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {
					// The removal runs only after the user confirms in the alert; position is
					// final so this later callback can still read it.
					DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Contacts contacts = SourceDateList.get(position);
							// Remembered so the tag 104 reply can find which row to remove; a
							// second removal started before the reply arrives overwrites it.
							delid = contacts.userId;

							UserInfo userInfo = LoginTools.readUserMsg(context);
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("token",
									userInfo.utoken));
							params.add(new BasicNameValuePair("uid", contacts
									.userId));
							params.add(new BasicNameValuePair("grpId", grpID));
							sendmsg(params, 104, false,
									"https://www.workspace-app.example/App/Im/groupReject",
									1);
							arg0.dismiss();
						}
					};
					Tools.showAlert3(context, "删除成员", ocl);
					return true;
				}
			});
		}
		// The adapter holds this exact list; perMsg appends to it and calls notifyDataSetChanged,
		// so replacing the list object would leave the adapter showing stale rows.
		SourceDateList = new ArrayList<Contacts>();
		adapter = new MsgContactsAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

	}

	/**
	 * Section letter comes from the first character of the pinyin, upper-cased: pinyin "zhang"
	 * gives "Z", while "3abc" fails the [A-Z] test and gives "#". An empty pinyin string makes
	 * substring(0, 1) throw.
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
		getMenuInflater().inflate(R.menu.mes_people, menu);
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
		UserInfo userInfo = LoginTools.readUserMsg(MesContactsActivity.this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", userInfo.utoken));
		// Only page 1 is requested here; no later pages are fetched.
		params.add(new BasicNameValuePair("p", "1"));
		sendmsg(params, 102, false,
				"https://www.workspace-app.example/App/Contacts/personList", 0);
	}

	public void loadmsg2() {
		UserInfo userInfo = LoginTools.readUserMsg(MesContactsActivity.this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", userInfo.utoken));
		params.add(new BasicNameValuePair("grpId", grpID));
		sendmsg(params, 103, false,
				"https://www.workspace-app.example/App/Im/getGroupUsersList", 0);
	}

	String delid = "";

	@Override
	public void perMsg(int tag, String jObject, int state) {
		// Replies with any state other than 1 are ignored, leaving the list unchanged.
		if (state == 1) {
			if (tag == 102) {
				try {
					// Expects data.list to be an object keyed by section letter, each key holding
					// an array of contacts, e.g. {"A":[...],"B":[...]}; the key becomes each row's
					// sortLetters.
					JSONObject jobject = new JSONObject(jObject).getJSONObject(
							"data").getJSONObject("list");
					Iterator<String> iterator = jobject.keys();
					while (iterator.hasNext()) {
						String str = iterator.next();
						JSONArray jsa = jobject.getJSONArray(str);
						int laLength = jsa.length();
						for (int i = 0; i < laLength; i++) {
							Contacts da = new Contacts();
							da.setValue(jsa.getJSONObject(i));
							da.sortLetters = str;
							SourceDateList.add(da);
						}
					}
				} catch (Exception ef) {
					ef.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			} else if (tag == 103) {
				try {
					JSONObject jobject = new JSONObject(jObject).getJSONObject(
							"data").getJSONObject("list");
					Iterator<String> iterator = jobject.keys();
					while (iterator.hasNext()) {
						String str = iterator.next();
						JSONArray jsa = jobject.getJSONArray(str);
						int laLength = jsa.length();
						for (int i = 0; i < laLength; i++) {
							Contacts da = new Contacts();
							da.setValue(jsa.getJSONObject(i));
							da.sortLetters = str;
							SourceDateList.add(da);
						}
					}
				} catch (Exception ef) {
					ef.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			} else if (tag == 104) {
				// Removes only the first contact whose userId equals delid; the break is required
				// because continuing a for-each loop after remove would throw
				// ConcurrentModificationException.
				for (Contacts tempxx : SourceDateList) {
					{
						if (tempxx.userId.equals(delid)) {
							SourceDateList.remove(tempxx);
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

		}

	}

}
