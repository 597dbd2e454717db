package com.landebex.cowork;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.cowork.found.FoundMain;
import com.landebex.cowork.home.HomeMain;
import com.landebex.cowork.kuke.KukeMain;
import com.landebex.cowork.me.MeMain;
import com.landebex.cowork.message.MessageMain;
import com.landebex.cowork.offic.OfficMainActivity;
import com.landebex.tools.Tools;

/**
 * The launcher: a bottom bar of five tabs (首页, 空间, 发现, 消息, 我的) over the tab fragments, and
 * 办公 between 空间 and 发现, which opens the office hub. A tab's fragment is added the first time
 * it is chosen and then only shown or hidden; a tab shown again is refreshed where it has a hook.
 * At the start it puts the device's last known place in Tools.lat and Tools.lon, which the screens
 * send.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private static final int[] TABS = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 };
	private static final int[] IMAGES = { R.id.tab1_image, R.id.tab2_image, R.id.tab3_image,
			R.id.tab4_image, R.id.tab5_image };
	private static final int[] TEXTS = { R.id.tab1_text, R.id.tab2_text, R.id.tab3_text,
			R.id.tab4_text, R.id.tab5_text };
	private static final int[] ICONS = { R.drawable.tab_home_n, R.drawable.tab_kuke_n,
			R.drawable.tab_found_n, R.drawable.tab_msg_n, R.drawable.tab_me_n };
	private static final int[] ICONS_SELECTED = { R.drawable.tab_home_s, R.drawable.tab_kuke_s,
			R.drawable.tab_found_s, R.drawable.tab_msg_s, R.drawable.tab_me_s };

	private final Fragment[] fragments = new Fragment[TABS.length];
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments take the Activity in their constructors and can't be re-created from
		// saved state, so they are always made anew.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.tab_offic).setOnClickListener(this);
		LocationManager locations = (LocationManager) getSystemService(LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			Location place = locations.getLastKnownLocation(provider);
			if (place != null) {
				Tools.lat = place.getLatitude();
				Tools.lon = place.getLongitude();
				break;
			}
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab_offic) {
			startActivity(new Intent(this, OfficMainActivity.class));
			return;
		}
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	/** Back from another screen (a login, say): the tab on show is refreshed. */
	@Override
	protected void onRestart() {
		super.onRestart();
		refresh(current);
	}

	public void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		boolean again = fragments[index] != null;
		if (again) {
			ft.show(fragments[index]);
		} else {
			fragments[index] = create(index);
			ft.add(R.id.content, fragments[index]);
		}
		ft.commit();
		fm.executePendingTransactions();
		current = index;
		for (int i = 0; i < TABS.length; i++) {
			boolean on = i == index;
			((ImageView) findViewById(IMAGES[i])).setImageResource(on ? ICONS_SELECTED[i] : ICONS[i]);
			((TextView) findViewById(TEXTS[i])).setTextColor(Color.parseColor(on ? "#2B7BD6" : "#999999"));
		}
		if (again) {
			refresh(index);
		}
	}

	private Fragment create(int index) {
		switch (index) {
		case 0:
			return new HomeMain(this);
		case 1:
			return new KukeMain(this);
		case 2:
			return new FoundMain(this);
		case 3:
			return new MessageMain(this);
		default:
			return new MeMain(this);
		}
	}

	/** Calls the hooks the tabs offer their host: the message lists and the "me" rows. */
	private void refresh(int index) {
		if (index < 0 || fragments[index].getView() == null) {
			return;
		}
		if (fragments[index] instanceof MessageMain) {
			((MessageMain) fragments[index]).reflist();
		} else if (fragments[index] instanceof MeMain) {
			((MeMain) fragments[index]).refImage();
		}
	}
}
