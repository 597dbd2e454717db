/*
 * Lists groups (GroupInfo) with their logo, name, distance, city and announcement, and tapping a
 * row opens `FoundGroMsgActivity` for the selected group. The logo is shown from the disk cache
 * file when one exists; otherwise it is loaded from its URL with the userface placeholder.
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
import com.landebex.cowork.found.FoundGroMsgActivity;
import com.landebex.model.GroupInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

//群的条目
public class FoundGroupAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The userface drawable is shown while loading, on failure and for an empty URI.
	 */
	DisplayImageOptions options;
	private List<GroupInfo> list;
	private Context context;
	private LayoutInflater mInflater;

	public FoundGroupAdapter(Context context, List<GroupInfo> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder()
		//\\设置下载的图片是否缓存在内存中\\//
		.cacheInMemory(true)
		//\\设置下载的图片是否缓存在SD卡中\\//
		.cacheOnDisk(true)
		.considerExifParams(true)
		//\\设置图片的解码类型\\//
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.resetViewBeforeLoading(true)
		//\\设置图片在下载期间显示的图片\\//
		.showImageOnLoading(R.drawable.userface)
		//\\设置图片加载/解码过程中错误时候显示的图片\\//
		.showImageOnFail(R.drawable.userface)
		//\\设置图片Uri为空或是错误的时候显示的图片\\//
		.showImageForEmptyUri(R.drawable.userface)
		    .build();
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

		// Inflate only when there is no view to recycle; every field is set again below, so a
		// reused view keeps no old group's data.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_found_group, null);
		}
		GroupInfo groupInfo = list.get(position);

		ImageView iconimage = (ImageView) convertView
				.findViewById(R.id.iconimage);
		TextView namelal = (TextView) convertView.findViewById(R.id.namelal);
		TextView paylal = (TextView) convertView.findViewById(R.id.paylal);
		TextView addlal = (TextView) convertView.findViewById(R.id.addlal);
		TextView pircelal = (TextView) convertView.findViewById(R.id.pircelal);
		File imagepath = DiskCacheUtils.findInCache(groupInfo.grpLogo, imageLoader.getDiskCache());
		if (imagepath != null) {
		    imageLoader.displayImage("file://" + imagepath.getPath(), iconimage );
		} else {
		    imageLoader.displayImage(groupInfo.grpLogo, iconimage,options);
		}

		namelal.setText(groupInfo.grpName);
		paylal.setText(groupInfo.coordDistance); // (距离)
		addlal.setText(groupInfo.citySpace);// (地点)
		pircelal.setText(groupInfo.grpAnnou);// (介绍)
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as the list index, and the group is passed under the key
		// "groupInfo".
		GroupInfo groupInfo = list.get(position);
		Intent intent = new Intent(context, FoundGroMsgActivity.class);
		intent.putExtra("groupInfo", groupInfo);
		context.startActivity(intent);
	}
}
