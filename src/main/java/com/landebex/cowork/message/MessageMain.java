/*
 * Message tab fragment that hosts the IM library's conversation list and answers its name and
 * avatar lookups. The constructor builds one HttpHandler. onCreateView loads friend, group, chat
 * and company data from the local cache, embeds a ConversationListFragment, registers this
 * fragment as the user and group info provider, and fires four requests. Each request carries a
 * state code that succeed uses to pick a branch. That branch saves the reply to the cache, rereads
 * it into the matching field and refreshes the list adapter. getUserInfo and getGroupInfo answer
 * from those fields, and reflist repeats the reread and most of the requests.
 */
package com.landebex.cowork.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.ConversationListAdapterEx;
import com.landebex.cowork.R;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */

public class MessageMain extends Fragment implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider{
	/**
	 * Adapter of the embedded conversation list, notified whenever a cached list is replaced.
	 */
	ConversationListAdapterEx adapterEx;
	
	/**
	 * Flat array of friend objects with uid, uname and avatar, scanned by getUserInfo.
	 */
	JSONArray friendlist;
	/**
	 * Group objects with grpId, grpName and grpLogo, searched first by getGroupInfo.
	 */
	JSONArray grouplist;
	/**
	 * Chat objects with chatId and chatName, searched after the groups.
	 */
	JSONArray chatlist;
	JSONObject comlist;
	Context context;
	private HttpHandler httpHandler;
	
	 /**
	  * The handler is built here, before onCreateView, so the requests sent there have one; the
	  * Context comes in from the caller rather than from the fragment.
	  */
	 public MessageMain(Context context) {
		 this.context = context;
		 initHandler();
	 }
	 
