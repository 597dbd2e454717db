/*
 * Binds a list of GoodInfo entries to item_community_good rows for a ListView. Each row shows the
 * user's avatar, loaded asynchronously through the shared ImageLoader, then the true name, then
 * the company and job joined by a space. The list is kept as given and is not copied, so the
 * caller changes it and then notifies the adapter to redraw.
 */
package com.landebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.model.GoodInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * The users who liked a topic: avatar, name, and company with job.
 */
public class CommunityGoodListAdapter extends BaseAdapter {
	private List<GoodInfo> list;
	private LayoutInflater mInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public CommunityGoodListAdapter(Context context, List<GoodInfo> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		// Avatars are cached in memory and on disk and stretched to fill the view. The userface
		// drawable shows while loading, on failure, and when user_img is empty.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnFail(R.drawable.userface).showImageForEmptyUri(R.drawable.userface)
				.showImageOnLoading(R.drawable.userface).build();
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
		// A recycled row is reused as it is. The avatar, name and work line are all set again
		// below, so a reused row never keeps the previous user's content.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_community_good, null);
		}
		GoodInfo goodInfo = list.get(position);
		ImageView headimage = (ImageView) convertView.findViewById(R.id.headimage);
		imageLoader.displayImage(goodInfo.user_img, headimage, options);
		((TextView) convertView.findViewById(R.id.nametxt)).setText(goodInfo.true_name);
		((TextView) convertView.findViewById(R.id.worktxt)).setText(goodInfo.company_name + " " + goodInfo.user_job);
		return convertView;
	}
}
