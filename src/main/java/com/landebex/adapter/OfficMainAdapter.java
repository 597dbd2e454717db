/*
 * Renders an office home screen as a list whose first row is a header and whose remaining rows are
 * cards built from officeMainInfo.itemlist. The header shows the date, lunar date, weather and
 * today's attendance times, plus buttons that open the meeting, visitor, activity and attendance
 * screens once the user is logged in. A long press on the clock-in button posts an attendance
 * request through the HttpHandler built in initHandler. On success the handler writes the start or
 * end time back into officeMainInfo and calls notifyDataSetChanged, so the header redraws. Images
 * are loaded from the image loader's disk cache when present, otherwise from their URL.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.offic.AttendanceRecordActivity;
import com.landebex.cowork.offic.MeetingListActivity;
import com.landebex.cowork.offic.MyActivityListActivity;
import com.landebex.cowork.offic.VisitorListActivity;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.OfficeItemInfo;
import com.landebex.model.OfficeMainInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.DateUtil;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.CustomDialog;
import com.landebex.ui.PopOfficeAdd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OfficMainAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;
	/**
	 * Shared with the HttpHandler callback, which mutates its attendance times after a clock-in;
	 * getView reads it on every redraw.
	 */
	OfficeMainInfo officeMainInfo;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	/**
	 * Created once by initHandler and reused for every clock-in request; it must exist before the
	 * first long press.
	 */
	private HttpHandler httpHandler;

	public OfficMainAdapter(Context context, OfficeMainInfo officeMainInfo) {
		super();
		this.context = context;
		this.officeMainInfo = officeMainInfo;
		this.mInflater = LayoutInflater.from(context);

		// Caches images in memory and on disk; resetViewBeforeLoading clears a recycled ImageView
		// so it does not show the previous row's picture while loading.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
				// 设定内存缓存
				.cacheOnDisk(true)
				// 设定文件缓存
				.considerExifParams(true)
				// 是否考虑Exif参数
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片的显示比例
				.resetViewBeforeLoading(true).build();

		// Runs in the constructor so the handler exists before the header's long-press listener
		// can fire.
		initHandler();
	}

	@Override
	public int getCount() {
		// One extra row for the header: with 3 items the list has 4 rows, and row 2 maps to
		// itemlist index 1.
		return officeMainInfo.itemlist.size() + 1;
	}

	@Override
	public Object getItem(int position) {

		// The header row has no backing item, so position 0 yields null; other positions shift
		// down by one.
		return position == 0 ? null : officeMainInfo.itemlist.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every row uses the same layout, which holds all three sections, so a recycled view of
		// any row type can be reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_office_main, null);

		}

		LinearLayout headview = (LinearLayout) convertView
				.findViewById(R.id.headview);

		LinearLayout meetview = (LinearLayout) convertView
				.findViewById(R.id.meetview);

		LinearLayout visitorview = (LinearLayout) convertView
				.findViewById(R.id.visitorview);
		// Each branch sets visibility on every section it touches, because a recycled view may
		// still show the sections of its previous row.
		if (position == 0) {
			visitorview.setVisibility(View.GONE);
			meetview.setVisibility(View.GONE);
			headview.setVisibility(View.VISIBLE);
			refhead(headview);
		} else {
			headview.setVisibility(View.GONE);
			OfficeItemInfo officeItemInfo = officeMainInfo.itemlist
					.get(position - 1);
			
			// type must be non-null here, since equals is called on it.
			if (officeItemInfo.type.equals("meeting")) {
				visitorview.setVisibility(View.GONE);
				meetview.setVisibility(View.VISIBLE);
				refmeeting(meetview, officeItemInfo,1);
			}else if (officeItemInfo.type.equals("activity")){
				visitorview.setVisibility(View.GONE);
				meetview.setVisibility(View.VISIBLE);
				//活动
				refmeeting(meetview, officeItemInfo,2);
			}
			else if (officeItemInfo.type.equals("visitor")) {
				visitorview.setVisibility(View.VISIBLE);
				meetview.setVisibility(View.GONE);
				refvisit(visitorview, officeItemInfo);
			}
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Binds the header; the constructor's context must be an Activity because this method casts it
	 * for the back button and the add popup.
	 */
	public void refhead(LinearLayout convertView) {

		final ImageButton addoffice = (ImageButton) convertView
				.findViewById(R.id.addoffice);
		TextView ymdatatxt = (TextView) convertView
				.findViewById(R.id.ymdatatxt);
		TextView ddatatxt = (TextView) convertView.findViewById(R.id.ddatatxt);
		TextView weekdtxt = (TextView) convertView.findViewById(R.id.weekdtxt);
		TextView citytxt = (TextView) convertView.findViewById(R.id.citytxt);
		ImageView weadicon = (ImageView) convertView
				.findViewById(R.id.weadicon);
		TextView weadtxt = (TextView) convertView.findViewById(R.id.weadtxt);

		TextView dk1txt = (TextView) convertView.findViewById(R.id.dk1txt);
		TextView dk2txt = (TextView) convertView.findViewById(R.id.dk2txt);
		ImageButton dkbtn = (ImageButton) convertView.findViewById(R.id.dkbtn);

		ImageButton backbtn = (ImageButton) convertView
				.findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((Activity) context).finish();
			}
		});

		addoffice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every header action is gated the same way: a logged-out user gets the login
				// prompt instead of the action.
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else {
					PopOfficeAdd popOfficeAdd = new PopOfficeAdd(
							(Activity) context);
					popOfficeAdd.showPopupWindow(addoffice);
				}

			}
		});

		// 长按打卡
		dkbtn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else {
					UserInfo userInfo=LoginTools.readUserMsg(context);
					
					List<NameValuePair> list=new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("token", userInfo.utoken));
					// The attendance place is sent as "lat,lon" taken from the static fields in
					// Tools at the moment of the press.
					list.add(new BasicNameValuePair("attendance_place", Tools.lat+","+Tools.lon));
					httpHandler.setProcessing(false);
					HttpConnectionUtils httpUtil = new HttpConnectionUtils(
							httpHandler);
					httpUtil.create(1, "https://www.officeapp.example/App/Attendance/addAttendance", list);
					// State 103 tags this request; succeed in initHandler only updates attendance
					// times for responses carrying this state.
					httpUtil.setState(103);
					httpHandler.connectionUtils = httpUtil;
				}

				// Returning true consumes the long press, so no ordinary click is delivered after
				// it.
				return true;
			}
		});

		ImageButton hybtn = (ImageButton) convertView.findViewById(R.id.hybtn);
		ImageButton fkbtn = (ImageButton) convertView.findViewById(R.id.fkbtn);
		ImageButton hdbtn = (ImageButton) convertView.findViewById(R.id.hdbtn);
		ImageButton cqbtn = (ImageButton) convertView
				.findViewById(R.id.cqbtn);
		
		hybtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else {
					Intent intent = new Intent(context, MeetingListActivity.class);
					context.startActivity(intent);
				}
			}
		});

		fkbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else {
					Intent intent = new Intent(context, VisitorListActivity.class);
					context.startActivity(intent);
				}
			}
		});

		hdbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else {
					Intent intent = new Intent(context, MyActivityListActivity.class);
					context.startActivity(intent);
				}
			}
		});

		cqbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else {
					Intent intent = new Intent(context, AttendanceRecordActivity.class);
					context.startActivity(intent);
				}
			}
		});

		// The calendar starts at the current time; if parsing the server date fails, the catch
		// leaves it there and the header shows today.
		Calendar c = Calendar.getInstance();
		if (officeMainInfo.date == null) {
			c.setTime(new Date());
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			Date date;
			try {
				date = sdf.parse(officeMainInfo.date);

				c.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// City, weather icon and temperature are filled only when a server date is present;
			// otherwise these views keep their earlier contents.
			citytxt.setText(officeMainInfo.city);
			
			// A disk-cached weather icon is shown directly through a file URI; otherwise it is
			// fetched by URL with the shared options.
			File imagepath = DiskCacheUtils.findInCache(officeMainInfo.weatherLogo, imageLoader.getDiskCache());

			if (imagepath != null) {
				
				imageLoader.displayImage("file://" + imagepath.getPath(),
						weadicon);
			} else {
				imageLoader.displayImage(officeMainInfo.weatherLogo, weadicon,
						options);
			}
			
			
			// Low and high temperatures are joined as "low~high℃", for example "12~20℃".
			weadtxt.setText(officeMainInfo.l_tmp +"~"+officeMainInfo.h_tmp+"℃");
			
		}
		// The zone is applied after setTime, so the year, month, day and weekday below are read in
		// GMT+8 rather than in the device zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
		// Calendar.MONTH is zero-based, so January's 0 becomes "1".
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
		String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

		// DAY_OF_WEEK counts from Sunday as 1 through Saturday as 7; the chain maps each value to
		// its Chinese weekday label.
		if ("1".equals(mWay)) {
			mWay = "周日";
		} else if ("2".equals(mWay)) {
			mWay = "周一";
		} else if ("3".equals(mWay)) {
			mWay = "周二";
		} else if ("4".equals(mWay)) {
			mWay = "周三";
		} else if ("5".equals(mWay)) {
			mWay = "周四";
		} else if ("6".equals(mWay)) {
			mWay = "周五";
		} else if ("7".equals(mWay)) {
			mWay = "周六";
		}

		DateUtil lunar = new DateUtil(c);

		ymdatatxt.setText(mYear + "年" + mMonth + "月");
		ddatatxt.setText(mDay);
		weekdtxt.setText(mWay + " 农历" + lunar);

		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

		// Attendance times are epoch seconds as strings; null or "0" means not yet recorded. A
		// value of "3600" becomes 3,600,000 ms and is formatted as HH:mm in the device's default
		// zone, because sdf2 has no zone set.
		if (officeMainInfo.attendance_start_time == null
				|| officeMainInfo.attendance_start_time.equals("0")) {
			dk1txt.setText("开始 00:00");
		} else {
			Date d = new Date(Long.parseLong(officeMainInfo.attendance_start_time) * 1000);
			dk1txt.setText("开始 " + sdf2.format(d));
		}

		if (officeMainInfo.attendance_end_time == null
				|| officeMainInfo.attendance_end_time.equals("0")) {
			dk2txt.setText("结束 00:00");
		} else {
			Date d = new Date(Long.parseLong(officeMainInfo.attendance_end_time) * 1000);
			dk2txt.setText("结束 " + sdf2.format(d));
		}
	}

	public void initHandler() {
		// The anonymous subclass overrides the success and failure callbacks for requests sent
		// through this handler.
		httpHandler = new HttpHandler(context) {
			@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
				System.out.println(jObject);
				if (state==103) {

					// 首次打卡记为开始时间，之后记为结束时间
					if (officeMainInfo.attendance_start_time==null||officeMainInfo.attendance_start_time.equals("0")) {
						officeMainInfo.attendance_start_time=(System.currentTimeMillis()/1000)+"";
					}else{
						officeMainInfo.attendance_end_time=(System.currentTimeMillis()/1000)+"";
					}
					// Redraws the list so the header shows the new time.
					notifyDataSetChanged();
				}
			}

			@Override
			protected void failed(String jObject, int state) {
				// The failure callback passes -1 to the superclass in place of the request's
				// state.
				super.failed(jObject, -1);
			}
		};
	}

	/**
	 * Binds a visitor card: date fields, a gendered icon with honorific, and a call button.
	 */
	public void refvisit(LinearLayout convertView,
			final OfficeItemInfo officeItemInfo) {

		TextView txt1 = (TextView) convertView.findViewById(R.id.txt1);
		TextView txt2 = (TextView) convertView.findViewById(R.id.txt2);
		TextView txt3 = (TextView) convertView.findViewById(R.id.txt3);
		TextView txt4 = (TextView) convertView.findViewById(R.id.txt4);
		ImageView img5 = (ImageView) convertView.findViewById(R.id.img5);
		TextView txt6 = (TextView) convertView.findViewById(R.id.txt6);
		TextView txt7 = (TextView) convertView.findViewById(R.id.txt7);
		ImageView img8 = (ImageView) convertView.findViewById(R.id.img8);

		txt1.setText(officeItemInfo.day);
		txt2.setText(officeItemInfo.month);
		txt3.setText(officeItemInfo.week);
		txt4.setText(officeItemInfo.date_str);

		// Only sex "1" gets the male icon and "先生"; any other value gets the female icon and "女士".
		// sex must be non-null.
		if (officeItemInfo.sex.equals("1")) {
			img5.setImageResource(R.drawable.man_icon);
			txt7.setText(officeItemInfo.name + " 先生");
		} else {
			img5.setImageResource(R.drawable.female_icon);
			txt7.setText(officeItemInfo.name + " 女士");
		}

		txt6.setText("主题");

		// Tapping the phone icon asks for confirmation first; only the positive button starts an
		// ACTION_CALL intent with a "tel:" URI built from the visitor's phone.
		img8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.Builder ibuilder = new CustomDialog.Builder(
						context);
				ibuilder.setTitle("提示");
				ibuilder.setMessage("致电:" + officeItemInfo.phone);
				ibuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + officeItemInfo.phone));
								context.startActivity(intent);
							}
						});
				ibuilder.setNegativeButton("取消", null);
				ibuilder.create().show();
			}
		});
	}

	/**
	 * Binds the shared card layout for both meetings (type 1) and activities (any other type);
	 * only the icon and the address line differ.
	 */
	public void refmeeting(LinearLayout convertView,
			final OfficeItemInfo officeItemInfo, int type) {
		ImageView bgimage = (ImageView) convertView.findViewById(R.id.bgimage);
		
		
		// The background keeps a 360:200 aspect ratio at full window width: a width of 1080 px
		// gives a height of 600 px.
		int height=(int)(Tools.getwindowwidth((Activity) context)/360f*200);
		
		// The cast assumes bgimage sits inside a RelativeLayout in the item layout.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bgimage.getLayoutParams();
		linearParams.height=height;
		linearParams.width=Tools.getwindowwidth((Activity) context);
		bgimage.setLayoutParams(linearParams);
		
		File conpath = DiskCacheUtils.findInCache(officeItemInfo.img,
				imageLoader.getDiskCache());

		if (conpath != null) {
			imageLoader.displayImage("file://" + conpath.getPath(), bgimage);
		} else {
			imageLoader.displayImage(officeItemInfo.img, bgimage, options);
		}

		ImageView tdimg = (ImageView) convertView.findViewById(R.id.tdimg);
		// INVISIBLE rather than GONE keeps the marker's space, so the card layout does not shift
		// between today's items and the others.
		if (officeItemInfo.is_today == 1) {
			tdimg.setVisibility(View.VISIBLE);
		} else {
			tdimg.setVisibility(View.INVISIBLE);
		}

		TextView txt1 = (TextView) convertView.findViewById(R.id.txt1);// 日
		TextView txt2 = (TextView) convertView.findViewById(R.id.txt2);// 月
		TextView txt3 = (TextView) convertView.findViewById(R.id.txt3);// 周几
		TextView txt4 = (TextView) convertView.findViewById(R.id.txt4);// 时间
		TextView txt5 = (TextView) convertView.findViewById(R.id.txt5); // 标题
		TextView txt6 = (TextView) convertView.findViewById(R.id.txt6);// 地址
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);// 会议图标||活动

		
		txt1.setText(officeItemInfo.day);
		txt2.setText(officeItemInfo.month);
		txt3.setText(officeItemInfo.week);
		txt4.setText(officeItemInfo.date_str);

		txt5.setText( "");

		// Meetings show their address in txt6, while activities show their name there.
		if (type == 1) {
			icon.setImageResource(R.drawable.meeting_icon);
			txt6.setText(officeItemInfo.address);
		} else {
			icon.setImageResource(R.drawable.activity_icon);
			txt6.setText(officeItemInfo.name);
		}
	}
}
