/*
 * Stand-in for the UMeng share SDK (sharing to WeChat and QQ), which cannot be had here: the
 * platforms the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ
}
