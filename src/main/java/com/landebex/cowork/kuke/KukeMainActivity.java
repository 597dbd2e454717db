/*
 * Opens the staging mobile home page in a WebView with JavaScript on, always passing the logged-in
 * flag, and keeps every link inside that same WebView. A bridge named coworokAndroid exposes
 * buyCoer, which only prints its argument.
 */
package com.landebex.cowork.kuke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;

@SuppressLint("JavascriptInterface")
public class KukeMainActivity extends BaseActivity {
 
	WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_kuke_main);
	 
	    mWebView = (WebView)findViewById(R.id.pull_refresh_webview);
	    
		mWebView.getSettings().setJavaScriptEnabled(true);
	    
	    mWebView.setWebViewClient(new SampleWebViewClient());
	    
	    mWebView.addJavascriptInterface(new WebAppInterface(this), "coworokAndroid");
	    // 加载页面
	    mWebView.loadUrl("https://staging.office-hub.example/mobile/index/index.html?sid=android&islogin=1");

	}
	
	
	/**
	 * Loading each clicked URL into the same view and returning true keeps navigation inside this
	 * activity.
	 */
	private static class SampleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {			
			view.loadUrl(url);
			return true;
		}
		
		
				
	}
	
    public class WebAppInterface {
        Context mContext;

       
        WebAppInterface(Context c) {
            mContext = c;
        }

        
        public void buyCoer(String id) {
            System.out.println(id);
        }

    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.kuke_main, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	   
	    // No menu items are handled here, so every selection goes to the base class.
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
}
