/*
 * Lists venue booking orders with a logo image, and on tap turns the chosen OfficeOrder into a
 * MeOrderDetail and opens the paid or unpaid detail screen. Logos load through the shared
 * ImageLoader: a copy already in its disk cache is shown from its file path, otherwise the remote
 * URL is fetched with the placeholder options built in the constructor. Status text follows
 * pay_status, where only "0" means unpaid. The row index is both the item id and the key used to
 * find the order on tap.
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
import com.landebex.model.OfficeOrder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

/**
 * 我的订单 场地预定
 * 
 */
public class MeOrderFrame2Adapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private List<OfficeOrder> list;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Built once per adapter and passed only on network loads; cached-file loads in getView pass
	 * no options, so they get no placeholder or failure image.
	 */
	DisplayImageOptions options;
	/**
	 * Process-wide loader; it must be configured before displayImage is first called.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public MeOrderFrame2Adapter(Context context, List<OfficeOrder> list) {
		super();
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Memory and disk caching are both on, so a logo fetched once is found by findInCache on
		// later binds; EXACTLY_STRETCHED scales to the view size, and resetViewBeforeLoading
		// clears the bitmap left in a recycled row.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnFail(R.drawable.userface)
				.showImageOnLoading(R.drawable.userface)
				.resetViewBeforeLoading(true).build();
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
			convertView = mInflater.inflate(R.layout.item_me_order_f2, null);
		}
		OfficeOrder officeOrder = list.get(position);

		ImageView image1 = (ImageView) convertView.findViewById(R.id.image1);// 图标
		TextView txt1 = (TextView) convertView.findViewById(R.id.txt1);
		TextView txt2 = (TextView) convertView.findViewById(R.id.txt2);
		TextView txt3 = (TextView) convertView.findViewById(R.id.txt3);
		TextView txt4 = (TextView) convertView.findViewById(R.id.txt4);
		TextView txt5 = (TextView) convertView.findViewById(R.id.txt5);
		TextView txt6 = (TextView) convertView.findViewById(R.id.txt6);

		// findInCache gives the file stored for this logo URL, or null when the logo has not been
		// saved yet.
		File imagepath = DiskCacheUtils.findInCache(
				officeOrder.project_logo, imageLoader.getDiskCache());
		if (imagepath != null) {
			imageLoader.displayImage("file://"+imagepath.getPath(),
					image1);
		} else {
			imageLoader.displayImage(officeOrder.project_logo,
					image1, options);
		}
		
		txt1.setText(officeOrder.project_area);
		txt2.setText(officeOrder.office_names);
		txt3.setText(officeOrder.timeformat);
		// Duration and seat count share one line, e.g. duration 6 and seat_num 4 give "6个月  4位".
		txt4.setText(officeOrder.duration + "个月  " + officeOrder.seat_num
				+ "位");
		txt5.setText("¥" + officeOrder.order_amount);
		// 处理支付情况
		if (officeOrder.pay_status.equals("0")) {
			// 没有支付
			txt6.setText("未支付");
			// Red marks an unpaid booking and grey a paid one; both branches set the colour
			// because the row may be recycled.
			txt6.setTextColor(Color.RED);
		} else {
			txt6.setText("已支付");
			txt6.setTextColor(Color.GRAY);
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OfficeOrder officeOrder = list.get(position);

		MeOrderDetail meOrderDetail = new MeOrderDetail();
		// setOfficeOrder fills the common detail model from the booking; the test below reads
		// pay_status from that model, so it relies on setOfficeOrder setting that field.
		meOrderDetail.setOfficeOrder(officeOrder);
		// 判断是否需要支付：
		if (meOrderDetail.pay_status.equals("0")) {
			// 未支付 需要填写跳转未支付界面

			Intent intent = new Intent(context, MeOrderMsgNoPayActivity.class);
			// Request code 80 is the same one the other order adapters use, so the receiving
			// Activity cannot tell from the code alone which list started the screen.
			intent.putExtra("meOrderDetail", meOrderDetail);
			((Activity) context).startActivityForResult(intent, 80);
		} else {
			// 已支付跳转已支付界面
			Intent intent = new Intent(context, MeOrderMsgPayActivity.class);
			intent.putExtra("meOrderDetail", meOrderDetail);
			// Paid bookings open their screen without asking for a result.
			context.startActivity(intent);
		}

	}

}
