/*
 * Shows a remote page in a WebView for one of several personal sections chosen by the intotype
 * extra. For service orders (intotype 4 and 5) it adds a two-button footer that drives order
 * actions. Each footer tap sends its parameters through sendmsg with a numeric tag, and perMsg
 * handles the reply by that tag: it updates meServiceOrder.ordOrderStatus, calls reffoot to redraw
 * the footer, then reloads. Links tapped in the page never load in place; SampleWebViewClient
 * rewrites them and opens another activity or starts a payment order, and the page's script can
 * start the same order through the coworokAndroid bridge.
 */
package com.landebex.cowork.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.kuke.HomeWebviewActivity;
import com.landebex.model.ActicityWebInfo;
import com.landebex.model.Activity2Info;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.MeServiceOrder;
import com.landebex.model.MeServiceOrder2;
import com.landebex.model.UserInfo;
import com.landebex.model.WkService;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MeWebViewActivity extends BaseActivity{
    NavigationBar bar;
    WebView mWebView;
    /**
     * Page address from the "myurl" extra; it is loaded at start, on pull-to-refresh and by
     * refnetmsg.
     */
    String myurl;
    RefreshLayout swipeRefreshLayout;
    /**
     * Order whose ordSn every order request sends and whose ordOrderStatus string selects the
     * footer buttons and their actions; when the extra is absent, no status query runs and the
     * footer stays hidden.
     */
    MeServiceOrder meServiceOrder;
    MeServiceOrder2 meServiceOrder2;
    WkService wkService;
    Activity2Info activity2Info;
    /**
     * Section selector from the extra, defaulting to 1: 0 to 3 and 6 pick only the title, 4 and 5
     * are the two order views that can show the footer.
     */
    int intotype;
    TextView footbtn1,footbtn2;
    /**
     * Footer bar holding footbtn1 and footbtn2; reffoot alone decides whether it is visible.
     */
    LinearLayout foodview;

    ActicityWebInfo acticityWebInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_web_view);
        meServiceOrder=(MeServiceOrder)getIntent().getSerializableExtra("meServiceOrder");
        meServiceOrder2=(MeServiceOrder2)getIntent().getSerializableExtra("meServiceOrder2");
        myurl=getIntent().getStringExtra("myurl");
        wkService=(WkService) getIntent().getSerializableExtra("wkService");
        activity2Info=(Activity2Info)getIntent().getSerializableExtra("activity2Info");
        intotype=getIntent().getIntExtra("intotype",1);

        bar=(NavigationBar)findViewById(R.id.navigationbar);
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View btn) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.pull_refresh_webview);
        swipeRefreshLayout=(RefreshLayout)findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh reloads the page and re-queries the order status, the same as
                // refnetmsg.
                mWebView.loadUrl(myurl);
                loadmsg();
            }
        });


        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new SampleWebViewClient());
        // Page scripts reach WebAppInterface under the name coworokAndroid, so they can call
        // coworokAndroid.buyCoer(id).
        mWebView.addJavascriptInterface(new WebAppInterface(this), "coworokAndroid");
        mWebView.loadUrl(myurl);
        System.out.println(myurl);
        WebChromeClient wvcc = new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // The page's own title is ignored and replaced by a fixed label for the section;
                // any intotype outside 0 to 6 leaves the bar title unchanged.
                if(intotype==0){
                    bar.setTitle("钱包");
                }else if(intotype==1){
                    bar.setTitle("我的活动");
                }else if(intotype==2){
                    bar.setTitle("我的服务");
                }else if(intotype==3){
                    bar.setTitle("我的资源");
                }else if(intotype==4||intotype==5){
                    bar.setTitle("订单详情");
                }else if(intotype==6){
                    bar.setTitle("我的技能");
                } }
        };
        mWebView.setWebChromeClient(wvcc);
        foodview=(LinearLayout)findViewById(R.id.foodview);
        // This visibility is provisional, because reffoot at the end of onCreate first hides the
        // footer and shows it only for a known status.
        if(intotype==4||intotype==5){
            foodview.setVisibility(View.VISIBLE);
        }else{
            foodview.setVisibility(View.GONE);
        }

        footbtn1=(TextView)findViewById(R.id.btn1);
        footbtn2=(TextView)findViewById(R.id.btn2);
        footbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer is visible only after reffoot has found meServiceOrder non-null, so
                // these handlers can read its status; each status here matches the label reffoot
                // gave this button.
                if(intotype==4){
                    // For example, with intotype 4 and status "200" this button reads 拒绝 (refuse):
                    // refundOrder(1) sends wkStatus 1 with tag 102, and perMsg then sets the
                    // status to "201", which reffoot does not list, so the footer hides.
                    if(meServiceOrder.ordOrderStatus.equals("200")){
                        refundOrder(1);
                    }else if(meServiceOrder.ordOrderStatus.equals("300")){
                         wkServ(1);
                    }else if(meServiceOrder.ordOrderStatus.equals("600")){
                          Intent intent = new Intent(context, MeArbitrationActivity.class);
                          intent.putExtra("intotype", intotype);
                          intent.putExtra("meServiceOrder", meServiceOrder);
                          startActivity(intent);
                    }
                }else if(intotype==5){
                    if(meServiceOrder.ordOrderStatus.equals("300")){
                        Intent intent = new Intent(context, MeArbitrationActivity.class);
                        intent.putExtra("intotype", intotype);
                        intent.putExtra("meServiceOrder", meServiceOrder);
                        startActivity(intent);
                    }else if(meServiceOrder.ordOrderStatus.equals("301")){
                        // Same arbitration screen as status 300, reached from the refund-request
                        // button reffoot shows for status 301.
                        Intent intent = new Intent(context, MeArbitrationActivity.class);
                        intent.putExtra("meServiceOrder", meServiceOrder);
                        intent.putExtra("intotype", intotype);
                        startActivity(intent);
                    }
                    else if(meServiceOrder.ordOrderStatus.equals("400")){

                    }
                }
            }
        });
        footbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(intotype==4){
                    if(meServiceOrder.ordOrderStatus.equals("200")){
                        refundOrder(2);
                    }else if(meServiceOrder.ordOrderStatus.equals("300")){
                        wkServ(2);
                    }else if(meServiceOrder.ordOrderStatus.equals("600")){
                        // For intotype 4 with status "600", the agree-refund button replies under
                        // tag 104, so perMsg sets the local status to "301" before the reload
                        // re-queries it.
                        wkAuditRefund();
                    }
                }else if(intotype==5){
                    if(meServiceOrder.ordOrderStatus.equals("200")){
                    }else if(meServiceOrder.ordOrderStatus.equals("300")){
                    }else if(meServiceOrder.ordOrderStatus.equals("301")){
                        wkTrade();
                    }else if(meServiceOrder.ordOrderStatus.equals("400")){
                        // Only this action passes meServiceOrder2 rather than meServiceOrder to
                        // the next screen.
                        Intent intent=new Intent(context,MeOrderComActivity.class);
                        intent.putExtra("meServiceOrder2",meServiceOrder2);
                        intent.putExtra("intotype",intotype);
                        startActivity(intent);
                    }
                }
            }
        });
        // Must run after the footer views are found, because it sets their visibility and text.
        reffoot();
    }

    /**
     * Reloads the page and re-queries the order status; the status reply (tag 101) redraws the
     * footer.
     */
    public void refnetmsg(){
        mWebView.loadUrl(myurl);
        loadmsg();
    }

    /**
     * Starts from a hidden footer with both buttons visible, so labels or hidden buttons left over
     * from an earlier status are reset. A status not listed below keeps the footer hidden, and so
     * does a null meServiceOrder.
     */
    public void reffoot(){
        foodview.setVisibility(View.GONE);
        footbtn1.setVisibility(View.VISIBLE);
        footbtn2.setVisibility(View.VISIBLE);
        if(meServiceOrder!=null){
            if(intotype==4){
                if(meServiceOrder.ordOrderStatus.equals("200")){
                    foodview.setVisibility(View.VISIBLE);
                    footbtn1.setText("拒绝");
                    footbtn2.setText("接单");
                }else if(meServiceOrder.ordOrderStatus.equals("300")){
                    foodview.setVisibility(View.VISIBLE);
                    footbtn1.setText("退单");
                    footbtn2.setText("已交付");
                }else if(meServiceOrder.ordOrderStatus.equals("600")){
                    foodview.setVisibility(View.VISIBLE);
                    footbtn1.setText("申请仲裁");
                    footbtn2.setText("同意退款");
                }else if(meServiceOrder.ordOrderStatus.equals("602")){
                    foodview.setVisibility(View.GONE);
                }
                else if(meServiceOrder.ordOrderStatus.equals("302")){
                    foodview.setVisibility(View.GONE);
                }
                else if(meServiceOrder.ordOrderStatus.equals("400")){
                    foodview.setVisibility(View.GONE);
                }
            }else if(intotype==5){
                if(meServiceOrder.ordOrderStatus.equals("300")){
                    foodview.setVisibility(View.VISIBLE);
                    footbtn1.setText("申请退款");
                    // For a buyer-side order in status 300 only the refund request is offered, so
                    // the second button is hidden.
                    footbtn2.setVisibility(View.GONE);
                }else if(meServiceOrder.ordOrderStatus.equals("301")){
                    foodview.setVisibility(View.VISIBLE);
                    footbtn1.setText("申请退款");
                    footbtn2.setText("确认交付");
                }else if(meServiceOrder.ordOrderStatus.equals("400")){
                    foodview.setVisibility(View.VISIBLE);
                    footbtn1.setVisibility(View.GONE);
                    footbtn2.setText("评论服务");
                }else if(meServiceOrder.ordOrderStatus.equals("602")){
                    foodview.setVisibility(View.GONE);
                }
                else if(meServiceOrder.ordOrderStatus.equals("302")){
                    foodview.setVisibility(View.GONE);
                }
                else if(meServiceOrder.ordOrderStatus.equals("400")){
                    foodview.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.me_web_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_settings){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation in the page is handled here, and the method always returns true, so
            // the WebView never loads the tapped URL itself.
            System.out.println(url);
            // A URL without a query string gets "?sid=android" and, when logged in, "&islogin=1",
            // and opens in HomeWebviewActivity.
            if(url.indexOf("?")==-1){
                    String jumpurl="";
                    jumpurl=url+"?sid=android";
                    if(LoginTools.isLogin(context)){
                        jumpurl+="&islogin=1";
                    }
                    Intent intent=new Intent(context,HomeWebviewActivity.class);
                    intent.putExtra("myurl",jumpurl);
                    context.startActivity(intent);
            }else{
                String jumpurl="";
                // With an existing query string the markers are appended with "&", and the query
                // after the first "?" is split into a map; the added sid and islogin keys join
                // that map.
                jumpurl=url+"&sid=android";
                if(LoginTools.isLogin(context)){
                    jumpurl+="&islogin=1";
                }
                String param=jumpurl.substring(jumpurl.indexOf("?")+1,jumpurl.length());
                System.out.println(param);
                Map<String,String> mlist= Tools.urlToMap(param);
                // String.valueOf turns a missing type into the text "null", which matches no
                // branch below, so the tap does nothing.
                String type=String.valueOf(mlist.get("type"));
                if(type.equals("office")){
                    // Without project_id the office list page opens; with it, for example
                    // project_id=7 opens .../project/id/7.html?sid=android.
                    if(mlist.get("project_id")==null){
                        String jump2="https://www.service.example/Appweb/Office/officeList.html?sid=android";
                        if(LoginTools.isLogin(context)){
                            jump2+="&islogin=1";
                        }
                        Intent intent=new Intent(context,HomeWebviewActivity.class);
                        intent.putExtra("myurl",jump2);
                        context.startActivity(intent);
                    }else{
                        String jump2="https://www.service.example/Appweb/Office/project/id/"+mlist.get("project_id").toString()+".html?sid=android";
                        if(LoginTools.isLogin(context)){
                            jump2+="&islogin=1";
                        }
                        Intent intent=new Intent(context,HomeWebviewActivity.class);
                        intent.putExtra("myurl",jump2);
                        context.startActivity(intent);
                    }
                }else if(type.equals("activity")){
                    // Expects an id parameter, which becomes the act_id path segment of the
                    // activity detail page.
                    String jump2="https://www.service.example/Appweb/Activity/detail/act_id/"+mlist.get("id").toString()+"?sid=android";
                    if(LoginTools.isLogin(context)){
                        jump2+="&islogin=1";
                    }
                    Intent intent=new Intent(context,HomeWebviewActivity.class);
                    intent.putExtra("myurl",jump2);
                    context.startActivity(intent);
                }else if(type.equals("pay")){
                    String sid=mlist.get("id");
                    if(!LoginTools.isLogin(context)){
                        Tools.showLogin(context);
                    }else{
                        UserInfo muserInfo= LoginTools.readUserMsg(context);
                        List<NameValuePair> list=new ArrayList<NameValuePair>();
                        list.add(new BasicNameValuePair("token",muserInfo.utoken));
                        list.add(new BasicNameValuePair("package_id",sid));
                        sendmsg(list,100,false,"https://www.service.example/App/Order/newEMOrder");
                    }
                }
                else if(jumpurl.contains("inde.php")&&type.equals("list")){
                    Intent intent=new Intent(context,MeSerOrderActivity.class);
                    intent.putExtra("wkId",mlist.get("serid").toString());
                    startActivity(intent);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished( WebView view, String url) {
            super.onPageFinished(view, url);
            // Both the pull-to-refresh spinner and the layout's loading state are cleared on
            // success and on error, so a failed load does not leave the indicator running.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoading(false);
        }
        @Override
        public void onReceivedError( WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoading(false);
        }
    };
    @Override
    public void perMsg(int tag,String jObject,int state){
        // Only responses with state 1 are acted on; any other state leaves the footer and page as
        // they were.
        if(state==1){
            if(tag==100){
                try {
                    // The order reply must carry a "data" object; if it does not parse, a toast
                    // reports that the order could not be created.
                    JSONObject jsonObject=new JSONObject(jObject);
                    MeOrderDetail meOrderDetail=new MeOrderDetail();
                    meOrderDetail.setValue(jsonObject.getJSONObject("data"));
                    Intent intent=new Intent(context,MeOrderMsgNoPayActivity.class);
                    intent.putExtra("meOrderDetail",meOrderDetail);
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, "订单创建失败", Toast.LENGTH_SHORT).show();
                }
            }else if(tag==101){
                try{
                    JSONObject jsonObject=new JSONObject(jObject).getJSONObject("data");
                    // Takes the server's ordStatus from the reply's data object; reffoot runs even
                    // when parsing fails, redrawing the footer with the old status.
                    meServiceOrder.ordOrderStatus=jsonObject.getString("ordStatus");
                }catch (Exception e){
                    e.printStackTrace();
                }
                reffoot();
            }
            else if(tag==102){
                // Tags 102, 103, 104 and 106 set the status an action is expected to reach, redraw
                // the footer at once, then reload; the reload's status query (tag 101) overwrites
                // that value with the server's.
                meServiceOrder.ordOrderStatus="201";
                reffoot();
                refnetmsg();
            }else if(tag==103){
                meServiceOrder.ordOrderStatus="300";
                reffoot();
                refnetmsg();
            }else if(tag==104){
                meServiceOrder.ordOrderStatus="301";
                reffoot();
                refnetmsg();
            }else if(tag==106){
                meServiceOrder.ordOrderStatus="400";
                reffoot();
                refnetmsg();
            }else if(tag==105){
                // Tag 105 changes no local state and relies on the reload to bring the new status.
                refnetmsg();
            }
        }
    }

    /**
     * Sends the refuse (type 1) or accept (type 2) choice to the same endpoint as wkStatus; the
     * tag decides the local status perMsg applies: 102 gives "201", 103 gives "300".
     */
    public void refundOrder(int type){
        UserInfo userInfo=LoginTools.readUserMsg(this);
        List<NameValuePair> list=new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", userInfo.utoken));
        list.add(new BasicNameValuePair("orderSn",meServiceOrder.ordSn));
        list.add(new BasicNameValuePair("wkStatus",type+""));
        if(type==1){
            sendmsg(list,102,false,"https://www.service.example/App/WitkeyOpt/wkJoin",1);
        }else{
            sendmsg(list,103,false,"https://www.service.example/App/WitkeyOpt/wkJoin",1);
        }
    }
    /**
     * Both choices send wkStatus 1: type 1 goes to the refund endpoint under tag 105, and type 2
     * marks delivery under tag 104, which perMsg turns into status "301".
     */
    public void wkServ(int type){
        UserInfo userInfo=LoginTools.readUserMsg(this);
        List<NameValuePair> list=new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", userInfo.utoken));
        list.add(new BasicNameValuePair("orderSn",meServiceOrder.ordSn));
        list.add(new BasicNameValuePair("wkStatus","1"));
        if(type==1){
            sendmsg(list,105,false,"https://www.service.example/App/WitkeyOpt/refundOrder",1);
        }else{
            sendmsg(list,104,false,"https://www.service.example/App/WitkeyOpt/wkServ",1);
        }
    }
    public void wkAuditRefund(){
        UserInfo userInfo=LoginTools.readUserMsg(this);
        List<NameValuePair> list=new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", userInfo.utoken));
        list.add(new BasicNameValuePair("orderSn",meServiceOrder.ordSn));
        list.add(new BasicNameValuePair("wkStatus","1"));
        sendmsg(list,104,false,"https://www.service.example/App/WitkeyOpt/wkAuditRefund",1);
    }

    /**
     * Confirms delivery from the buyer side; tag 106 makes perMsg set status "400", which shows
     * the comment button.
     */
    public void wkTrade(){
        UserInfo userInfo=LoginTools.readUserMsg(this);
        List<NameValuePair> list=new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", userInfo.utoken));
        list.add(new BasicNameValuePair("orderSn",meServiceOrder.ordSn));
        list.add(new BasicNameValuePair("wkStatus","1"));
        sendmsg(list,106,false,"https://www.service.example/App/WitkeyOpt/wkTrade",1);
    }

    /**
     * Queries the order's current status under tag 101; it does nothing without an order, so the
     * footer then stays hidden.
     */
    public void loadmsg(){
        if(meServiceOrder!=null){
            UserInfo userInfo=LoginTools.readUserMsg(this);
            List<NameValuePair> list=new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("token", userInfo.utoken));
            list.add(new BasicNameValuePair("orderSn", meServiceOrder.ordSn));
            sendmsg(list,101,true,"https://www.service.example/App/WitkeyOpt/getOrdSellerStatus",1);
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first status query comes from here. It
        // runs again after returning from the arbitration or comment screens, so the footer
        // reflects their outcome.
        super.onResume();
        refnetmsg();
    }

    // Bridge exposed to the page's JavaScript
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called by page script as coworokAndroid.buyCoer(id); it follows the same path as a pay
         * link: it asks for a login if needed, otherwise it creates the order under tag 100.
         */
        @JavascriptInterface
        public void buyCoer(String sid){
            System.out.println(sid);
            if(!LoginTools.isLogin(context)){
                Tools.showLogin(context);
            }else{
                UserInfo muserInfo= LoginTools.readUserMsg(context);
                List<NameValuePair> list=new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("token",muserInfo.utoken));
                list.add(new BasicNameValuePair("package_id",sid));
                sendmsg(list,100,false,"https://www.service.example/App/Order/newEMOrder");
            }
        }
    }
}
