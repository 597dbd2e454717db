/*
 * Builds the profile tab as a fragment. It shows a list whose first row is the stored user name,
 * followed by fixed menu labels, all handed to MeMainAdapter, which also receives the row taps.
 * refImage lets the host redraw those rows after the profile changes.
 */
package com.landebex.cowork.me;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landebex.adapter.MeMainAdapter;
import com.landebex.cowork.R;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class MeMain extends Fragment {
    Context context;
    ListView listview;
    MeMainAdapter mainAdapter;

    /**
     * Kept for reading the stored profile and building the adapter in onCreateView.
     */
    public MeMain(Context context){
        this.context=context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fg3,container,false);
        NavigationBar bar=(NavigationBar)view.findViewById(R.id.navigationbar);
        bar.setTitle("我");
        listview=(ListView)view.findViewById(R.id.listview);

        // Read each time the view is created, so the name row reflects the profile at that moment.
        UserInfo muserInfo= LoginTools.readUserMsg(context);
        List<String> aaa=new ArrayList<String>();
        aaa.add(muserInfo.user_name);
        aaa.add("我的订单");
        aaa.add("优惠券");
        aaa.add("钱包");
        aaa.add("我的活动");
        aaa.add("我的技能");
        aaa.add("我的资源");
        aaa.add("订会议室");
        aaa.add("设定");
        aaa.add("我的预约");
        aaa.add("消息通知");

        // These values are passed to the adapter alongside the labels; their meaning is defined in
        // the adapter.
        List<String> glist=new ArrayList<String>();
        glist.add("0");
        glist.add("1");
        glist.add("4");
        glist.add("7");

        mainAdapter=new MeMainAdapter(context,aaa,glist);
        listview.setAdapter(mainAdapter);
        // The adapter doubles as the click listener, so what each row opens is decided there.
        listview.setOnItemClickListener(mainAdapter);
        return view;
    }
    /**
     * Redraws the rows; the first reads the stored profile again, so a changed name or picture shows.
     */
    public void refImage(){
        // Requires onCreateView to have run first, since mainAdapter is only assigned there.
        mainAdapter.notifyDataSetChanged();
    }
}
