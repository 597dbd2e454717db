/*
 * Shows a company's detail screen: a list header with the logo, name and address from the
 * HomeCompInfo in the intent, an auto-advancing image banner, and a list of detail rows. onCreate
 * builds the header and the banner timer (initAd), then loadmsg sends a request with tag 100.
 * perMsg takes a successful reply, fills adlist and calls refad to build the banner pages and
 * dots, then appends five company fields to msglist. The banner timer works through handler and
 * runnable: message 0 or 1 schedules runnable after time ms, and runnable sends message 1, which
 * moves one page unless the user is dragging. imgIdArray's length is the page count shared by the
 * adapter, the handler and the dots.
 */
package com.landebex.cowork.found;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.FoundComMsgAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.ADInfo;
import com.landebex.model.HomeCompInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FoundComMsgActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	HomeCompInfo homeCompInfo;
	ListView actualListView;
	FoundComMsgAdapter foundComMsgAdapter;
	List<String> msglist;
	View headview;
	RelativeLayout head_page;
	ImageView headimage;
	TextView nametxt;
	TextView addresslal;
	/**
	 * Dot indicators, one per banner page, restyled by setImageBackground so only the current
	 * page's dot uses icon_point_pre.
	 */
	private ImageView[] tips;
	private ImageView[] mImageViews;
	/**
	 * Its length is the banner page count; it stays empty until refad runs, which keeps the
	 * handler from scheduling or moving pages.
	 */
	private int[] imgIdArray;// 图片集
	private ViewPager viewPager;
	/**
	 * True only while the user drags the banner, as set by onPageScrollStateChanged.
	 */
	boolean isScrolling;
	Handler handler;
	Runnable runnable;
	List<ADInfo> adlist = new ArrayList<ADInfo>();

	/**
	 * Delay in milliseconds between automatic banner moves.
	 */
	int time = 2000;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_com_msg);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
				.showImageOnLoading(R.drawable.userface) // 设置图片在下载期间显示的图片
				.resetViewBeforeLoading(true)// 设置图片在开始下载前是否重置，复位
				.build(); // 构建完成

		// The intent must carry this extra, because its fields are read below without a null
		// check.
		homeCompInfo = (HomeCompInfo) this.getIntent().getSerializableExtra(
				"homeCompInfo");
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("酷公司");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			public void onClick(View btn) {
				FoundComMsgActivity.this.finish();
			}
		});

		TextView fbtn1 = (TextView) findViewById(R.id.fbtn1);
		fbtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not logged in get the login screen instead of a chat; the chat
				// uses companyId as the target and companyName as the title.
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else {
					if (RongIM.getInstance() != null)
						RongIM.getInstance().startPrivateChat(context,
								homeCompInfo.companyId,
								homeCompInfo.companyName);
				}
			}
		});

		actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		msglist = new ArrayList<String>();
		List<String> glist = new ArrayList<String>();
		glist.add("0");
		glist.add("2");
		glist.add("3");
		foundComMsgAdapter = new FoundComMsgAdapter(context, msglist, glist);
		actualListView.setAdapter(foundComMsgAdapter);
		// The header holds the logo, name, address and banner, so initAd and refad look their
		// views up in headview, not the activity layout.
		headview = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.head_comp_msg, null);
		actualListView.addHeaderView(headview);
		headimage = (ImageView) headview.findViewById(R.id.headimage);

		nametxt = (TextView) headview.findViewById(R.id.nametxt);
		addresslal = (TextView) headview.findViewById(R.id.addresslal);

		File imagepath = DiskCacheUtils.findInCache(homeCompInfo.companyLogo,
				imageLoader.getDiskCache());
		if (imagepath != null)
			imageLoader.displayImage("file://" + imagepath.getPath(), headimage);
		else
			imageLoader.displayImage(homeCompInfo.companyLogo, headimage,
					options);

		nametxt.setText(homeCompInfo.companyName);
		addresslal.setText(homeCompInfo.companyAddr);

		// initAd must run before loadmsg, because refad, called from perMsg, uses the handler and
		// viewPager created there.
		initAd();

		loadmsg();
	}

	public void loadmsg() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("cId", homeCompInfo.companyId));
		sendmsg(list, 100, false,
				"https://www.host.example/App/CoolCompany/coolCompanyDetail", 0);
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		try {
			// Failed replies and replies for other tags are ignored.
			if (state == 1 && tag == 100) {
				JSONObject object = new JSONObject(jObject);
				JSONObject data = object.getJSONObject("data");

				// optJSONArray returns null if companyHeadImg is absent. The banner is then
				// skipped and the detail rows below are still added.
				JSONArray coStageArr = data.optJSONArray("companyHeadImg");
				if (coStageArr != null) {
					for (int index = 0; index < coStageArr.length(); index++) {
						ADInfo adInfo = new ADInfo();
						adInfo.url = coStageArr.getString(index);
						adlist.add(adInfo);
					}
					refad();
				}

				// setValue refreshes the fields from data before they are read, and msglist is
				// only appended to, so each handled reply adds five rows in this fixed order.
				homeCompInfo.setValue(data);
				msglist.add(homeCompInfo.companyIndustry);
				msglist.add(homeCompInfo.companyProjectType);
				msglist.add(homeCompInfo.companyDesc);
				msglist.add(homeCompInfo.companyStage);
				msglist.add(homeCompInfo.companyCoperation);
				foundComMsgAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.found_com_msg, menu);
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

	@Override
	protected void onDestroy() {
		// Pending runnable posts and messages are dropped so no banner move runs after the
		// activity is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	public void initAd() {
		// An empty array makes the handler ignore messages until refad supplies the pages.
		imgIdArray = new int[] {};
		head_page = (RelativeLayout) headview.findViewById(R.id.head_page);

		runnable = new Runnable() {
			@Override
			public void run() {
				// runnable only signals; the handler moves the page, and nothing is sent once the
				// activity is finishing.
				if (context != null && !((Activity) context).isFinishing()) {
					handler.sendEmptyMessage(1);
				}
			}
		};

		viewPager = (ViewPager) headview.findViewById(R.id.viewPager);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 moves one page forward and wraps: with 3 pages at item 2, (2 + 1) % 3
				// = 0 returns to the first. Both branches remove any queued runnable before
				// posting it again, so only one move is pending at a time.
				if (msg.what == 1 && imgIdArray.length != 0) {
					if (!isScrolling) {
						int max = imgIdArray.length;
						int poi = (viewPager.getCurrentItem() + 1)
								% imgIdArray.length;
						viewPager.setCurrentItem(poi, true);
					}
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				} else if (msg.what == 0 && imgIdArray.length != 0) {
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				}
			}
		};
	}

	public void refad() {

		// One entry per banner URL, each set to userface, which is drawn as the background behind
		// the loaded image.
		imgIdArray = new int[adlist.size()];
		for (int g = 0; g < imgIdArray.length; g++) {
			imgIdArray[g] = R.drawable.userface;
		}
		ViewGroup group = (ViewGroup) headview.findViewById(R.id.viewGroup);
		// Old dots are removed so a rebuilt banner shows exactly one dot per page.
		group.removeAllViews();
		tips = new ImageView[imgIdArray.length];
		// 绘制小点
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(context);
			// These 10x10 params are replaced by the wrap-content params with 5-pixel margins
			// passed to addView below.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.icon_point_pre);
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_point);
			}

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					params);
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			group.addView(imageView, layoutParams);
		}

		mImageViews = new ImageView[imgIdArray.length];

		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(context);
			// Each page is tagged "100" plus its index, e.g. "102" for the third page.
			imageView.setTag(new StringBuilder(String.valueOf(100 + i))
					.toString());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			mImageViews[i] = imageView;

			ADInfo adInfo = adlist.get(i);

			File imagepath = DiskCacheUtils.findInCache(adInfo.url,
					imageLoader.getDiskCache());
			if (imagepath != null)
				imageLoader.displayImage("file://" + imagepath.getPath(),
						imageView);
			else
				imageLoader.displayImage(adInfo.url, imageView, options);
			
			imageView.setBackgroundResource(imgIdArray[i]);
		}

		// setOffscreenPageLimit(3) keeps up to three pages on each side of the current one
		// attached.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(3);// 设置缓存三张图片
		viewPager.setCurrentItem(0);

		// Message 0 starts the timer without moving the page, so the first automatic move comes
		// after time ms.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Serves the ImageViews built in refad: instantiateItem adds the view for a position and
	 * returns it as its key, and isViewFromObject compares by identity. POSITION_NONE makes the
	 * pager recreate every page when the adapter is notified of a change.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgIdArray.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			ImageView im = mImageViews[position];// 把图片控件添加上了一个容器
			container.addView(im);
			return im;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 1 is dragging, during which the handler skips page moves; on any other state the
		// timer restarts, so the next automatic move comes a full delay after the swipe.
		if (state == 1) {
			isScrolling = true;
		} else {
			isScrolling = false;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, time);
		}
	}

	/**
	 * 滚动过程中被调用
	 * 
	 * @param arg0
	 *            当前页面索引
	 * @param arg1
	 *            页面偏移比例
	 * @param arg2
	 *            页面偏移的像素位置
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 滚动完成时被调用
	 * 
	 * @param arg0
	 *            当前页面索引
	 */
	@Override
	public void onPageSelected(int arg0) {
		// Keeps the dots in step with the visible page.
		int index = arg0;
		setImageBackground(index);
	}

	// 小点图片的设置
	private void setImageBackground(int selectItems) {
		// Relies on tips having been built by refad.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.icon_point_pre);
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_point);
			}
		}
	}

}
