package com.landebex.cowork.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.R;
import com.landebex.ui.NavigationBar;

/**
 * The login screen Tools.showLogin opens: password login (LoginFrame1) and SMS login (LoginFrame2)
 * as two tabs, and 注册 for a new account. The frames finish this screen when a login succeeds.
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {

	private Fragment[] frames;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The frames take the Activity in their constructors and can't be re-created from saved state.
		super.onCreate(null);
		setContentView(R.layout.activity_login);

		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("登录");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		bar.setRightText("注册");
		bar.showRightbtn(0);
		bar.setRight1OnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				startActivity(new Intent(LoginActivity.this, LoginRegisterActivity.class));
			}
		});

		frames = new Fragment[] { new LoginFrame1(this), new LoginFrame2(this) };
		tabs = new TextView[] { (TextView) findViewById(R.id.login_tab1), (TextView) findViewById(R.id.login_tab2) };
		getSupportFragmentManager().beginTransaction().add(R.id.content, frames[0])
				.add(R.id.content, frames[1]).commitNow();
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		select(0);
	}

	@Override
	public void onClick(View v) {
		select(v == tabs[0] ? 0 : 1);
	}

	private void select(int index) {
		getSupportFragmentManager().beginTransaction().show(frames[index]).hide(frames[1 - index]).commitNow();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == index ? "#2B7BD6" : "#999999"));
			tabs[i].setBackgroundColor(Color.parseColor(i == index ? "#FFFFFF" : "#EEEEEE"));
		}
	}
}
