/*
 * Stand-in for the UMeng share SDK (sharing to WeChat and QQ), which cannot be had here: the
 * screen WeChat calls back after a share; nothing calls it here.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
