/*
 * Backs the main account menu. getView draws each row with a title and an icon, and turns position
 * 0 into a header showing the logged-in user's name and avatar. onItemClick opens the screen for
 * the tapped position, but while logged out any tap shows the login prompt instead. Rows 3 to 6
 * open MeWebViewActivity on a web page whose URL carries the saved login token, and the other rows
 * start native activities. Sizes and spacers are reset on every getView call, so recycled views
 * show the right layout.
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

import com.landebex.cowork.R;
import com.landebex.cowork.me.MeNoticeActivity;
import com.landebex.cowork.me.MeOrderActivity;
import com.landebex.cowork.me.MeReserveActivity;
import com.landebex.cowork.me.MeSettingActivity;
import com.landebex.cowork.me.MeTicketActivity;
import com.landebex.cowork.me.MeWebViewActivity;
import com.landebex.cowork.meinfo.MeInfo2Activity;
import com.landebex.cowork.offic.MeetingAddOneActivity;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class MeMainAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	private Context context;
	private LayoutInflater mInflater;
	private List<String> list;// 名字
	/**
	 * Row positions, as decimal strings, that get a spacer above them; each entry is parsed with
	 * Integer.parseInt on every getView call.
	 */
	private List<String> glist;

	public MeMainAdapter(Context context, List<String> list, List<String> glist)
	{
		super();
		this.list = list;
		this.glist = glist;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);

		// Unlike the profile list, this also shows the default face while the image is loading, so
		// the header never shows an empty avatar.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.userface)
				.showImageOnFail(R.drawable.userface)
				.showImageOnLoading(R.drawable.userface).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).build();

	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows are reused as they are, so everything below is set again for each
		// position.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_me_main, null);
		}

		boolean showbra = false;
		for (String sb : glist)
		{
			if (position == Integer.parseInt(sb))
			{
				showbra = true;
			}
		}
		View brader = convertView.findViewById(R.id.brader);
		if (showbra)
			brader.setVisibility(View.VISIBLE);
		else
			brader.setVisibility(View.INVISIBLE);
		// 重置布局
		LinearLayout.LayoutParams braderParams = (LinearLayout.LayoutParams) brader
				.getLayoutParams();
		// Spacer rows get 10dp; other rows get zero height, because INVISIBLE alone would still
		// take up space.
		if (showbra)
			braderParams.height = Tools.dip2px(context, 10);
		else
			braderParams.height = 0;
		brader.setLayoutParams(braderParams);

		ImageView headimage = (ImageView) convertView
				.findViewById(R.id.headimage);
		ImageView headimageup = (ImageView) convertView
				.findViewById(R.id.headimageup);

		RelativeLayout iconview = (RelativeLayout) convertView
				.findViewById(R.id.iconview);
		// 重置布局
		LinearLayout.LayoutParams headimageParams = (LinearLayout.LayoutParams) iconview
				.getLayoutParams();
		// The header icon area is 35dp and shows the headimageup overlay; all other rows use 20dp
		// and hide the overlay.
		if (position == 0)
		{
			headimageParams.height = Tools.dip2px(context, 35);
			headimageParams.width = Tools.dip2px(context, 35);
			headimageup.setVisibility(View.VISIBLE);
		} else
		{
			headimageParams.height = Tools.dip2px(context, 20);
			headimageParams.width = Tools.dip2px(context, 20);
			headimageup.setVisibility(View.INVISIBLE);
		}
		iconview.setLayoutParams(headimageParams);

		// Positions 1 to 10 get fixed icons. Position 0 gets its avatar from the image loader
		// below instead.
		if (position == 1)
		{
			headimage.setImageResource(R.drawable.me_order);
		} else if (position == 2)
		{
			headimage.setImageResource(R.drawable.me_coupon);
		} else if (position == 3)
		{
			headimage.setImageResource(R.drawable.me_wallet);
		} else if (position == 4)
		{
			headimage.setImageResource(R.drawable.me_activity);
		} else if (position == 5)
		{
			headimage.setImageResource(R.drawable.me_guest);
		} else if (position == 6)
		{
			headimage.setImageResource(R.drawable.me_resources);
		} else if (position == 7)
		{
			headimage.setImageResource(R.drawable.me_meeting);
		} else if (position == 8)
		{
			headimage.setImageResource(R.drawable.me_setup);
		} else if (position == 9)
		{
			headimage.setImageResource(R.drawable.me_reserve);
		} else if (position == 10)
		{
			headimage.setImageResource(R.drawable.me_notice);
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		// Set from list for every row; for the header it is replaced just below.
		title.setText(list.get(position));

		if (position == 0)
		{
			// Reads the saved login each time the header is bound, so the name and avatar follow
			// the stored user, not list.
			UserInfo muserInfo = LoginTools.readUserMsg(context);
			title.setText(muserInfo.true_name);

			File conpath = DiskCacheUtils.findInCache(muserInfo.user_img,
					imageLoader.getDiskCache());
			// A disk-cached copy is shown from its file; otherwise the URL is loaded with the
			// options, which also caches it.
			if (conpath != null) {
				imageLoader.displayImage("file://" + conpath.getPath(), headimage);
			} else {
				imageLoader.displayImage(muserInfo.user_img, headimage, options);
			}
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The login check comes before routing, so even the header tap asks the user to log in
		// first.
		if (!LoginTools.isLogin(context))
		{
			Tools.showLogin(context);
		} else if (position == 0)
		{
			Intent intent = new Intent(context, MeInfo2Activity.class);
			context.startActivity(intent);
		} else if (position == 1)
		{
			Intent intent = new Intent(context, MeOrderActivity.class);
			context.startActivity(intent);
		} else if (position == 2)
		{
			Intent intent = new Intent(context, MeTicketActivity.class);
			context.startActivity(intent);
		} else if (position == 3)
		{
			// The URL is the page address followed by "token=" plus utoken, so a token "abc" gives
			// "...?sid=android&token=abc". intotype is 0 here, and 1, 6 and 3 for rows 4 to 6.
			UserInfo userInfo = LoginTools.readUserMsg(context);
			StringBuffer buf = new StringBuffer();
			buf.append("https://www.deskhub.example/Appweb/Witkey/wkIncomeList?sid=android&");
			buf.append("token=" + userInfo.utoken);
			String myurl = buf.toString();
			Intent intent = new Intent(context, MeWebViewActivity.class);
			intent.putExtra("myurl", myurl);
			intent.putExtra("intotype", 0);
			context.startActivity(intent);
		} else if (position == 4)
		{
			UserInfo userInfo = LoginTools.readUserMsg(context);
			StringBuffer buf = new StringBuffer();
			buf.append("https://www.deskhub.example/Appweb/MemberActivity/myActivityList?sid=android&");
			buf.append("token=" + userInfo.utoken);
			String myurl = buf.toString();
			Intent intent = new Intent(context, MeWebViewActivity.class);
			intent.putExtra("myurl", myurl);
			intent.putExtra("intotype", 1);
			context.startActivity(intent);
		} else if (position == 5)
		{
			// Rows 5 and 6 also append "&wkUid=" plus the user's id after the token.
			UserInfo userInfo = LoginTools.readUserMsg(context);
			StringBuffer buf = new StringBuffer();
			buf.append("https://www.deskhub.example/Appweb/Witkey/skillList?sid=android&");
			buf.append("token=" + userInfo.utoken);
			buf.append("&wkUid="+userInfo.user_id);
			String myurl = buf.toString();
			Intent intent = new Intent(context, MeWebViewActivity.class);
			intent.putExtra("myurl", myurl);
			intent.putExtra("intotype", 6);
			context.startActivity(intent);
		} else if (position == 6)
		{
			UserInfo userInfo = LoginTools.readUserMsg(context);
			StringBuffer buf = new StringBuffer();
			buf.append("https://www.deskhub.example/Appweb/Witkey/resourceList?sid=android&");
			buf.append("token=" + userInfo.utoken);
			buf.append("&wkUid="+userInfo.user_id);
			String myurl = buf.toString();
			Intent intent = new Intent(context, MeWebViewActivity.class);
			intent.putExtra("myurl", myurl);
			intent.putExtra("intotype", 3);
			context.startActivity(intent);
		} else if (position == 7)
		{
			// Rows 7 to 10 start native screens without passing any data.
			Intent intent = new Intent(context, MeetingAddOneActivity.class);
			context.startActivity(intent);
		} else if (position == 8)
		{
			Intent intent = new Intent(context, MeSettingActivity.class);
			context.startActivity(intent);
		} else if (position == 9)
		{
			Intent intent = new Intent(context, MeReserveActivity.class);
			context.startActivity(intent);
		} else if (position == 10)
		{
			Intent intent = new Intent(context, MeNoticeActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Shared singleton; the library requires it to be initialised before the header row is drawn.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
}
