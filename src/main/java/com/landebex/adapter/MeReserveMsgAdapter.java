/*
 * Builds a detail list of title rows with value texts, with a spacer view on chosen rows. Three
 * lists drive each row: list gives the titles and the row count, glist gives the positions that
 * get a spacer as numeric strings, and mlist gives the values for the same positions. Row 10 is
 * drawn as a centered, full-width title with no value. Taps are not handled.
 */
package com.landebex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.tools.Tools;

import java.util.List;

public class MeReserveMsgAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<String> list;
    private List<String> glist;
    private Context context;
    private LayoutInflater mInflater;
    private List<String> mlist;

    /**
     * Every glist entry must parse as an integer, or getView throws NumberFormatException while
     * drawing.
     */
    public MeReserveMsgAdapter(Context context, List<String> list, List<String> glist, List<String> mlist) {
        this.list = list;
        this.glist = glist;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mlist = mlist;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_me_reserve_msg, null);
        }

        // Each glist entry is compared with the position. For example, glist ["0","4"] puts
        // spacers on rows 0 and 4.
        boolean showbra = false;
        for (String sb : glist) {
            if (position == Integer.parseInt(sb)) {
                showbra = true;
            }
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(list.get(position));
        TextView msg = (TextView) convertView.findViewById(R.id.msg);

        // Visibility and height are set together, because an invisible view still takes up space.
        // A height of 20 dp opens the gap and 0 closes it.
        View brader = convertView.findViewById(R.id.brader);
        if (showbra) {
            brader.setVisibility(View.VISIBLE);
        } else {
            brader.setVisibility(View.INVISIBLE);
        }
        LinearLayout.LayoutParams braderParams = (LinearLayout.LayoutParams) brader.getLayoutParams();
        if (showbra) {
            braderParams.height = Tools.dip2px(context, 20);
        } else {
            braderParams.height = 0;
        }
        brader.setLayoutParams(braderParams);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) title.getLayoutParams();

        // Row 10 spans the full width with centered text. Every other row gets a fixed 120 dp
        // title column with its value beside it.
        if (position == 10) {
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            msg.setText("");
            titleParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            // mlist may be shorter than list, and rows beyond its end show no value text.
            if (position < mlist.size()) {
                msg.setText(mlist.get(position));
            } else {
                msg.setText("");
            }
            titleParams.width = Tools.dip2px(context, 120);
            title.setGravity(Gravity.LEFT);
        }
        // The params are written back so that the width change from either branch takes effect on
        // a reused row.
        title.setLayoutParams(titleParams);

        return convertView;
    }

    /**
     * Left empty, so tapping a row does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }
}
