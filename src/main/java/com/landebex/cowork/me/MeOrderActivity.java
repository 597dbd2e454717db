package com.landebex.cowork.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.R;
import com.landebex.model.MeOrderDetail;
import com.landebex.ui.NavigationBar;

/**
 * 我的订单: five tabs, 套餐 (MeOrderFrame1), 工位 (2), 会议 (3), 商品 (4) and 服务 (5). The unpaid
 * order screen that a row opens answers with result 80 and the order, which refreshes the lists.
 */
public class MeOrderActivity extends FragmentActivity implements View.OnClickListener {

	MeOrderFrame1 frame1;
	MeOrderFrame2 frame2;
	MeOrderFrame3 frame3;
	MeOrderFrame4 frame4;
	MeOrderFrame5 frame5;
	Fragment[] frames;
	int[] tabs = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 };
	int[] blines = { R.id.bline1, R.id.bline2, R.id.bline3, R.id.bline4, R.id.bline5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The frames take the Activity in their constructors and can't be re-created from saved state.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_me_order);
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("我的订单");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		frame1 = new MeOrderFrame1(this);
		frame2 = new MeOrderFrame2(this);
		frame3 = new MeOrderFrame3(this);
		frame4 = new MeOrderFrame4(this);
		frame5 = new MeOrderFrame5(this);
		frames = new Fragment[] { frame1, frame2, frame3, frame4, frame5 };
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < frames.length; i++) {
			transaction.add(R.id.content, frames[i]);
			findViewById(tabs[i]).setOnClickListener(this);
		}
		transaction.commitNow();
		showTab(0);
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < tabs.length; i++) {
			if (view.getId() == tabs[i]) {
				showTab(i);
			}
		}
	}

	/** Shows the list of tab i and underlines its title. */
	public void showTab(int i) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int j = 0; j < frames.length; j++) {
			if (j == i) {
				transaction.show(frames[j]);
			} else {
				transaction.hide(frames[j]);
			}
			findViewById(blines[j]).setVisibility(j == i ? View.VISIBLE : View.INVISIBLE);
		}
		transaction.commitNow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 80 && data != null) {
			MeOrderDetail detail = (MeOrderDetail) data.getSerializableExtra("meOrderDetail");
			frame1.reforder(detail);
			frame3.reforder(detail);
			frame4.reforder(detail);
			// 工位 has no reforder: its list is loaded again.
			frame2.page = 1;
			frame2.loadmsg();
		}
	}
}
