/*
 * Lets the user pick up to 10 skill tags from categories loaded from the server. onCreate calls
 * loadmsg (tag 102), and perMsg fills titlelist and skilllist as parallel lists, where
 * titlelist.get(i) names the chips in skilllist.get(i), and seeds selectlist from "myList". perMsg
 * then calls refview, which builds collapsible category sections, and revvvvv, which paints the
 * selection. Every chip carries the view tag "lal" plus its skill id, and taps use this tag to
 * find the SkillInfo again. Every selection change ends in revvvvv, which rebuilds the top strip
 * of chosen tags and recolours all chips. Save sends the chosen ids with tag 103 and closes on
 * success.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

public class MeSkillListActivity extends BaseActivity {

	LinearLayout skillview;
	LinearLayout selectview;
	List<List<SkillInfo>> skilllist;
	List<String> titlelist;
	/**
	 * Entries loaded from "myList" are separate objects from those in skilllist, so membership is
	 * always tested by skill id, never by reference.
	 */
	List<SkillInfo> selectlist = new ArrayList<SkillInfo>();
	TextView selecttitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_skill_list);

		skilllist = new ArrayList<List<SkillInfo>>();
		titlelist = new ArrayList<String>();
		
		selectview = (LinearLayout)findViewById(R.id.selectview);
		selecttitle = (TextView)findViewById(R.id.selecttitle);
		
		NavigationBar bar = (NavigationBar)findViewById(R.id.navigationbar);
		bar.setTitle("技能选择");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		bar.showRightbtn(0);
		bar.setRightText("保存");
		bar.setRight1OnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				savemsg();
			}
		});
		
		loadmsg();
	}
	
	//刷新头部
	public void refhead(){
		// The whole header strip is rebuilt from selectlist on every call, so removed tags simply
		// disappear.
		selecttitle.setText("最多选择10个标签，已选择"+selectlist.size()+"个");
		selectview.removeAllViews();
		LinearLayout mylayout = null;
		int allw = 0;
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int wwidth = wm.getDefaultDisplay().getWidth();
		boolean isnew = true;//是否新建layout
		for (int j = 0; j < selectlist.size(); j++) {
			SkillInfo info = selectlist.get(j);
			String str = info.wkSkillName;
			TextPaint paint = new TextPaint();
			Rect rect = new Rect();
			paint.setTextSize(Tools.dip2px(context, 12));
			paint.getTextBounds(str,0,str.length(), rect);
			// The chip width is the measured text width plus 16dp of padding on each side. xw adds
			// the 8dp left margin the chip gets below.
			int w = rect.width() + Tools.dip2px(context, 16*2);
			int xw = w + Tools.dip2px(context, 8);
			allw += xw;
			// Chips wrap to a new row when the running width plus a trailing 8dp would pass the
			// screen width. For example, on a 1080px screen at density 3, a chip with 120px of
			// text has w=216 and xw=240. Four such chips give 960+24=984, which fits. A fifth
			// gives 1200+24, so a new row starts with allw reset to 240.
			if (allw + Tools.dip2px(context, 8) > wwidth) {
				allw = xw;
				isnew = true;
			}
			// isnew starts true, so the first chip always creates the first row. This keeps
			// mylayout from being null when addView runs.
			if (isnew) {
				mylayout = new LinearLayout(this);
				mylayout.setOrientation(LinearLayout.HORIZONTAL);
				mylayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(context, 40)));
				mylayout.setGravity(Gravity.CENTER_VERTICAL);
				selectview.addView(mylayout);
				isnew = false;
			}
			
			TextView textView = new TextView(context);
			textView.setTag("lal"+info.getWkSkillId());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, Tools.dip2px(context, 30));
			params.leftMargin = Tools.dip2px(context, 8);
			textView.setLayoutParams(params);
			textView.setBackgroundResource(R.drawable.roundbg2);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(12);
			textView.setGravity(Gravity.CENTER);
			textView.setText(str);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TextView view = (TextView)arg0;
					// A header chip removes its skill from the selection. The SkillInfo is found
					// across all categories by the id taken from the tag, and the selectlist entry
					// with that id is then dropped.
					String tag = arg0.getTag().toString().replace("lal", "");
					SkillInfo skillInfo = null;
					for(List<SkillInfo> list:skilllist){
						for(SkillInfo info:list){
							if(info.getWkSkillId().equals(tag)){
								skillInfo = info;
							}
						}
					}
					for(SkillInfo info:selectlist){
						if(info.getWkSkillId().equals(skillInfo.getWkSkillId())){
							selectlist.remove(info);
							break;	
						}
					}
					revvvvv();
				}
			});
			mylayout.addView(textView);
		}
	}
	
	//刷新内容
	public void refview() {
		skillview = (LinearLayout) findViewById(R.id.skillview);
		for (int i = 0; i < titlelist.size(); i++) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout titlelayout = new LinearLayout(this);
			titlelayout.setOrientation(LinearLayout.HORIZONTAL);
			titlelayout.setLayoutParams(params);
			titlelayout.setBackgroundColor(Color.WHITE);
			// The tags "aa"+i (header row), "bb"+i (chip section) and "cc"+i (arrow icon) share
			// the category index. This lets the header's click handler find its own section and
			// icon.
			titlelayout.setTag("aa" + i);
			skillview.addView(titlelayout);

			TextView xxlayout = new TextView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					 0, Tools.dip2px(context, 40));
			lp.weight = 1;
			xxlayout.setPadding(Tools.dip2px(context, 10), 0, 0, 0);
			xxlayout.setLayoutParams(lp);
			xxlayout.setBackgroundColor(Color.WHITE);
			xxlayout.setText(titlelist.get(i));
			xxlayout.setTextSize(13);
			xxlayout.setGravity(Gravity.CENTER_VERTICAL);
			xxlayout.setTextColor(Color.DKGRAY);
			titlelayout.addView(xxlayout);

			ImageView iconView = new ImageView(this);
			iconView.setTag("cc" + i);
			LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(
					Tools.dip2px(context,15),Tools.dip2px(context,40));
			ilp.rightMargin = Tools.dip2px(context,10);
			iconView.setLayoutParams(ilp);
			iconView.setImageResource(R.drawable.skicon1);
			iconView.setScaleType(ScaleType.CENTER_INSIDE);
			titlelayout.addView(iconView);

			View lineview = new View(this);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(context, 1));
			lineview.setLayoutParams(llp);
			lineview.setBackgroundColor(Color.parseColor("#dedede"));
			skillview.addView(lineview);

			titlelayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tag = arg0.getTag().toString().replace("aa", "");
					LinearLayout sklayout = (LinearLayout) skillview.findViewWithTag("bb" + tag);
					ImageView icView = (ImageView) arg0.findViewWithTag("cc" + tag);
					// Tapping a header toggles its section's visibility and swaps the arrow
					// between skicon1 (collapsed) and skicon2 (expanded).
					if (sklayout.getVisibility() == View.GONE) {
						sklayout.setVisibility(View.VISIBLE);
						icView.setImageResource(R.drawable.skicon2);
					} else {
						sklayout.setVisibility(View.GONE);
						icView.setImageResource(R.drawable.skicon1);
					}
				}
			});

			LinearLayout sklayout = new LinearLayout(this);
			sklayout.setOrientation(LinearLayout.VERTICAL);
			sklayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			sklayout.setTag("bb" + i);
			skillview.addView(sklayout);

			LinearLayout mylayout = null;
			int allw = 0;
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			int wwidth = wm.getDefaultDisplay().getWidth();
			boolean isnew = true;
			
			List<SkillInfo> skInfos = skilllist.get(i);
			for (int j = 0; j < skInfos.size(); j++) {
				SkillInfo info = skInfos.get(j);
				String str = info.wkSkillName;
				TextPaint paint = new TextPaint();
				Rect rect = new Rect();
				paint.setTextSize(Tools.dip2px(context, 12));
				paint.getTextBounds(str,0,str.length(), rect);
				int w = rect.width() + Tools.dip2px(context, 16*2);
				int xw = w + Tools.dip2px(context, 8);
				// This is the same row-wrapping rule as in refhead, applied per category inside
				// that category's section.
				allw += xw;
				if (allw + Tools.dip2px(context, 8) > wwidth) {
					allw = xw;
					isnew = true;
				}
				if (isnew) {
					mylayout = new LinearLayout(this);
					mylayout.setOrientation(LinearLayout.HORIZONTAL);
					mylayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(context, 40)));
					mylayout.setGravity(Gravity.CENTER_VERTICAL);
					sklayout.addView(mylayout);
					isnew = false;
				}
				TextView textView = new TextView(context);
				textView.setTag("lal"+info.getWkSkillId());
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(w, Tools.dip2px(context, 30));
				params2.leftMargin = Tools.dip2px(context, 8);
				textView.setLayoutParams(params2);
				textView.setBackgroundResource(R.drawable.roundbg1);
				textView.setTextColor(Color.DKGRAY);
				textView.setTextSize(12);
				textView.setGravity(Gravity.CENTER);
				textView.setText(str);
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						TextView txt = (TextView)arg0;
							String tag = arg0.getTag().toString().replace("lal", "");
							SkillInfo skillInfo = null;
							for(List<SkillInfo> list:skilllist){
								for(SkillInfo info:list){
									if(info.getWkSkillId().equals(tag)){
										skillInfo = info;
									}
								}
							}
							// A tap on an already-selected chip removes it. The 10-item limit is
							// checked after that removal, so deselecting while 10 are chosen drops
							// the count to 9 and shows no alert. A new chip is added only when
							// nothing was removed and fewer than 10 are selected.
							boolean ishad = false;
							for(SkillInfo info:selectlist){
								if(info.getWkSkillId().equals(skillInfo.getWkSkillId())){
									selectlist.remove(info);
									txt.setTextColor(Color.DKGRAY);
									ishad = true;
									break;
								}
							}
							if(selectlist.size() >= 10){
								ishad = true;
								Tools.showAlert2(context, "已选中10个技能");
							}
							if(!ishad){
								selectlist.add(skillInfo);
								txt.setTextColor(Color.WHITE);
							}
							revvvvv();
					}
				});
				
				mylayout.addView(textView);
			}

			View lineview2 = new View(this);
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(context, 1));
			lineview2.setLayoutParams(llp2);
			lineview2.setBackgroundColor(Color.parseColor("#dedede"));
			sklayout.addView(lineview2);
			// Each category section starts collapsed until its header is tapped.
			sklayout.setVisibility(View.GONE);
		}
	}

	public void loadmsg(){
		UserInfo userInfo = LoginTools.readUserMsg(context);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		sendmsg(list, 102, false, "https://www.server.example/App/WitkeyInfo/getAllSkill310", 0);
	}
	
	public void savemsg(){
		String str = "";
		for(SkillInfo info:selectlist){
			// The ids are joined with commas, for example "3,7,12". An empty selection sends an
			// empty string.
			if(str.equals("")){
				str = info.wkSkillId;
			}else{
				str += "," + info.wkSkillId;
			}
		}
		
		UserInfo userInfo = LoginTools.readUserMsg(context);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		list.add(new BasicNameValuePair("skillIds", str));
		sendmsg(list, 103, false, "https://www.server.example/App/WitkeyInfo/updSkillTag", 1);
	}
	
	@Override
	public void perMsg(int tag, String jObject, int state) {
		if(state == 1){
			if(tag == 102){
				try {
					JSONObject jobect = new JSONObject(jObject);
					// The reply's "data" holds "list", where each entry has a "skillType" title
					// and a "label" array of skills, and "myList", which holds the user's current
					// skills.
					JSONArray array = jobect.getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jbject = array.getJSONObject(i);
						String skill_name = jbject.getString("skillType");
						titlelist.add(skill_name);
						List<SkillInfo> skInfos = new ArrayList<SkillInfo>();
						skilllist.add(skInfos);
						JSONArray label = jbject.getJSONArray("label");
						for (int j = 0; j < label.length(); j++) {
							JSONObject object = label.getJSONObject(j);
							SkillInfo info = new SkillInfo();
							info.setValue2(object);
							skInfos.add(info);
						}
					}
					JSONArray selectaArray = jobect.getJSONObject("data").getJSONArray("myList");
					for (int i = 0; i < selectaArray.length(); i++) {
						JSONObject object = selectaArray.getJSONObject(i);
						SkillInfo info = new SkillInfo();
						info.setValue2(object);
						selectlist.add(info);
					}
					// refview must run before revvvvv, because revvvvv looks chips up by their
					// "lal" tags and they must already exist.
					refview();
					
					// Any JSON error lands in the catch after titlelist and skilllist may be
					// partly filled, and no views are then built.
					revvvvv();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(tag == 103){
				// Any state-1 reply to the save request counts as success; its body is not read.
				Tools.showAlert2(context, "保存成功");
				finish();
			}
		}
	}
	
	//刷新技能
	public void revvvvv(){
		refhead();
		
		LinearLayout skillview = (LinearLayout) findViewById(R.id.skillview);
		for(List<SkillInfo> list:skilllist){
			for(SkillInfo info:list){
				TextView view = (TextView)skillview.findViewWithTag("lal"+info.getWkSkillId());
				// All chips are first reset to the unselected style, then every selected skill is
				// repainted with roundbg2 and white text. This keeps the colours in step with
				// selectlist whatever changed.
				view.setBackgroundResource(R.drawable.roundbg1);
				view.setTextColor(Color.DKGRAY);
			}
		}
		for(SkillInfo info:selectlist){
			// The search runs only within skillview, so the header chips in selectview, which
			// carry the same tags, are not matched here.
			TextView view = (TextView)skillview.findViewWithTag("lal"+info.getWkSkillId());
			view.setBackgroundResource(R.drawable.roundbg2);
			view.setTextColor(Color.WHITE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.me_skill_list, menu);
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
}
