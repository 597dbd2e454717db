/*
 * Builds the settings menu. Each row shows a title from list, an optional spacer and a trailing
 * arrow. Row 3 shows the app version as its value, and the logout row is drawn as a centered title
 * with no arrow or value. Taps are routed by position to password change, feedback, about, phone
 * change or logout. Logout clears the saved user, returns to the main activity and finishes the
 * current one. The context must be an Activity, because the feedback and logout branches cast it.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.cowork.MainActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.me.MeAboutActivity;
import com.landebex.cowork.me.MeChangePhoneActivity;
import com.landebex.cowork.me.MeChangePwdActivity;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.umeng.fb.FeedbackAgent;

import java.util.List;

public class MeSettingAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<String> list;
    private List<String> glist;
    private Context context;
    private LayoutInflater mInflater;

    /**
     * Every glist entry must parse as an integer. The order of list must match the positions that
     * getView and onItemClick rely on.
     */
    public MeSettingAdapter(Context context, List<String> list, List<String> glist) {
        this.list = list;
        this.glist = glist;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_me_setting, null);
        }

        // A row gets the spacer when any glist entry equals its position, and a duplicate entry
        // changes nothing.
        boolean showbra = false;
        for (String sb : glist) {
            if (position == Integer.parseInt(sb)) {
                showbra = true;
            }
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(list.get(position));
        TextView msg = (TextView) convertView.findViewById(R.id.msg);
        // Only row 3 gets a value, the version name. Other rows clear the text so that a reused
        // view shows no stale version.
        if (position == 3) {
            msg.setText(getVersion());
        } else {
            msg.setText("");
        }
        View brader = convertView.findViewById(R.id.brader);
        if (showbra) {
            brader.setVisibility(View.VISIBLE);
        } else {
            brader.setVisibility(View.INVISIBLE);
        }
        // Height is set together with visibility, because an invisible view still takes up its
        // space. A height of 20 dp opens the gap and 0 closes it.
        LinearLayout.LayoutParams braderParams = (LinearLayout.LayoutParams) brader.getLayoutParams();
        if (showbra) {
            braderParams.height = Tools.dip2px(context, 20);
        } else {
            braderParams.height = 0;
        }
        brader.setLayoutParams(braderParams);

        ImageView jiantou = (ImageView) convertView.findViewById(R.id.jiantou);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        // The logout row is found here by its label, while onItemClick finds it by position 5. If
        // rows change, both must still point to the same row.
        if (list.get(position).equals("退出登录")) {
            jiantou.setVisibility(View.GONE);
            msg.setVisibility(View.GONE);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            // Normal rows get a 10 dp left margin and a left-aligned title, with the arrow and
            // value shown again in case the reused view came from the logout row.
            titleParams.leftMargin = Tools.dip2px(context, 10);
            jiantou.setVisibility(View.VISIBLE);
            msg.setVisibility(View.VISIBLE);
            title.setGravity(Gravity.LEFT);
        }
        title.setLayoutParams(titleParams);

        return convertView;
    }

    /**
     * 获取当前程序的版本号
     */
    public String getVersion() {
        // The fallback 1.0 is returned if the package lookup throws, so this method always returns
        // a string.
        String versionName = "1.0";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是当前程序的包名
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Actions are tied to positions, so list order must be: change password, feedback, about,
        // version, change phone, logout. Tapping row 3 (version) does nothing.
        if (position == 1) {//反馈
            // The feedback agent needs an Activity, which is why the context is cast here.
            FeedbackAgent agent = new FeedbackAgent((Activity) context);
            agent.startFeedbackActivity();
        } else if (position == 0) {//修改密码
            Intent intent = new Intent(context, MeChangePwdActivity.class);
            context.startActivity(intent);
        } else if (position == 2) {//关于我们
            Intent intent = new Intent(context, MeAboutActivity.class);
            context.startActivity(intent);
        } else if (position == 4) {//修改手机号
            Intent intent = new Intent(context, MeChangePhoneActivity.class);
            context.startActivity(intent);
        } else if (position == 5) {//退出登录
            // Saving null as the user message is the logout step, done before the main activity is
            // brought back.
            LoginTools.saveUserMsg(context, null);
            Intent intent = new Intent(context, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the
            // task, and this activity is then finished as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            ((Activity) context).finish();
        }

    }

}
