/*
 * Renders one person's profile as a mixed list in which each row's content is chosen by the exact
 * class of its item. String rows are section titles and may carry a "&c"-separated subtitle.
 * WkService, SevComment, WorkHistory and EduHistory items fill three different sub-layouts of the
 * same recycled row view. `glist` marks which positions are title rows: those get a 10dp separator
 * and the title view, and the other rows get the message view. `onItemClick` requires a login,
 * reads the item one position before the clicked one, and opens either the comment screen or a
 * service web page.
 */
package com.landebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundFriComActivity;
import com.landebex.cowork.home.SkillWebViewActivity;
import com.landebex.model.CoKe;
import com.landebex.model.EduHistory;
import com.landebex.model.SevComment;
import com.landebex.model.WkService;
import com.landebex.model.WorkHistory;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

//发现同好页人的资料
public class FoundFriMsgAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * Shared loader singleton; `getView` also queries its disk cache directly before loading.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Used only when an image is not already in the disk cache, with the userface drawable shown
	 * while loading, on failure and for an empty URI.
	 */
	DisplayImageOptions options;
	/**
	 * Items are dispatched with `getClass().equals(...)`, so a subclass of a handled type matches
	 * no branch and only gets the reset defaults.
	 */
	private List<Object> list;
	private Context context;
	/**
	 * Row positions held as decimal strings; each must parse as an int or `getView` throws
	 * `NumberFormatException`.
	 */
	private List<String> glist;
	private LayoutInflater mInflater;
	/**
	 * Person passed on to `FoundFriComActivity` when the credit-evaluation row is clicked.
	 */
	CoKe coKe;

	public FoundFriMsgAdapter(Context context,List<Object> list,List<String> glist,CoKe coKe) {
		this.coKe=coKe;
		this.list = list;
		this.glist=glist;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		
		
		options = new DisplayImageOptions.Builder()
		//\\设置图片Uri为空或是错误的时候显示的图片\\//
		.showImageForEmptyUri(R.drawable.userface)
		//\\设置图片加载/解码过程中错误时候显示的图片\\//
		.showImageOnFail(R.drawable.userface)
		//\\设置图片在下载期间显示的图片\\//
		.showImageOnLoading(R.drawable.userface)
		//\\设置下载的图片是否缓存在内存中\\//
		.cacheInMemory(true)
		//\\设置下载的图片是否缓存在SD卡中\\//
		.cacheOnDisk(true)
		.considerExifParams(true)
		//\\设置图片的解码类型\\//
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Views are recycled, so every visibility and text below is reset on each call rather than
		// relying on the inflated state.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_found_fri_msg, null);
		}
		boolean showbra=false;
		// Linear scan on every row; a duplicate position in `glist` just sets the flag again.
		for (String sb : glist) {
			if(position==Integer.parseInt(sb)){
				showbra=true;
			}
		}
		LinearLayout titleview=(LinearLayout)convertView.findViewById(R.id.titleview);
		LinearLayout msgview=(LinearLayout)convertView.findViewById(R.id.msgview);
		LinearLayout conview3=(LinearLayout)convertView.findViewById(R.id.conview3);
		LinearLayout conview4=(LinearLayout)convertView.findViewById(R.id.conview4);
		// Hidden first so a recycled view that last showed a service or comment does not keep that
		// block.
		conview3.setVisibility(View.GONE);conview4.setVisibility(View.GONE);
		View brader=convertView.findViewById(R.id.brader);
		if(showbra){
			brader.setVisibility(View.VISIBLE);
			titleview.setVisibility(View.VISIBLE);msgview.setVisibility(View.GONE);
		}else{
			brader.setVisibility(View.INVISIBLE);
			titleview.setVisibility(View.GONE);msgview.setVisibility(View.VISIBLE);
		}
		//动态设置分割线高度
		LinearLayout.LayoutParams braderParams = (LinearLayout.LayoutParams)brader.getLayoutParams();
		// Title rows get a 10dp bar converted to pixels; other rows get height 0 so the invisible
		// bar takes no space.
		if(showbra){
			braderParams.height= Tools.dip2px(context, 10);
		}else{
			braderParams.height= 0;
		}
		brader.setLayoutParams(braderParams);
		TextView title=(TextView)convertView.findViewById(R.id.title);
		TextView title2=(TextView)convertView.findViewById(R.id.title2);
		TextView titlelal=(TextView)convertView.findViewById(R.id.titlelal);
		TextView conlal=(TextView)convertView.findViewById(R.id.conlal);
		ImageView jiantou2=(ImageView)convertView.findViewById(R.id.jiantou2);
		ImageView view=(ImageView)convertView.findViewById(R.id.jiantou);
		
		// Reset here because only the "信用评价" branch turns these back on.
		jiantou2.setVisibility(View.INVISIBLE);
		title2.setVisibility(View.GONE);
		
		Object object = list.get(position);
		if (object.getClass().equals(String.class)) {
			// For example "信用评价&cX" gives title "信用评价" and subtitle "X". With no separator the
			// length is 1 and the default text is used. A string with two separators has length 3
			// and also gets the default.
			String str[]=object.toString().split("&c");
			title.setText(str[0]);
			if(str[0].equals("信用评价")){
				jiantou2.setVisibility(View.VISIBLE);
				title2.setVisibility(View.VISIBLE);
				if(str.length==2){
					title2.setText(str[1]);}else{
				title2.setText("0次交易，满意度0%");}
			}else{
				title2.setVisibility(View.GONE);
			}
		}  else if (object.getClass().equals(WkService.class)) {
			WkService wkService = (WkService) object;
			// Shown even on a title position, since only `msgview` is hidden here.
			conview3.setVisibility(View.VISIBLE);msgview.setVisibility(View.GONE);
			ImageView headicon=(ImageView)conview3.findViewById(R.id.headicon);
			TextView titlelal3=(TextView)conview3.findViewById(R.id.titlelal);
			TextView conlal3=(TextView)conview3.findViewById(R.id.conlal);
			File imagepath = DiskCacheUtils.findInCache(wkService.itemImg, imageLoader.getDiskCache());
			if (imagepath != null) {
			  imageLoader.displayImage("file://" + imagepath.getPath(), headicon );
			} else {
			  imageLoader.displayImage(wkService.itemImg, headicon,options);
			}
			titlelal3.setText(wkService.itemTitle);
			conlal3.setText(wkService.itemNum);
			// Price "0" shows "面议". Otherwise, for example, itemNum "50" and itemUnit "小时" give
			// "￥50 元/小时".
			if (wkService.itemNum.equals("0")) {
				conlal3.setText("面议");
			} else {
				conlal3.setText("￥" + wkService.itemNum+" 元/"
						+ wkService.itemUnit);
			}
		}  else if (object.getClass().equals(SevComment.class)){
			SevComment sevComment = (SevComment) object;
			conview4.setVisibility(View.VISIBLE);msgview.setVisibility(View.GONE);
			
			ImageView headicon=(ImageView)conview4.findViewById(R.id.headicon);
			TextView lal1=(TextView)conview4.findViewById(R.id.lal1);
			TextView lal2=(TextView)conview4.findViewById(R.id.lal2);
			TextView lal3=(TextView)conview4.findViewById(R.id.lal3);
			File imagepath = DiskCacheUtils.findInCache(sevComment.avatar, imageLoader.getDiskCache());
			if (imagepath != null) {
			  imageLoader.displayImage("file://" + imagepath.getPath(), headicon );
			} else {
			  imageLoader.displayImage(sevComment.avatar, headicon,options);
			}

			lal1.setText(sevComment.uname);
			lal2.setText(sevComment.comName+" "+sevComment.uJob);
			lal3.setText(sevComment.itemContent);
			// Five star views tagged "100" to "104" are each reset to the empty star, then filled
			// while the index is below the grade. For example, grade "3" fills stars 0–2.
			// itemGrade must parse as an int.
			for (int i = 0; i < 5; i++) {
				ImageView startimage = (ImageView) conview4
						.findViewWithTag(100 + i + "");
				startimage.setImageResource(R.drawable.xingxing1);

				if (i < Integer.parseInt(sevComment.itemGrade)) {
					startimage.setImageResource(R.drawable.xingxing2);
				}
			}
		}  else if (object.getClass().equals(WorkHistory.class)){
			// History rows reuse the plain message view's two labels.
			WorkHistory workHistory = (WorkHistory) object;
			titlelal.setText(workHistory.workCompany);
			conlal.setText(workHistory.wkWorkStr);
		}  else if (object.getClass().equals(EduHistory.class)){
			EduHistory eduHistory = (EduHistory) object;
			titlelal.setText(eduHistory.eduSchool);
			conlal.setText(eduHistory.wkEduStr);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Without a login, only the login prompt is shown and nothing else happens.
		if (!LoginTools.isLogin(context)) {
			Tools.showLogin(context);
		} else {

			// The list index is the click position minus one, so position 0 does nothing and
			// clicking position 3 reads item 2.
			if (position - 1 >= 0) {
				Object object = list.get(position- 1);
				if (object.getClass().equals(String.class)) {
					String str[]=object.toString().split("&c");
					if(str[0].equals("信用评价")){
						// User data is reloaded before the comment screen opens for this person.
						LoginTools.readUserMsg(context);
						Intent intent = new Intent(context, FoundFriComActivity.class);
						intent.putExtra("coKe", coKe);
						context.startActivity(intent);
					}
				}else if (object.getClass().equals(WkService.class)) {
					WkService wkService = (WkService) object;
					
					Intent intent = new Intent(context, SkillWebViewActivity.class);
					intent.putExtra("wkService", wkService);
					// The detail page address is built from the service's itemId plus a fixed sid
					// parameter and passed as "myurl" along with the service object.
					String str="https://app.example/Appweb/Witkey/detailSkill.html?wkId="+wkService.itemId+"&sid="+"android";
					intent.putExtra("myurl", str);
					context.startActivity(intent);
				}
			}

		}
	}
}
