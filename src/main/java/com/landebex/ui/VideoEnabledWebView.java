package com.landebex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView of the web pages that may play video full screen (see VideoEnabledWebChromeClient). */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context) {
		super(context);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
