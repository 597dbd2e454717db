/*
 * Shows the profile of the person passed in the "CoKe" intent extra and lets the signed-in user
 * add or remove them as a contact, start a RongIM private chat, or pick one of their priced
 * services. onCreate draws the header from the intent data alone, then loadmsg asks the server for
 * full details. perMsg receives the reply (tag 102), fills coKeInfo, topimages and the section
 * lists shared with FoundFriMsgAdapter, and calls refhead again to complete the header. The footer
 * buttons read coKeInfo, and the footer stays hidden until that second refhead call has a non-null
 * coKeInfo.
 */
package com.landebex.cowork.found;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gghl.view.wheelview.MyWheel;
import com.gghl.view.wheelview.ScreenInfo;
import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.FoundFriMsgAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.community.CommunityListActivity;
import com.landebex.model.CoKe;
import com.landebex.model.CoKeInfo2;
import com.landebex.model.SkillInfo;
import com.landebex.model.UserInfo;
import com.landebex.model.WkService;
import com.landebex.tools.FastBlur;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.MyAlertDialog;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundFriMsgActivity extends BaseActivity {
	/**
	 * Shows the header view plus work history, skills and comments through foundFriMsgAdapter.
	 */
	ListView listview;
	FoundFriMsgAdapter foundFriMsgAdapter;
	/**
	 * Flat list of section headings followed by each heading's items; the adapter and perMsg share
	 * this same list instance, so it is cleared and refilled in place rather than replaced.
	 */
	List<Object> sectionTitles;
	CoKe coKe;
	/**
	 * Positions of the three section headings inside sectionTitles, kept as strings.
	 */
	List<String> glist;
	RelativeLayout fbtn1, fbtn2;
	/**
	 * options is for topic pictures; options1 and options2 give male and female placeholder
	 * avatars for loading, failure and empty URIs.
	 */
	DisplayImageOptions options, options1, options2;
	TextView imbtn;
	ImageView addconicon;
	LinearLayout footview;
	/**
	 * Stays null until a successful tag-102 reply arrives; refhead uses this to tell the first
	 * call from the second.
	 */
	CoKeInfo2 coKeInfo;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_fri_msg);
		addconicon = (ImageView) findViewById(R.id.addconicon);
		footview = (LinearLayout) findViewById(R.id.footview);
		// The footer holding these buttons starts GONE, so its handlers, which dereference
		// coKeInfo, only become reachable once refhead has shown it.
		imbtn = (TextView) footview.findViewById(R.id.imbtn);

		fbtn1 = (RelativeLayout) footview.findViewById(R.id.fbtn1);
		fbtn2 = (RelativeLayout) footview.findViewById(R.id.fbtn2);
		footview.setVisibility(View.GONE);

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnLoading(R.drawable.userface).resetViewBeforeLoading(true).build();

		options1 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).showImageOnFail(R.drawable.def_sex_man).showImageForEmptyUri(R.drawable.def_sex_man).showImageOnLoading(R.drawable.def_sex_man).build();

		options2 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).showImageOnFail(R.drawable.def_sex_female).showImageForEmptyUri(R.drawable.def_sex_female).showImageOnLoading(R.drawable.def_sex_female).build();

		coKe = (CoKe) getIntent().getSerializableExtra("CoKe");
		TextView imbtn = (TextView) findViewById(R.id.imbtn);
		imbtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
					return;
				}

				// One wheel row per price item, such as "title  ¥50/unit", in wkPriceList order,
				// so a wheel index maps straight back to the list.
				List<String> daylist = new ArrayList<String>();
				for (WkService wkService : coKeInfo.wkPriceList) {
					String msg = wkService.itemTitle;
					msg = msg + "" + "  ¥" + wkService.itemNum + "/" + wkService.itemUnit;
					daylist.add(msg);
				}

				View timepickerview = LayoutInflater.from(context).inflate(R.layout.mypicker, null);
				ScreenInfo screenInfo = new ScreenInfo((Activity) context);
				final MyWheel myWheel = new MyWheel(timepickerview);
				myWheel.screenheight = screenInfo.getHeight();
				myWheel.initDateTimePicker(daylist);
				MyAlertDialog dialog = new MyAlertDialog(context).builder().setTitle("请选择").setView(timepickerview).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only itemType "4" (reservation) and "3" (skill service) open a screen;
						// any other type closes the dialog without doing anything.
						WkService wkService = coKeInfo.wkPriceList.get(myWheel.selectIndex());
						if (wkService.itemType.equals("4")) {//预约
							Intent intent = new Intent(context, FoundSerReserveActivity.class);// 预约服务
							intent.putExtra("wkService", wkService);
							startActivity(intent);
						} else if (wkService.itemType.equals("3")) {//技能服务
							Intent intent = new Intent(context, FoundSkillActivity.class);
							intent.putExtra("wkService", wkService);
							startActivity(intent);
						}
					}
				});
				dialog.show();

			}
		});

		fbtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
					return;
				}
				UserInfo userInfo;
				userInfo = LoginTools.readUserMsg(context);
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("token", userInfo.utoken));
				list.add(new BasicNameValuePair("contactUid", coKe.uid));
				// Type "1" is sent when the person is not yet a contact ("0") and type "2"
				// otherwise; the tag-103 reply then flips contactUser to match.
				if (coKeInfo.contactUser.equals("0")) {
					list.add(new BasicNameValuePair("type", "1"));
				} else {
					list.add(new BasicNameValuePair("type", "2"));
				}
				sendmsg(list, 103, false, "https://www.service.example/App/Contacts/doContact", 1);
			}
		});

		fbtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
					return;
				}
				// The chat is only started when the RongIM instance exists; otherwise the tap does
				// nothing.
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startPrivateChat(context, coKe.uid, coKe.uname);
				}
			}
		});

		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("");
		bar.changeBgColor();
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});

		listview = (ListView) findViewById(R.id.listview);

		LoginTools.readUserMsg(context);
		// Placeholder headings so the list has something to show before the details arrive; with
		// every section empty, the headings sit at indices 0, 1 and 2, matching glist.
		sectionTitles = new ArrayList<Object>();
		sectionTitles.add("工作经历");
		sectionTitles.add("技能资源");
		sectionTitles.add("信用评价");

		glist = new ArrayList<String>();
		glist.add("0");
		glist.add("1");
		glist.add("2");

		headview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.head_found_fri_msg, null);
		// The header is added before setAdapter, which older ListView versions require before they
		// will show header views.
		listview.addHeaderView(headview);

		LinearLayout topview = (LinearLayout) findViewById(R.id.topview);
		// Opens the community list for this person, passing only their name and id in a new
		// UserInfo.
		topview.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserInfo userInfo = new UserInfo();
				userInfo.user_name = coKe.uname;
				userInfo.user_id = "" + coKe.uid;
				Intent intent = new Intent(context, CommunityListActivity.class);
				intent.putExtra("userInfo", userInfo);
				context.startActivity(intent);
			}
		});

		foundFriMsgAdapter = new FoundFriMsgAdapter(context, sectionTitles, glist, coKe);
		listview.setAdapter(foundFriMsgAdapter);

		listview.setOnItemClickListener(foundFriMsgAdapter);

		// The first call runs with coKeInfo still null, so it fills only the avatar, name and work
		// line from coKe.
		refhead();

		loadmsg();

	}

	/**
	 * Halves the bitmap into a new ARGB_8888 overlay, shifting by the target view's left and top
	 * so the crop lines up with the view. It then blurs the overlay with radius 16 and sets it on
	 * the view. For a 400×400 avatar, the overlay is 200×200 before blurring. The elapsed
	 * milliseconds are printed to standard output.
	 */
	private void blur(Bitmap bkg, ImageView view) {
		long startMs = System.currentTimeMillis();

		float scaleFactor = 2;
		float radius = 16;

		Bitmap overlay = Bitmap.createBitmap((int) (bkg.getWidth() / scaleFactor), (int) (bkg.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
		WindowManager mgr = getWindowManager();
		Display display = mgr.getDefaultDisplay();
		display.getWidth();
		display.getHeight();
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscale so the blur input has fewer jagged edges.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);

		BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), overlay);
		Bitmap bitmap2 = bmpDraw.getBitmap();
		view.setImageBitmap(bitmap2);

		System.out.println(System.currentTimeMillis() - startMs + "ms");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.found_fri_msg, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	View headview;

	@SuppressWarnings("deprecation")
	public void refhead() {
		RoundImageView userimage = (RoundImageView) headview.findViewById(R.id.userimage);
		ImageView seximage = (ImageView) headview.findViewById(R.id.seximage);
		TextView username = (TextView) headview.findViewById(R.id.username);
		TextView userwork = (TextView) headview.findViewById(R.id.userwork);
		userwork.setText("");
		LinearLayout permsgview = (LinearLayout) headview.findViewById(R.id.permsgview);
		LinearLayout skillview = (LinearLayout) headview.findViewById(R.id.skillview);
		ImageView headbgimage = (ImageView) headview.findViewById(R.id.headbgimage);
		// A disk-cached avatar is loaded from its file path without options; only an uncached
		// avatar gets the sex-based placeholders.
		File imagepath = DiskCacheUtils.findInCache(coKe.avatar, imageLoader.getDiskCache());
		if (imagepath != null) {
			imageLoader.displayImage("file://" + imagepath.getPath(), userimage, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Each successful avatar load also paints a blurred copy into the header
					// background.
					blur(loadedImage, headbgimage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} else {
			DisplayImageOptions avatarOptions = options2;
			// Sex "1" selects the male placeholders; any other value, including empty, selects the
			// female ones.
			if (coKe.sex.equals("1")) {
				avatarOptions = options1;
			}
			imageLoader.displayImage(coKe.avatar, userimage, avatarOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					blur(loadedImage, headbgimage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		username.setText(coKe.uname);

		// Builds "company job" when both are set, or whichever one is non-empty; when both are
		// empty, the earlier text stays.
		boolean ggg = false;
		if (coKe.comName != null && !coKe.comName.equals("")) {
			userwork.setText(coKe.comName);
			ggg = true;
		}
		if (coKe.userJob != null && !coKe.userJob.equals("")) {
			if (ggg == true) {
				userwork.setText(userwork.getText() + " " + coKe.userJob);
			} else {
				userwork.setText(coKe.userJob);
			}
		}

		if (coKeInfo == null) {
			return;
		}
		if (coKeInfo.contactUser.equals("0")) {
			addconicon.setImageResource(R.drawable.me_msg_icon1);
		} else {
			addconicon.setImageResource(R.drawable.me_msg_icon3);
		}
		ggg = false;
		// These values only overwrite the text when non-empty, so coKe's company and job remain
		// when coKeInfo lacks both.
		if (coKeInfo.comName != null && !coKeInfo.comName.equals("")) {
			userwork.setText(coKeInfo.comName);
			ggg = true;
		}
		if (coKeInfo.userJob != null && !coKeInfo.userJob.equals("")) {
			if (ggg == true) {
				userwork.setText(userwork.getText() + " " + coKeInfo.userJob);
			} else {
				userwork.setText(coKeInfo.userJob);
			}
		}
		footview.setVisibility(View.VISIBLE);

		// The service picker button is hidden when the person has no price items, because an empty
		// wheel would give no valid index.
		if (coKeInfo.wkPriceList.size() == 0) {
			imbtn.setVisibility(View.GONE);
		} else {
			imbtn.setVisibility(View.VISIBLE);
		}
		if (!coKeInfo.sex.equals("1")) {
			seximage.setImageResource(R.drawable.female_select);
		} else {
			seximage.setImageResource(R.drawable.man_select);
		}
		if (topimages.size() > 0) {
			permsgview.setVisibility(View.VISIBLE);
		}
		// Four thumbnail slots tagged "200" to "203" are filled in topic order. Slots beyond the
		// number of topics become INVISIBLE, keeping their space; with two topics, slots 202 and
		// 203 are hidden.
		for (int i = 0; i < 4; i++) {
			ImageView topimage = (ImageView) headview.findViewWithTag(200 + i + "");
			if (i < topimages.size()) {
				File imagepath2 = DiskCacheUtils.findInCache(topimages.get(i), imageLoader.getDiskCache());
				if (imagepath2 != null) {
					imageLoader.displayImage("file://" + imagepath2.getPath(), topimage);
				} else {
					imageLoader.displayImage(topimages.get(i), topimage, options);
				}
				topimage.setVisibility(View.VISIBLE);
			} else {
				topimage.setVisibility(View.INVISIBLE);
			}
		}

		TextView topcount = (TextView) headview.findViewById(R.id.topcount);
		topcount.setText(coKeInfo.topicsCount);

		if (coKeInfo.wkSkill.size() > 0) {
			skillview.setVisibility(View.VISIBLE);
		}

		LinearLayout mylayout = null;

		int allw = 0;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int wwidth = wm.getDefaultDisplay().getWidth();
		boolean isnew = true;
		for (SkillInfo skillInfo : coKeInfo.wkSkill) {
			String string = skillInfo.skillName;
			System.out.println(Tools.dip2px(context, 12));

			// 创建一个测量画笔
			TextPaint textPaint = new TextPaint();
			// 获取目标字体的宽高
			Rect bounds = new Rect();
			textPaint.setTextSize(Tools.dip2px(context, 12));
			textPaint.getTextBounds(string, 0, string.length(), bounds);

			// Chip width is the text width plus 32dp of padding, and xw adds the 8dp left margin.
			// A new row starts when the running total plus a further 8dp would pass the screen
			// width. Example at 3px per dp on a 1080px screen with 150px texts: w=246 and xw=270.
			// Totals run 270, 540 and 810, and the fourth chip reaches 1080+24>1080, so rows hold
			// three chips and allw restarts at 270.
			int w = bounds.width();
			w = w + Tools.dip2px(context, 32);
			int xw = w + Tools.dip2px(context, 8);
			allw = allw + xw;
			if (allw + Tools.dip2px(context, 8) > wwidth) {
				isnew = true;
				allw = xw;
			}

			// isnew starts true, so the first skill always creates a row before mylayout is used.
			if (isnew) {
				// 创建一行
				mylayout = new LinearLayout(this);
				mylayout.setOrientation(LinearLayout.HORIZONTAL);
				int h = Tools.dip2px(context, 40);
				ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
				mylayout.setLayoutParams(rowParams);
				mylayout.setGravity(Gravity.CENTER_VERTICAL);
				skillview.addView(mylayout);
				isnew = false;
			}

			TextView t = new TextView(context);
			int h = Tools.dip2px(context, 30);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
			params.leftMargin = Tools.dip2px(context, 8);
			t.setLayoutParams(params);
			t.setBackgroundResource(R.drawable.roundbg1);
			t.setTextColor(Color.DKGRAY);
			// The size is given in sp here, while the measurement above used 12dp in pixels; the
			// two agree only when the font scale is 1.
			t.setTextSize(12);
			t.setGravity(Gravity.CENTER);
			t.setText(string);
			mylayout.addView(t);

		}
	}

	// 请求详细信息
	public void loadmsg() {
		// Requests full details for coKe.uid using the stored token; the reply comes back to
		// perMsg with tag 102.
		UserInfo userInfo = LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		list.add(new BasicNameValuePair("userId", coKe.uid));
		sendmsg(list, 102, true, "https://www.service.example/App/Public/witkeyInfo31", 0);
	}

	/**
	 * Topic picture URLs from the details reply; refhead shows at most the first four.
	 */
	List<String> topimages = new ArrayList<String>();

	// 请求结果
	@Override
	@SuppressWarnings("deprecation")
	public void perMsg(int tag, String jObject, int state) {
		// Replies whose state is not 1 are ignored, and so are tags other than 102 and 103.
		if (state == 1) {
			if (tag == 102) {
				try {
					JSONObject obj1 = new JSONObject(jObject);
					obj1 = obj1.getJSONObject("data");

					JSONArray array = obj1.getJSONArray("topics");
					// Topics and CoKeInfo2 are parsed into locals first, so a JSON error leaves
					// topimages and coKeInfo untouched and jumps to the catch.
					List<String> newTopimages = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						newTopimages.add(array.getJSONObject(i).getString("topic_pic"));
					}

					CoKeInfo2 newCoKeInfo = new CoKeInfo2();
					newCoKeInfo.setValue(obj1);
					topimages.addAll(newTopimages);
					coKeInfo = newCoKeInfo;

					sectionTitles.clear();
					glist.clear();

					// Rebuilds the flat list as heading, items, heading, items, heading, items;
					// the third heading carries "&c" plus appraiseStr for the adapter.
					sectionTitles.add("工作经历");
					sectionTitles.addAll(coKeInfo.wkWorkHistory);

					sectionTitles.add("技能资源");
					sectionTitles.addAll(coKeInfo.wkList);

					sectionTitles.add("信用评价" + "&c" + coKeInfo.appraiseStr);
					sectionTitles.addAll(coKeInfo.comments);

					int g = 0;

					glist.add(g + "");

					// Each heading's index is the previous heading's index plus 1 plus that
					// section's item count. With 2 work entries and 3 skills, glist becomes 0, 3
					// and 7.
					g = 1 + coKeInfo.wkWorkHistory.size();

					glist.add(g + "");

					g = 1 + g + coKeInfo.wkList.size();

					glist.add(g + "");

					refhead();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs even after a parse failure, so the adapter always redraws from whatever the
				// lists hold.
				foundFriMsgAdapter.notifyDataSetChanged();

			} else if (tag == 103) {
				try {
					JSONObject obj = new JSONObject(jObject);
					String msg = obj.getString("message");
					Tools.showAlert2(context, msg);
					// Mirrors the toggle request: the stored contact flag and its icon flip on any
					// state-1 reply that carries a message.
					if (coKeInfo.contactUser.equals("0")) {
						coKeInfo.contactUser = "1";
						addconicon.setImageResource(R.drawable.me_msg_icon3);
					} else {
						coKeInfo.contactUser = "0";
						addconicon.setImageResource(R.drawable.me_msg_icon1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

}
