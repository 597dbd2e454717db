/*
 * Sets up the process-wide libraries once, before any screen runs. It initialises the ImageLoader
 * singleton with default settings, then the RongIM client and DemoContext. Last, it registers the
 * custom private-conversation template.
 */
package com.landebex.cowork;

import android.app.Application;

import com.landebex.cowork.message.MyPrivateConversationProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.app.DemoContext;
import io.rong.imkit.RongIM;

/** The app's Application: sets up what no screen sets up by itself. */
public class CoworkApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// This must run before any displayImage call, because the adapters use the ImageLoader
		// through getInstance.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RongIM.init(this);
		DemoContext.init(this);
		RongIM.getInstance().registerConversationTemplate(new MyPrivateConversationProvider());
	}
}
