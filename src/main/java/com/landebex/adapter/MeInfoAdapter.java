/*
 * Backs a profile list with one MeUserInfo record and handles taps on its rows. getView maps each
 * row position from 0 through 11 to one field of the record, shows an image box instead of text at
 * positions 0 and 8, and draws a spacer above the positions listed in glist. onItemClick routes
 * taps by the same positions. Sex and birthday are edited in place through dialogs that post to
 * the server. The two image rows start camera or gallery activities on the hosting MeInfoActivity,
 * and the other rows open edit screens for a result. Server replies come back through the handler
 * built in initHandler, which writes the confirmed value into meUserInfo and refreshes the list.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gghl.view.wheelview.JudgeDate;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.landebex.cowork.R;
import com.landebex.cowork.me.MeChangePhoneActivity;
import com.landebex.cowork.meinfo.MeInfoActivity;
import com.landebex.cowork.meinfo.MeInfoChangeActivity;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.MeUserInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.ActionSheetDialog;
import com.landebex.ui.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MeInfoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	/**
	 * Built once by initHandler from the constructor. Both changeSex and changeMsg send their
	 * request through it, and the state code (100 or 101) tells succeed which field to update.
	 */
	private HttpHandler httpHandler;
	/**
	 * Parses the stored birthday for the date picker, so it must use the same pattern that
	 * JudgeDate.isDate checks in onItemClick.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Row titles; their count is the row count, while getView reads record fields only for
	 * positions 0 through 11.
	 */
	private List<String> list;// 名字
	/**
	 * Row positions, stored as decimal strings, that get a spacer above them; every getView call
	 * passes each entry through Integer.parseInt, so a non-numeric entry throws
	 * NumberFormatException.
	 */
	private List<String> glist;

	/**
	 * Shared, mutable record: getView reads it, onItemClick hands it to the edit screen, and the
	 * HTTP handler writes confirmed changes into it.
	 */
	private MeUserInfo meUserInfo;

	public MeInfoAdapter(Context context, List<String> list,
			List<String> glist, MeUserInfo meUserInfo)
	{
		super();
		this.list = list;
		this.glist = glist;
		this.meUserInfo = meUserInfo;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// Must run before any tap can reach changeSex or changeMsg. imageLoader is already set at
		// this point because field initializers run before the constructor body.
		initHandler();

		// A missing URL or a failed load falls back to the default face drawable. Loaded images
		// are kept in memory and on disk, which is what lets the disk lookup in getView find them
		// later.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.userface)
				.showImageOnFail(R.drawable.userface).cacheInMemory(true)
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
		// Recycled rows are reused as they are, so every visibility and size below is set again on
		// each call, not only when the row is inflated.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_me_info, null);
		}

		boolean showbra = false;
		// The loop checks every entry without stopping early, so a duplicate position still just
		// yields true.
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
		// Making the view INVISIBLE alone would still reserve its space, so its height is also set
		// to zero; spacer rows get 20dp.
		if (showbra)
			braderParams.height = Tools.dip2px(context, 20);
		else
			braderParams.height = 0;
		brader.setLayoutParams(braderParams);

		ImageView headimage = (ImageView) convertView
				.findViewById(R.id.headimage);

		RelativeLayout headbox = (RelativeLayout) convertView
				.findViewById(R.id.headbox);
		// 重置布局
		RelativeLayout.LayoutParams headboxParams = (RelativeLayout.LayoutParams) headbox
				.getLayoutParams();

		// Only the avatar row (position 0) gets the larger 60dp box; every other row, including
		// the logo row at 8, uses 40dp.
		if (position == 0)
		{
			headboxParams.height = Tools.dip2px(context, 60);
			headboxParams.width = Tools.dip2px(context, 60);
		} else
		{
			headboxParams.height = Tools.dip2px(context, 40);
			headboxParams.width = Tools.dip2px(context, 40);
		}
		headbox.setLayoutParams(headboxParams);

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(list.get(position));

		TextView msg = (TextView) convertView.findViewById(R.id.msg);
		// Positions 0 and 8 show the image box and hide the text, and every other row does the
		// reverse. INVISIBLE keeps the hidden view in the layout, so the row height does not
		// change.
		if (position == 0 || position == 8)
		{
			msg.setVisibility(View.INVISIBLE);
			headbox.setVisibility(View.VISIBLE);
		} else
		{
			msg.setVisibility(View.VISIBLE);
			headbox.setVisibility(View.INVISIBLE);
		}

		if (position == 0)
		{
			// A copy already in the disk cache is shown straight from its file, without the
			// options. Only on a cache miss is the URL loaded with the fallback options, which
			// also caches it for next time.
			File conpath = DiskCacheUtils.findInCache(meUserInfo.user_img,
					imageLoader.getDiskCache());
			if (conpath != null) {
				imageLoader.displayImage("file://" + conpath.getPath(), headimage);
			} else {
				imageLoader.displayImage(meUserInfo.user_img, headimage, options);
			}
		} else if (position == 1)
		{
			msg.setText(meUserInfo.user_name);
		} else if (position == 2)
		{
			msg.setText(meUserInfo.sex);
		} else if (position == 3)
		{
			msg.setText(meUserInfo.birthday);
		} else if (position == 4)
		{
			msg.setText(meUserInfo.user_job);
		} else if (position == 5)
		{
			msg.setText(meUserInfo.mobile_phone);
		} else if (position == 6)
		{
			msg.setText(meUserInfo.email);
		} else if (position == 7)
		{
			msg.setText(meUserInfo.c_company_name);
		} else if (position == 8)
		{
			// Same cache-first loading as the avatar row, applied to the company logo URL.
			File conpath = DiskCacheUtils.findInCache(meUserInfo.c_logo,
					imageLoader.getDiskCache());
			if (conpath != null) {
				imageLoader.displayImage("file://" + conpath.getPath(), headimage);
			} else {
				imageLoader.displayImage(meUserInfo.c_logo, headimage, options);
			}
		} else if (position == 9)
		{
			msg.setText(meUserInfo.c_tel);
		} else if (position == 10)
		{
			msg.setText(meUserInfo.c_address);
		} else if (position == 11)
		{
			msg.setText(meUserInfo.c_website);
		}
		return convertView;
	}

	/**
	 * Kept as a field so the confirm listener, created inside the birthday branch, can read the
	 * picked date when it is tapped later.
	 */
	WheelMain wheelMain;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The first sheet item sends code 1 and the second sends code 2 to changeSex. The
		// displayed value changes only after the server replies.
		if (position == 2)
		{
			ActionSheetDialog dialog = new ActionSheetDialog(context)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem(
							"男",
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener()
							{
								@Override
								public void onClick(int which)
								{
									changeSex(1);
								}
							})
					.addSheetItem(
							"女",
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener()
							{
								@Override
								public void onClick(int which)
								{
									changeSex(2);
								}
							});
			dialog.show();
		} else if (position == 3)
		{
			View timepickerview1 = LayoutInflater.from(context).inflate(
					R.layout.timepicker, null);
			ScreenInfo screenInfo1 = new ScreenInfo((Activity) context);
			wheelMain = new WheelMain(timepickerview1);
			wheelMain.screenheight = screenInfo1.getHeight();
			String time1 = meUserInfo.birthday;

			Calendar calendar1 = Calendar.getInstance();
			// If the stored birthday is empty or not in yyyy-MM-dd form, the calendar keeps
			// today's date; the catch only logs. Calendar.MONTH is zero-based, so "1990-05-12"
			// starts the wheels at 1990, 4, 12.
			if (JudgeDate.isDate(time1, "yyyy-MM-dd"))
			{
				try
				{
					calendar1.setTime(dateFormat.parse(time1));
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			int year1 = calendar1.get(Calendar.YEAR);
			int month1 = calendar1.get(Calendar.MONTH);
			int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
			wheelMain.initDateTimePicker(year1, month1, day1);

			// The submitting listener is attached through setNegativeButton, and the listener
			// attached through setPositiveButton is empty, so only the first button sends
			// wheelMain.getTime() as the new birthday.
			MyAlertDialog dialog = new MyAlertDialog(context).builder()
					.setTitle("日期").setView(timepickerview1)
					.setNegativeButton("确定", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							changeMsg("birthday", wheelMain.getTime());
						}
					});
			dialog.setPositiveButton("取消", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
			dialog.show();
		} else if (position == 0)
		{

			((MeInfoActivity) context).imageType = 1;

			// imageType, set to 1 just above, stays on the hosting MeInfoActivity. Position 8 sets
			// it to 2 and uses the same request codes. The cast requires the adapter's context to
			// be a MeInfoActivity.
			ActionSheetDialog dialog = new ActionSheetDialog(context)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem(
							"拍照",
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener()
							{
								// The camera writes the full photo to Tools.IMAGE_FILE_LOCATION,
								// passed as EXTRA_OUTPUT, and the result returns under request
								// code PHOTOHRAPH.
								@Override
								public void onClick(int which)
								{
									// 调用系统的拍照功能
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 指定调用相机拍照后照片的储存路径
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
											.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
									((Activity) context).startActivityForResult(
											intent, PHOTOHRAPH);
								}
							})
					.addSheetItem(
							"相册",
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener()
							{
								@Override
								public void onClick(int which)
								{
									// The gallery pick is limited to images by IMAGE_UNSPECIFIED,
									// and its result returns under PHOTOZOOM.
									Intent intent = new Intent(
											Intent.ACTION_PICK, null);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											IMAGE_UNSPECIFIED);
									((Activity) context).startActivityForResult(
											intent, PHOTOZOOM);
								}
							});
			dialog.show();

		} else if (position == 8)
		{

			((MeInfoActivity) context).imageType = 2;
			// Same sheet as the avatar row but with imageType 2. The output file and request codes
			// are shared, so imageType is the only thing that tells the two results apart.
			ActionSheetDialog dialog = new ActionSheetDialog(context)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem(
							"拍照",
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener()
							{
								@Override
								public void onClick(int which)
								{
									// 调用系统的拍照功能
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 指定调用相机拍照后照片的储存路径
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
											.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
									((Activity) context).startActivityForResult(
											intent, PHOTOHRAPH);
								}
							})
					.addSheetItem(
							"相册",
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener()
							{
								@Override
								public void onClick(int which)
								{
									Intent intent = new Intent(
											Intent.ACTION_PICK, null);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											IMAGE_UNSPECIFIED);
									((Activity) context).startActivityForResult(
											intent, PHOTOZOOM);
								}
							});
			dialog.show();

		} else if (position == 5)
		{
			// The phone number has its own screen and request code 81, and receives only the row
			// index, not the record.
			Intent intent = new Intent(context, MeChangePhoneActivity.class);
			intent.putExtra("index", position);
			((Activity) context).startActivityForResult(intent, 81);
		} else
		{
			// Every remaining position (1, 4, 6, 7, 9, 10, 11 and higher) opens the generic edit
			// screen with the whole record and the row index under request code 80. Putting
			// meUserInfo into the intent requires MeUserInfo to be Serializable or Parcelable.
			Intent intent = new Intent(context, MeInfoChangeActivity.class);
			intent.putExtra("meUserInfo", meUserInfo);
			intent.putExtra("index", position);
			((Activity) context).startActivityForResult(intent, 80);
		}
	}

	/**
	 * Sex code from the latest changeSex call. succeed reads it when a reply arrives, so a second
	 * tap before the first reply overwrites it.
	 */
	public int selectSex;

	/**
	 * 修改性别
	 * 
	 */
	public void changeSex(int msex)
	{
		// Stored before sending because succeed takes the new value from here, not from the server
		// reply.
		this.selectSex = msex;
		UserInfo muserInfo = LoginTools.readUserMsg(context);
		List<NameValuePair> pamars = new ArrayList<NameValuePair>();
		pamars.add(new BasicNameValuePair("token", muserInfo.utoken));
		pamars.add(new BasicNameValuePair("sex", msex + ""));
		httpHandler.setProcessing(false);
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		httpUtil.create(1, "https://www.deskhub.example/App/MemberInfo/change_sex", pamars);
		// State 100 sends the reply to the sex branch of succeed.
		httpUtil.setState(100);
		httpHandler.connectionUtils = httpUtil;
	}

	/**
	 * Row targeted by the latest changeMsg call. Only "birthday" sets it (to 3), so for any other
	 * type it keeps its old value.
	 */
	public int changemsgIndex;

	/**
	 * 修改属性
	 * 
	 */
	public void changeMsg(String type, String msg)
	{
		if (type.equals("birthday"))
		{
			this.changemsgIndex = 3;
		}
		UserInfo muserInfo = LoginTools.readUserMsg(context);
		List<NameValuePair> pamars = new ArrayList<NameValuePair>();
		pamars.add(new BasicNameValuePair("token", muserInfo.utoken));
		pamars.add(new BasicNameValuePair(type, msg));
		httpHandler.setProcessing(false);
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		httpUtil.create(1, "https://www.deskhub.example/App/MemberInfo/editinfo_one", pamars);
		// State 101 sends the reply to the JSON branch of succeed.
		httpUtil.setState(101);
		httpHandler.connectionUtils = httpUtil;
	}

	public void initHandler()
	{
		httpHandler = new HttpHandler(context)
		{
			// Runs only for successful replies. It applies the change to meUserInfo, then calls
			// notifyDataSetChanged so getView redraws the rows.
			@Override
			protected void succeed(String jObject, int state)
			{
				super.succeed(jObject, state);
				System.out.println(jObject);
				// For a sex change the reply body is only printed, and the shown value comes from
				// selectSex.
				if (state == 100)
				{
					try
					{
						if (selectSex == 1)
						{
							meUserInfo.sex = "男";
						} else if (selectSex == 2)
						{
							meUserInfo.sex = "女";
						}

						notifyDataSetChanged();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} else if (state == 101)
				{
					try
					{
						// Expects the reply shape {"data":{"curuser":{"birthday":...}}}, so the
						// shown birthday is the server's copy, not the picker's. A missing key
						// throws JSONException, which is logged and leaves the list unchanged.
						JSONObject obj = new JSONObject(jObject);
						JSONObject obdata = obj.getJSONObject("data");
						JSONObject curuser = obdata.getJSONObject("curuser");

						if (changemsgIndex == 3)
						{
							meUserInfo.birthday = curuser.getString("birthday");
						}

						notifyDataSetChanged();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			// Passes -1 to the base handler instead of the request's own state, so a failure
			// reports the same way for both requests.
			@Override
			protected void failed(String jObject, int state)
			{
				super.failed(jObject, -1);
			}
		};
	}

	/**
	 * Shared singleton; the library requires it to be initialised before getView calls
	 * displayImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/* 请求相机 */
	public static final int PHOTOHRAPH = 1;
	/* 请求相册 */
	public static final int PHOTOZOOM = 2;
	/* 请求结果 */
	public static final int PHOTORESOULT = 3;

	/**
	 * MIME filter for the gallery pick intent.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";

	public static final int NONE = 0;
}
