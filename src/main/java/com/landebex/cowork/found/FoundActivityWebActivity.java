/*
 * Shows a web page in a WebView, with a bottom bar whose buttons and visibility depend on the
 * launch intent's "intotype" extra and on whether a service object was passed in. Links tapped
 * inside the page never load in place. The WebViewClient adds sid=android, plus islogin=1 when the
 * user is logged in, and then opens a new HomeWebviewActivity or, for type=pay, sends an order
 * request. Replies are handled in perMsg by the tag given to sendmsg: 100 is the order, 102 is
 * activity info, 103 is sign-up and 104 is cancel; the last three update the sign-up counters, and
 * reffoot redraws the footer. Sharing is a round trip: share stores the platform and calls a page
 * script, the page answers through pushUserstatus, and the handler passes the JSON to sss on the
 * main thread.
 */
package com.landebex.cowork.found;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.kuke.HomeWebviewActivity;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.model.ActicityWebInfo;
import com.landebex.model.Activity2Info;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.UserInfo;
import com.landebex.model.WkService;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RefreshLayout;
import com.landebex.ui.SharePop;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundActivityWebActivity extends BaseActivity {

	WebView mWebView;// webview
	/**
	 * Loaded in onCreate and again on every pull-to-refresh; onReceivedTitle also reads it to
	 * choose the bar title.
	 */
	String myurl;// 网页地址

	NavigationBar bar;
	Context context;
	RefreshLayout swipeRefreshLayout;
	WkService wkService;

	/**
	 * Set by share and read in sss: 0 is WeChat, 1 is WeChat Moments, 2 is QQ; any other value
	 * makes sss share nothing.
	 */
	int shareType;
	Activity2Info activity2Info;// 活动Bean

	/**
	 * Filled from the tag 102 reply, changed locally after successful 103/104 replies, and read by
	 * reffoot.
	 */
	int act_limit;// 限制人数
	int sign_num;// 已报名人数
	boolean is_sign;// 当前用户是否已经报名

	LinearLayout footview1;// 底部banner
	Button footbtn;// 底部按钮
	Button footbtn1;// 底部按钮
	Button footbtn2;// 底部按钮

	ActicityWebInfo acticityWebInfo;// 活动信息

	/**
	 * Bound to the main thread because the activity creates it; bridge calls arrive on a WebView
	 * thread, so the share JSON is handed over here before sss starts the share UI.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = msg.obj.toString();
			sss(json);
		}

	};

	/**
	 * The share only goes ahead when the page's ANDROID.pushUserstatus() script calls back into
	 * WebAppInterface.pushUserstatus; shareType must be set first so sss knows the platform when
	 * that callback arrives.
	 */
	public void share(int type) {
		this.shareType = type;
		mWebView.loadUrl("javascript:ANDROID.pushUserstatus()");
	}

	public class WebAppInterface {
		@JavascriptInterface
		public void buyCoer(String sid) {
			System.out.println(sid);
			if (!LoginTools.isLogin(context)) {
				Tools.showLogin(context);
			} else {
				UserInfo muserInfo = LoginTools.readUserMsg(context);

				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("token", muserInfo.utoken));
				list.add(new BasicNameValuePair("package_id", sid));
				sendmsg(list, 100, false,
						"https://www.office-hub.example/App/Order/newEMOrder");
			}
		}

		@JavascriptInterface
		public void pushUserstatus(String msg) {
			// Wraps the raw JSON string so that handleMessage can run sss on the main thread.
			Message meg = new Message();
			meg.obj = msg;
			myHandler.sendMessage(meg);
		}
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(context, "分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(context, "分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(context, "分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * All four keys must be present: getString throws JSONException on a missing key, which is
	 * caught and printed, so nothing is shared. The three branches send the same text, image,
	 * title and link and differ only in platform.
	 */
	public void sss(final String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			String title = jsonObject.getString("title");
			String url = jsonObject.getString("url");
			String img = jsonObject.getString("img");
			String content = jsonObject.getString("content");
			UMImage image = new UMImage(FoundActivityWebActivity.this, img);
			if (shareType == 0) {
				new ShareAction(FoundActivityWebActivity.this)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(umShareListener).withText(content)
						.withMedia(image).withTitle(title).withTargetUrl(url)
						.share();
			} else if (shareType == 1) {
				new ShareAction(FoundActivityWebActivity.this)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener).withText(content)
						.withMedia(image).withTitle(title).withTargetUrl(url)
						.share();
			} else if (shareType == 2) {
				new ShareAction(FoundActivityWebActivity.this)
						.setPlatform(SHARE_MEDIA.QQ)
						.setCallback(umShareListener).withText(content)
						.withMedia(image).withTitle(title).withTargetUrl(url)
						.share();
			} 

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class SampleWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println(url);

			String rurl;
			Intent intent;

			// Only links without a query open as-is; routing by type needs a query string to
			// parse.
			if (url.indexOf("?") == -1) {
				url += "?sid=android";
				if (LoginTools.isLogin(context)) {
					url += "&islogin=1";
				}

				intent = new Intent(context, HomeWebviewActivity.class);
				intent.putExtra("myurl", url);
				context.startActivity(intent);
			} else {
				url = url + "&sid=android";
				if (LoginTools.isLogin(context)) {
					url += "&islogin=1";
				}
				// Takes everything after the first '?', including the sid and islogin just
				// appended, so those also end up as map entries.
				rurl = url.substring(url.indexOf("?") + 1, url.length());
				System.out.println(rurl);

				Map<String, String> mlist = Tools.urlToMap(rurl);
				// String.valueOf turns a missing type into the text "null", which matches no
				// branch, so the tap is simply swallowed.
				String type = String.valueOf(mlist.get("type"));
				if (type.equals("office")) {

					// With no project_id the fixed office list page opens; otherwise the project
					// page is built from the id, e.g. project_id=7 gives
					// ".../project/id/7.html?sid=android".
					if (mlist.get("project_id") == null) {
						String myurl = "https://www.office-hub.example/Appweb/Office/officeList.html?sid=android";
						if (LoginTools.isLogin(context)) {
							myurl = myurl + "&islogin=1";
						}
						intent = new Intent(context, HomeWebviewActivity.class);
						intent.putExtra("myurl", myurl);
						context.startActivity(intent);
					} else {
						String myurl = "https://www.office-hub.example/Appweb/Office/project/id/"
								+ mlist.get("project_id").toString()
								+ ".html?sid=android";
						if (LoginTools.isLogin(context)) {
							myurl = myurl + "&islogin=1";
						}
						intent = new Intent(context, HomeWebviewActivity.class);
						intent.putExtra("myurl", myurl);
						context.startActivity(intent);
					}
				} else if (type.equals("activity")) {
					String myurl = "https://www.office-hub.example/Appweb/Activity/detail/act_id/"
							+ mlist.get("id").toString() + "?sid=android";
					if (LoginTools.isLogin(context)) {
						myurl = myurl + "&islogin=1";
					}
					intent = new Intent(context, HomeWebviewActivity.class);
					intent.putExtra("myurl", myurl);
					context.startActivity(intent);
				} else if (type.equals("pay")) {
					// The link's id becomes package_id in the same tag 100 order request that
					// buyCoer sends.
					String sid = mlist.get("id");
					 

					if (!LoginTools.isLogin(context)) {
						Tools.showLogin(context);
					} else {
						UserInfo muserInfo = LoginTools.readUserMsg(context);

						List<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("token", muserInfo.utoken));
						list.add(new BasicNameValuePair("package_id", sid));
						sendmsg(list, 100, false,
								"https://www.office-hub.example/App/Order/newEMOrder");
					}

				}
			}

			return true;
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Both a finished load and a load error clear the refresh and load-more indicators, so
			// the pull gesture never stays spinning.
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setLoading(false);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setLoading(false);
		};
	}

	/**
	 * Launch mode from the intent, default 1. Modes 1 and 2 are service pages whose footer starts
	 * a chat; mode 3 is an activity page whose footer signs the user up or out.
	 */
	int intotype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_activity_web);

		context = this;

		myurl = getIntent().getStringExtra("myurl");
		wkService = (WkService) getIntent().getSerializableExtra("wkService");
		activity2Info = (Activity2Info) getIntent().getSerializableExtra(
				"activity2Info");
		intotype = getIntent().getIntExtra("intotype", 1);

		// 底部宣传栏
		footview1 = (LinearLayout) findViewById(R.id.footview1);
		LinearLayout footview2 = (LinearLayout) findViewById(R.id.footview2);

		// With a service, mode 1 or mode 2 with itemNum "0" keeps only footview1, and other mode 2
		// cases keep only footview2. Without a service both are hidden; in mode 3, reffoot can
		// later show footview1 again.
		if (wkService != null) {
			if (intotype == 1 || (intotype == 2 && wkService.itemNum.equals("0"))) {

				footview2.setVisibility(View.GONE);

			} else if (intotype == 2) {

				footview1.setVisibility(View.GONE);

			}

		} else {
			footview1.setVisibility(View.GONE);
			footview2.setVisibility(View.GONE);
		}

		// Mode 3 asks for the activity's limit and sign-up state; the tag 102 reply fills the
		// counters and calls reffoot.
		if (intotype == 3) {
			loadmsg();
		}

		footbtn = (Button) findViewById(R.id.footbtn);
		if (wkService != null) {
			if (intotype == 1) {
				footbtn.setText("直接联系");
			} else if (intotype == 2) {
				if (wkService.itemNum.equals("0"))
					footbtn.setText("联系商家");
			}
		}

		footbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Mode 3 toggles membership: not signed up sends tag 103, signed up sends tag 104.
				// is_sign and sign_num change only when perMsg sees code 1, so a failed request
				// leaves the button as it was.
				if (intotype == 3) {
					if (!is_sign) {
						UserInfo userInfo = LoginTools.readUserMsg(context);

						List<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("token",
								userInfo.utoken));
						list.add(new BasicNameValuePair("act_id",
								activity2Info.itemId));
						sendmsg(list, 103, true,
								"https://www.office-hub.example/App/Activity/activitySignUp",
								1);
					} else {
						final UserInfo userInfo = LoginTools.readUserMsg(context);
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("token",
								userInfo.utoken));
						list.add(new BasicNameValuePair("act_id",
								activity2Info.itemId));
						sendmsg(list, 104, true,
								"https://www.office-hub.example/App/Activity/cancelActivity",
								0);

					}
				} else {
					// 开始单聊
					if (io.rong.imkit.RongIM.getInstance() != null)
						RongIM.getInstance().startPrivateChat(context,
								wkService.uid, wkService.uname);

				}

			}
		});

		footbtn1 = (Button) findViewById(R.id.footbtn1);
		footbtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (io.rong.imkit.RongIM.getInstance() != null)
					RongIM.getInstance().startPrivateChat(context,
							wkService.uid, wkService.uname);
			}
		});
		footbtn2 = (Button) findViewById(R.id.footbtn2);
		footbtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						FoundSerReserveActivity.class);
				intent.putExtra("wkService", wkService);
				startActivity(intent);
			}
		});

		// 标题栏
		bar = (NavigationBar) findViewById(R.id.navigationbar);

		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});

		// 分享
		bar.showRightbtn(1);
		bar.setRightImage(R.drawable.share_icon);

		// Opens the share popup anchored to the window's decor view.
		bar.setRight2OnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				SharePop sharePop = new SharePop((Activity) context);
				sharePop.showPopupWindow(((Activity) context).getWindow()
						.getDecorView());
			}
		});

		mWebView = (WebView) findViewById(R.id.pull_refresh_webview);

		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
		// Reloads the URL the activity was started with, not whatever the page has since changed
		// to.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mWebView.loadUrl(myurl);

			}
		});

		// JavaScript must be on for both the coworokAndroid bridge and the pushUserstatus script
		// call in share.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new SampleWebViewClient());

		mWebView.addJavascriptInterface(new WebAppInterface(),
				"coworokAndroid");

		mWebView.loadUrl(myurl);
		System.out.println(myurl);
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				// Matches substrings of the launch URL, not the page's current URL; "> 0" only
				// counts matches after the first character. If nothing matches, the title depends
				// on the mode, and for any other mode it falls back to the page's own title.
				if (myurl.indexOf("Activity/detail") > 0) {
					bar.setTitle("活动详情");
				} else if (myurl.indexOf("Vip/detail") > 0) {
					bar.setTitle("会员详情");
				} else if (myurl.indexOf("Office/officeList") > 0) {
					bar.setTitle("全国酷窝");
				} else if (myurl.indexOf("Office/project") > 0) {
					bar.setTitle("酷窝空间");
				} else if (myurl.indexOf("OneBuy/getOneBuy") > 0) {
					bar.setTitle("一元购");
				} else if (myurl.indexOf("OneBuy/getOneBuy") > 0) {
					bar.setTitle("一元购");
				} else if (myurl.indexOf("goods/index") > 0) {
					bar.setTitle("咖啡");
				} else if (intotype == 1) {
					bar.setTitle("酷资源");
				} else if (intotype == 2) {
					bar.setTitle("酷服务");
				} else {
					bar.setTitle(title);
				}
			}
		};
		mWebView.setWebChromeClient(wvcc);

	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		if (state == 1) {
			if (tag == 100) {
				try {
					// Turns the data object into a MeOrderDetail and opens the unpaid-order
					// screen; any parse or start failure shows "order creation failed".
					JSONObject jsonObject = new JSONObject(jObject);
					MeOrderDetail meOrderDetail = new MeOrderDetail();
					meOrderDetail.setValue(jsonObject.getJSONObject("data"));
					Intent intent = new Intent(context,
							MeOrderMsgNoPayActivity.class);
					intent.putExtra("meOrderDetail", meOrderDetail);
					context.startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "订单创建失败", Toast.LENGTH_SHORT).show();
				}

			} else if (tag == 102) {

				try {
					JSONObject jobject = new JSONObject(jObject)
							.getJSONObject("data");
					act_limit = jobject.getInt("act_limit");
					sign_num = jobject.getInt("sign_num");
					is_sign = jobject.getBoolean("is_sign");

					reffoot();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (tag == 103) {
				try {
					// Code 1 means the sign-up succeeded; the counters are adjusted locally
					// instead of asking the server again. Example: with sign_num 9 and act_limit
					// 10, a sign-up makes sign_num 10 and is_sign true, and the footer stays
					// visible because is_sign is now true.
					int jobject = new JSONObject(jObject).getInt("code");
					if (jobject == 1) {
						sign_num++;
						is_sign = true;
						reffoot();
						Tools.showAlert2(context, "已参加");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (tag == 104) {
				try {
					int jobject = new JSONObject(jObject).getInt("code");
					if (jobject == 1) {
						// Mirrors the 103 case: a successful cancel frees a seat and flips the
						// button back to join.
						sign_num--;
						is_sign = false;
						reffoot();
						Tools.showAlert2(context, "已取消");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The footer stays visible while the user is signed up, so they can leave, or while seats
	 * remain. Example: act_limit 20, sign_num 20 and is_sign false hide it. The button text
	 * follows is_sign.
	 */
	public void reffoot() {
		if (is_sign) {
			footview1.setVisibility(View.VISIBLE);
		} else if (sign_num < act_limit) {
			footview1.setVisibility(View.VISIBLE);
		} else {
			footview1.setVisibility(View.GONE);
		}

		if (!is_sign) {
			footbtn.setText("马上参加");
		} else {
			footbtn.setText("退出活动");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it
		// is present.
		getMenuInflater().inflate(R.menu.found_activity_web, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// 查询活动详情
	public void loadmsg() {
		// Needs a stored user for the token and the activity2Info extra for the id; the reply
		// comes back to perMsg as tag 102.
		UserInfo userInfo = LoginTools.readUserMsg(this);

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		list.add(new BasicNameValuePair("id", activity2Info.itemId));
		sendmsg(list, 102, true,
				"https://www.office-hub.example/App/MemberActivity/activityInfo3", 1);
	}

}
