/*
 * Lists companies from HomeCompInfo items. getView fills each row with the name, the address, a
 * logo and a company picture sized to the window width, and onItemClick opens FoundComMsgActivity
 * with the tapped item as an extra. Both images go through the shared ImageLoader, which first
 * tries a file already in its disk cache and otherwise loads the URL with the placeholder options.
 * Click positions are shifted by one for a header row, so list index i sits at click position i +
 * 1.
 */
package com.landebex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundComMsgActivity;
import com.landebex.http.HttpHandler;
import com.landebex.model.HomeCompInfo;
import com.landebex.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class HomeCompAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	int selectindex;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<HomeCompInfo> list;
	private Context context;
	private LayoutInflater mInflater;
	private HttpHandler httpHandler;

	public HomeCompAdapter(Context context, List<HomeCompInfo> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Images are cached on disk but not in memory. The placeholder drawable is shown while an
		// image loads, when loading fails and when the URI is empty.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).resetViewBeforeLoading(true)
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
			convertView = mInflater.inflate(R.layout.item_home_comp, null);
		
		ImageView headimage = (ImageView) convertView
				.findViewById(R.id.headimage);
		TextView nametxt = (TextView) convertView.findViewById(R.id.nametxt);
		ImageView conimage = (ImageView) convertView
				.findViewById(R.id.conimage);
		TextView addresslal = (TextView) convertView
				.findViewById(R.id.addresslal);

		HomeCompInfo homeCompInfo = list.get(position);
		
		// the tag lets a recycled view ignore images loaded for an older row
		headimage.setTag(homeCompInfo.companyLogo);
		// A disk-cache hit is shown from its local file with default display options and no
		// listener. Only a cache miss goes through options and the tag check below.
		File imagepath = DiskCacheUtils.findInCache(homeCompInfo.companyLogo, imageLoader.getDiskCache());
		if (imagepath!=null) {
			imageLoader.displayImage("file://"+imagepath.getPath(), headimage);
		}else {
			imageLoader.displayImage(homeCompInfo.companyLogo, headimage, options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// The bitmap is applied only if the view's tag still equals the URI it was
					// requested for. A row that has been recycled to another company carries a
					// different tag and keeps its own image.
					if (imageUri.equals(view.getTag())) {
						ImageView imageview	= ((ImageView)view);
						imageview.setImageBitmap(loadedImage);
					}
				}
			});
		}
		// Same cache-first path for the company picture, keyed by companyImg, with its own tag on
		// conimage.
		conimage.setTag(homeCompInfo.companyImg);
		imagepath = DiskCacheUtils.findInCache(homeCompInfo.companyImg, imageLoader.getDiskCache());
		if (imagepath!=null) {
			imageLoader.displayImage("file://"+imagepath.getPath(), conimage);
		}else {
			imageLoader.displayImage(homeCompInfo.companyImg, conimage, options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (imageUri.equals(view.getTag())) {
						ImageView imageview	= ((ImageView)view);
						imageview.setImageBitmap(loadedImage);
					}
				}
			});
		}

		nametxt.setText(homeCompInfo.companyName);
		addresslal.setText(homeCompInfo.companyAddr);

		// keep the 750:410 aspect ratio of the company image
		float ww = 750f;
		float hh = 410f;
		
		// The width is the window width minus Tools.dip2px(context, 20), and the height is that
		// width / 750 * 410 in float math, then cut to an int. For a width of 1020 this gives
		// 557.6, so 557.
		int height = (int) ((Tools.getwindowwidth((Activity) context) - Tools
				.dip2px(context, 20)) / ww * hh);
		
		LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) conimage.getLayoutParams();
		linearParams.height = height;
		// The width is set from the same expression as the height, so both sides come from one
		// computation and keep the ratio.
		linearParams.width = (Tools.getwindowwidth((Activity) context) - Tools
				.dip2px(context, 20));
		conimage.setLayoutParams(linearParams);

		return convertView;
	}

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < 1)
			return; // the header
		// Subtracting one maps click position 1 to list index 0.
		HomeCompInfo homeCompInfo = list.get(position - 1);
		Intent intent = new Intent(context, FoundComMsgActivity.class);
		// putExtra only accepts an object like this if HomeCompInfo is Serializable or Parcelable;
		// the receiving activity reads it under the key homeCompInfo.
		intent.putExtra("homeCompInfo", homeCompInfo);
		context.startActivity(intent);
	}

	/**
	 * Builds an HttpHandler whose overrides forward to the base class. succeed passes its
	 * arguments on as they are, while failed always passes -1 in place of the state it received.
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
