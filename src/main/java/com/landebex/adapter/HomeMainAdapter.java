/*
 * Binds a list of WkHomeInfo entries to list rows and opens a chat or profile screen when a row is
 * tapped. getView reuses inflated rows through a ViewHolder kept in each row's tag. It fills the
 * text fields from the entry and picks gender-specific placeholders and badge styling from whether
 * sex equals "1". Avatars come from the image loader's disk cache as a file URI when a cached file
 * exists. Otherwise they are fetched with a listener that applies the bitmap only if the view's
 * tag still holds the requested URL. onItemClick copies identity fields into a CoKe and sends it
 * in an Intent.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundFriMsgActivity;
import com.landebex.http.HttpHandler;
import com.landebex.model.CoKe;
import com.landebex.model.WkHomeInfo;
import com.landebex.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class HomeMainAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * The caller's list, used by reference; getCount, getView and onItemClick all index into it,
	 * so every position must be within its size.
	 */
	private List<WkHomeInfo> list;
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private HttpHandler httpHandler;
	int selectindex;
	/**
	 * options1 is used for rows whose sex is "1" and shows def_sex_man while loading, on failure
	 * and for an empty URI; options2 does the same with def_sex_female for every other sex value.
	 */
	DisplayImageOptions options1;
	DisplayImageOptions options2;

	public HomeMainAdapter(Context context, List<WkHomeInfo> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Both option sets cache in memory and on disk, honour EXIF orientation, stretch to the
		// view's exact size and reset the view before loading, so a recycled row shows the
		// placeholder rather than the previous avatar.
		options1 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).showImageOnFail(R.drawable.def_sex_man)
				.showImageForEmptyUri(R.drawable.def_sex_man)
				.showImageOnLoading(R.drawable.def_sex_man).build();
		options2 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).showImageOnFail(R.drawable.def_sex_female)
				.showImageForEmptyUri(R.drawable.def_sex_female)
				.showImageOnLoading(R.drawable.def_sex_female).build();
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
		// The item id is just the position.
		return position;
	}

	/**
	 * Caches the findViewById results for one inflated row so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		ImageView headimage;
		TextView nametxt;
		TextView timetxt;
		LinearLayout sexbg;
		ImageView sexicon;
		TextView sexagetxt;
		TextView skillnamedtxt;
		TextView paytimetxt;
		TextView contxt, paytxt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_home_main2, null);
			viewHolder.headimage = (ImageView) convertView
					.findViewById(R.id.headimage);
			viewHolder.nametxt = (TextView) convertView
					.findViewById(R.id.nametxt);
			viewHolder.timetxt = (TextView) convertView
					.findViewById(R.id.timetxt);
			viewHolder.sexbg = (LinearLayout) convertView.findViewById(R.id.sexbg);
			viewHolder.sexicon = (ImageView) convertView.findViewById(R.id.sexicon);
			viewHolder.sexagetxt = (TextView) convertView.findViewById(R.id.sexagetxt);
			viewHolder.skillnamedtxt = (TextView) convertView
					.findViewById(R.id.skillnamedtxt);
			viewHolder.paytimetxt = (TextView) convertView
					.findViewById(R.id.paytimetxt);
			viewHolder.contxt = (TextView) convertView.findViewById(R.id.contxt);
			viewHolder.paytxt = (TextView) convertView.findViewById(R.id.paytxt);
			// Storing the holder in the tag is what lets the else branch recover it for a recycled
			// view.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WkHomeInfo wkHomeInfo = list.get(position);

		// paytxt is hidden for every row, whatever the entry holds.
		viewHolder.paytxt.setVisibility(View.GONE);
		// The same string serves as the cache key, the request URL and the view tag; Java string
		// concatenation turns a null avatar into text starting with "null", but that case starts
		// no load below.
		String url = wkHomeInfo.avatar + Tools.headimage;
		SimpleImageLoadingListener imageListener = null;
		// the tag lets a recycled view ignore images loaded for an older row
		viewHolder.headimage.setTag(url);
		if (wkHomeInfo.avatar != null) {
			DisplayImageOptions options = options2;
			// Any sex value other than "1" falls through to the female options.
			if(wkHomeInfo.sex.equals("1")){
				options = options1;
			}
			// Looks up the disk cache with the exact URL used for the network request, so an
			// avatar loaded once before is found here.
			File conpath = DiskCacheUtils.findInCache(url,
					imageLoader.getDiskCache());
			if (conpath != null) {
				// A cached file is shown with the loader's default options, so the gender
				// placeholders are not used on this path.
				imageLoader.displayImage("file://" + conpath.getPath(),
						viewHolder.headimage);
			} else {
				imageListener = new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// A row recycled for another entry has a different tag by the time this
						// load finishes, so its stale bitmap is ignored.
						if (imageUri.equals(view.getTag()))
							((ImageView) view).setImageBitmap(loadedImage);
					}
				};
				imageLoader.displayImage(url, viewHolder.headimage, options,
						imageListener);
			}
		}
		viewHolder.nametxt.setText(wkHomeInfo.uname);
		// The two distance values are joined by a vertical bar.
		viewHolder.timetxt.setText(wkHomeInfo.distanceNow + "|"
				+ wkHomeInfo.coordDistance);

		if (wkHomeInfo.sex.equals("1")) {
			viewHolder.sexbg.setBackgroundResource(R.drawable.viewbg4);
			viewHolder.sexicon.setImageResource(R.drawable.home_m);
		} else {
			viewHolder.sexbg.setBackgroundResource(R.drawable.viewbg6);
			viewHolder.sexicon.setImageResource(R.drawable.home_f);
		}

		// INVISIBLE rather than GONE keeps the skill line's space in the layout when job is null
		// or empty.
		if (wkHomeInfo.job == null || wkHomeInfo.job.equals("")) {
			((LinearLayout) viewHolder.skillnamedtxt.getParent())
					.setVisibility(View.INVISIBLE);
		} else
			((LinearLayout) viewHolder.skillnamedtxt.getParent())
					.setVisibility(View.VISIBLE);
		viewHolder.skillnamedtxt.setText(wkHomeInfo.job);

		// A wkTimes of "0" shows no count; any other value is wrapped in the surrounding text, so
		// "3" becomes 接单3数.
		if (wkHomeInfo.wkTimes.equals("0")) {
			viewHolder.paytimetxt.setText("");
		} else {
			viewHolder.paytimetxt.setText("接单" + wkHomeInfo.wkTimes + "数");
		}
		viewHolder.sexagetxt.setText(wkHomeInfo.age);
		viewHolder.contxt.setText(wkHomeInfo.wkName);
		return convertView;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		WkHomeInfo wkHomeInfo = list.get(position);
		// Only uid, uname, avatar and sex are copied; the other CoKe fields keep their defaults.
		CoKe coFriend = new CoKe();
		coFriend.uid = wkHomeInfo.uid;
		coFriend.uname = wkHomeInfo.uname;
		coFriend.avatar = wkHomeInfo.avatar;
		coFriend.sex = wkHomeInfo.sex;
		Intent intent1 = new Intent(context, FoundFriMsgActivity.class);
		intent1.putExtra("CoKe", coFriend);
		context.startActivity(intent1);
	}

	/**
	 * Builds the HttpHandler bound to this context. succeed passes its arguments to the base class
	 * unchanged, and failed passes the message with -1 in place of the received type.
	 */
	public void initHandler() {
		httpHandler = new HttpHandler(context) {

			@Override
			protected void succeed(String jObject, int whatAPI) {
				super.succeed(jObject, whatAPI);
			}

			@Override
			protected void failed(String message, int httptype) {
				super.failed(message, -1);
			}
		};
	}
}
