/*
 * Shows a group's detail rows. Row 0 is "来自", row 1 is "介绍", and row 2 is the members row with the
 * count and a strip of avatars; later rows carry a switch. A String item is shown as text, and any
 * other item is treated as a list of avatar URLs in which "add" means the add button. The switch
 * sets or clears the chat client's notification quiet hours and stores the result under
 * "IS_SETTING" in shared preferences. Tapping an avatar calls `gotoMen` on the hosting context,
 * which must be a `FoundGroMsgActivity`.
 */
package com.landebex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundGroMsgActivity;
import com.landebex.ui.SwitchButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import io.rong.app.DemoContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.List;

public class FoundGroMsgAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Only a loading placeholder is set; failures and empty URIs use the library defaults.
	 */
	DisplayImageOptions options;
	/**
	 * Each item is either a String or a `List<String>` of avatar URLs; anything that is not a
	 * String is cast to the list type.
	 */
	private List<Object> list;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Shown on a second line under the members title at position 2.
	 */
	public String usercount;

	public FoundGroMsgAdapter(Context context, List<Object> list,
			String usercount) {
		this.list = list;
		this.context = context;
		this.usercount = usercount;
		mInflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder()
		// \\设置下载的图片是否缓存在内存中\\//
				.cacheInMemory(true)
				// \\设置下载的图片是否缓存在SD卡中\\//
				.cacheOnDisk(true)
				.considerExifParams(true)
				// \\设置图片的解码类型\\//
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true)
				// \\设置图片在下载期间显示的图片\\//
				.showImageOnLoading(R.drawable.userface).build();
	}

	@Override
	public int getCount() {
		System.out.println("cccccc=" + list.size());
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
			convertView = mInflater.inflate(R.layout.item_found_gro_msg, null);
		}
		TextView msglal = (TextView) convertView.findViewById(R.id.msglal);
		LinearLayout headview = (LinearLayout) convertView
				.findViewById(R.id.headview);
		// Only position 2 shows the avatar strip; every other row shows the text label.
		if (position == 2) {
			headview.setVisibility(View.VISIBLE);
			msglal.setVisibility(View.GONE);
		} else {
			headview.setVisibility(View.GONE);
			msglal.setVisibility(View.VISIBLE);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		if (position == 0) {
			title.setText("来自");
		} else if (position == 1) {
			title.setText("介绍");
		} else if (position == 2) {
			title.setText("成员" + "\n" + usercount);
		}
		Object object = list.get(position);
		if (object.getClass().equals(String.class)) {
			msglal.setText(object.toString());
		} else {
			List<String> mlist = (List<String>) object;
			// Six slots tagged "200" to "205" are filled in order, and slots past the list size
			// are hidden. For example, 4 URLs show slots 0–3 and hide 4–5; entries beyond six are
			// not shown.
			for (int i = 0; i < 6; i++) {
				ImageView iconimage = (ImageView) convertView
						.findViewWithTag((i + 200) + "");

				if (i < mlist.size()) {
					String headurl = mlist.get(i);
					iconimage.setVisibility(View.VISIBLE);
					// The literal "add" shows the add-member drawable instead of loading an image.
					if (headurl.equals("add")) {
						iconimage.setImageResource(R.drawable.group_add);
					} else {
						File imagepath = DiskCacheUtils.findInCache(headurl,
								imageLoader.getDiskCache());
						// A disk-cached file is loaded from its path without options; otherwise
						// the URL is loaded with `options`.
						if (imagepath != null) {
							imageLoader.displayImage(
									"file://" + imagepath.getPath(), iconimage);
						} else {
							imageLoader.displayImage(headurl, iconimage,
									options);
						}
					}
				} else {
					iconimage.setVisibility(View.GONE);
				}
				// The slot index comes back from the tag minus 200, so tag "203" passes 3 to
				// `gotoMen`.
				iconimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						((FoundGroMsgActivity) context).gotoMen(Integer
								.parseInt(arg0.getTag().toString()) - 200);
					}
				});
			}
		}

		LinearLayout conview = (LinearLayout) convertView
				.findViewById(R.id.conview);
		LinearLayout changeWr = (LinearLayout) convertView
				.findViewById(R.id.changeWr);
		changeWr.setVisibility(View.GONE);
		conview.setVisibility(View.GONE);
		// Rows after position 2 show the switch row; rows 0–2 show the content row.
		if (position > 2) {
			changeWr.setVisibility(View.VISIBLE);
		} else {
			conview.setVisibility(View.VISIBLE);
		}
		SharedPreferences mySharedPreferences = DemoContext.getInstance()
				.getSharedPreferences();
		// Every row reads the same stored flag, which defaults to off.
		boolean isopen = mySharedPreferences.getBoolean("IS_SETTING", false);
		SwitchButton switchButton = (SwitchButton) convertView
				.findViewById(R.id.swbtn);
		switchButton.setmSwitchOn(isopen);
		switchButton.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(final SwitchButton sb, final boolean state) {
				// 切换消息免打扰
				String startTime = "00:00:00";
				// On means quiet from midnight for 1439 minutes, which covers the whole day; off
				// sends a span of 0.
				int spanMins = 0;
				if (state) {
					spanMins = 1439;// 24小时
				}
				RongIM.getInstance().getRongIMClient()
						.setNotificationQuietHours(startTime, spanMins, new RongIMClient.OperationCallback() {
							@Override
							public void onSuccess() {
								 // The flag is stored only after the client reports success; on
								 // error the switch is flipped back so it matches the stored
								 // value.
								 SharedPreferences mySharedPreferences = DemoContext.getInstance().getSharedPreferences();
								 SharedPreferences.Editor editor = mySharedPreferences.edit();
								 editor.putBoolean("IS_SETTING", state);
								editor.apply();
							}
							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								sb.setmSwitchOn(!state);
							}
						});
			}
		});

		return convertView;
	}

	/**
	 * Row clicks are not handled here; avatar taps go through the per-slot listeners set in
	 * `getView`.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