	 @Override
	 public View onCreateView(final LayoutInflater inflater,
	 		final ViewGroup container, final Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.tab_main_3, container, false);
		 // Cached values are read first so the providers can answer before any network reply
		 // arrives.
		 friendlist = Tools.readFriend(context);
		 grouplist = Tools.readGounp(context);
		 chatlist = Tools.readChat(context);
		 comlist = Tools.readCom(context);
		 NavigationBar nb = (NavigationBar) view.findViewById(R.id.navigationbar);
		 nb.setTitle("消息");
		 nb.setLeftText("联系人");
		 nb.showBarleftbtn(true);
		 nb.setLeft2OnClickListener (new MyOnClickListener() {

			 @Override
			 public void onClick(View btn) {
				 if (!LoginTools.isLogin(context)) {
					 Tools.showLogin(context);
				 } else {
					 Intent intent = new Intent(context, MesContactsActivity.class);
					 startActivity(intent);
				 }
			 }
		 });
		 nb.setRightText("发起群聊");
		 nb.showRightbtn(0);
		 nb.setRight1OnClickListener (new MyOnClickListener() {

			 @Override
			 public void onClick(View btn) {
				 if (!LoginTools.isLogin(context)) {
					 Tools.showLogin(context);
				 } else {
					 Intent intent = new Intent(context, MesMakeGroupActivity.class);
					 startActivity(intent);
				 }
			 }
		 });
		// The embedded list gets the custom adapter and a conversationlist URI built from the app
		// package name, with one flag per conversation type, and is added into
		// R.id.conversationlist.
		ConversationListFragment listFragment=new ConversationListFragment();
		adapterEx = new ConversationListAdapterEx(RongContext.getInstance());
		listFragment.setAdapter(adapterEx);
		// From here the library calls this fragment's getUserInfo and getGroupInfo for names and
		// portraits.
		RongIM.getInstance().setUserInfoProvider(this, true);// 设置头像信息提供者
		RongIM.getInstance().setGroupInfoProvider(this, true);// 设置群组信息提供
		Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
		.appendPath("conversationlist")
		.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
		.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")
		.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
		.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
		.build();
		listFragment.setUri(uri);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.conversationlist, listFragment);
		transaction.commit();
		 // All four requests share httpHandler, each replacing its connectionUtils; their replies
		 // are told apart only by the state codes 102 to 105.
		 loadmsg();
		 gounpmsg();
		 chatmsg();
		 loadcommsg();
		 return view;
	 }
	 
	 /**
	  * Rereads the friend, group and chat caches and resends the group, chat and company requests;
	  * the friend request is not sent again here.
	  */
	 public void reflist() {
		 System.out.println("c=========================");
		 RongIM.getInstance().setUserInfoProvider(this, true);// 设置头像信息提供者
		 RongIM.getInstance().setGroupInfoProvider(this, true);// 设置群组信息提供
		 friendlist = Tools.readFriend(context);
		 grouplist = Tools.readGounp(context);
		 chatlist = Tools.readChat(context);
		 gounpmsg();
		 chatmsg();
		 loadcommsg();
		 adapterEx.notifyDataSetChanged();
	 }
	 
	 public void initHandler() {
		 httpHandler = new HttpHandler(context) {
			 @Override
			 protected void succeed(String jObject, int state) {
				 super.succeed(jObject, state);
				 System.out.println(jObject);
				 // State 100 builds a MeOrderDetail from data and opens the order screen with it.
				 if (state == 100) {
					 try {
						 JSONObject js = new JSONObject(jObject);
						 MeOrderDetail model = new MeOrderDetail();
						 model.setValue(js.getJSONObject("data"));
						 Intent intent = new Intent(
								 MessageMain.this.context,
								 MeOrderMsgNoPayActivity.class);
						 intent.putExtra("meOrderDetail", model);
						 MessageMain.this.context.startActivity(intent);
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 } else if (state == 102) {
					 // The contacts reply is letter-keyed, like {"A":[a1,a2],"B":[b1]}, and is
					 // flattened to [a1,a2,b1] because getUserInfo scans one flat array.
					 JSONArray jslist = new JSONArray();
					 try {
						 JSONObject jobject = new JSONObject(jObject)
						 		.getJSONObject("data").getJSONObject("list");
						 Iterator<String> sIterator = jobject.keys();
						 while (sIterator.hasNext()) {
							 // 获得key
							 String key = sIterator.next();
							 // 根据key获取对应的值
							 JSONArray value = jobject.getJSONArray(key);
							 for (int i = 0; i < value.length(); i++) {
								 jslist.put(value.getJSONObject(i));
							 }
						 }
						 // Saved only after the whole object is flattened, so a parse error skips
						 // saving and keeps the old cache.
						 Tools.saveFriend(jslist.toString(), MessageMain.this.context);
						 friendlist = Tools.readFriend(MessageMain.this.context);
						 adapterEx.notifyDataSetChanged();
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 } else if (state == 103) {
					 try {
						 // Group and chat replies already hold an array under data.list, which is
						 // saved as is.
						 JSONArray jobject = new JSONObject(jObject)
						 		.getJSONObject("data").getJSONArray("list");
						 Tools.saveGounp(jobject.toString(), MessageMain.this.context);
						 grouplist = Tools.readGounp(MessageMain.this.context);
						 adapterEx.notifyDataSetChanged();
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 } else if (state == 104) {
					 try {
						 JSONArray jobject = new JSONObject(jObject)
						 		.getJSONObject("data").getJSONArray("list");
						 Tools.saveChat(jobject.toString(), MessageMain.this.context);
						 chatlist = Tools.readChat(MessageMain.this.context);
						 adapterEx.notifyDataSetChanged();
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 } else if (state == 105) {
					 try {
						 // The company reply's list is an object, so it is kept in comlist rather
						 // than in one of the arrays.
						 JSONObject jobject = new JSONObject(jObject)
						 		.getJSONObject("data").getJSONObject("list");
						 Tools.saveCom(jobject.toString(), MessageMain.this.context);
						 comlist = Tools.readCom(MessageMain.this.context);
						 adapterEx.notifyDataSetChanged();
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
			 }

			 @Override
			 protected void failed(String jObject, int state) {
				 // Passes -1 to the base handler in place of the request's state code.
				 super.failed(jObject, -1);
			 }
		 };
	 }
	 
	 public void loadcommsg() {
	
		 // Each loader sends nothing while logged out, leaving the cached lists in place.
		 if (LoginTools.isLogin(context)) {
			 UserInfo userinfo = LoginTools.readUserMsg(context);
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
			 params.add(new BasicNameValuePair("token", userinfo.utoken));
			 httpHandler.setProcessing(true);
			 HttpConnectionUtils connection = new HttpConnectionUtils(httpHandler);
			 connection.create(0, "https://api.example/App/Contacts/companyList",
			 		params);
			 // The code set after create is the one succeed branches on.
			 connection.setState(105);
			 httpHandler.connectionUtils = connection;
		 }
	 }
	 
	 public void loadmsg() {

		 if (LoginTools.isLogin(context)) {
			 UserInfo userinfo = LoginTools.readUserMsg(context);
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
			 params.add(new BasicNameValuePair("token", userinfo.utoken));
			 httpHandler.setProcessing(true);
			 HttpConnectionUtils connection = new HttpConnectionUtils(httpHandler);
			 connection.create(0, "https://api.example/App/Found/contactList",
			 		params);
			 connection.setState(102);
			 httpHandler.connectionUtils = connection;
		 }
	 }
	 
	 public void gounpmsg() {

		 if (LoginTools.isLogin(context)) {
			 UserInfo userinfo = LoginTools.readUserMsg(context);
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
			 params.add(new BasicNameValuePair("token", userinfo.utoken));
			 httpHandler.setProcessing(true);
			 HttpConnectionUtils connection = new HttpConnectionUtils(httpHandler);
			 connection.create(0, "https://api.example/App/Im/getUserGroupList",
			 		params);
			 connection.setState(103);
			 httpHandler.connectionUtils = connection;
		 }
	 }
	 
	 public void chatmsg() {

		 if (LoginTools.isLogin(context)) {
			 UserInfo userinfo = LoginTools.readUserMsg(context);
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
			 params.add(new BasicNameValuePair("token", userinfo.utoken));
			 httpHandler.setProcessing(true);
			 HttpConnectionUtils connection = new HttpConnectionUtils(httpHandler);
			 connection.create(0, "https://api.example/App/Im/getUserChatList",
			 		params);
			 connection.setState(104);
			 httpHandler.connectionUtils = connection;
		 }
	 }

	public void perMsg(int tag, String jObject, int state) {
	}

	@Override
	public io.rong.imlib.model.UserInfo getUserInfo(String arg0) {
		// Linear scan; an entry that lacks a key throws JSONException, which is logged and the
		// entry skipped; no match returns null.
		for (int i = 0; i < friendlist.length(); i++) {
			 JSONObject js;
			try {
				js = friendlist.getJSONObject(i);
				if (js.getString("uid").equals(arg0)) {
					return new io.rong.imlib.model.UserInfo(js.getString("uid").toString(), js.getString("uname").toString(), Uri.parse(js.getString("avatar").toString()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public Group getGroupInfo(String arg0) {
		// Group ids are checked before chat ids, so an id found in both resolves to the group;
		// chats get a null portrait.
		for (int i = 0; i < grouplist.length(); i++) {
			 JSONObject js;
			try {
				js = grouplist.getJSONObject(i);
				if (js.getString("grpId").equals(arg0)) {
					return new Group(js.getString("grpId").toString(), js.getString("grpName").toString(), Uri.parse(js.getString("grpLogo").toString()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < chatlist.length(); i++) {
			 JSONObject js;
			try {
				js = chatlist.getJSONObject(i);
				if (js.getString("chatId").equals(arg0)) {
					return new Group(js.getString("chatId").toString(), js.getString("chatName").toString(), null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
