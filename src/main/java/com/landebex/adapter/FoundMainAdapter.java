/*
 * Drives a discovery menu list whose row positions 0 to 6 each have a fixed icon and a fixed
 * target screen. getView fills each row with its title from list, shows a 10dp separator strip
 * above the rows whose index appears in glist, and picks the icon by position. onItemClick opens
 * the screen tied to the same position, but only for a logged-in user, so the order of titles in
 * list must match the fixed icon and screen order. The Context is used for inflating rows,
 * converting dp to pixels and starting activities.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.cowork.CommunityActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundActivityActivity;
import com.landebex.cowork.found.FoundCompanyActivity;
import com.landebex.cowork.found.FoundFriendActivity;
import com.landebex.cowork.found.FoundGroupActivity;
import com.landebex.cowork.found.FoundResActivity;
import com.landebex.cowork.found.FoundServiceActivity;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 发现主体适配器
 */
public class FoundMainAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private List<String> list;
	/**
	 * Row indexes are stored as decimal strings and parsed with Integer.parseInt on every getView
	 * call, so a non-numeric entry throws NumberFormatException.
	 */
	private List<String> glist;// 是否显示横条
	private Context context;
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public FoundMainAdapter(Context context, List<String> list,
			List<String> glist) {
		this.list = list;
		this.glist = glist;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Shows the userface drawable for an empty URI, a failed load and while loading, and
		// caches images in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.userface)
				.showImageOnFail(R.drawable.userface)
				.showImageOnLoading(R.drawable.userface).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).build();

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The row id is the position itself, so ids match the position checks in getView and
	 * onItemClick.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled through convertView, so every property that varies by position is set on
	 * each call, in both branches.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_found_main, null);
		}
		boolean showbra = false;
		// Scans all of glist with no early exit, so duplicate entries do no harm; with glist
		// ["0","3"], only rows 0 and 3 get the strip.
		for (String sb : glist) {
			if (position == Integer.parseInt(sb)) {
				showbra = true;
			}
		}
		View brader = view.findViewById(R.id.brader);
		if (showbra) {
			brader.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE still reserves the strip's space, which is why the height is also forced
			// to 0 below to collapse it.
			brader.setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams braderParams = (LinearLayout.LayoutParams) brader
				.getLayoutParams();
		if (showbra) {
			// 10dp is converted to pixels by Tools.dip2px so the strip has the same physical
			// height on any screen density.
			braderParams.height = Tools.dip2px(context, 10);
		} else {
			braderParams.height = 0;
		}
		// Setting the params again makes the view lay out with the changed height.
		brader.setLayoutParams(braderParams);

		ImageView headimage = (ImageView) view.findViewById(R.id.headimage);
		ImageView view2 = (ImageView) view.findViewById(R.id.headimageup);
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.iconview);

		// Icons follow the fixed menu order; the same positions choose the target screens in
		// onItemClick.
		if (position == 0) {
			headimage.setImageResource(R.drawable.cowork_co);
		} else if (position == 1) {
			headimage.setImageResource(R.drawable.cowork_guest);
		} else if (position == 2) {
			headimage.setImageResource(R.drawable.cowork_company);
		} else if (position == 3) {
			headimage.setImageResource(R.drawable.cowork_group);
		} else if (position == 4) {
			headimage.setImageResource(R.drawable.cowork_activity);
		} else if (position == 5) {
			headimage.setImageResource(R.drawable.cowork_service);
		} else if (position == 6) {
			headimage.setImageResource(R.drawable.cowork_resource);
		}
		TextView title1 = (TextView) view.findViewById(R.id.title1);
		title1.setText(list.get(position));

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A user who is not logged in gets the login prompt and no navigation happens.
		if(!LoginTools.isLogin(context)){
			Tools.showLogin(context);
		}else{
		// Position 0 opens CommunityActivity and positions 1 to 6 open the matching Found screens;
		// any other position starts nothing.
		if (position == 0) {
			Intent intent = new Intent(context, CommunityActivity.class);
			context.startActivity(intent);
		} else if (position == 1) {
			Intent intent = new Intent(context, FoundFriendActivity.class);
			context.startActivity(intent);
		} else if (position == 2) {
			Intent intent = new Intent(context, FoundCompanyActivity.class);
			context.startActivity(intent);
		} else if (position == 3) {
			Intent intent = new Intent(context, FoundGroupActivity.class);
			context.startActivity(intent);
		} else if (position == 4) {
			Intent intent = new Intent(context, FoundActivityActivity.class);
			context.startActivity(intent);
		} else if (position == 5) {
			Intent intent = new Intent(context, FoundServiceActivity.class);
			context.startActivity(intent);
		} else if (position == 6) {
			Intent intent = new Intent(context, FoundResActivity.class);
			context.startActivity(intent);
		}
		}
	}

}
