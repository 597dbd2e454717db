/*
 * Lists news entries from CmsInfo items, each row showing an image together with the entry's name,
 * time and category text. getView loads the image through the shared ImageLoader and prefers a
 * file already in its disk cache. onItemClick builds a detail URL from the entry's cmsId and
 * starts HomeWebviewActivity with it.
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
import com.landebex.cowork.kuke.HomeWebviewActivity;
import com.landebex.http.HttpHandler;
import com.landebex.model.CmsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class HomeIndustryAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	int selectindex;
	DisplayImageOptions options1, options2;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<CmsInfo> list;
	private Context context;
	private LayoutInflater mInflater;
	private HttpHandler httpHandler;

	public HomeIndustryAdapter(Context context, List<CmsInfo> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Decodes in RGB_565, which uses half the pixel memory of ARGB_8888, and with an integer
		// sample size. Images are cached on disk only, and the placeholder is used while loading,
		// on failure and for an empty URI.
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
			convertView = mInflater.inflate(R.layout.item_home_industry, null);

		CmsInfo cmsInfo = list.get(position);

		ImageView fzximg = (ImageView) convertView.findViewById(R.id.fzximg);
		TextView fzxtxt1 = (TextView) convertView.findViewById(R.id.fzxtxt1);
		TextView fzxtxt2 = (TextView) convertView.findViewById(R.id.fzxtxt2);
		TextView fzxtxt3 = (TextView) convertView.findViewById(R.id.fzxtxt3);

		// A disk-cache hit is shown from the local file with default options; on a cache miss the
		// URL is fetched with options1.
		File imagepath = DiskCacheUtils.findInCache(cmsInfo.cmsImg, imageLoader.getDiskCache());
		if (imagepath!=null) {
			imageLoader.displayImage("file://"+imagepath.getPath(), fzximg);
		}else {
			imageLoader.displayImage(cmsInfo.cmsImg, fzximg, options1);
		}
		// The three text fields are set on every call, so a recycled row never keeps an older
		// entry's text.
		fzxtxt1.setText(cmsInfo.cmsName);
		fzxtxt2.setText(cmsInfo.cmsTime);
		fzxtxt3.setText(cmsInfo.cmsCat);
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The click position indexes list directly, with no header offset, unlike the adapters
		// that subtract one.
		CmsInfo cmsInfo = list.get(position);
		Intent intent = new Intent(context, HomeWebviewActivity.class);
		// The entry's cmsId is appended as the newsId query value. The page address goes under the
		// myurl extra, and a fixed title goes under title.
		intent.putExtra("myurl",
				"https://www.cowork.example/Appweb/News/detail?sid=android&newsId="
						+ cmsInfo.cmsId);
		intent.putExtra("title", "行业资讯");
		context.startActivity(intent);

	}

	private class ViewHolder {
		ImageView aimg;
		TextView txt1;
		TextView txt2;
		TextView txt3;
	}

	/**
	 * Same pass-through handler as in the other adapters: succeed forwards its arguments
	 * unchanged, and failed forwards with state -1.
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
