/*
 * Lists ActivityInfo events with an image, name, place and time, and opens a web page for an event
 * when its row is tapped. getView reuses the row view but looks up its child views on every call.
 * It shows the image from the image loader's disk cache as a file URI when a cached copy exists,
 * and otherwise loads it from activityInfo.url. onItemClick builds a detail URL from the logged-in
 * user's token and the event's act_id. It hands that URL, with an Activity2Info carrying the same
 * id, to FoundActivityWebActivity.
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
import com.landebex.model.ActivityInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class KkActivityAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private List<ActivityInfo> list;
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options;

	public KkActivityAdapter(Context context, List<ActivityInfo> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);

		// No placeholder images are set, so resetting the view before a load leaves a recycled row
		// blank until its own image arrives instead of showing the previous one.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_kk_activity,
					null);
		}

		ImageView coniamge = (ImageView) convertView.findViewById(R.id.iconimage);
		TextView titlelal = (TextView) convertView.findViewById(R.id.titlelal);
		TextView addlal = (TextView) convertView.findViewById(R.id.addlal);
		TextView timelal = (TextView) convertView.findViewById(R.id.timelal);
		ActivityInfo activityInfo = list.get(position);
		// The cache is keyed by the same url that the network load uses, so an image loaded once
		// before is found here.
		File conpath = DiskCacheUtils.findInCache(activityInfo.url,
				imageLoader.getDiskCache());
		if (conpath != null) {
			// A cached file is shown with the loader's default options rather than the options
			// field.
			imageLoader.displayImage("file://" + conpath.getPath(), coniamge);
		} else {
			imageLoader.displayImage(activityInfo.url, coniamge, options);
		}
		titlelal.setText(activityInfo.act_name);
		// Joins the place and the project name with a period.
		addlal.setText(activityInfo.act_place+"."+activityInfo.project_name);
		timelal.setText(activityInfo.timef);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ActivityInfo activityInfo = list.get(position);
		Activity2Info activity2Info = new Activity2Info();
		// Only the id is carried over; the other Activity2Info fields keep their defaults.
		activity2Info.itemId = activityInfo.act_id;
		UserInfo userInfo = LoginTools.readUserMsg(context);
		// The user's utoken and the activity id go into the query string, and sid is fixed to
		// android.
		String myurl = "https://www.app.example"
				+ "/Appweb/Activity/detail3?sid=android&token="
				+ userInfo.utoken + "&actId=" + activity2Info.itemId;
		Intent intent = new Intent(context, FoundActivityWebActivity.class);
		intent.putExtra("myurl", myurl);
		// intotype 3 is passed as given and is interpreted by the receiving activity.
		intent.putExtra("intotype", 3);
		intent.putExtra("activity2Info", activity2Info);
		context.startActivity(intent);
	}

}
