/*
 * Shows a fixed settings menu with six labels, passing those labels and a second list, glist, to
 * MeSettingAdapter. The adapter also receives row taps. The left navigation button closes the
 * screen, and no data is loaded.
 */
package com.landebex.cowork.me;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeSettingAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class MeSettingActivity extends BaseActivity {

    ListView listview;
    MeSettingAdapter settingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, or Android throws when the title feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_me_setting);

        // 导航
        NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("用户设置");
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {

            @Override
            public void onClick(View btn) {
                finish();
            }
        });
        // 加入listview
        listview = (ListView) findViewById(R.id.listview);

        List<String> rowLabels;
        // Rows appear in this order; the adapter receives this list and glist exactly as built
        // here.
        rowLabels = new ArrayList<String>();
        rowLabels.add("修改密码");
        rowLabels.add("意见反馈");
        rowLabels.add("关于我们");
        rowLabels.add("版本号");
        rowLabels.add("修改手机号");
        rowLabels.add("退出登录");

        List<String> glist = new ArrayList<String>();
        glist.add("0");
        glist.add("1");
        glist.add("3");
        glist.add("4");
        glist.add("5");

        settingAdapter = new MeSettingAdapter(this, rowLabels, glist);
        listview.setAdapter(settingAdapter);
        // The adapter is also the click listener, so the action for each row is defined there, not
        // in this activity.
        listview.setOnItemClickListener(settingAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.me_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

}
