/*
 * Shows labelled project attributes as rows of item_found_com_msg, and the position alone picks
 * each row's title. list holds the values by position, and glist holds row positions as decimal
 * strings. Rows whose position appears in glist show a 10dp spacer. Both lists are kept by
 * reference.
 */
package com.landebex.adapter;

import android.content.Context;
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

public class FoundComMsgAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private List<String> glist;
    private List<String> list;
    private Context context;
    private LayoutInflater mInflater;

    public FoundComMsgAdapter(Context context, List<String> list,
                              List<String> glist) {
        this.glist = glist;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_found_com_msg, null);
        }

        // Every entry of glist is scanned, and each must parse as an int or parseInt throws.
        // Example: glist ["2","4"] shows the spacer on rows 2 and 4 only, and duplicates change
        // nothing.
        boolean showbra = false;
        for (String sb : glist) {
            if (position == Integer.parseInt(sb)) {
                showbra = true;
            }
        }

        View brader = convertView.findViewById(R.id.brader);
        if (showbra) {
            brader.setVisibility(View.VISIBLE);
        } else {
            brader.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams braderParams = (LinearLayout.LayoutParams) brader
                .getLayoutParams();

        // The height is set explicitly on every call, 10dp or 0, so a recycled row never keeps the
        // spacer size of the row it last showed.
        if (showbra) {
            braderParams.height = Tools.dip2px(context, 10);
        } else {
            braderParams.height = 0;
        }
        brader.setLayoutParams(braderParams);


        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView conlal1 = (TextView) convertView.findViewById(R.id.conlal1);
        TextView conlal2 = (TextView) convertView.findViewById(R.id.conlal2);

        // Both value fields are reset first because rows are recycled. Only position 2 writes to
        // the second field and makes it visible.
        conlal2.setText("");
        conlal2.setVisibility(View.GONE);
        conlal1.setText("");

        // Positions 0 to 4 map to fixed titles. If the list holds more than five values, the later
        // rows get only cleared value fields and keep whatever title the recycled view had.
        if (position == 0) {
            title.setText("所在行业");
            conlal1.setText(list.get(position));
        } else if (position == 1) {
            title.setText("项目类型");
            conlal1.setText(list.get(position));
        } else if (position == 2) {
            title.setText("业务介绍");
            conlal2.setText(list.get(position));
            conlal2.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            title.setText("投资阶段");
            conlal1.setText(list.get(position));
        } else if (position == 4) {
            title.setText("合作方式");
            conlal1.setText(list.get(position));
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
