/*
 * Fills a list of order details in which each row pairs a label from the string list with one
 * field of a single MeOrderDetail, chosen by row position. getView maps positions 0 to 4 to
 * package name, order number, formatted time, a fixed paid-status text and payment name, so the
 * labels must be given in that order. Tapping a row opens the community activity and passes no
 * data.
 */
package com.landebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.community.CommunityRevActivity;
import com.landebex.model.MeOrderDetail;

import java.util.List;

public class MeOrderPayAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<String> list;
    private Context context;
    private LayoutInflater mInflater;
    MeOrderDetail orderDetail;

    /**
     * The labels set the row count, while orderDetail supplies the values; it must be non-null
     * before the first row is drawn.
     */
    public MeOrderPayAdapter(Context context, List<String> list, MeOrderDetail orderDetail) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.orderDetail = orderDetail;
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

        // The list reuses rows, so a row is inflated only when none is handed in, and the label is
        // then rewritten for the new position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_me_order_pay, null);
        }
        TextView titlelal = (TextView) convertView.findViewById(R.id.titlelal);
        titlelal.setText(list.get(position));
        TextView conlal = (TextView) convertView.findViewById(R.id.conlal);

        // Position picks the value. For example, the third label (position 2) gets
        // orderDetail.timeformat.
        if (position == 0) {
            conlal.setText(orderDetail.package_name);
        } else if (position == 1) {
            conlal.setText(orderDetail.order_sn);
        } else if (position == 2) {
            conlal.setText(orderDetail.timeformat);
        } else if (position == 3) {
            conlal.setText("已支付");
        } else if (position == 4) {
            conlal.setText(orderDetail.pay_name);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position and row are ignored, so every tap starts the same activity from this adapter's
        // context.
        Intent intent = new Intent(context, CommunityRevActivity.class);
        context.startActivity(intent);

    }
}
