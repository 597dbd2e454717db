/*
 * Shows a paged list of companies under a header that holds a rotating ad banner, a description
 * and an address, and lets the user filter the list by project from a popup on the title. loadmsg
 * posts list requests under tag 100 and loadpmsg asks for project names under tag 102. Both
 * replies come back through perMsg, which fills msglist, adlist, plist and pslist. The loading and
 * reloadPending flags keep one list request out at a time, and page holds the next page to ask
 * for. A list reply with images calls refad, which rebuilds the banner pages and dots and restarts
 * the handler's timed rotation.
 */
package com.landebex.cowork.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.adapter.HomeCompAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.kuke.HomeWebviewActivity;
import com.landebex.model.ADInfo;
import com.landebex.model.HomeCompInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.PopHomeComp;
import com.landebex.ui.RefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCompListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Next page to request; it is set to 1 for a fresh list and raised by one after each list
	 * reply that parses.
	 */
	int page = 1;
	/** True while a list request is out; a page-1 request asked for meanwhile waits for its reply. */
	boolean loading = false;
	/**
	 * Set when a page-1 load is asked for while a request is out, so perMsg drops that reply and
	 * requests page 1 instead.
	 */
	boolean reloadPending = false;
	List<HomeCompInfo> msglist = new ArrayList<HomeCompInfo>();
	List<ADInfo> adlist = new ArrayList<ADInfo>();
	ListView actualListView;
	HomeCompAdapter homeCompAdapter;
	RefreshLayout swipeRefreshLayout;
	TextView nav_title, headtxt1, headtxt2;
	ImageView nav_jt;
	/**
	 * Project filter sent as projId; null lists all companies.
	 */
	public String pid;
	/**
	 * Project array from the tag-102 reply; entry i matches pslist entry i + 1.
	 */
	JSONArray plist;
	/**
	 * Popup labels: entry 0 is the all-companies label added in onCreate, and project names follow
	 * it.
	 */
	List<String> pslist = new ArrayList<String>();
	View headview;
	RelativeLayout head_page;
	/**
	 * Delay in milliseconds between banner advances, and after a drag ends.
	 */
	int time = 2000;
	/**
	 * 用于显示网络图片
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 显示图片的配置
	 */
	DisplayImageOptions options;
	/**
	 * Placeholder drawable for each banner page; its length is the page count that MyAdapter and
	 * the handler read, and zero stops the rotation.
	 */
	private int[] imgIdArray;
	private ImageView[] mImageViews;
	/**
	 * Indicator dots, one per banner page, highlighted by setImageBackground.
	 */
	private ImageView[] tips;
	/**
	 * ViewPager
	 */
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_comp_list);
		// Images are cached on disk but not in memory, subsampled, and decoded as RGB_565 (two
		// bytes a pixel) to keep banner bitmaps small.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageButton nav_btn_left = (ImageButton) findViewById(R.id.nav_btn_left);
		nav_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		nav_title = (TextView) findViewById(R.id.nav_title);
		nav_title.setText("酷公司");
		nav_jt = (ImageView) findViewById(R.id.nav_jt);
		nav_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is given pslist, whose project names come from the tag-102 reply; the
				// title arrow switches to wjt1.
				PopHomeComp popHomeComp = new PopHomeComp((Activity) context, pslist);
				popHomeComp.showPopupWindow(((Activity) context).getWindow().getDecorView());
				nav_jt.setImageResource(R.drawable.wjt1);
			}
		});
		pslist.add("全部公司");

		actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		headview = LayoutInflater.from(context).inflate(R.layout.head_home_comp, null);
		headtxt1 = (TextView) headview.findViewById(R.id.headtxt1);
		headtxt2 = (TextView) headview.findViewById(R.id.headtxt2);
		// Added before setAdapter, which header views need on older Android versions.
		actualListView.addHeaderView(headview);
		homeCompAdapter = new HomeCompAdapter(context, msglist);
		actualListView.setAdapter(homeCompAdapter);
		actualListView.setOnItemClickListener(homeCompAdapter);
		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting page before loadmsg makes a pull either start a fresh page-1 request
				// or, if one is out, mark reloadPending.
				page = 1;
				loadmsg();

			}
		});
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more keeps the current page; while a request is out it is dropped unless
				// page is 1.
				loadmsg();
			}
		});
		TextView rzbtn = (TextView) findViewById(R.id.rzbtn);
		rzbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users get the login screen; otherwise the web page opens with its
				// address in the myurl extra.
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else {
					Intent intent = new Intent(context, HomeWebviewActivity.class);
					String myurl = "https://www.deskshare.example/Appweb/Office/officeList?sid=android";
					intent.putExtra("myurl", myurl);
					context.startActivity(intent);
				}
			}
		});
		pid = null;
		// initAd must run before the first list reply, because refad uses the handler, runnable
		// and viewPager it sets up.
		initAd();
		loadmsg();
		loadpmsg();
	}

	/**
	 * Restores the wjt2 arrow that the title tap replaced with wjt1.
	 */
	public void changejt() {
		nav_jt.setImageResource(R.drawable.wjt2);
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Drops pending rotation posts so the runnable does not fire after the activity is
			// gone.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	public void loadpmsg() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		sendmsg(nvps, 102, true, "https://www.deskshare.example/App/CoolCompany/coolComCoProjectList", 0);
	}

	public void initAd() {

		// Empty until refad runs, so handler messages are ignored and no rotation starts.
		imgIdArray = new int[] {};
		// 下面这个线程主要用于处理Viewpager轮播时的线程
		head_page = (RelativeLayout) headview.findViewById(R.id.head_page);
		runnable = new Runnable() {
			@Override
			public void run() {
				// Ends the rotation chain once the activity is finishing, since nothing reposts
				// the runnable after that.
				if (context == null || ((Activity) context).isFinishing())
					return;
				handler.sendEmptyMessage(1);
			}
		};
		viewPager = (ViewPager) headview.findViewById(R.id.viewPager);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 advances the banner and reschedules, and message 0 only schedules the
				// first advance; both do nothing while there are no pages.
				if (msg.what == 1 && imgIdArray.length != 0) {
					if (!isScrolling) {
						int lenght = imgIdArray.length;
						int current = viewPager.getCurrentItem();
						// Wraps around: with 3 pages and current 2, (2 + 1) % 3 gives 0.
						current = (current + 1) % imgIdArray.length;
						viewPager.setCurrentItem(current, true);
					}
					// Removing before posting keeps a single pending runnable, so repeated
					// messages do not speed up the rotation.
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				} else if (msg.what == 0 && imgIdArray.length != 0) {
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				}
			}
		};
	}

	Runnable runnable;
	boolean isScrolling;

	Handler handler;

	// 刷新广告
	public void refad() {
		// 将本地的图片预先加载进来
		imgIdArray = new int[adlist.size()];
		int i;
		// Every page gets the userface drawable as a placeholder background under the loaded
		// image.
		for (i = 0; i < imgIdArray.length; i++) {
			imgIdArray[i] = R.drawable.userface;
		}
		ViewGroup group = (ViewGroup) headview.findViewById(R.id.viewGroup);
		// Clears the old dots so a repeated reply does not add a second row.
		group.removeAllViews();
		// 创建小圆点的数组
		tips = new ImageView[imgIdArray.length];
		// 添加小圆点的图片
		for (i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			// 默认选中第一个点；
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.icon_point_pre);
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_point);
			}
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams);
			params.leftMargin = 5;
			params.rightMargin = 5;
			group.addView(imageView, params);
		}

		mImageViews = new ImageView[imgIdArray.length];
		for (i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(context);
			// The tag is 100 + i as text, for example "102" for the third page.
			imageView.setTag(100 + i + "");
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageViews[i] = imageView;
			ADInfo adInfo = adlist.get(i);
			// A URL already in the disk cache is shown from its file path; otherwise it is fetched
			// with options, which stores it on disk.
			File imagepath = DiskCacheUtils.findInCache(adInfo.url, imageLoader.getDiskCache());
			if (imagepath != null) {
				imageLoader.displayImage("file://" + imagepath.getPath(), imageView);
			} else {
				imageLoader.displayImage(adInfo.url, imageView, options);
			}
			imageView.setBackgroundResource(imgIdArray[i]);
		}
		// 设置适配器
		viewPager.setAdapter(new MyAdapter());
		// 设置监听事件
		viewPager.setOnPageChangeListener(this);

		// Keeps up to three pages on each side of the current one attached rather than destroyed.
		viewPager.setOffscreenPageLimit(3);
		// 设置默认选择的view为第一个
		viewPager.setCurrentItem(0);
		// Restarts the timer for the new set of pages; with zero ads the handler ignores it.
		handler.sendEmptyMessage(0);

	}

	// 实现PagerAdapter，可以看做是view的一个管理者
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows imgIdArray, which refad sizes to adlist.
			return imgIdArray.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 这个函数负责删除特定区域的view（description of object）
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 与destroyItem函数相对应，负责将数据加载到view区域中，也就是显示你的图片的地方
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Pages are the prebuilt views from refad, added and removed rather than recreated.
			View view = mImageViews[position];
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page count as changed, so a data-set change rebuilds all
			// pages.
			return POSITION_NONE;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 1 is ViewPager.SCROLL_STATE_DRAGGING: auto-advance pauses while the user drags and
		// restarts with a full delay after release.
		if (state == 1) {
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

	@Override
	public void onPageSelected(int position) {
		int index = position;
		// 设置底部小圆点的选中状态
		setImageBackground(index);

	}

	/**
	 * Highlights the dot at selectItems and clears the rest; tips must already be built by refad.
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

	public int index;

	public void selectIndex(int index) {
		// Scrolls the list back to the top before the filtered page-1 load.
		actualListView.setSelectionFromTop(0, 0);
		this.index = index;
		page = 1;
		// Index 0 is the all-companies entry; any other index maps to plist[index - 1], so index 2
		// picks the second project.
		if (index == 0) {
			nav_title.setText("酷公司");
			pid = null;
			loadmsg();
		} else {
			try {
				JSONObject jsonObject = plist.getJSONObject((index - 1));
				pid = jsonObject.getString("projId");
				// pid is set and the request sent before the title is read, so a missing projName
				// still leaves the filter applied.
				loadmsg();
				nav_title.setText(jsonObject.getString("projName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	public void loadmsg() {
		// While a request is out only page-1 loads are remembered; a load-more at a later page is
		// dropped.
		if (loading) {
			reloadPending |= page == 1;
			return;
		}
		loading = true;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("p", page + ""));
		nvps.add(new BasicNameValuePair("longitude", Tools.lon + ""));
		nvps.add(new BasicNameValuePair("latitude", Tools.lat + ""));
		if (pid != null) {
			nvps.add(new BasicNameValuePair("projId", pid));
		}
		// Tag 100 routes the reply to the list branch of perMsg.
		sendmsg(nvps, 100, false, "https://www.deskshare.example/App/CoolCompany/showList", 0);
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		if (tag == 100) {
			// Cleared on any list reply, whatever its state, so the next loadmsg can go out.
			loading = false;
			// A pull or a project picked while this reply was out: it is dropped, page 1 is asked.
			if (reloadPending) {
				reloadPending = false;
				loadmsg();
				return;
			}
		}
		// Only state 1 is parsed; any other state just stops the indicators and keeps page, so the
		// same page is asked for next time.
		if (state == 1) {
			if (tag == 100) {
				try {
					JSONObject jObjectSon = new JSONObject(jObject);
					jObjectSon = jObjectSon.getJSONObject("data");
					// A page-1 reply replaces the list, while later pages append to it; each reply
					// replaces the ads.
					if (page == 1) {
						msglist.clear();
						adlist.clear();
					}
					JSONArray coworkImg = jObjectSon.getJSONArray("coworkImg");
					if (coworkImg != null) {
						adlist.clear();
						for (int i = 0; i < coworkImg.length(); i++) {
							ADInfo adInfo = new ADInfo();
							adInfo.url = coworkImg.getString(i);
							adlist.add(adInfo);
						}
						// Rebuilds the banner from the new adlist before the header texts are set.
						refad();
						String coworkDesc = jObjectSon.getString("coworkDesc");
						headtxt1.setText(coworkDesc);
						String coworkAddr = jObjectSon.getString("coworkAddr");
						headtxt2.setText(coworkAddr);
					}

					JSONArray wklistsss = jObjectSon.getJSONArray("list");
					for (int i = 0; i < wklistsss.length(); i++) {
						JSONObject adobj = wklistsss.getJSONObject(i);
						HomeCompInfo homeCompInfo = new HomeCompInfo();
						homeCompInfo.setValue(adobj);
						msglist.add(homeCompInfo);
					}
					// Reached only when the whole reply parsed; on an exception, items already
					// added stay but page does not advance.
					page++;

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try even if parsing failed, so the refresh and load-more
				// indicators always stop.
				homeCompAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			} else if (tag == 102) {
				try {
					// Project names are appended to pslist after the all-companies label, in reply
					// order.
					plist = new JSONObject(jObject).getJSONArray("data");
					JSONObject jsonObject = null;
					for (int i = 0; i < plist.length(); i++) {
						jsonObject = plist.getJSONObject(i);
						pslist.add(jsonObject.getString("projName"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (tag == 100) {
				homeCompAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_comp_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
