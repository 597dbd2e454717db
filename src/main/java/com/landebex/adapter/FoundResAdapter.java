/*
 * Renders WkService entries as cards and opens a web detail page for the tapped entry. Each card
 * shows the avatar, item image, name, company and job, title, time and address. getView loads each
 * image from the ImageLoader disk cache as a file URI when one is cached, otherwise from its URL,
 * and gives the item image a 750:410 shape based on the window width minus 30dp. onItemClick
 * requires a logged-in user and builds the detail URL from the stored user token and the item id.
 * It passes that URL, intotype 1 and the entry itself to FoundActivityWebActivity. The constructor
 * also creates an HttpHandler through initHandler.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundActivityWebActivity;
import com.landebex.http.HttpHandler;
import com.landebex.model.UserInfo;
import com.landebex.model.WkService;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class FoundResAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private List<WkService> list;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Applied only on the network path in getView, with the userface drawable while loading and on
	 * failure.
	 */
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	int selectindex;

	public FoundResAdapter(Context context, List<WkService> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.userface)
				.showImageOnFail(R.drawable.userface).build();
		// Called last so httpHandler exists as soon as the constructor returns.
		initHandler();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is recycled, so each text, image and size is rewritten on every call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_home_main, null);
		}
		WkService activity2Info = list.get(position);
		ImageView headimage = (ImageView) view.findViewById(R.id.headimage);
		TextView nametxt = (TextView) view.findViewById(R.id.nametxt);
		TextView zwtxt = (TextView) view.findViewById(R.id.zwtxt);
		TextView timetxt = (TextView) view.findViewById(R.id.timetxt);
		TextView contxt = (TextView) view.findViewById(R.id.contxt);
		ImageView conimage = (ImageView) view.findViewById(R.id.conimage);
		TextView addresslal = (TextView) view.findViewById(R.id.addresslal);
		TextView bconlal = (TextView) view.findViewById(R.id.bconlal);

		// The cache is keyed by the image URL; on a hit the local file is shown without options,
		// so there is no placeholder or reset; on a miss the URL is fetched with options.
		File imagepath = DiskCacheUtils.findInCache(activity2Info.avatar,
				imageLoader.getDiskCache());
		if (imagepath != null) {
			imageLoader.displayImage("file://" + imagepath.getPath(), headimage);
		} else {
			imageLoader.displayImage(activity2Info.avatar, headimage, options);
		}

		imagepath = DiskCacheUtils.findInCache(activity2Info.itemImg,
				imageLoader.getDiskCache());
		if (imagepath != null) {
			imageLoader.displayImage("file://" + imagepath.getPath(), conimage);
		} else {
			imageLoader.displayImage(activity2Info.itemImg, conimage, options);
		}

		nametxt.setText(activity2Info.uname);
		zwtxt.setText(activity2Info.comName + " " + activity2Info.uJob);
		contxt.setText(activity2Info.itemTitle);
		timetxt.setText(activity2Info.itemTime);
		addresslal.setText(activity2Info.itemAddr);
		// Cleared on every call because recycled rows may carry old text; this adapter shows
		// nothing in bconlal.
		bconlal.setText("");
		float ww = 750;
		float hh = 410;
		// context must be an Activity for this cast; for example, a 1080px window with 30dp equal
		// to 90px gives (1080 - 90) / 750 * 410 = 541.2, truncated to 541.
		int height = (int) ((Tools.getwindowwidth((Activity) context) - Tools
				.dip2px(context, 30)) / ww * hh);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) conimage
				.getLayoutParams();
		linearParams.height = height;
		// Width is set to the same inner width used for the height, so the image box keeps the
		// 750:410 ratio.
		linearParams.width = Tools.getwindowwidth((Activity) context)
				- Tools.dip2px(context, 30);
		conimage.setLayoutParams(linearParams);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (!LoginTools.isLogin(context)) {
			Tools.showLogin(context);
		} else {
			WkService activity2Info = list.get(position);
			// The stored user's utoken and the entry's itemId become query parameters of the
			// detail URL.
			UserInfo userInfo = LoginTools.readUserMsg(context);
			String myurl = "https://www.sharedoffice.example/Appweb/Witkey/detailResource.html?sid=android&token="
					+ userInfo.utoken + "&wkId=" + activity2Info.itemId;
			Intent intent = new Intent(context, FoundActivityWebActivity.class);
			intent.putExtra("myurl", myurl);
			// intotype 1 is sent here, while FoundServiceAdapter sends 2 to the same screen;
			// passing the WkService as an extra requires it to be Serializable or Parcelable.
			intent.putExtra("intotype", 1);
			intent.putExtra("wkService", activity2Info);
			context.startActivity(intent);
		}
	}

	private HttpHandler httpHandler;

	// 初始化
	public void initHandler() {

		// succeed passes its arguments straight to the superclass, while failed always passes -1
		// as the state, whatever state arrived.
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
