/*
 * Hosts a web page, given by the "myurl" extra, in a WebView that can play video full screen, and
 * takes its title from the "title" extra or from fragments of the URL. SampleWebViewClient
 * intercepts every link tap and turns it into native navigation. A URL without a query either
 * opens the dialer for tel: links or opens a new instance of this activity with sid and login
 * markers added. A URL with a query is parsed and handled by its "type" parameter: office, city,
 * activity, pay, room or order. Pay links and the page's buyCoer call post an order with tag 100,
 * order links post with tag 101, and perMsg opens the order screen from a successful reply.
 */
package com.landebex.cowork.kuke;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.home.HomeRoomOrderActivity;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.model.ActicityWebInfo;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.UserInfo;
import com.landebex.model.WkOrder;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RefreshLayout;
import com.landebex.ui.VideoEnabledWebChromeClient;
import com.landebex.ui.VideoEnabledWebView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HomeWebviewActivity extends BaseActivity {

	private VideoEnabledWebView mWebView;
	private VideoEnabledWebChromeClient webChromeClient;

	Button footbtn;
	String myurl;

	/**
	 * Set to 2 when the URL holds "Mobile/Activity/detail"; otherwise it stays 0, and only 2 makes
	 * onPageFinished push user status into the page.
	 */
	int type;

	/**
	 * This activity, kept so the inner client and the JavaScript bridge can start screens and read
	 * login state.
	 */
	Context context;

	RefreshLayout swipeRefreshLayout;

	ActicityWebInfo acticityWebInfo;
	NavigationBar bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_webview);
		context = this;

		myurl = getIntent().getStringExtra("myurl");
		String title = getIntent().getStringExtra("title");
		// The "myurl" extra must be present, or indexOf throws. A test of > 0 needs the fragment
		// to appear after the first character, which any full URL satisfies.
		if(myurl.indexOf("Mobile/Activity/detail")>0){
			type = 2;
		}
		footbtn = (Button) findViewById(R.id.footbtn);
		footbtn.setVisibility(View.GONE);
		footbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		bar = (NavigationBar) findViewById(R.id.navigationbar);
		// An explicit title wins. Otherwise the first URL fragment that matches picks the title,
		// and if none match, no title is set here.
		if(title != null){
			bar.setTitle(title);
		}else if(myurl.indexOf("Activity/detail")>0){
			bar.setTitle("活动详情");
		}else if(myurl.indexOf("Vip/detail")>0){
			bar.setTitle("会员详情");
		}else if(myurl.indexOf("Office/officeList")>0){
			bar.setTitle("全国酷窝");
		}else if(myurl.indexOf("Office/project")>0){
			bar.setTitle("酷窝空间");
		}else if(myurl.indexOf("OneBuy/getOneBuy")>0){
			bar.setTitle("一元购");
		}else if(myurl.indexOf("OneBuy/getOneBuy")>0){
			bar.setTitle("一元购");
		}else if(myurl.indexOf("goods/index")>0){
			bar.setTitle("咖啡");
		}
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWebView = (VideoEnabledWebView) findViewById(R.id.pull_refresh_webview);

		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		View loadingView = getLayoutInflater().inflate(
				R.layout.video_loading_progress, null);
		// The chrome client gets the normal layout, the full-screen video container, a loading
		// view and the WebView, so it can move video between them.
		webChromeClient = new VideoEnabledWebChromeClient(
				nonVideoLayout, videoLayout, loadingView, mWebView
		) {
			// Subscribe to standard events, such as onProgressChanged()...
			@Override
			public void onProgressChanged(WebView view, int progress) {
				System.out.println(123123);
			}
		};

		webChromeClient
				.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
					@Override
					public void toggledFullscreen(boolean fullscreen) {
						// Entering full screen adds the fullscreen and keep-screen-on flags,
						// forces landscape, and on API 14+ dims the system bars. Leaving full
						// screen clears those flags, returns to portrait and restores normal bars.
						if (fullscreen) {
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							if (Build.VERSION.SDK_INT >= 14) {
								getWindow()
										.getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_LOW_PROFILE);
							}
						} else {
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							if (Build.VERSION.SDK_INT >= 14) {
								getWindow()
										.getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_VISIBLE);
							}
						}

					}
				});
		mWebView.setWebChromeClient(webChromeClient);

		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh reloads the URL the activity was opened with, not the page currently
				// shown; the spinner is cleared in onPageFinished.
				mWebView.loadUrl(myurl);
			}
		});

		mWebView.getSettings()
				.setPluginState(WebSettings.PluginState.ON);
		// 启用DOM存储
		mWebView.getSettings().setDomStorageEnabled(true);
		// 允许js自动打开窗口
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 打开js脚本功能
		// 自定义WebViewClient，点击webview中的链接不打开浏览器
		mWebView.setWebViewClient(new SampleWebViewClient());
		// Exposes WebAppInterface to page script under the name coworokAndroid; only its
		// @JavascriptInterface methods are callable from script on newer Android versions.
		mWebView.addJavascriptInterface(new WebAppInterface(this), "coworokAndroid");
		mWebView.loadUrl(myurl);
		System.out.println(myurl);
	}



	/**
	 * Decides what every link tap does; returning true stops the WebView from loading the link
	 * itself, so each handled tap opens another screen or sends a request.
	 */
	private class SampleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println(url);
			// A URL without a query string is treated as either a phone link or a plain page.
			if (url.indexOf("?") == -1) {
				if(url.indexOf("tel:")!=-1){
					Uri uri = Uri.parse(url);
				    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				    startActivity(intent);
				}else{
					// With no query yet, the first marker needs '?'. Example: ".../a.html" becomes
					// ".../a.html?sid=android&islogin=1" when logged in.
					url = url+"?sid=android";
					if (LoginTools.isLogin(context)) {
						url = url + "&islogin=1";
					}
					Intent intent = new Intent(context,
							HomeWebviewActivity.class);
					intent.putExtra("myurl", url);
					context.startActivity(intent);
				}
				return true;
			} else {
				// The URL already has a query, so the markers are joined with '&' before it is
				// parsed.
				url = url + "&sid=android";
				if (LoginTools.isLogin(context)) {
					url = url + "&islogin=1";
				}

				// Takes everything after the first '?' and turns the parameters into a map through
				// Tools.urlToMap.
				String str = url.substring(url.indexOf("?") + 1,
						url.length());
				System.out.println(str);
				Map<String, String> mlist = Tools.urlToMap(str);
				// String.valueOf turns a missing type into "null", so the equals checks below do
				// not throw, and such a link ends in the last branch.
				String type = String.valueOf(mlist.get("type"));
				// "office" links, or "city" links without area_flag, open office web pages: the
				// list page when there is no project_id, otherwise that project's page.
				if (type.equals("office") || (type.equals("city") && mlist.get("area_flag") == null)) {
					if(mlist.get("project_id")==null){
						String urlStr = "https://www.app-host.example/Appweb/Office/officeList.html?sid=android";
						if (LoginTools.isLogin(context)) {
							urlStr = urlStr + "&islogin=1";
						}
						Intent intent = new Intent(context,
								HomeWebviewActivity.class);
						intent.putExtra("myurl", urlStr);
						context.startActivity(intent);
					}else{
						String urlStr = "https://www.app-host.example/Appweb/Office/project/id/"+mlist.get("project_id").toString()+".html?sid=ios";
						if (LoginTools.isLogin(context)) {
							urlStr = urlStr + "&islogin=1";
						}
						Intent intent = new Intent(context,
								HomeWebviewActivity.class);
						intent.putExtra("myurl", urlStr);
						context.startActivity(intent);
					}
				} else if (type.equals("city")) {
					Intent intent = new Intent(context, OfficeListActivity.class);
					intent.putExtra("area_flag", mlist.get("area_flag"));
					try {
						intent.putExtra("city_name", URLDecoder.decode(mlist.get("city_name"), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					context.startActivity(intent);
				} else if (type.equals("activity")) {
					String urlStr = "https://www.app-host.example/Appweb/Activity/detail/act_id/"+mlist.get("id").toString()+"?sid=android";
					if (LoginTools.isLogin(context)) {
						urlStr = urlStr + "&islogin=1";
					}
					Intent intent = new Intent(context,
							HomeWebviewActivity.class);
					intent.putExtra("myurl", urlStr);
					context.startActivity(intent);
				} else if (type.equals("pay")) {
					String id = mlist.get("id");
					if (!LoginTools.isLogin(context)) {
						Tools.showLogin(context);
					} else {
						UserInfo muserInfo = LoginTools
								.readUserMsg(context);
						List<NameValuePair> params = new ArrayList<>();
						params.add(new BasicNameValuePair("token", muserInfo.utoken));
						params.add(new BasicNameValuePair("package_id", id));
						sendmsg(params, 100, false, "https://www.app-host.example/App/Order/newEMOrder");
					}
				} else if (type.equals("room")) {
					// Room links need a login, then open the room booking screen with room_id.
					String id = mlist.get("room_id");
					if (!LoginTools.isLogin(context)) {
						Tools.showLogin(context);
					} else {
						Intent intent = new Intent(context,
								HomeRoomOrderActivity.class);
						intent.putExtra("room_id", id);
						startActivity(intent);
					}
				} else if (type.equals("ord")) {
					// Order links need a login, then submit the goods info as a goods order with
					// tag 101.
					String info = mlist.get("info");
					if (!LoginTools.isLogin(context)) {
						Tools.showLogin(context);
					}else{
						UserInfo muserInfo = LoginTools
								.readUserMsg(context);
						List<NameValuePair> params = new ArrayList<>();
						params.add(new BasicNameValuePair("token", muserInfo.utoken));
						params.add(new BasicNameValuePair("gdsInfo", info));
						params.add(new BasicNameValuePair("orderType", "goods"));
						sendmsg(params, 101, false, "https://www.app-host.example/App/Dingdan/orderSubmit");
					}
				} else {
					// Any other type reopens this activity on the link with its added markers.
					Intent intent = new Intent(context,
							HomeWebviewActivity.class);
					intent.putExtra("myurl", url);
					context.startActivity(intent);
				}
				return true;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Both indicators are cleared after every page load, including loads started from a
			// pull-to-refresh.
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setLoading(false);
			// Only activity-detail pages get this call, which runs the page's own pushUserstatus
			// script function.
			if(type==2){
				mWebView.loadUrl("javascript:ANDROID.pushUserstatus()");
			}
		}
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Orders the given package from the web page, asking to log in first if needed */
		@JavascriptInterface
		public void buyCoer(String sid) {
			// buyCoer sends the same request as a "pay" link, using the outer context rather than
			// mContext, so its reply also arrives in perMsg as tag 100.
			System.out.println(sid);
			if (!LoginTools.isLogin(context)) {
				Tools.showLogin(context);
			} else {
				UserInfo muserInfo = LoginTools
						.readUserMsg(context);
				List<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("token", muserInfo.utoken));
				params.add(new BasicNameValuePair("package_id", sid));
				sendmsg(params, 100, false, "https://www.app-host.example/App/Order/newEMOrder");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The WebView's onPause is called through reflection. Any failure is only printed, and the
		// activity still pauses.
		try {
			mWebView.getClass().getMethod("onPause").invoke(mWebView,
					(Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume is called directly, matching the onPause call made when the activity paused.
		mWebView.onResume();
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		// Only replies with state 1 are handled; any other reply is dropped without a message.
		if (state == 1) {
			// Tag 100 comes from pay links or buyCoer: the "data" object becomes a MeOrderDetail
			// and is passed to the unpaid-order screen.
			if (tag == 100) {
				try {
					JSONObject json = new JSONObject(jObject);
					MeOrderDetail meOrderDetail = new MeOrderDetail();
					meOrderDetail.setValue(json.getJSONObject("data"));
					Intent intent = new Intent(context,
							MeOrderMsgNoPayActivity.class);
					intent.putExtra("meOrderDetail", meOrderDetail);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure shows a short toast instead of opening the order screen.
					Toast.makeText(context, "订单创建失败", Toast.LENGTH_SHORT).show();
				}
			} else if (tag == 101) {
				try {
					JSONObject json = new JSONObject(jObject);
					WkOrder mWkOrder = new WkOrder();
					mWkOrder.setValue(json.getJSONObject("data"));

					MeOrderDetail meOrderDetail = new MeOrderDetail();
					meOrderDetail.smeetInfo(mWkOrder);
					Intent intent = new Intent(context,
							MeOrderMsgNoPayActivity.class);
					intent.putExtra("meOrderDetail", meOrderDetail);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "订单创建失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_webview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Share callbacks show a short toast naming the platform for success, failure or cancel.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		/**
		 * @descrption 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(context,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		/**
		 * @descrption 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			Toast.makeText(context,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		/**
		 * @descrption 分享取消的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {

			Toast.makeText(context,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
}
