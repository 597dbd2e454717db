/*
 * Lists activities from CoActivityInfo items, each row showing a thumbnail, the name, a start-end
 * time range and the address. getView asks the shared ImageLoader for a resized version of actImg
 * and prefers a disk-cached file. onItemClick builds a detail URL carrying the logged-in user's
 * token and the activity id, then opens FoundActivityWebActivity. Click positions are shifted by
 * one for a header row.
 */
package com.landebex.adapter;

import android.annotation.SuppressLint;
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
import com.landebex.cowork.found.FoundActivityWebActivity;
import com.landebex.http.HttpHandler;
import com.landebex.model.Activity2Info;
import com.landebex.model.CoActivityInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class HomeMain2Adapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	int selectindex;
	DisplayImageOptions options1, options2;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<CoActivityInfo> list;
	private Context context;
	private LayoutInflater mInflater;
	private HttpHandler httpHandler;

	public HomeMain2Adapter(Context context, List<CoActivityInfo> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Same options as the news list: disk cache only, RGB_565, an integer sample size and the
		// placeholder drawable.
		options1 = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.userface)
				.showImageForEmptyUri(R.drawable.userface)
				.showImageOnLoading(R.drawable.userface).build();
		initHandler();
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.item_home_main3, null);

		ImageView aimg = (ImageView) convertView.findViewById(R.id.aimg);
		TextView txt1 = (TextView) convertView.findViewById(R.id.txt1);
		TextView txt2 = (TextView) convertView.findViewById(R.id.txt2);
		TextView txt3 = (TextView) convertView.findViewById(R.id.txt3);

		CoActivityInfo coActivityInfo = list.get(position);
		// request a 300x200 thumbnail of the activity image
		String headimageurl = String.valueOf(coActivityInfo.actImg);
		headimageurl += "?imageView2/1/w/300/h/200/q/90";

		if (coActivityInfo.actImg != null) {
			// The disk cache is looked up by the full thumbnail URL, query included, so the
			// resized image is cached apart from the plain one.
			File imagepath = DiskCacheUtils.findInCache(headimageurl, imageLoader.getDiskCache());
			if (imagepath!=null) {
				imageLoader.displayImage("file://"+imagepath.getPath(), aimg);
			}else {
				imageLoader.displayImage(headimageurl, aimg, options1);
			}
		} else {
			// A null URI makes the loader show the showImageForEmptyUri placeholder, so a row
			// without an image still replaces a recycled row's picture.
			imageLoader.displayImage(null, aimg, options1);
		}
		txt1.setText(coActivityInfo.actName);
		// Start and end are joined by a hyphen; a null field prints as "null".
		txt2.setText(coActivityInfo.actSTime + "-" + coActivityInfo.actETime);
		txt3.setText(coActivityInfo.actAdr);
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		if (position < 1)
			return; // the header
		// Click position 1 maps to list index 0.
		CoActivityInfo coActivityInfo = list.get(position - 1);
		Activity2Info activity2Info = new Activity2Info();

		activity2Info.itemId = coActivityInfo.actId;

		UserInfo userInfo = LoginTools.readUserMsg(context);

		// The URL carries userInfo.utoken and the activity id; actId 42, for example, gives a
		// query ending in &actId=42.
		String myurl = "https://www.cowork.example/Appweb/Activity/detail3?sid=android&token="
				+ userInfo.utoken
				+ "&actId="
				+ activity2Info.itemId;
		Intent intent = new Intent(context, FoundActivityWebActivity.class);
		intent.putExtra("myurl", myurl);

		// intotype 3 and an Activity2Info holding only itemId are sent along as extras for the web
		// activity.
		intent.putExtra("intotype", 3);
		intent.putExtra("activity2Info", activity2Info);
		context.startActivity(intent);
	}

	private class ViewHolder {
		ImageView aimg;
		TextView txt1;
		TextView txt2;
		TextView txt3;
	}

	/**
	 * Handler whose succeed passes its arguments through unchanged and whose failed always reports
	 * state -1.
	 */
	public void initHandler() {
		httpHandler = new HttpHandler(context) {
			@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
			}

			@Override
			protected void failed(String jObject, int state) {
				super.failed(jObject, -1);
			}
		};
	}
}
