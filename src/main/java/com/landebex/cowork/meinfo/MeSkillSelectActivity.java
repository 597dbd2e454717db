/*
 * Lets the user pick skills from a list sent by the server and saves the chosen IDs. onCreate sets
 * up the navigation bar and calls loadmsg, which sends its request with tag 102. perMsg parses the
 * 102 reply into msglist and calls refview, which lays out one clickable view per skill in rows
 * that wrap at the screen width. Each click toggles that skill in selectlist, which starts empty,
 * and revvvvv then repaints every background from both lists. Saving joins the IDs in selectlist
 * and sends them with tag 103; perMsg shows an alert on 103 and closes the screen.
 */
package com.landebex.cowork.meinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.SkillInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeSkillSelectActivity extends BaseActivity {
	/**
	 * Every skill from the server reply, in reply order; each view is matched back to its entry
	 * through wkSkillId, which is used as the view tag.
	 */
	List<SkillInfo> msglist;
	/**
	 * The chosen subset, holding the same SkillInfo objects as msglist, in click order; it drives
	 * both savemsg and the background repaint.
	 */
	List<SkillInfo> selectlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_skill_select);

		NavigationBar navigation = (NavigationBar) findViewById(R.id.navigationbar);
		navigation.setTitle("技能选择");
		navigation.showLeftBtn(true);// 显示返回按钮
		navigation.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		navigation.showRightbtn(0);
		navigation.setRightText("保存");
		navigation.setRight1OnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View view) {
				savemsg();
			}
		});
		// Both lists must exist before loadmsg, because the reply handler appends to msglist and
		// the click handlers read both.
		msglist=new ArrayList<SkillInfo>();
		selectlist=new ArrayList<SkillInfo>();
		loadmsg();
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.me_skill_select, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	public void savemsg(){
		// IDs are joined with commas in selection order, for example selecting "3" then "7" gives
		// "3,7"; with nothing selected an empty skillIds value is sent.
		String selectids ="";
		for (SkillInfo skillInfo:selectlist){
			if(selectids.equals("")){
				selectids=skillInfo.wkSkillId;
			}else {
				selectids=selectids+","+skillInfo.wkSkillId;
			}
		}
		//提交修改
		UserInfo userinfo= LoginTools.readUserMsg(context);
		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", userinfo.utoken));
		nameValuePairs.add(new BasicNameValuePair("skillIds", selectids));
		// Tag 103 is the case perMsg uses to confirm the save and close the screen.
		sendmsg(nameValuePairs,103,false,"https://www.workspace-app.example/App/WitkeyInfo/updSkillTag",1);
	}
	public void loadmsg(){
		UserInfo userinfo= LoginTools.readUserMsg(context);
		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", userinfo.utoken));
		sendmsg(nameValuePairs,102,false,"https://www.workspace-app.example/App/WitkeyInfo/skillList",0);
	}

	@Override
	public void perMsg(int tag, String jObject, int resid) {
		// Only replies with resid 1 are handled; any other reply is ignored and the screen stays
		// as it is.
		if(resid == 1) {
			switch (tag) {
				case 102:
					// On a parse error the exception is only printed, refview is skipped, and
					// msglist keeps whatever entries were added before the failure.
					try {
						JSONObject object = new JSONObject(jObject);
						JSONObject data = object.getJSONObject("data");
						JSONArray list = data.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {

							JSONObject item = list.getJSONObject(i);
							SkillInfo tmpinfo = new SkillInfo();
							tmpinfo.setValue2(item);
							msglist.add(tmpinfo);
						}
						// refview appends rows to skillview without clearing it first, so it
						// relies on being called once per load.
						refview();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 103:
					Tools.showAlert2(context, "保存成功");
					finish();
					break;
			}
		}

	}
	public void refview(){
		LinearLayout skillview=(LinearLayout)findViewById(R.id.skillview);
		LinearLayout mylayout=null;
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, the limit used for wrapping rows.
		int wwidth=wm.getDefaultDisplay().getWidth();
		int allw=0;
		boolean isnew=true;
		for (SkillInfo skillInfo:msglist){
			String tmpsting=skillInfo.wkSkillName;

			TextPaint mPaint=new TextPaint();
			Rect mBounds=new Rect();
			mPaint.setTextSize(Tools.dip2px(context,12));
			mPaint.getTextBounds(tmpsting, 0, tmpsting.length(), mBounds);
			// twidth is the measured text width plus 32dp of padding, and fw adds the 8dp left
			// margin; if the text measures 60 px and dip2px gives 64 for 32 and 16 for 8, then
			// twidth is 124 and fw is 140.
			int twidth=mBounds.width()+Tools.dip2px(context,32);
			int fw=twidth+Tools.dip2px(context,8);
			allw=allw+fw;
			// Wraps when the running total plus an 8dp right gutter passes the width; with width
			// 720, a previous total of 600 and fw 140, 740+16>720, so a new row starts and allw
			// becomes 140. A single tag wider than the screen still gets a row of its own and is
			// not shrunk.
			if(allw+Tools.dip2px(context,8)>wwidth){//宽度超出屏幕则换行
				allw=fw;
				isnew=true;
			}
			// isnew starts as true so that the first skill creates the first row.
			if(isnew){
				mylayout=new LinearLayout(this);
				mylayout.setOrientation(LinearLayout.HORIZONTAL);
				mylayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(context,40)));
				mylayout.setGravity(Gravity.CENTER_VERTICAL);
				skillview.addView(mylayout);
				isnew=false;
			}

			//在布局里增加
			TextView tmptext= new TextView(context);
			LinearLayout.LayoutParams tmpa = new LinearLayout.LayoutParams(twidth,
					Tools.dip2px(context,30));
			tmpa.leftMargin=Tools.dip2px(context,8);
			tmptext.setLayoutParams(tmpa);
			// The ID tag is how the click handler and revvvvv find this view, so IDs must be
			// distinct within msglist.
			tmptext.setTag(skillInfo.wkSkillId);
			tmptext.setBackgroundResource(R.drawable.roundbg1);
			tmptext.setTextColor(Color.DKGRAY);
			tmptext.setTextSize(12);
			tmptext.setGravity(Gravity.CENTER);
			tmptext.setText(tmpsting);
			mylayout.addView(tmptext);
			//绑定事件
			tmptext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView msg = (TextView) v;
					String tag=v.getTag().toString();
					//判断选中还是没选中
					boolean ishad=false;
					for (SkillInfo skillInfo : selectlist) {
						if (skillInfo.getWkSkillId().equals(tag)){
							selectlist.remove(skillInfo);
							msg.setTextColor(Color.DKGRAY);
							ishad=true;
							break;
						}
					}
					// Otherwise the matching SkillInfo from msglist is added and its text turns
					// white.
					if (!ishad){
						for (SkillInfo skillInfo : msglist) {
							if (skillInfo.getWkSkillId().equals(tag)){
								selectlist.add(skillInfo);
								msg.setTextColor(Color.WHITE);
								break;
							}
						}
					}
					// The click sets only the text colour; backgrounds are redrawn for all skills
					// together.
					revvvvv();
				}
			});
		}
	}
	/**
	 * 刷新技能背景图片
	 */
	public void revvvvv(){
		// Every skill view is reset to roundbg1 first and only then are the selected ones set to
		// roundbg2, so the selected state wins.
		LinearLayout skillview=(LinearLayout)findViewById(R.id.skillview);
		for (SkillInfo skillInfo : msglist) {
			View msg=skillview.findViewWithTag(skillInfo.getWkSkillId());
			msg.setBackgroundResource(R.drawable.roundbg1);
		}
		for (SkillInfo skillInfo : selectlist) {
			View msg=skillview.findViewWithTag(skillInfo.getWkSkillId());
			msg.setBackgroundResource(R.drawable.roundbg2);
		}
	}
}
