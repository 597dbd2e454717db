/*
 * Shows the RongIM sub-conversation list for one conversation type, titled from the "type" query
 * parameter of the launching Intent's data URI. onCreate reads group and chat JSON arrays through
 * Tools, registers this activity as RongIM's group info provider, and adds a
 * SubConversationListFragment with a custom adapter. RongIM then calls getGroupInfo, which
 * resolves ids from those two arrays.
 */
package com.landebex.cowork.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.SubConversationListAdapterEx;
import com.landebex.cowork.BaseApiActivity;
import com.landebex.cowork.R;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;
import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.SubConversationListFragment;
import io.rong.imlib.model.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubConversationListActivity extends BaseApiActivity  implements RongIM.GroupInfoProvider{

	
	/**
	 * Both arrays are read by getGroupInfo, so they must be assigned before RongIM is given this
	 * activity as provider.
	 */
	JSONArray grouplist;
	JSONArray chatlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_conversation_list);
		
		NavigationBar navBar = (NavigationBar) findViewById(R.id.navigationbar);
		// Read before setGroupInfoProvider below, so the arrays are set by the time RongIM can
		// call getGroupInfo.
		grouplist = Tools.readGounp(this);
		chatlist = Tools.readChat(this);
		
		navBar.showLeftBtn(true);
		
		navBar.setLeftOnClickListener(new MyOnClickListener() {
			
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		
		// From here RongIM resolves group ids through getGroupInfo on this activity.
		RongIM.getInstance().setGroupInfoProvider(this, true);

		SubConversationListFragment listFragment = new SubConversationListFragment();
		listFragment.setAdapter(new SubConversationListAdapterEx(RongContext
				.getInstance()));
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The list fragment is placed in the rong_content container of the layout.
		transaction.add(R.id.rong_content, listFragment);
		transaction.commit();
		Intent intent = getIntent();
		// getData() is used without a null check, so the launching intent must carry a URI, for
		// example one ending in "?type=group". Without a type parameter the title is left
		// unchanged; an unknown value gets the default title.
		String type = intent.getData().getQueryParameter("type");
		if (type != null) {
			if (type.equals("group")) {
				navBar.setTitle(getString(R.string.de_actionbar_sub_group));
			} else if (type.equals("private")) {
				navBar.setTitle(getString(R.string.de_actionbar_sub_private));
			} else if (type.equals("discussion")) {
				navBar.setTitle(getString(R.string.de_actionbar_sub_discussion));
			} else if (type.equals("system")) {
				navBar.setTitle(getString(R.string.de_actionbar_sub_system));
			} else {
				navBar.setTitle(getString(R.string.de_actionbar_sub_defult));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sub_conversation_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCallApiSuccess(AbstractHttpRequest request, Object obj) {
		
	}

	@Override
	public void onCallApiFailure(AbstractHttpRequest request, BaseException error) {
		
	}

	// Looks the id up among the cached groups first, then among the cached chats.
	@Override
	public Group getGroupInfo(String groupId) {
		// Groups are matched on grpId and returned with name and logo URI; a JSONException on one
		// entry is printed and the loop moves on to the next entry.
		for (int i = 0; i < grouplist.length(); i++) {
			try {
				JSONObject group = grouplist.getJSONObject(i);
				if(group.getString("grpId").equals(groupId)){
					return new Group(group.getString("grpId").toString(), group.getString("grpName").toString(), Uri.parse(group.getString("grpLogo").toString()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Chats are matched on chatId and get no portrait. An id present in both arrays resolves
		// to the group entry, since the first loop returns first; an id in neither yields null.
		for (int i = 0; i < chatlist.length(); i++) {
			try {
				JSONObject group = chatlist.getJSONObject(i);
				if(group.getString("chatId").equals(groupId)){
					return new Group(group.getString("chatId").toString(), group.getString("chatName").toString(), null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
