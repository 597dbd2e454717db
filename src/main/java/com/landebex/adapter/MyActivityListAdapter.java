/*
 * Shows the user's activities, each with a picture, date parts, name, project and a status badge,
 * and opens an activity's detail page when its row is tapped. A tap builds a web address from the
 * logged-in user's token and the activity's id. It then starts FoundActivityWebActivity with that
 * address and an Activity2Info holding the same id.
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
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundActivityWebActivity;
import com.landebex.model.Activity2Info;
import com.landebex.model.OfficeActivityListInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class MyActivityListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private List<OfficeActivityListInfo> list;
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public MyActivityListAdapter(Context context,
			List<OfficeActivityListInfo> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnLoading(R.drawable.userface)
				.showImageOnFail(R.drawable.userface)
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_activity_list,
					null);
		}
		ImageView image1 = (ImageView) convertView.findViewById(R.id.image1);
		ImageView image2 = (ImageView) convertView.findViewById(R.id.image2);
		// The badge is hidden first because a recycled row may still show the previous item's
		// badge, and only status 1 or 2 turns it back on.
		image2.setVisibility(View.INVISIBLE);
		TextView txt3 = (TextView) convertView.findViewById(R.id.txt3);
		TextView txt4 = (TextView) convertView.findViewById(R.id.txt4);
		TextView txt5 = (TextView) convertView.findViewById(R.id.txt5);
		TextView txt6 = (TextView) convertView.findViewById(R.id.txt6);
		TextView txt7 = (TextView) convertView.findViewById(R.id.txt7);
		TextView txt8 = (TextView) convertView.findViewById(R.id.txt8);
		OfficeActivityListInfo officeActivityListInfo = list.get(position);
		
		// The disk cache is checked first: a hit is shown from the local file without the options,
		// and a miss downloads the url using options, which show the userface image while loading
		// or on failure.
		File imagepath = DiskCacheUtils.findInCache(
				officeActivityListInfo.act_img_url, imageLoader.getDiskCache());
		if (imagepath != null) {
			imageLoader.displayImage("file://" + imagepath.getPath(), image1);
		} else {
			imageLoader.displayImage(officeActivityListInfo.act_img_url,
					image1, options);
		}
		if (officeActivityListInfo.act_status == 2) {// 已结束
			image2.setVisibility(View.VISIBLE);
			image2.setImageResource(R.drawable.over_icon);
		} else if (officeActivityListInfo.act_status == 1) {// 今天开始
			image2.setVisibility(View.VISIBLE);
			image2.setImageResource(R.drawable.today_icon);
		}
		txt3.setText(officeActivityListInfo.day);
		txt4.setText(officeActivityListInfo.month);
		txt5.setText(officeActivityListInfo.week);
		txt6.setText(officeActivityListInfo.date_str);
		txt7.setText(officeActivityListInfo.act_name);
		txt8.setText(officeActivityListInfo.project_name);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the end of the list, such as a row not backed by list data, are
		// ignored, so list.get never goes out of range here.
		if (position >= list.size()) {// 暂无活动
			return;
		}
		OfficeActivityListInfo officeActivityListInfo = list.get(position);
		Activity2Info activity2Info = new Activity2Info();
		activity2Info.itemId = officeActivityListInfo.act_id;
		// The token is read from the stored user info when the row is tapped and appended with the
		// activity id as query parameters.
		UserInfo userInfo = LoginTools.readUserMsg(context);
		String myurl = "https://www.app-host.example/Appweb/Activity/detail3?sid=android"
				+ "&token=" + userInfo.utoken + "&actId=" + activity2Info.itemId;
		Intent intent = new Intent(context, FoundActivityWebActivity.class);
		intent.putExtra("myurl", myurl);
		intent.putExtra("intotype", 3);
		intent.putExtra("activity2Info", activity2Info);
		context.startActivity(intent);
	}
}
