/*
 * Home-screen fragment that shows a list of co-working activities under a scrolling header with an
 * ad banner, a menu grid from the server, up to three course buttons and a news block. loadmsg
 * hands a request to HttpConnectionUtils with state 100. The HttpHandler built in initHandler
 * parses the JSON "data" object into the shared lists, then redraws the header through
 * refshowView, refmenu, refad, refkxt and refhzzx, and finally notifies the list adapter. The
 * banner advances itself through a loop: the Handler posts the Runnable, and the Runnable sends
 * message 1 back to the Handler. Click targets recover their list index by parsing numeric view
 * tags.
 */
package com.landebex.cowork.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.HomeMain2Adapter;
import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundActivityActivity;
import com.landebex.cowork.found.FoundActivityWebActivity;
import com.landebex.cowork.found.FoundGroupActivity;
import com.landebex.cowork.found.FoundResActivity;
import com.landebex.cowork.found.FoundServiceActivity;
import com.landebex.cowork.kuke.HomeWebviewActivity;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.ADInfo;
import com.landebex.model.Activity2Info;
import com.landebex.model.CmsInfo;
import com.landebex.model.CoActivityInfo;
import com.landebex.model.CourseInfo;
import com.landebex.model.HomeMenu;
import com.landebex.model.OfficeItemInfo;
import com.landebex.model.UserInfo;
import com.landebex.model.WkHomeInfo;
import com.landebex.model.WkService;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.PopHomeMore;
import com.landebex.ui.RefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeMain extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	View view;
	View headview;
	RefreshLayout swipeRefreshLayout;
	Handler handler;
	Runnable runnable;
	private HttpHandler httpHandler;
	List<OfficeItemInfo> msglist;
	HomeMain2Adapter homeMainAdapter;
	/**
	 * Page number of the loaded data. The response handler clears and rebuilds every list only
	 * when it is 1, and pull-to-refresh resets it to 1.
	 */
	int page = 1;
	ListView actualListView;
	RelativeLayout head_page;
	/**
	 * Server flag read from "menuOpen". refshowView hides the menu grid when it is 0 and shows it
	 * for any other value.
	 */
	int menuOpen = 0;
	/**
	 * Server flag read from "headImgOpen". It controls the banner container the same way menuOpen
	 * controls the menu.
	 */
	int headImgOpen = 0;
	LinearLayout menuview;
	/**
	 * Set while the user drags the banner, so the timer does not move the page under the finger.
	 */
	boolean isScrolling;
	/**
	 * Delay in milliseconds between automatic banner advances, and between a finished user swipe
	 * and the next advance.
	 */
	int time = 2000;

	private ViewPager viewPager;
	private ImageView[] mImageViews;
	/**
	 * Holds one entry per ad and sets the banner page count. Each entry is only the placeholder
	 * background drawable for its page.
	 */
	private int[] imgIdArray;
	/**
	 * Indicator dots under the banner, one per ad, built in refad and recoloured on every page
	 * change.
	 */
	private ImageView[] tips;
	LinearLayout zxoneview;

	/**
	 * Filled by the response handler and read by the refresh methods and the click listeners
	 * through tag-derived indexes. Those indexes stay valid only until the next page-1 response
	 * clears the lists.
	 */
	List<ADInfo> adlist = new ArrayList<ADInfo>();
	List<HomeMenu> menulist = new ArrayList<HomeMenu>();
	List<WkHomeInfo> wklist = new ArrayList<WkHomeInfo>();
	List<CourseInfo> crlist = new ArrayList<CourseInfo>();
	List<CmsInfo> cmsList = new ArrayList<CmsInfo>();
	List<CoActivityInfo> coActivityList = new ArrayList<CoActivityInfo>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	Context context;

	/**
	 * The context must be an Activity, because the header's more-button casts it to open a popup.
	 * The HTTP handler is built here, so loadmsg can run as soon as the view exists.
	 */
	public HomeMain(Context context) {
		this.context = context;
		initHandler();
		// Images are cached on disk only, not in memory, and decoded as RGB_565 with power-of-two
		// subsampling to keep bitmap memory low.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Starts empty rather than null, so the banner handler's length checks and
		// MyAdapter.getCount see 0 until the first ad list arrives.
		imgIdArray = new int[0];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view hierarchy is built in a fixed order. The list, adapter and header come first,
		// then the banner Handler, and only then the request. The response callbacks use every one
		// of these views.
		view = inflater.inflate(R.layout.tab_main_1, container, false);

		NavigationBar bar = (NavigationBar) view
				.findViewById(R.id.navigationbar);
		bar.setTitle("酷窝");
		bar.showRightbtn(1);
		bar.setRightImage(R.drawable.home_add);
		bar.setRight2OnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				PopHomeMore popHomeMore = new PopHomeMore((Activity) context);
				popHomeMore.showPopupWindow(((Activity) context).getWindow()
						.getDecorView());
			}
		});

		// The adapter wraps coActivityList itself, so the response handler only mutates that list
		// and calls notifyDataSetChanged.
		actualListView = (ListView) view.findViewById(R.id.pull_refresh_list);
		homeMainAdapter = new HomeMain2Adapter(context, coActivityList);
		actualListView.setAdapter(homeMainAdapter);
		actualListView.setOnItemClickListener(homeMainAdapter);

		// The header is inflated without a parent and added as a ListView header. Every later
		// findViewWithTag for menus, banner and dots searches this header.
		headview = inflater.inflate(R.layout.tab_main_head, null);
		actualListView.addHeaderView(headview);

		head_page = (RelativeLayout) headview.findViewById(R.id.head_page);
		menuview = (LinearLayout) headview.findViewById(R.id.menuview);

		swipeRefreshLayout = (RefreshLayout) view
				.findViewById(R.id.swiperefreshlayout);
		// A pull gesture resets to page 1, so the next response clears and replaces all sections
		// rather than appending.
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						page = 1;
						loadmsg();
					}
				});

		RelativeLayout head_tab1 = (RelativeLayout) headview
				.findViewById(R.id.head_tab1);
		head_tab1.setOnClickListener(this);
		RelativeLayout head_tab2 = (RelativeLayout) headview
				.findViewById(R.id.head_tab2);
		head_tab2.setOnClickListener(this);
		RelativeLayout head_tab3 = (RelativeLayout) headview
				.findViewById(R.id.head_tab3);
		head_tab3.setOnClickListener(this);
		RelativeLayout head_tab4 = (RelativeLayout) headview
				.findViewById(R.id.head_tab4);
		head_tab4.setOnClickListener(this);
		RelativeLayout head_tab5 = (RelativeLayout) headview
				.findViewById(R.id.head_tab5);
		head_tab5.setOnClickListener(this);
		RelativeLayout head_tab6 = (RelativeLayout) headview
				.findViewById(R.id.head_tab6);
		head_tab6.setOnClickListener(this);

		RelativeLayout head_tab7 = (RelativeLayout) headview
				.findViewById(R.id.head_tab7);
		head_tab7.setOnClickListener(this);

		RelativeLayout head_tab8 = (RelativeLayout) headview
				.findViewById(R.id.head_tab8);
		head_tab8.setOnClickListener(this);

		RelativeLayout lhkbtn = (RelativeLayout) headview
				.findViewById(R.id.lhkbtn);
		lhkbtn.setOnClickListener(this);

		LinearLayout s_item1 = (LinearLayout) headview
				.findViewById(R.id.s_item1);
		s_item1.setOnClickListener(this);

		LinearLayout s_item2 = (LinearLayout) headview
				.findViewById(R.id.s_item2);
		s_item2.setOnClickListener(this);

		LinearLayout s_item3 = (LinearLayout) headview
				.findViewById(R.id.s_item3);
		s_item3.setOnClickListener(this);

		// Each run is one banner tick. It stops the loop for good once the host activity is gone
		// or finishing, because nothing posts the Runnable again after that.
		runnable = new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null || getActivity().isFinishing())
					return;
				handler.sendEmptyMessage(1);
			}
		};

		// The banner Handler must exist before loadmsg, because refad sends it message 0 when the
		// ads arrive.
		viewPager = (ViewPager) headview.findViewById(R.id.viewPager);
		// what == 1 advances the banner, what == 0 only (re)starts the timer
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// With no ads (length 0) both branches are skipped, so the timer loop never starts
				// and the modulo below never divides by zero.
				if (msg.what == 1 && imgIdArray.length != 0) {
					if (!isScrolling) {
						int count = imgIdArray.length;
						// Wraps around to the first page. For example, with 3 ads and current item
						// 2, the next page is (2 + 1) % 3 = 0.
						int page = (viewPager.getCurrentItem() + 1) % count;
						viewPager.setCurrentItem(page, true);
					}
					// Removing before posting keeps at most one pending tick, so repeated messages
					// cannot make the banner speed up.
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				} else if (msg.what == 0 && imgIdArray.length != 0) {
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				}
			}
		};
		// The request is built before zxoneview is looked up below, and refhzzx dereferences that
		// field when the response is handled.
		loadmsg();
		// Both header sections start hidden, because menuOpen and headImgOpen are still 0 here.
		// The response handler calls this again with the server's values.
		refshowView();
		zxoneview = (LinearLayout) view.findViewById(R.id.zxoneview);
		zxoneview.setVisibility(View.GONE);

		// Opens the first news item, the same one refhzzx shows in this block. Taps do nothing
		// while cmsList is empty.
		zxoneview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (cmsList.size() > 0) {
					CmsInfo cmsInfo = cmsList.get(0);
					Intent intent = new Intent(context,
							HomeWebviewActivity.class);
					intent.putExtra("myurl",
                            "https://www.officehub.example/Appweb/News/detail?sid=android&newsId="
							+ cmsInfo.cmsId);
					intent.putExtra("title", "行业资讯");
					context.startActivity(intent);
				}
			}
		});

		LinearLayout actmore = (LinearLayout) view.findViewById(R.id.actmore);
		actmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, FoundActivityActivity.class);
				context.startActivity(intent);
			}
		});

		LinearLayout zxmore = (LinearLayout) view.findViewById(R.id.zxmore);
		zxmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, HomeIndustryActivity.class);
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Handles the fixed header shortcuts by view id. Several targets are web pages opened in
	 * HomeWebviewActivity through the "myurl" extra. Ids matching none of the branches are
	 * ignored.
	 */
	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.head_tab1) {
			Intent intent = new Intent(context, HomeCompListActivity.class);
			startActivity(intent);
		} else if (arg0.getId() == R.id.head_tab2) {
			Intent intent = new Intent(context, HomeIndustryActivity.class);
			context.startActivity(intent);
		} else if (arg0.getId() == R.id.head_tab3) {
			Intent intent = new Intent(context, FoundServiceActivity.class);
			context.startActivity(intent);
		} else if (arg0.getId() == R.id.head_tab4) {
			Intent intent = new Intent(context, FoundResActivity.class);
			context.startActivity(intent);
		} else if (arg0.getId() == R.id.head_tab5) {
			Intent intent = new Intent(context, HomeFriendActivity.class);
			startActivity(intent);
		} else if (arg0.getId() == R.id.head_tab6) {
			Intent intent = new Intent(context, FoundGroupActivity.class);
			startActivity(intent);
		} else if (arg0.getId() == R.id.head_tab7) {

			// The login state is sent to the web page as islogin=1 or 0 in the query string,
			// rather than by blocking the tap.
			int islogin = 0;
			if (LoginTools.isLogin(context)) {
				islogin = 1;
			}
			Intent intent = new Intent(context, HomeWebviewActivity.class);
			intent.putExtra(
					"myurl",
                    "https://www.officehub.example/Appweb/Video/videoList?parentId=4&sid=android&islogin="
							+ islogin + "&version=32"
							+ "&sid=android");
			intent.putExtra("title", "酷学堂");
			startActivity(intent);
		} else if (arg0.getId() == R.id.head_tab8) {
			Intent intent = new Intent(context, FoundActivityActivity.class);
			context.startActivity(intent);
		} else if (arg0.getId() == R.id.s_item1) {
			// These three shortcuts require a login. Without one, Tools.showLogin is called and
			// nothing else is opened.
			if (!LoginTools.isLogin(context)) {
				Tools.showLogin(context);
			} else {
				Intent intent = new Intent(context, HomeWebviewActivity.class);
				intent.putExtra("myurl",
                        "https://www.officehub.example/Appweb/Office/officeList?sid=android");
				context.startActivity(intent);
			}
		} else if (arg0.getId() == R.id.s_item2) {
			if (!LoginTools.isLogin(context)) {
				Tools.showLogin(context);
			} else {
				Intent intent = new Intent(context, HomeWebviewActivity.class);
				intent.putExtra("myurl",
                        "https://www.officehub.example/Appweb/Vip/detail?sid=android");
				context.startActivity(intent);
			}
		} else if (arg0.getId() == R.id.s_item3) {
			if (!LoginTools.isLogin(context)) {
				Tools.showLogin(context);
			} else {
				Intent intent = new Intent(context, HomeWebviewActivity.class);
				intent.putExtra("myurl",
                        "https://www.officehub.example/Appweb/goods/index?sid=android");
				context.startActivity(intent);
			}
		} else if (arg0.getId() == R.id.lhkbtn) {
			int islogin = 0;
			if (LoginTools.isLogin(context)) {
				islogin = 1;
			}
			Intent intent = new Intent(context, HomeWebviewActivity.class);
			intent.putExtra(
					"myurl",
                    "https://www.officehub.example/Appweb/New/lianheku.html?ku=4&sid=android&islogin="
                            + islogin + "&version=32");
			intent.putExtra("title", "联合库");
			context.startActivity(intent);
		}
	}

	/**
	 * Fills up to three fixed course buttons from crlist. With fewer courses, the remaining
	 * buttons keep their layout content, and extra courses are ignored.
	 */
	public void refkxt() {
		LinearLayout xtview = (LinearLayout) view.findViewById(R.id.xtview);
		for (int i = 0; i < 3; i++) {
			if (i >= crlist.size())
				break;
			CourseInfo courseInfo = crlist.get(i);
			// button tag; the icon and the title carry the same tag plus "1" / "2"
			String tag = (20000 + i * 10000) + "";
			String t1 = 1 + "";// icon suffix
			String t2 = 2 + "";// title suffix
			System.out.println(tag + t1 + ";" + tag + t2);
			// These lookups assume the layout defines all three tags under xtview. A missing one
			// yields null and throws on use below.
			RelativeLayout xtbtn = (RelativeLayout) xtview.findViewWithTag(tag);
			ImageView icon = (ImageView) xtview.findViewWithTag(tag + t1);
			TextView xtTitl = (TextView) xtview.findViewWithTag(tag + t2);
			// A disk-cache hit is shown straight from the cached file without the display options.
			// A miss loads the URL with options, which caches it on disk.
			File imagepath = DiskCacheUtils.findInCache(courseInfo.img,
					imageLoader.getDiskCache());
			if (imagepath != null) {
				imageLoader.displayImage("file://" + imagepath.getPath(), icon);
			} else {
				imageLoader.displayImage(courseInfo.img, icon, options);
			}
			xtTitl.setText(courseInfo.wkName);
			xtbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The button's tag gives back the course index. For example, "30000" gives
					// (30000 - 20000) / 10000 = 1, so crlist.get(1).
					int tag = (Integer.parseInt(arg0.getTag().toString()) - 20000) / 10000;
					CourseInfo courseInfo = crlist.get(tag);
					Intent intent = new Intent(context,
							HomeWebviewActivity.class);
					intent.putExtra("myurl", "https://www.officehub.example" +
							courseInfo.url + "?sid=android");
					intent.putExtra("title", courseInfo.wkName);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Shows the first news item in the large block and the rest as a generated list of rows. An
	 * empty cmsList leaves the whole block hidden.
	 */
	public void refhzzx() {

		zxoneview.setVisibility(View.GONE);
		if (cmsList.size() > 0) {
			zxoneview.setVisibility(View.VISIBLE);
			CmsInfo cmsInfo = cmsList.get(0);
			ImageView fzximg = (ImageView) view.findViewById(R.id.fzximg);
			File imagepath = DiskCacheUtils.findInCache(cmsInfo.cmsImg,
					imageLoader.getDiskCache());
			if (imagepath != null) {
				imageLoader.displayImage("file://" + imagepath.getPath(),
						fzximg);
			} else {
				imageLoader.displayImage(cmsInfo.cmsImg, fzximg, options);
			}
			TextView fzxtxt1 = (TextView) view.findViewById(R.id.fzxtxt1);
			TextView fzxtxt2 = (TextView) view.findViewById(R.id.fzxtxt2);
			TextView fzxtxt3 = (TextView) view.findViewById(R.id.fzxtxt3);
			fzxtxt1.setText(cmsInfo.cmsName);
			fzxtxt2.setText(cmsInfo.cmsTime);
			fzxtxt3.setText(cmsInfo.cmsCat);

			// Rows are rebuilt from scratch on every call, so repeated responses do not stack
			// duplicate rows.
			LinearLayout zxlistview = (LinearLayout) view
					.findViewById(R.id.zxlistview);
			zxlistview.removeAllViews();
			// The loop starts at the second item. For example, with 4 news items k runs 0 to 2,
			// each row shows cmsList.get(k + 1) and gets tag "1001" to "1003".
			for (int k = 0; k < cmsList.size() - 1; k++) {
				CmsInfo cmsInfos = cmsList.get(k + 1);

				LinearLayout linelayout = new LinearLayout(context);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						Tools.dip2px(context, 1));
				linelayout.setLayoutParams(lineParams);
				linelayout.setBackgroundColor(Color.parseColor("#eeeeee"));
				zxlistview.addView(linelayout);

				// tag minus 1000 is the index into cmsList
				String tag = (k + 1000 + 1) + "";
				LinearLayout xxlayout = new LinearLayout(context);
				xxlayout.setTag(tag);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						Tools.dip2px(context, 40));
				xxlayout.setOrientation(LinearLayout.VERTICAL);
				layoutParams.topMargin = Tools.dip2px(context, 10);
				layoutParams.bottomMargin = Tools.dip2px(context, 10);
				layoutParams.leftMargin = Tools.dip2px(context, 10);
				layoutParams.rightMargin = Tools.dip2px(context, 10);
				xxlayout.setLayoutParams(layoutParams);
				zxlistview.addView(xxlayout);
				// Parses the row's tag back to the list index, so a row tagged "1002" opens
				// cmsList.get(2).
				xxlayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int tag = (Integer.parseInt(arg0.getTag().toString()) - 1000);
						CmsInfo cmsInfos = cmsList.get(tag);
						Intent intent = new Intent(context,
								HomeWebviewActivity.class);
						intent.putExtra(
								"myurl",
                                "https://www.officehub.example/Appweb/News/detail?sid=android&newsId="
								+ cmsInfos.cmsId);
						intent.putExtra("title", "行业资讯");
						context.startActivity(intent);
					}
				});

				TextView titleView = new TextView(context);
				LinearLayout.LayoutParams titleparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				titleView.setLayoutParams(titleparams);
				titleView.setSingleLine(true);
				titleView.setTextColor(Color.parseColor("#2b2b2b"));
				titleView.setTextSize(13);
				titleView.setText(cmsInfos.cmsName);
				xxlayout.addView(titleView);

				TextView conView = new TextView(context);
				LinearLayout.LayoutParams conparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				conparams.topMargin = Tools.dip2px(context, 8);
				conView.setLayoutParams(conparams);
				conView.setSingleLine(true);
				conView.setTextColor(Color.GRAY);
				conView.setTextSize(11);
				conView.setText(cmsInfos.cmsCat + " " + cmsInfos.cmsTime);
				xxlayout.addView(conView);
			}
		}
	}

	/**
	 * Rebuilds the banner from adlist: one placeholder entry, one indicator dot and one ImageView
	 * per ad. It then installs a fresh adapter and starts the rotation timer.
	 */
	public void refad() {
		imgIdArray = new int[adlist.size()];
		for (int i = 0; i < imgIdArray.length; i++) {
			imgIdArray[i] = R.drawable.userface;
		}
		// Old dots are removed first, because refad runs again on every page-1 response.
		ViewGroup group = (ViewGroup) headview.findViewById(R.id.viewGroup);
		group.removeAllViews();
		// Dot 0 starts highlighted to match setCurrentItem(0) below. Later changes go through
		// setImageBackground.
		tips = new ImageView[imgIdArray.length];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.icon_point_pre);
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_point);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			group.addView(imageView, layoutParams);
		}
		// Pages are built ahead of time, and MyAdapter only attaches and detaches these same
		// views.
		mImageViews = new ImageView[imgIdArray.length];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(context);
			// tag minus 100 is the index into adlist
			imageView.setTag((100 + i) + "");
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageViews[i] = imageView;

			ADInfo adInfo = adlist.get(i);
			File imagepath = DiskCacheUtils.findInCache(adInfo.url,
					imageLoader.getDiskCache());
			if (imagepath != null) {
				imageLoader.displayImage("file://" + imagepath.getPath(),
						imageView);
			} else {
				imageLoader.displayImage(adInfo.url, imageView, options);
			}
			// The placeholder drawable is the background, so it stays visible behind the image
			// while it loads.
			imageView.setBackgroundResource(imgIdArray[i]);
			// The tag gives back the ad index. app_jump_type then picks the target: 0 is a plain
			// web link, and 1 to 4 open detail pages built from parasId and the user fields.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int tag = Integer.parseInt(arg0.getTag().toString()) - 100;
					ADInfo adInfo = adlist.get(tag);
					// app_jump_type must be numeric, or Integer.parseInt throws here. Values
					// outside 0 to 4 match no branch and do nothing.
					int type = Integer.parseInt(adInfo.app_jump_type);
					if (type == 0) { // 链接
						Intent intent = new Intent(context,
								HomeWebviewActivity.class);
						intent.putExtra("myurl", adInfo.jump_url);
						context.startActivity(intent);
					} else if (type == 1) { // 活动
						// For type 1, a logged-out user gets no login prompt and the tap does
						// nothing. Types 2 and 4 call Tools.showLogin instead.
						if (LoginTools.isLogin(context)) {
							Activity2Info activity2Info = new Activity2Info();
							activity2Info.itemId = adInfo.parasId;
							activity2Info.uname = adInfo.app_user_name;
							activity2Info.userId = adInfo.app_user_id;
							UserInfo userInfo = LoginTools.readUserMsg(context);
							String myurl = "https://www.officehub.example/Appweb/Activity/detail3?sid=android&token="
									+ userInfo.utoken
									+ "&actId="
									+ activity2Info.itemId;
							Intent intent = new Intent(context,
									FoundActivityWebActivity.class);
							intent.putExtra("myurl", myurl);
							intent.putExtra("intotype", 3);
							intent.putExtra("activity2Info", activity2Info);
							context.startActivity(intent);
						}
					} else if (type == 2) { // 服务
						if (!LoginTools.isLogin(context)) {
							Tools.showLogin(context);
						} else {
							WkService activity2Info = new WkService();
							activity2Info.uname = adInfo.app_user_name;
							activity2Info.uid = adInfo.app_user_id;
							activity2Info.itemId = adInfo.parasId;
							UserInfo userInfo = LoginTools.readUserMsg(context);
							String myurl = "https://www.officehub.example/Appweb/Witkey/detail?sid=android&token="
                                    + userInfo.utoken + "&wkId="
									+ activity2Info.itemId;
							Intent intent = new Intent(context,
									FoundActivityWebActivity.class);
							intent.putExtra("myurl", myurl);
							intent.putExtra("intotype", 2);
							intent.putExtra("wkService", activity2Info);
							context.startActivity(intent);
						}
					} else if (type == 3) { // 技能
						// Type 3 needs no login and no token, unlike the other detail types. It
						// fills the full WkService from the ad's embedded item JSON before opening
						// the skill page.
						WkService wkService = new WkService();
						wkService.setValue(adInfo.item);
						wkService.itemId = adInfo.parasId;
						wkService.uname = adInfo.app_user_name;
						wkService.uid = adInfo.app_user_id;
						wkService.itemType = "3";

						Intent intent = new Intent(context,
								SkillWebViewActivity.class);
						intent.putExtra("wkService", wkService);
						String url = "https://www.officehub.example/Appweb/Witkey/detailSkill.html?wkId="
								+ wkService.itemId+"&sid=android";
						intent.putExtra("myurl", url);
						context.startActivity(intent);
					} else if (type == 4) { // 找资源
						if (!LoginTools.isLogin(context)) {
							Tools.showLogin(context);
						} else {
							WkService wkService = new WkService();
							wkService.itemId = adInfo.parasId;
							wkService.uname = adInfo.app_user_name;
							wkService.uid = adInfo.app_user_id;
							UserInfo userInfo = LoginTools.readUserMsg(context);
							String myurl = "https://www.officehub.example/Appweb/Witkey/detailResource.html?sid=android&token="
                                    + userInfo.utoken + "&wkId="
									+ wkService.itemId;
							Intent intent = new Intent(context,
									FoundActivityWebActivity.class);
							intent.putExtra("myurl", myurl);
							intent.putExtra("intotype", 1);
							intent.putExtra("wkService", wkService);
							context.startActivity(intent);
						}
					}
				}
			});
		}
		// A new adapter replaces the old one, so the pager recounts from the rebuilt imgIdArray
		// and mImageViews.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);
		// Keeping three pages on each side attached means small banners rarely detach and re-add
		// their views.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);
		// Message 0 only arms the timer, so the first page stays on screen for a full delay before
		// the first advance.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Serves the ImageViews prebuilt by refad, and its page count always follows
	 * imgIdArray.length.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgIdArray.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * The view for each position is reused from mImageViews, not created, so the same view
		 * must be removed in destroyItem before it is added again.
		 */
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			ImageView im = mImageViews[position];
			container.addView(im);
			return im;
		}

		/**
		 * POSITION_NONE makes the pager treat every page as changed on a data change, so it
		 * rebuilds all pages instead of keeping stale ones.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Sends an empty parameter list. The tag state 100 set here is the only state that succeed
	 * parses.
	 */
	public void loadmsg() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Processing is reset before each request, so a refresh is not skipped while an earlier
		// request is marked as in progress.
		httpHandler.setProcessing(false);
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		httpUtil.create(0, "https://www.officehub.example/App/Index/showApp33Index",
				list);
		httpUtil.setState(100);
		httpHandler.connectionUtils = httpUtil;
	}

	/**
	 * Binds server menus onto fixed header views found by numeric tags. Menu i's title has tag (i
	 * + 1) * 1000, so i = 1 gives "2000". The layout must provide a view for every menu and
	 * submenu returned, or the lookup is null.
	 */
	public void refmenu() {
		for (int i = 0; i < menulist.size(); i++) {
			HomeMenu homeMenu = menulist.get(i);
			int tag = (i + 1) * 1000;

			TextView toptitle = (TextView) headview.findViewWithTag(tag + "");
			toptitle.setText(homeMenu.meName);
			// The clickable cell is the title's grandparent. Its tag is replaced with the menu
			// index plus 100, so menu 1 gets "101".
			RelativeLayout topview = (RelativeLayout) toptitle.getParent()
					.getParent();
			topview.setTag((i + 100) + "");
			topview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int tag = Integer.parseInt(arg0.getTag().toString()) - 100;
					HomeMenu homeMenu = menulist.get(tag);
					jumpMenu(homeMenu);
				}
			});

			// For submenu j of menu i, the title tag is (i + 1) * 10000 + j + 1 and the icon tag
			// is (i + 1) * 100000 + j + 1. For example, i = 1 and j = 0 give "20001" and "200001".
			for (int j = 0; j < homeMenu.meSub.size(); j++) {
				HomeMenu homeMenu2 = homeMenu.meSub.get(j);
				tag = (i + 1) * 1000 * 10 + j + 1;
				TextView title1 = (TextView) headview.findViewWithTag(tag + "");
				title1.setText(homeMenu2.meName);

				RelativeLayout topview2 = (RelativeLayout) title1.getParent();
				// "menu index + 100:sub index + 100"
				topview2.setTag((i + 100) + ":" + (j + 100));
				topview2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A tag of "101:102" splits into menu index 1 and submenu index 2.
						String str[] = arg0.getTag().toString().split(":");
						int tag1 = Integer.parseInt(str[0]) - 100;
						int tag2 = Integer.parseInt(str[1]) - 100;
						HomeMenu homeMenu = menulist.get(tag1);
						HomeMenu homeMenu2 = homeMenu.meSub.get(tag2);
						jumpMenu(homeMenu2);
					}
				});
				tag = (i + 1) * 1000 * 100 + j + 1;
				ImageView imgview = (ImageView) headview.findViewWithTag(tag
						+ "");

				// Submenu icons are hidden rather than filled in. INVISIBLE keeps their space in
				// the layout.
				imgview.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Opens the list screen named by meJumpType, passing the menu's attribute id and name. Types
	 * other than "resource", "service" and "activity" open nothing.
	 */
	public void jumpMenu(HomeMenu homeMenu) {
		String type = homeMenu.meJumpType;
		String attrId = homeMenu.meAttrId;
		String title = homeMenu.meName;

		if (type.equals("resource")) {
			Intent intent = new Intent(context, FoundResActivity.class);
			intent.putExtra("attrId", attrId);
			intent.putExtra("title", title);
			context.startActivity(intent);
		} else if (type.equals("service")) {
			Intent intent = new Intent(context, FoundServiceActivity.class);
			intent.putExtra("attrId", attrId);
			intent.putExtra("title", title);
			context.startActivity(intent);
		} else if (type.equals("activity")) {
			Intent intent = new Intent(context, FoundActivityActivity.class);
			intent.putExtra("attrId", attrId);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
	}

	/**
	 * Applies the two server flags. It is safe to call before any data arrives, since both flags
	 * start at 0 and hide their sections.
	 */
	public void refshowView() {
		if (menuOpen == 0) {
			menuview.setVisibility(View.GONE);
		} else {
			menuview.setVisibility(View.VISIBLE);
		}
		if (headImgOpen == 0) {
			head_page.setVisibility(View.GONE);
		} else {
			head_page.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the response handler that loadmsg's requests report to. Responses with state 100 are
	 * parsed and redrawn section by section. Any parse error or failure stops both the refresh and
	 * load-more spinners.
	 */
	public void initHandler() {
		httpHandler = new HttpHandler(context) {
			@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
				System.out.println(jObject);
				try {
					if (state == 100) {
						JSONObject jsonObject = new JSONObject(jObject)
								.getJSONObject("data");
						// Only page 1 resets all six lists and reads the flags, ads and menus.
						// Courses, news and activities are appended on every response.
						if (page == 1) {
							adlist.clear();
							menulist.clear();
							wklist.clear();
							crlist.clear();
							cmsList.clear();
							coActivityList.clear();

							// getInt throws if a key is missing, and the catch below then ends the
							// refresh with the earlier lists already cleared.
							menuOpen = jsonObject.getInt("menuOpen");
							headImgOpen = jsonObject.getInt("headImgOpen");

							JSONArray adlistsss = jsonObject
									.getJSONArray("headImgList");
							for (int i = 0; i < adlistsss.length(); i++) {
								JSONObject adobj = adlistsss.getJSONObject(i);
								ADInfo adInfo = new ADInfo();
								adInfo.setValue(adobj);
								adlist.add(adInfo);
							}

							JSONArray menulistsss = jsonObject
									.getJSONArray("menuList");
							for (int i = 0; i < menulistsss.length(); i++) {
								JSONObject adobj = menulistsss.getJSONObject(i);
								HomeMenu homeMenu = new HomeMenu();
								homeMenu.setValue(adobj);
								menulist.add(homeMenu);
							}
							// refad needs adlist filled and the banner Handler created. It runs
							// after the menus so both header sections are shown or hidden first.
							refshowView();
							refmenu();
							refad();
						}

						// Each section is redrawn right after its list is filled. An exception in
						// a later section leaves the earlier sections already updated.
						JSONArray crlistsss = jsonObject
								.getJSONArray("coCourseList");
						for (int i = 0; i < crlistsss.length(); i++) {
							JSONObject adobj = crlistsss.getJSONObject(i);
							CourseInfo courseInfo = new CourseInfo();
							courseInfo.setValue(adobj);
							crlist.add(courseInfo);
						}
						refkxt();

						JSONArray cmsListss = jsonObject
								.getJSONArray("cmsList");
						for (int i = 0; i < cmsListss.length(); i++) {
							JSONObject adobj = cmsListss.getJSONObject(i);
							CmsInfo cmsInfo = new CmsInfo();
							cmsInfo.setValue(adobj);
							cmsList.add(cmsInfo);
						}
						refhzzx();

						JSONArray coActivityListsss = jsonObject
								.getJSONArray("coActivityList");
						for (int i = 0; i < coActivityListsss.length(); i++) {
							JSONObject adobj = coActivityListsss
									.getJSONObject(i);
							CoActivityInfo coActivityInfo = new CoActivityInfo();
							coActivityInfo.setValue(adobj);
							coActivityList.add(coActivityInfo);
						}

						// The activity list is the adapter's own backing list, so this notify is
						// all that is needed to show the new items.
						homeMainAdapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setLoading(false);
					}
				} catch (Exception e) {
					// A malformed response still stops the spinners, so the pull gesture does not
					// stay stuck.
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
					e.printStackTrace();
				}
			}

			@Override
			protected void failed(String jObject, int state) {
				// The state is always passed on as -1, whatever the request state was.
				super.failed(jObject, -1);
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}
		};
	}

	/**
	 * State 1 is dragging. Idle and settling both clear the flag and restart the delay, so the
	 * next auto-advance comes a full interval after the user's swipe.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (arg0 == 1) {
			isScrolling = true;
		} else {
			isScrolling = false;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, time);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps the indicator dots in step with the visible page after both automatic and manual
	 * changes.
	 */
	@Override
	public void onPageSelected(int arg0) {
		int index = arg0;
		setImageBackground(index);
	}

	/**
	 * Highlights only the dot whose index equals the selected page. It relies on tips already
	 * built by refad, which also installs the listener that calls it.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.icon_point_pre);
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_point);
			}
		}
	}
}
