/*
 * Shows membership-package orders in a list and opens the matching detail screen when a row is
 * tapped. getView fills each row from the order at its position, and onItemClick reads the same
 * list by position, so the list given to the constructor must match what the view shows. An order
 * counts as unpaid only when its pay_status equals "0"; any other value is treated as paid. Unpaid
 * orders start their screen for a result with request code 80, which needs the context to be an
 * Activity.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.cowork.me.MeOrderMsgPayActivity;
import com.landebex.model.MeOrderDetail;

import java.util.List;

/**
 * 我的订单
 * 
 */
public class MeOrderFrame1Adapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	/**
	 * Order rows, kept as passed in; every callback reads them by position, so a caller that
	 * changes the list must call notifyDataSetChanged.
	 */
	private List<MeOrderDetail> list;
	private LayoutInflater mInflater;
	private Context context;

	public MeOrderFrame1Adapter(Context context, List<MeOrderDetail> list) {
		super();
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
		// The row index doubles as the item id, so an id changes whenever rows are added or
		// removed in front of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the text, colour and icon of its last order, so every field
		// is set again below and each status branch sets all of them.
		if (convertView == null) {
			// 获取layout布局文件
			convertView = mInflater.inflate(R.layout.item_me_order_f1, null);
		}
		MeOrderDetail meOrderDetail = list.get(position);

		ImageView iconimage = (ImageView) convertView
				.findViewById(R.id.iconimage);// 图标
		TextView yflal = (TextView) convertView.findViewById(R.id.yflal);// 预付租费
		TextView namelal = (TextView) convertView.findViewById(R.id.namelal);// 名称
		TextView timelal = (TextView) convertView.findViewById(R.id.timelal);// 时间
		TextView pircelal = (TextView) convertView.findViewById(R.id.pircelal);// 价格
		TextView paylal = (TextView) convertView.findViewById(R.id.paylal);// 是否付款

		// package_time is shown as a month count, e.g. 3 gives "3个月".
		yflal.setText(meOrderDetail.package_time+"个月");
		namelal.setText(meOrderDetail.package_name);
		timelal.setText(meOrderDetail.timeformat);
		pircelal.setText("￥" + meOrderDetail.order_amount);
		// 处理支付情况
		if (meOrderDetail.pay_status.equals("0")) {
			// 没有支付
			paylal.setText("未支付");
			// pay_status must not be null here, since equals is called on it.
			paylal.setTextColor(Color.RED);
			
			iconimage.setImageResource(R.drawable.orde_pay);
		} else {
			paylal.setText("已支付");
			paylal.setTextColor(Color.GRAY);
			
			iconimage.setImageResource(R.drawable.orde_nopay);
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MeOrderDetail meOrderDetail = list.get(position);

		// 判断是否需要支付：
		if (meOrderDetail.pay_status.equals("0")) {
			// 未支付 需要填写跳转未支付界面

			Intent intent = new Intent(context, MeOrderMsgNoPayActivity.class);
			// The whole order travels as the extra "meOrderDetail", so MeOrderDetail has to be
			// Serializable or Parcelable for putExtra to take it.
			intent.putExtra("meOrderDetail", meOrderDetail);
			((Activity) context).startActivityForResult(intent, 80);

		} else {
			// 已支付跳转已支付界面

			Intent intent = new Intent(context, MeOrderMsgPayActivity.class);
			intent.putExtra("meOrderDetail", meOrderDetail);
			// Paid orders start a plain activity with no result, so nothing comes back to refresh
			// this list.
			context.startActivity(intent);
		}

	}

}
