/*
 * Shows a service's web page in a WebView and builds the native screen around it. onCreate reads
 * the page address and a WkService from the launching intent. It then wires footer buttons for
 * chat and booking, the navigation bar's back and share buttons, pull-to-refresh and a JavaScript
 * bridge named coworokAndroid. Links tapped in the page are caught by SampleWebViewClient, which
 * rewrites them and opens HomeWebviewActivity or places an order instead of navigating here. For
 * sharing, share(int) stores the target in shareType and runs a page script; JSON the page sends
 * to pushUserstatus goes through myHandler to sss, which builds the share.
 */
package com.landebex.cowork.home;

import android.app.Activity;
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
import com.landebex.cowork.found.FoundSerReserveActivity;
import com.landebex.cowork.found.FoundSkillActivity;
import com.landebex.cowork.kuke.HomeWebviewActivity;
import com.landebex.model.ActicityWebInfo;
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

public class SkillWebViewActivity extends BaseActivity {

    ActicityWebInfo acticityWebInfo;
    /**
     * Page address from the "myurl" extra; loaded once in onCreate and again on every
     * pull-to-refresh.
     */
    String myurl;
    WebView mWebView;
    NavigationBar bar;
    Button footbtn1;
    Button footbtn2;
    RefreshLayout swipeRefreshLayout;
    /**
     * Service from the "wkService" extra. It supplies the chat partner's uid and uname and the
     * itemType that picks footbtn2's target, and it is forwarded unchanged to the booking screens.
     */
    WkService wkService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_web_view);

        myurl= getIntent().getStringExtra("myurl");
        wkService= (WkService) getIntent().getSerializableExtra("wkService");
        LinearLayout layout= (LinearLayout) findViewById(R.id.footview2);
        footbtn1= (Button) findViewById(R.id.footbtn1);
        footbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens only when a RongIM instance exists; otherwise the tap does nothing.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(context, wkService.uid, wkService.uname);
                }
            }
        });
        footbtn2=(Button) findViewById(R.id.footbtn2);
        footbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemType "4" opens FoundSerReserveActivity and "3" opens FoundSkillActivity,
                // each handed the same WkService; any other value leaves the button without
                // effect.
                if(wkService.itemType.equals("4")){
                    Intent intent=new Intent(context, FoundSerReserveActivity.class);
                    intent.putExtra("wkService", wkService);
                    startActivity(intent);
                }
                else if(wkService.itemType.equals("3")){
                    Intent intent=new Intent(context, FoundSkillActivity.class);
                    intent.putExtra("wkService", wkService);
                    startActivity(intent);
                }
            }
        });

        bar=(NavigationBar)findViewById(R.id.navigationbar);
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View btn) {
                finish();
            }
        });

        // Shows one right-hand button with the share icon; tapping it pops a SharePop anchored on
        // the window's decor view.
        bar.showRightbtn(1);
        bar.setRightImage(R.drawable.share_icon);
        bar.setRight2OnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View btn) {
                SharePop sharePop=new SharePop((Activity) context);
                sharePop.showPopupWindow(((Activity) context).getWindow().getDecorView());
            }
        });

        mWebView=(WebView)findViewById(R.id.pull_refresh_webview);
        swipeRefreshLayout= (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the address this screen was started with, not whichever page is
                // currently shown.
                mWebView.loadUrl(myurl);
            }
        });

        // JavaScript, the link client and the bridge are all set before the first loadUrl, so the
        // initial page already sees coworokAndroid and its link taps are intercepted.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new SampleWebViewClient());
        mWebView.addJavascriptInterface(new WebAppInterface(), "coworokAndroid");
        mWebView.loadUrl(myurl);
        System.out.println(myurl);

        //WEBVIEW设置标题
        WebChromeClient client = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is ignored; the bar always shows the fixed text meaning
                // "skill".
                bar.setTitle("技能");
            }
        };
        mWebView.setWebChromeClient(client);
    }


    public class WebAppInterface {
        @JavascriptInterface
        public void buyCoer(String sid){
            System.out.println(sid);
            // Without a login, only the login prompt appears. Otherwise the stored token and the
            // page's sid are posted as package_id through sendmsg with code 100, the same request
            // the "pay" link type sends.
            if(!LoginTools.isLogin(context)){
                Tools.showLogin(context);
            }else{
                UserInfo muserInfo= LoginTools.readUserMsg(context);
                List<NameValuePair> list=new ArrayList<>();
                list.add(new BasicNameValuePair("token",muserInfo.utoken));
                list.add(new BasicNameValuePair("package_id",sid));
                sendmsg(list,100,false,"https://www.office-hub.example/App/Order/newEMOrder");
            }
        }

        @JavascriptInterface
        public void pushUserstatus(String msg){
            // Hands the string to myHandler so that sss, which builds UI and share actions, runs
            // on the main thread rather than the bridge thread.
            Message message = new Message();
            message.obj = msg;
            myHandler.sendMessage(message);
        }
    }

    /**
     * type 0, 1 and 2 select a share target in sss; any other value is stored, but sss then shares
     * nothing.
     */
    public void share(int type){
        shareType = type;
        mWebView.loadUrl("javascript:ANDROID.pushUserstatus()");


    }

    int shareType;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * msg.obj is the string passed to pushUserstatus.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json = msg.obj.toString();

            sss(json);
        }
    };

    /**
     * Expects a JSON object with title, url, img and content. For example
     * {"title":"T","url":"u","img":"i","content":"c"} with shareType 1 shares to WEIXIN_CIRCLE. A
     * missing key throws JSONException, which is printed, and nothing is shared.
     */
    public void sss(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String title = jsonObject.getString("title");
            String url = jsonObject.getString("url");
            String img = jsonObject.getString("img");
            String content = jsonObject.getString("content");

            // The image is built from the img string the page supplied.
            UMImage image = new UMImage(this, img);

            if(shareType == 0 ){ //微信好友

                new ShareAction(SkillWebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withText(content)
                        .withMedia(image)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .share();

            }else if(shareType == 1){//微信朋友圈

                new ShareAction(SkillWebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withText(content)
                        .withMedia(image)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .share();
            }else if(shareType == 2){ //qq

                new ShareAction(SkillWebViewActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withText(content)
                        .withMedia(image)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .share();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Shared by all three share targets; each outcome shows a short toast for success, failure or
     * cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context,"分享成功啦",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context,"分享失败啦",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context,"分享取消了",Toast.LENGTH_SHORT).show();
        }
    };


    private class SampleWebViewClient extends WebViewClient {

        /**
         * Every tapped link gets sid=android and, for a logged-in user, islogin=1 appended. A link
         * with no query is opened whole in HomeWebviewActivity. A link with a query is routed by
         * its type parameter.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println(url);
            if(url.indexOf("?") == -1){
                url += "?sid=android";
                if(LoginTools.isLogin(context)){
                    url+="&islogin=1";
                }
                Intent intent=new Intent(context, HomeWebviewActivity.class);
                intent.putExtra("myurl",url);
                context.startActivity(intent);
            }else{
                url +="&sid=android";
                if(LoginTools.isLogin(context)){
                    url+="&islogin=1";
                }
                // Example: "x?type=office&project_id=7" gives snap
                // "type=office&project_id=7&sid=android", which is parsed into the param map.
                String snap = url.substring(url.indexOf("?")+1,url.length());
                System.out.println(snap);
                Map<String, String> param = Tools.urlToMap(snap);
                // String.valueOf turns a missing type into "null", which matches no branch, so
                // such a link is dropped.
                String target = String.valueOf(param.get("type"));
                if(target.equals("office")){   //入住
                    // Without project_id the fixed office list page opens. With project_id=7 the
                    // id goes into the path, ending in "/project/id/7.html?sid=android".
                    if(param.get("project_id") == null){   //入住列表
                        String officeListUrl="https://www.office-hub.example/Appweb/Office/officeList.html?sid=android";
                        if(LoginTools.isLogin(context)){
                            officeListUrl+="&islogin=1";
                        }
                        Intent intent = new Intent(context,HomeWebviewActivity.class);
                        intent.putExtra("myurl",officeListUrl);
                        context.startActivity(intent);
                    }else{    //入住详情
                        String officeDetailUrl = "https://www.office-hub.example/Appweb/Office/project/id/"+param.get("project_id").toString()+".html?sid=android";
                        if(LoginTools.isLogin(context)){
                            officeDetailUrl+="&islogin=1";
                        }
                        Intent intent = new Intent(context,HomeWebviewActivity.class);
                        intent.putExtra("myurl",officeDetailUrl);
                        context.startActivity(intent);
                    }
                }else if(target.equals("activity")){
                    // The link's id value is placed in the activity detail path before the sid and
                    // login flags are added.
                    String activityDetailUrl = "https://www.office-hub.example/Appweb/Activity/detail/act_id/"+param.get("id").toString()+"?sid=android";
                    if(LoginTools.isLogin(context)){
                        activityDetailUrl+="&islogin=1";
                    }

                    Intent intent = new Intent(context,HomeWebviewActivity.class);
                    intent.putExtra("myurl",activityDetailUrl);
                    context.startActivity(intent);
                }else if(target.equals("pay")){
                    // Same order request as buyCoer, but package_id comes from the link's id
                    // parameter.
                    String packageId = param.get("id");
                    if(!LoginTools.isLogin(context)){
                        Tools.showLogin(context);
                    }else{
                        UserInfo muserInfo = LoginTools.readUserMsg(context);
                        List<NameValuePair> list=new ArrayList<>();
                        list.add(new BasicNameValuePair("token", muserInfo.utoken));
                        list.add(new BasicNameValuePair("package_id", packageId));
                        sendmsg(list, 100, false, "https://www.office-hub.example/App/Order/newEMOrder");
                    }
                }
            }
            // Always returns true, so this WebView never follows a tapped link itself; unmatched
            // types simply do nothing.
            return true ;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Both refresh indicators are cleared here and in onReceivedError, so the spinner
            // stops whether the load succeeds or fails.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoading(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoading(false);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.found_activity_web, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
