/*
 * Stand-in for the UMeng share SDK (sharing to WeChat and QQ), which cannot be had here: the
 * image (by URL) shared with a post.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
