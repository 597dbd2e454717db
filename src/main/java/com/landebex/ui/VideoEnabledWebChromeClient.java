/*
 * Swaps the page's content for a video view the WebView hands over, and back again.
 * onShowCustomView keeps the view and its callback, hides the normal content and adds the video
 * view full size to the video container. onHideCustomView undoes those steps and releases the view
 * through the kept callback. Each switch is reported to an optional ToggledFullscreenCallback, so
 * the host can change its window between full screen and normal.
 */
package com.landebex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Plays a page's video full screen: the video view the page hands over is shown in videoLayout
 * while nonVideoLayout is hidden, and the callback hears of each switch so the screen can go
 * full screen and back.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View activityNonVideoView;
	private ViewGroup activityVideoView;
	private View loadingView;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView,
			View loadingView, VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Both are kept so that onHideCustomView can remove this exact view and tell the WebView
		// it is gone.
		videoView = view;
		videoViewCallback = callback;
		// INVISIBLE rather than GONE keeps the normal content's layout in place while the video
		// covers it.
		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		// With no video on show there is nothing to remove, and returning here keeps a second hide
		// from reporting full screen off again.
		if (videoView == null) {
			return;
		}
		activityVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.removeView(videoView);
		activityNonVideoView.setVisibility(View.VISIBLE);
		// Clearing the view makes any later hide call a no-op until a new video is shown.
		videoView = null;
		if (videoViewCallback != null) {
			// This lets the WebView know the custom view was dismissed so it can end the full
			// screen playback on its side.
			videoViewCallback.onCustomViewHidden();
		}
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Without a loadingView, WebChromeClient's own default is used.
		return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
	}
}
