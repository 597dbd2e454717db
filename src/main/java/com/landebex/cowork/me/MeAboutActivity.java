/*
 * Shows the application label and the manifest versionName, with a back button that finishes the
 * screen.
 */
package com.landebex.cowork.me;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.R;
import com.landebex.ui.NavigationBar;

/** 关于我们: the app's name and the version the manifest gives. */
public class MeAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_about);
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("关于我们");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		((TextView) findViewById(R.id.appname)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		try {
			// Flags 0 asks for no extra package data. The lookup is for this app's own package,
			// and if it fails the version text stays as the layout has it.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.versiontxt)).setText("版本 " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
