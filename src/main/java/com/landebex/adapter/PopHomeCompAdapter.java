/*
 * Lists text rows in the PopHomeComp popup and marks the row that matches the host activity's
 * current selection with a red title and a visible icon. The host is either HomeFriendActivity or,
 * for any other context, HomeCompListActivity, and both getView and onItemClick branch on that by
 * comparing class names. A click passes the row to the host's selectIndex and changejt and then
 * dismisses the popup.
 */
package com.landebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.home.HomeCompListActivity;
import com.landebex.cowork.home.HomeFriendActivity;
import com.landebex.ui.PopHomeComp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PopHomeCompAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private List<String> list;
    private LayoutInflater mInflater;
    PopHomeComp popHomeComp;

    public PopHomeCompAdapter(Context context, List<String> list, PopHomeComp popHomeComp) {
        this.popHomeComp = popHomeComp;
        this.list = list;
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

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    int selectindex;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pop_home_comp, null);
        }

        TextView titletxt = (TextView) convertView.findViewById(R.id.titletxt);
        titletxt.setText(list.get(position));
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        // Stays 0 when the host has no pid, so row 0 is highlighted by default.
        int intpid = 0;
        if (context.getClass().toString().equals(HomeFriendActivity.class.toString())) {
            if (((HomeFriendActivity) context).pid != null) {
                // For HomeFriendActivity the pid string itself is the row: pid "3" highlights row
                // 3, and a non-numeric pid makes parseInt throw.
                intpid= Integer.parseInt(((HomeFriendActivity) context).pid);// 位置
            }
        }
        else {
            if (((HomeCompListActivity) context).pid != null) {
                // For HomeCompListActivity, pid only gates the lookup; the row comes from its
                // index field.
                intpid = ((HomeCompListActivity) context).index;// 位置
            }
        }
        if (intpid == position) {
            icon.setVisibility(View.VISIBLE);
            titletxt.setTextColor(Color.parseColor("#d3252f"));
        }
        else {
            titletxt.setTextColor(Color.parseColor("#2b2b2b"));
            icon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any context that is not HomeFriendActivity is cast to HomeCompListActivity, so any other
        // host fails here with a ClassCastException.
        if (context.getClass().toString().equals(HomeFriendActivity.class.toString())) {
            ((HomeFriendActivity) context).selectIndex(position);
            ((HomeFriendActivity) context).changejt();
            popHomeComp.dismiss();
        }
        else {
            ((HomeCompListActivity) context).selectIndex(position);
            ((HomeCompListActivity) context).changejt();
            popHomeComp.dismiss();
        }
    }
}
