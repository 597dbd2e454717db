/*
 * Shows the service's home page in a WebView inside a fragment and turns the page's link clicks
 * into native screens or new web screens, chosen by query parameters. The constructor builds
 * httpHandler, and the page's JavaScript bridge later uses it in buyCoer to post an order request.
 * When the handler's success callback sees state 100, it builds a MeOrderDetail and opens the
 * unpaid-order screen. The context, the handler and the refresh layout are fields that the inner
 * classes read, and onPageFinished clears both refresh indicators.
 */
package com.landebex.cowork.kuke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.landebex.cowork.R;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.UserInfo;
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

public class KukeMain extends Fragment{
	
	Context context;
	private HttpHandler httpHandler;
	
	WebView mWebView;
	
	RefreshLayout swipeRefreshLayout;
	
	/**
	 * The context is kept for login checks and intents, and initHandler runs here so that
	 * httpHandler exists before the page can call buyCoer.
	 */
	public KukeMain(Context context) {
		this.context=context;
		initHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fg2, container,false);
		
		NavigationBar bar=(NavigationBar) view.findViewById(R.id.navigationbar);
		bar.setTitle("主页");
		swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
		  
		// Pull to refresh reloads whatever URL the WebView currently shows; onPageFinished in
		// SampleWebViewClient stops the spinner again.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			public void onRefresh() {
				mWebView.loadUrl(mWebView.getUrl());  	
			}
			
		});
		  
	    
	    mWebView = (WebView)view.findViewById(R.id.pull_refresh_webview);

		mWebView.getSettings().setJavaScriptEnabled(true);	
		// Page scripts reach WebAppInterface under the name coworokAndroid, so renaming it breaks
		// every call made from the page.
		mWebView.addJavascriptInterface(new WebAppInterface(context), "coworokAndroid");
	    // 加载页面
	    if(LoginTools.isLogin(context)){
	    	mWebView.loadUrl("https://www.office-hub.example/Appweb/index/index.html?sid=android&islogin=1");
	    }else{
	    	mWebView.loadUrl("https://www.office-hub.example/Appweb/index/index.html?sid=android");
	    }
	    mWebView.setWebViewClient(new SampleWebViewClient()); 
	    return view;
	}
	

	/**
	 * Response callback for the order request that buyCoer starts.
	 */
	public void initHandler() {
		httpHandler=new HttpHandler(context){

			@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
				System.out.println(jObject);
				
				// State 100 is the value buyCoer sets on its request, so only order-creation
				// replies open the order screen.
				if(state==100){
					try {
						JSONObject jsonObject=new JSONObject(jObject);
						
						MeOrderDetail meOrderDetail=new MeOrderDetail();
						// The reply must hold a "data" object; bad JSON or a missing field falls
						// into the catch and shows the failure toast instead.
						meOrderDetail.setValue(jsonObject.getJSONObject("data"));
						Intent intent=new Intent(KukeMain.this.context,MeOrderMsgNoPayActivity.class);
						intent.putExtra("meOrderDetail", meOrderDetail);
						KukeMain.this.context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "订单创建失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				
				
			}

			@Override
			protected void failed(String jObject, int state) {
				// Failures are passed to the base handler with state -1, whatever state arrived.
				super.failed(jObject, -1);
			}
			
			
		};
	}	
			
	private class SampleWebViewClient extends WebViewClient {


		/**
		 * It always returns true, so the WebView never navigates by itself: each link either
		 * starts another activity or is dropped.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {	
			System.out.println(url);	
			// A link with no query gets ?sid=android (plus &islogin=1 when signed in) and opens in
			// HomeWebviewActivity.
			if(url.indexOf("?")==-1){
				
				url=url+"?sid=android";
				if(LoginTools.isLogin(context)){
			    	url=url+"&islogin=1";
			    }
				Intent intent=new Intent(context,HomeWebviewActivity.class);
				intent.putExtra("myurl", url);				
				context.startActivity(intent);
			}else{
				// Example: "x?type=office&project_id=5" becomes
				// "x?type=office&project_id=5&sid=android", so temp is
				// "type=office&project_id=5&sid=android" and the project page for 5 opens.
				String jumpurl=url+"&sid=android";
				if(LoginTools.isLogin(context)){
					jumpurl=jumpurl+"&islogin=1";
				}
				String temp=jumpurl.substring(jumpurl.indexOf("?")+1, jumpurl.length());
				System.out.println(temp);
				Map<String, String> mlist=Tools.urlToMap(temp);
				// Links with no type, or a type other than office, activity or url, do nothing.
				if(mlist.get("type")!=null){
					String type=mlist.get("type").toString();
					if(type.equals("office")){
						if(mlist.get("project_id")==null){						
							String www="https://www.office-hub.example/Appweb/Office/officeList.html?sid=android";
							if(LoginTools.isLogin(context)){
								www=www+"&islogin=1";
							}
							Intent intent=new Intent(context,HomeWebviewActivity.class);
    						intent.putExtra("myurl", www);
    						context.startActivity(intent);	
						}else{
							String www="https://www.office-hub.example/Appweb/Office/project/id/"+mlist.get("project_id").toString()+".html?sid=android";
							if(LoginTools.isLogin(context)){
								www=www+"&islogin=1";
							}
							Intent intent=new Intent(context,HomeWebviewActivity.class);
    						intent.putExtra("myurl", www);
    						context.startActivity(intent);								
						}					
					}else if(type.equals("activity")){
						// The action "list" opens the native activity list; any other action
						// builds a detail page from the id parameter.
						if("list".equals(mlist.get("action"))){
							Intent intent=new Intent(context,ActivityListActivity.class);    						
							context.startActivity(intent);
						}else{
							String www="https://www.office-hub.example/Appweb/Activity/detail/act_id/"+mlist.get("id").toString()+"?sid=android";
							if(LoginTools.isLogin(context)){
								www=www+"&islogin=1";
			    			}
							Intent intent=new Intent(context,HomeWebviewActivity.class);
    						intent.putExtra("myurl", www);
    						context.startActivity(intent);								
						}
					}else if(type.equals("url")){
						// jumpurl is passed on with the sid and login flags already appended.
						Intent intent=new Intent(context,HomeWebviewActivity.class);
						intent.putExtra("myurl", jumpurl);				
						context.startActivity(intent);
							
					}					
				}				
			}			
			return true;
		}
		
		   @Override
	         public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		        swipeRefreshLayout.setRefreshing(false);  
		        swipeRefreshLayout.setLoading(false);
		    }
		 
				
	}
	
    public class WebAppInterface {
        Context mContext;

       
        WebAppInterface(Context c) {
            mContext = c;
        }

        
        /**
         * Called from page JavaScript with a package id. A signed-out user gets the login prompt;
         * otherwise the token and package_id are posted to the order endpoint.
         */
        @JavascriptInterface
        public void buyCoer(String sid) {
        	System.out.println(sid);
        	if(!LoginTools.isLogin(context)){
        		Tools.showLogin(context);
        	}else{
        		UserInfo muserInfo=LoginTools.readUserMsg(context);
        		List<NameValuePair> list=new ArrayList<NameValuePair>();    		
        		list.add(new BasicNameValuePair("token", muserInfo.utoken));
        		list.add(new BasicNameValuePair("package_id", sid));
        		httpHandler.setProcessing(false);
    			HttpConnectionUtils httpUtil=new HttpConnectionUtils(httpHandler);
    			httpUtil.create(1, "https://www.office-hub.example/App/Order/newEMOrder", list);
    			// State 100 is what the handler's succeed checks before it opens the order screen.
    			httpUtil.setState(100);
    			httpHandler.connectionUtils=httpUtil;
        	}
             
        }
 
        
    }
}
