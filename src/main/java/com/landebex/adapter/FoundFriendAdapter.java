/*
 * Lists nearby people (CoKe) with avatar, name, sex icon, company and job, and distance. Tapping a
 * row opens `FoundFriMsgActivity` for that person. The avatar placeholder is chosen by sex: "1"
 * uses the male set, and any other value uses the female set. Because rows are recycled, each
 * avatar view is tagged with the URL it expects, and late-arriving bitmaps for another URL are
 * dropped.
 */
package com.landebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundFriMsgActivity;
import com.landebex.model.CoKe;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 介绍：找朋友界面的list Adapter
 **/
public class FoundFriendAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Male default avatar for loading, failure and an empty URI; chosen only when sex is "1".
	 */
	DisplayImageOptions options1;
	/**
	 * Female default avatar; the fallback for every sex value other than "1".
	 */
	DisplayImageOptions options2;
	private List<CoKe> list;
	private Context context;
	private LayoutInflater mInflater;

	public FoundFriendAdapter(Context context, List<CoKe> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options1 = new DisplayImageOptions.Builder()
		// \\设置下载的图片是否缓存在内存中\\//
				.cacheInMemory(true)
				// \\设置下载的图片是否缓存在SD卡中\\//
				.cacheOnDisk(true)
				.considerExifParams(true)
				// \\设置图片的解码类型\\//
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true)
				// \\设置图片加载/解码过程中错误时候显示的图片\\//
				.showImageOnFail(R.drawable.def_sex_man)
				// \\设置图片Uri为空或是错误的时候显示的图片\\//
				.showImageForEmptyUri(R.drawable.def_sex_man)
				// \\设置图片在下载期间显示的图片\\//
				.showImageOnLoading(R.drawable.def_sex_man).build();

		options2 = new DisplayImageOptions.Builder()
		// \\设置下载的图片是否缓存在内存中\\//
				.cacheInMemory(true)
				// \\设置下载的图片是否缓存在SD卡中\\//
				.cacheOnDisk(true)
				.considerExifParams(true)
				// \\设置图片的解码类型\\//
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true)
				// \\设置图片加载/解码过程中错误时候显示的图片\\//
				.showImageOnFail(R.drawable.def_sex_female)
				// \\设置图片Uri为空或是错误的时候显示的图片\\//
				.showImageForEmptyUri(R.drawable.def_sex_female)
				// \\设置图片在下载期间显示的图片\\//
				.showImageOnLoading(R.drawable.def_sex_female).build();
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
			convertView = mInflater.inflate(R.layout.item_found_friend, null);
		}
		CoKe coFriend = list.get(position);
		final RoundImageView iconimage = (RoundImageView) convertView
				.findViewById(R.id.iconimage);
		// The suffix from `Tools.headimage` is appended to the avatar URL. The tag is set before
		// loading so the completion callback can tell whether this view still belongs to this row.
		String headurl=coFriend.avatar+Tools.headimage;
		iconimage.setTag(headurl);
		if (coFriend.avatar != null) {
			DisplayImageOptions options = options2;// 默认画图
			// `sex` must be non-null here and in the other sex checks below, since `equals` is
			// called on it.
			if (coFriend.sex.equals("1"))
				options = options1;
			imageLoader.displayImage(headurl, iconimage,options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// A recycled view re-tagged for another row has a different tag, so a bitmap
					// that finishes late for the old row is not applied.
					if(imageUri.equals(view.getTag())){
					ImageView imageView = (ImageView)view;
					imageView.setImageBitmap(loadedImage);	
					}
				}
			});
		} else {
			// Cancels any pending load for this recycled view so an earlier row's avatar cannot
			// land on it afterwards; then the sex default is set directly.
			imageLoader.cancelDisplayTask(iconimage);
			if (coFriend.sex.equals("1"))
				iconimage.setImageResource(R.drawable.def_sex_man);
			else
				iconimage.setImageResource(R.drawable.def_sex_female);
		}
		TextView namelal = (TextView) convertView.findViewById(R.id.namelal);
		ImageView seximage = (ImageView) convertView
				.findViewById(R.id.seximage);
		TextView conlal = (TextView) convertView.findViewById(R.id.conlal);
		TextView addlal = (TextView) convertView.findViewById(R.id.addlal);
		namelal.setText(coFriend.uname);
		// Sex "1" shows the male icon; anything else shows the female icon.
		if (coFriend.sex.equals("1")) {
			seximage.setImageResource(R.drawable.f_man);
		} else {
			seximage.setImageResource(R.drawable.f_female);
		}
		conlal.setText(coFriend.comName + " " + coFriend.userJob);
		addlal.setText(coFriend.coordDistance);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as the list index, with no login check. User data is
		// reloaded first, and the person is passed under the key "CoKe".
		LoginTools.readUserMsg(context);
		CoKe coFriend = list.get(position);
		Intent intent = new Intent(context, FoundFriMsgActivity.class);
		intent.putExtra("CoKe", coFriend);
		context.startActivity(intent);
	}
}
