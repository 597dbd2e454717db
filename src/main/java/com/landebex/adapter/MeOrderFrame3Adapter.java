/*
 * Lists the user's meeting-room orders (MeMeeting) and sends a tap to the matching order screen.
 * getView fills each item_me_order_f3 row with the message, the time, the amount after a yuan
 * sign, and a payment label. onItemClick copies the tapped meeting into a MeOrderDetail. It then
 * opens the unpaid screen for a result or the paid screen without one. Both the label and the
 * route test pay_status against "0".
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
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.cowork.me.MeOrderMsgPayActivity;
import com.landebex.model.MeMeeting;
import com.landebex.model.MeOrderDetail;

import java.util.List;

/**
 * 我的订单 会议预订
 * 
 */
public class MeOrderFrame3Adapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<MeMeeting> list;
	private LayoutInflater mInflater;
	/**
	 * Used to start the order screens. onItemClick casts it to Activity, so the adapter has to be
	 * built with an Activity context.
	 */
	private Context context;

	public MeOrderFrame3Adapter(Context context, List<MeMeeting> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 获取layout布局文件
			convertView = mInflater.inflate(R.layout.item_me_order_f3, null);
		}
		MeMeeting meMeeting = list.get(position);

		TextView namelal = (TextView) convertView.findViewById(R.id.namelal);// 会议
		TextView timelal = (TextView) convertView.findViewById(R.id.timelal);// 时间
		TextView pircelal = (TextView) convertView.findViewById(R.id.pircelal);// 价格
		TextView paylal = (TextView) convertView.findViewById(R.id.paylal);// 是否付款

		namelal.setText(meMeeting.m_message);
		timelal.setText(meMeeting.timeformat);
		// The amount is shown exactly as stored after the yuan sign. Below, pay_status "0" means
		// unpaid, and any other value means paid.
		pircelal.setText("￥" + meMeeting.order_amount);
		// 处理支付情况
		if (meMeeting.pay_status.equals("0")) {
			// 没有支付
			paylal.setText("未支付");
			// The colour is set in both branches, so a recycled row never keeps the other state's
			// red or grey.
			paylal.setTextColor(Color.RED);
		} else {
			paylal.setText("已支付");
			paylal.setTextColor(Color.GRAY);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// smeetInfo fills the detail from the tapped meeting. position indexes list directly,
		// which lines up with the rows only while the ListView has no header rows.
		MeOrderDetail meOrderDetail = new MeOrderDetail();
		meOrderDetail.smeetInfo(list.get(position));
		// 判断是否需要支付：
		if (meOrderDetail.pay_status.equals("0")) {
			// 未支付 跳转未支付界面
			Intent intent = new Intent(context, MeOrderMsgNoPayActivity.class);
			// Unpaid orders are opened with request code 80, so the host Activity gets the outcome
			// back in onActivityResult under that code.
			intent.putExtra("meOrderDetail", meOrderDetail);
			((Activity) context).startActivityForResult(intent, 80);
		} else {
			// 已支付跳转已支付界面
			Intent intent = new Intent(context, MeOrderMsgPayActivity.class);
			intent.putExtra("meOrderDetail", meOrderDetail);
			// Paid orders open with a plain start, so nothing comes back to this list.
			context.startActivity(intent);
		}
	}

}
