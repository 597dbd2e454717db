/*
 * Lists service orders with a thumbnail and a status name, and on tap opens an in-app web page for
 * the order. getView shows ordStatusName as received and only chooses its colour: grey for "已过期"
 * (expired) and red for every other status. onItemClick builds the detail URL from the order
 * number and the saved user token, wraps the row in a MeServiceOrder, and passes both objects plus
 * the URL and an entry type of 5 to MeWebViewActivity. No result is requested, so this list is not
 * told when the page closes.
 */
package com.landebex.adapter;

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
import com.landebex.cowork.me.MeWebViewActivity;
import com.landebex.model.MeServiceOrder;
import com.landebex.model.MeServiceOrder2;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

/**
 * 我的订单 服务订单
 * 
 */
public class MeOrderFrame5Adapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private List<MeServiceOrder2> list;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Used only for network loads; there is no placeholder or failure image, so a row stays blank
	 * until its thumbnail arrives.
	 */
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public MeOrderFrame5Adapter(Context context, List<MeServiceOrder2> list) {
		super();
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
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
			convertView = mInflater.inflate(R.layout.item_me_order_f5, null);
		}
		// 进行逻辑操作
		MeServiceOrder2 meOrderDetail = list.get(position);
		
		ImageView iconimage = (ImageView) convertView
				.findViewById(R.id.iconimage);// 图标
		TextView namelal = (TextView) convertView.findViewById(R.id.namelal);// 名称
		TextView timelal = (TextView) convertView.findViewById(R.id.timelal);// 时间
		TextView pircelal = (TextView) convertView.findViewById(R.id.pircelal);// 价格
		TextView paylal = (TextView) convertView.findViewById(R.id.paylal);// 订单状态

		// Cache lookup is keyed by the ordThumb URL; when it finds a file the image is loaded from
		// disk without the options.
		File imagepath = DiskCacheUtils.findInCache(meOrderDetail.ordThumb,
				imageLoader.getDiskCache());
		if (imagepath != null) {
			imageLoader.displayImage("file://" + imagepath.getPath(), iconimage);
		} else {
			imageLoader
					.displayImage(meOrderDetail.ordThumb, iconimage, options);
		}

		namelal.setText(meOrderDetail.ordName);
		timelal.setText(meOrderDetail.timeformat);
		pircelal.setText("￥" + meOrderDetail.ordAmount);
		// ordStatusName must not be null; only the exact text "已过期" turns grey, and any other
		// status, whatever it says, is shown in red.
		if (meOrderDetail.ordStatusName.equals("已过期")) {
			paylal.setText(meOrderDetail.ordStatusName);
			paylal.setTextColor(Color.GRAY);
		} else {
			paylal.setText(meOrderDetail.ordStatusName);
			paylal.setTextColor(Color.RED);
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取到点击的数据row
		MeServiceOrder2 serviceOrder = list.get(position);

		MeServiceOrder meServiceOrder = new MeServiceOrder();
		// setValue fills the older MeServiceOrder model from the MeServiceOrder2 row; both are
		// sent to the web screen under separate keys.
		meServiceOrder.setValue(serviceOrder);
		
		//获取用户信息以及url地址
		UserInfo userInfo = LoginTools.readUserMsg(context);
		// readUserMsg must return a non-null UserInfo here, since utoken is read without a check;
		// the order number and token are joined into the query string as they are.
		String url = "https://www.appserver.example/Appweb/Witkey/orderBuyerDetail?orderSn="+serviceOrder.ordSn+"&token="+userInfo.utoken;

		// 跳转到订单详情页
		Intent intent = new Intent(context, MeWebViewActivity.class);
		intent.putExtra("meServiceOrder", meServiceOrder);
		intent.putExtra("meServiceOrder2", serviceOrder);
		// Entry type 5 tells the web screen that it was opened from this service-order list.
		intent.putExtra("intotype", 5);//区分模块
		intent.putExtra("myurl", url);//需要的url
		context.startActivity(intent);
	}

}
