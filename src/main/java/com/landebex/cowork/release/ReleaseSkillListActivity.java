/*
 * Lets the user pick one skill label from groups passed in as JSON and returns it to the caller.
 * onCreate parses the "skilllist" extra into two parallel lists, group titles in titlelist and
 * SkillInfo lists in skilllist. It then renders each title as a grey header followed by label
 * chips that wrap into new rows when the screen width runs out. Tapping a chip highlights it and
 * stores its SkillInfo, and the back button sends that choice back with result code 100.
 */
package com.landebex.cowork.release;

import android.content.Context;
import android.content.Intent;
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
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技能列表
 */
public class ReleaseSkillListActivity extends BaseActivity {
	/**
	 * Indexed in step with titlelist: entry i holds the labels of group i, so the click handler
	 * can find a SkillInfo from its group and item index.
	 */
	List<List<SkillInfo>> skilllist;
	List<String> titlelist;
	/**
	 * The last tapped label; it stays null until a chip is clicked.
	 */
	SkillInfo skillInfo = null;
	View selectView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_skill_list);
		skilllist = new ArrayList<List<SkillInfo>>();
		titlelist = new ArrayList<String>();
		String sss = getIntent().getStringExtra("skilllist");
		try {
			JSONArray array = new JSONArray(sss);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jbject = array.getJSONObject(i);
				String skill_name = jbject.getString("skillName");
				JSONArray priceList = jbject.getJSONArray("priceList");
				titlelist.add(skill_name);
				List<SkillInfo> skInfos=new ArrayList<SkillInfo>();
				// Title and list are added before the labels are read, so a JSONException inside
				// the label loop still leaves both lists the same length.
				skilllist.add(skInfos);
				JSONArray label = jbject.getJSONArray("label");
				for (int j = 0; j < label.length(); j++) {
                  JSONObject object = label.getJSONObject(j);
                  
                  // Copies the group's priceList into every label object before SkillInfo.setValue
                  // reads it, so each label carries its group's prices.
                  object.put("priceList", priceList);
                  
                SkillInfo info=new SkillInfo();
                info.setValue(object);
                  skInfos.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("选择技能");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				// Back returns data only when a label was chosen; otherwise the activity finishes
				// with no result set.
				if(skillInfo!=null){
					Intent intent = new Intent();
					intent.putExtra("skillInfo",skillInfo);
					setResult(100,intent);
				}
				finish();
			}
		});
		LinearLayout skillview = (LinearLayout)this.findViewById(R.id.skillview);
		for (int i = 0; i < titlelist.size(); i++) {
			TextView xxlayout = new TextView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Tools.dip2px(context, 30));
			xxlayout.setPadding(Tools.dip2px(context, 10), 0, 0, 0);
			xxlayout.setLayoutParams(layoutParams);
			xxlayout.setBackgroundColor(Color.parseColor("#dedede"));
			xxlayout.setText(titlelist.get(i));
			xxlayout.setTextSize(13);
			xxlayout.setGravity(Gravity.CENTER_VERTICAL);
			xxlayout.setTextColor(Color.GRAY);
			skillview.addView(xxlayout);
			
			LinearLayout mylayout = null;
			int allw = 0;
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int wwidth = wm.getDefaultDisplay().getWidth();
			boolean isnew = true;
			List<SkillInfo> skInfos = skilllist.get(i);
			for (int j = 0; j < skInfos.size(); j++) {
				String str=skInfos.get(j).skill_name;
				System.out.println(Tools.dip2px(context, 12));
				TextPaint paint = new TextPaint();
				Rect rect = new Rect();
				paint.setTextSize(Tools.dip2px(context, 12));
				paint.getTextBounds(str, 0, str.length(), rect);
				// Chip width is the measured text width plus 32dp of padding; xw adds the 8dp left
				// margin to get the space the chip takes in its row.
				int w = rect.width() + Tools.dip2px(context, 32);
				int xw = w + Tools.dip2px(context, 8);
				allw += xw;
				// 超出屏幕宽度时换到新的一行
				if (allw + Tools.dip2px(context, 8) > wwidth) {
					isnew = true;
					allw = xw;
				}
				if (isnew) {
					mylayout = new LinearLayout(this);
					mylayout.setOrientation(LinearLayout.HORIZONTAL);
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, Tools.dip2px(context, 40));
					mylayout.setLayoutParams(lp);
					mylayout.setGravity(Gravity.CENTER_VERTICAL);
					skillview.addView(mylayout);
					isnew = false;
				}
				TextView textView = new TextView(context);
				// 标签编码：(分组序号+1)*100+组内序号
				int tag=(i+1)*100+j;
				textView.setTag("lal"+tag);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						w, Tools.dip2px(context, 30));
				params.leftMargin = Tools.dip2px(context, 8);
				textView.setLayoutParams(params);
				textView.setBackgroundResource(R.drawable.roundbg1);
				textView.setTextColor(Color.DKGRAY);
				textView.setTextSize(12);
				textView.setGravity(Gravity.CENTER);
				textView.setText(str);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Only one chip is highlighted at a time: the previous one goes back to
						// roundbg1 before the tapped one gets roundbg2.
						if(selectView!=null){
							selectView.setBackgroundResource(R.drawable.roundbg1);
						}
						selectView=arg0;
						arg0.setBackgroundResource(R.drawable.roundbg2);
						int tag = Integer.parseInt((arg0.getTag().toString().replace("lal", "")));
						// For "lal305": 305/100-1 = 2 is the group index and 305%100 = 5 the item
						// index.
						int sec=tag/100-1;
						int row=tag%100;
						List<SkillInfo> skInfos = skilllist.get(sec);
						skillInfo=skInfos.get(row);
					}
				});
				mylayout.addView(textView);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.release_skill_list, menu);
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
}
