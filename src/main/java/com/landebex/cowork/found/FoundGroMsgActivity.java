/*
 * Shows one group's details and lets the current user join it, open its chat or leave it. The
 * GroupInfo passed in the intent fills the header at once. onStart then requests the full
 * GroupDetail (tag 102), and perMsg rebuilds msglist, which the adapter shares, from that detail.
 * Join (tag 103) and quit (tag 104) responses edit the cached detail locally instead of reloading
 * it, while leaving a discussion (tag 105) closes the screen. groupDetail stays null until the
 * first detail response, which is why the join button is hidden until then.
 */
package com.landebex.cowork.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.FoundGroMsgAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.message.MesMakeGroupActivity;
import com.landebex.cowork.message.MesPeopleActivity;
import com.landebex.model.GroupDetail;
import com.landebex.model.GroupInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.ActionSheetDialog;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组详情
 */
public class FoundGroMsgActivity extends BaseActivity {

	/**
	 * Rows by position: 0 project name, 1 announcement, 2 member list of strings, and 3 the
	 * do-not-disturb label, present only when the user has joined.
	 */
	List<Object> msglist;
	FoundGroMsgAdapter foundGroMsgAdapter;
	ListView actualListView;
	GroupInfo groupInfo;
	GroupDetail groupDetail;
	View headview;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	NavigationBar bar;
	TextView addgroupbtn;
	/**
	 * Initial member count handed to the adapter; later updates write foundGroMsgAdapter.usercount
	 * directly.
	 */
	String usercount="0";
	/**
	 * False only for the first onStart; set to true after each call.
	 */
	boolean sWait=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_gro_msg);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnLoading(R.drawable.userface)
				.resetViewBeforeLoading(true).build();
		groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
		msglist = new ArrayList<Object>();
		addgroupbtn=(TextView)findViewById(R.id.addgroupbtn);
		addgroupbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// groupDetail is non-null here because the button becomes visible only after a
				// detail response. Members open the group conversation; others send a join
				// request, whose response arrives under tag 103.
				if(groupDetail.isJoined.equals("1")){
					// 跳转到融云群聊
					if (RongIM.getInstance() != null) 
						RongIM.getInstance().startGroupChat(context, groupDetail.grpId, groupDetail.grpName);
				}else{
					// 加入群组
					UserInfo userInfo = LoginTools.readUserMsg(context);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("token", userInfo.utoken));
					list.add(new BasicNameValuePair("grpId", groupDetail.grpId));
					sendmsg(list, 103, false, "https://www.cowork.cn/App/Im/joinGroup", 1);
				}
			}
		});
		

		bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("");
		bar.changeBgColor();
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {

			@Override
			public void onClick(View btn) {
				finish();
			}
		});

		// Placeholder rows for positions 0 to 2, kept until the detail response replaces them.
		msglist.add("");
		msglist.add("");
		msglist.add(new ArrayList<String>());
		actualListView = (ListView) findViewById(R.id.pull_refresh_list);

		foundGroMsgAdapter = new FoundGroMsgAdapter(context, msglist,usercount);
		actualListView.setAdapter(foundGroMsgAdapter);

		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headview = mInflater.inflate(R.layout.head_found_com_msg, null);
		actualListView.addHeaderView(headview);
		refhead();
		// Hidden until perMsg has set groupDetail, which the click handler dereferences.
		addgroupbtn.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		// Loading here rather than in onCreate fetches the detail again each time the screen
		// returns to the foreground, for example after an activity started by gotoMen closes.
		loadmsg(sWait);
		sWait=true;
		super.onStart();
	}
	
	/**
	 * tag is an index into groupDetail.userList. The "add" marker that perMsg inserts for owners
	 * opens MesMakeGroupActivity with type 1; any other entry opens the member list for this
	 * group.
	 */
	public void gotoMen(int tag){
		if(groupDetail.userList.get(tag).equals("add")){
			Intent intent=new Intent(context,MesMakeGroupActivity.class);
			intent.putExtra("groupid", groupDetail.grpId);
			intent.putExtra("type", 1);
			startActivity(intent);
		}else{
			Intent intent=new Intent(context,MesPeopleActivity.class);
			intent.putExtra("grpID", groupInfo.grpId);
			context.startActivity(intent);
		}
	}
	
	/**
	 * tag goes straight to the navigation bar: 1 once the user is a member, 3 after quitting. The
	 * sheet's single exit item calls quitGroup for project groups (isGroup 1). For any other group
	 * it calls quitChat and sends grpId as chatId.
	 */
	public void showJoin(int tag){
		bar.showRightbtn(tag);
		bar.setRightImage(R.drawable.group_menu);
		bar.setRight2OnClickListener(new MyOnClickListener() {
			
			@Override
			public void onClick(View btn) {
				new ActionSheetDialog(context).builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("退出", ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								UserInfo userInfo = LoginTools.readUserMsg(context);
								List<NameValuePair> list = new ArrayList<NameValuePair>();
								list.add(new BasicNameValuePair("token", userInfo.utoken));
								if (groupDetail.isGroup == 1) {
									list.add(new BasicNameValuePair("grpId",
											groupDetail.grpId));
									sendmsg(list, 104, false,
											"https://www.cowork.cn/App/Im/quitGroup", 1);
								} else {
									list.add(new BasicNameValuePair("chatId",
											groupDetail.grpId));
									sendmsg(list, 105, false,
											"https://www.cowork.cn/App/Im/quitChat", 1);
								}
							}
						}).show();
			}
			
		});
	}
	
	public void refhead() {
		RoundImageView userimage = (RoundImageView) headview.findViewById(R.id.userimage);
		TextView userwork = (TextView) headview.findViewById(R.id.userwork);

		userimage.setType(0);
		if (groupInfo.grpLogo != null) {
			File imagepath = DiskCacheUtils.findInCache(groupInfo.grpLogo,
					imageLoader.getDiskCache());
			if (imagepath != null)
				imageLoader.displayImage(
						"file://" + imagepath.getPath(), userimage);
			else
				imageLoader.displayImage(groupInfo.grpLogo, userimage,
						options);

		}
		userwork.setText(groupInfo.grpName);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.found_gro_msg, menu);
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

	public void loadmsg(boolean showwait) {
		UserInfo userInfo = LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		list.add(new BasicNameValuePair("grpId", groupInfo.grpId));
		sendmsg(list, 102, false, "https://www.cowork.cn/App/Im/getGroupDetailById",
				0);
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		if (state == 1) {
			if (tag == 102) {
				try {
					JSONObject jObject2 = new JSONObject(jObject);

					JSONObject jobject = jObject2.getJSONObject("data");
					msglist.clear();
					groupDetail = new GroupDetail();
					groupDetail.setValue(jobject);
					// A missing project name marks the detail as a plain discussion, so the exit
					// sheet later calls quitChat rather than quitGroup.
					if(groupDetail.prjName==null){
						groupDetail.prjName="";//如果没有项目则显示非群组
						groupDetail.isGroup=0;
					}
					msglist.add(groupDetail.prjName);
					if(groupDetail.grpAnnouncement==null){
						groupDetail.grpAnnouncement="";
					}
					msglist.add(groupDetail.grpAnnouncement);
					// Owners get an "add" marker, placed at index 5 at most. With 4 members it is
					// appended at index 4; with 8 it goes to index 5 and shifts the former sixth
					// member to index 6.
					if (groupDetail.isOwner.equals("1")) {
						if (groupDetail.userList.size() < 6) {
							groupDetail.userList.add("add");
						}else{
							groupDetail.userList.add(5,"add");
						}
					}
					msglist.add(groupDetail.userList);
					foundGroMsgAdapter.usercount =groupDetail.grpJoinNum;
					// Copies the newer logo into groupInfo before refhead, which reads only
					// groupInfo.
					groupInfo.grpLogo=groupDetail.grpLogo;
					refhead();
					// Only members get the do-not-disturb row and the exit sheet.
					if(groupDetail.isJoined.equals("1")){
						msglist.add("消息免打扰");
						//群组已加入
						addgroupbtn.setText("发起群聊");
						showJoin(1);
					}else{
						addgroupbtn.setText("申请加入");
					}
					addgroupbtn.setVisibility(View.VISIBLE);
					foundGroMsgAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (tag == 103) {//申请加入群组成功后，直接刷新头像
				try {
					JSONObject jObject2 = new JSONObject(jObject);

					int code = jObject2.getInt("code");
					// On success the rows are rebuilt from the cached detail rather than reloaded.
					// The user's own image goes first in userList, and the count string grows by
					// one, e.g. "12" becomes "13".
					if (code == 1) {
						msglist.clear();
						msglist.add(groupDetail.prjName);
						msglist.add(groupDetail.grpAnnouncement);
						UserInfo userInfo = LoginTools.readUserMsg(this);
						groupDetail.userList.add(0,userInfo.user_img);
						msglist.add(groupDetail.userList);
						foundGroMsgAdapter.usercount=(Integer.parseInt(groupDetail.grpJoinNum)+1)+"";
						groupDetail.grpJoinNum=foundGroMsgAdapter.usercount;
						groupDetail.isJoined="1";
						msglist.add("消息免打扰");
						//群组已加入
						addgroupbtn.setText("发起群聊");
						showJoin(1);
						addgroupbtn.setVisibility(View.VISIBLE);
						foundGroMsgAdapter.notifyDataSetInvalidated();
						Tools.addGounp(groupInfo.getJson(), context);
						groupInfo.grpLogo=groupDetail.grpLogo;
						refhead();
					} else {
						Tools.showAlert2(context, "操作失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (tag == 104 ) {//退出群组
				try {
					JSONObject jObject2 = new JSONObject(jObject);

					int code = jObject2.getInt("code");
					// On success the first userList entry equal to the user's image is removed and
					// the count drops by one, e.g. "13" becomes "12". No do-not-disturb row is
					// added back, since the user is no longer a member.
					if (code == 1) {
						msglist.clear();
						msglist.add(groupDetail.prjName);
						msglist.add(groupDetail.grpAnnouncement);
						UserInfo userInfo = LoginTools.readUserMsg(this);
						for(String user:groupDetail.userList){
							if(user.equals(userInfo.user_img))
							{
								groupDetail.userList.remove(user);
								// Leaving the loop right after remove matters: continuing a
								// for-each over a list that was just modified would throw
								// ConcurrentModificationException.
								break;
							}
						}
						msglist.add(groupDetail.userList);
						foundGroMsgAdapter.usercount=(Integer.parseInt(groupDetail.grpJoinNum)-1)+"";
						groupDetail.grpJoinNum=foundGroMsgAdapter.usercount;
						groupDetail.isJoined="0";
						addgroupbtn.setText("申请加入");
						showJoin(3);
						addgroupbtn.setVisibility(View.VISIBLE);
						foundGroMsgAdapter.notifyDataSetInvalidated();
					} else {
						Tools.showAlert2(context, "操作失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(tag==105){
				// 退出讨论组后关闭页面
				finish();
			}
		}
	}
}
