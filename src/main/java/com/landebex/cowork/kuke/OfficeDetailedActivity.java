/*
 * Shows one office's detail page. The Office comes in the "office" intent extra. Its
 * project_openseat decides whether the bottom button leads to the intention form, and its
 * project_id picks the detail page. Link clicks in the page go either to HomeWebviewActivity or,
 * for city links, to the native office list.
 */
package com.landebex.cowork.kuke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.Office;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class OfficeDetailedActivity extends BaseActivity {

	Office office;
	Context context;
	
	NavigationBar bar;
	
	WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_office_detailed);
		context=this;
		
		// The extra must be present, because office is dereferenced for project_openseat and
		// project_id below.
		office=(Office) getIntent().getSerializableExtra("office"); 
		
		bar=(NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("办公地点");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		
		Button intobtn=(Button) findViewById(R.id.intobtn);
		// "0" gives a grey button with no click listener, so tapping it does nothing; any other
		// value gives a red button that books a visit.
		if(office.project_openseat.equals("0")){
			intobtn.setBackgroundColor(0xffCCCCCC);
			intobtn.setText("敬请期待");
		}else{
			intobtn.setBackgroundColor(0xffff0000);
			intobtn.setText("预约参观");
			intobtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A user must be signed in before the office is handed to
					// OfficeIntentionActivity; otherwise the login prompt appears.
					if(!LoginTools.isLogin(context)){
						Tools.showLogin(context);
					}else{
						Intent intent=new Intent(OfficeDetailedActivity.this,OfficeIntentionActivity.class);
						intent.putExtra("office", office);
						
						startActivity(intent);
					}
					
				}
			});			
		}
		
		mWebView = (WebView)findViewById(R.id.pull_refresh_webview);
	    
		mWebView.getSettings().setJavaScriptEnabled(true);
	    
		mWebView.setWebViewClient(new SampleWebViewClient());
	    
	    mWebView.addJavascriptInterface(new WebAppInterface(this), "coworokAndroid");
	    // 加载页面
	    mWebView.loadUrl("https://www.office-hub.example/mobile/office/detail.html?sid=ios&project_id="+office.project_id);
	    
	    // Title changes are received but only passed to the base class.
	    WebChromeClient wvcc = new WebChromeClient() {
		 	@Override
		 	public void onReceivedTitle(WebView view, String title) {
		 		super.onReceivedTitle(view, title);
		 	}
		
		};
		mWebView.setWebChromeClient(wvcc);
		
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.office_detailed, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}
	
	private class SampleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {			
			// A link without a query opens unchanged in HomeWebviewActivity.
			if(url.indexOf("?")==-1){
				Intent intent=new Intent(context,HomeWebviewActivity.class);
				intent.putExtra("myurl", url);				
				context.startActivity(intent);
			}else{
				String temp=url.substring(url.indexOf("?")+1, url.length());
				System.out.println(temp);
				Map<String, String> mlist=Tools.urlToMap(temp);
				String type=mlist.get("type");
				mlist.get("action");
				
				// Only type=city is routed; every other query link is swallowed, since the method
				// returns true.
				if("city".equals(type)){
					// Without area_flag the web office list opens; with it, OfficeListActivity
					// gets the flag and the city name, which is expected to come with it.
					if(mlist.get("area_flag")==null){
						Intent intent=new Intent(context,HomeWebviewActivity.class);
						intent.putExtra("myurl", "https://www.office-hub.example/Mobile/office/officelist.html?sid=ios");
						context.startActivity(intent);	
					}else{
						Intent intent=new Intent(context,OfficeListActivity.class);
						intent.putExtra("area_flag", mlist.get("area_flag").toString());
						try {
							// city_name arrives percent-encoded, so "a%20b" becomes "a b"; if
							// decoding fails, the activity still starts without the name.
							intent.putExtra("city_name", URLDecoder.decode(mlist.get("city_name").toString(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {			
							e.printStackTrace();
						}
						context.startActivity(intent);	
					}
					
				}			
						
			}			
			return true;
		}
	}
	
	
	public class WebAppInterface {
        Context mContext;

       
        WebAppInterface(Context c) {
            mContext = c;
        }

        
        /**
         * Only logs the value the page sends.
         */
        @JavascriptInterface
        public void buyCoer(String sid) {
        	System.out.println(sid);
        }

    }
	

}
