/*
 * Lists goods orders with a thumbnail, name, time, amount and payment status, and on tap turns the
 * chosen GoodsOrder into a MeOrderDetail before opening the paid or unpaid screen. Thumbnails come
 * from the disk cache when findInCache locates ordLogo there, otherwise from the network with the
 * constructor's options. A row reads as unpaid when ordPayStatus equals "0", while the tap decides
 * by pay_status after smeetInfo fills the detail model, so both must carry the same code for the
 * list and the opened screen to agree.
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
import com.landebex.model.GoodsOrder;
import com.landebex.model.MeOrderDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

/**
 * 我的订单 商品订单
 * 
 */
public class MeOrderFrame4Adapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<GoodsOrder> list;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * These options set no loading or failure image, so with resetViewBeforeLoading a row shows no
	 * logo until its image arrives, and none if loading fails.
	 */
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public MeOrderFrame4Adapter(Context context, List<GoodsOrder> list) {
		super();
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true)
				.build();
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
			convertView = mInflater.inflate(R.layout.item_me_order_f4, null);
		}
		// Holds a GoodsOrder; the fields read below are ordLogo, ordName, timeformat, ordAmount
		// and ordPayStatus.
		GoodsOrder meOrderDetail = list.get(position);

		
		ImageView iconimage = (ImageView)convertView.findViewById(R.id.iconimage);// 图标
		
		TextView namelal =  (TextView)convertView.findViewById(R.id.namelal);// 名称
		TextView timelal =  (TextView)convertView.findViewById(R.id.timelal);// 时间
		TextView pircelal =  (TextView)convertView.findViewById(R.id.pircelal);// 价格
		TextView paylal = (TextView)convertView.findViewById(R.id.paylal);// 是否付款
		// Cache lookup is keyed by the ordLogo URL; a hit is shown from its local file without the
		// network options.
		File imagepath = DiskCacheUtils.findInCache(
				meOrderDetail.ordLogo, imageLoader.getDiskCache());
		if (imagepath != null) {
			imageLoader.displayImage("file://"+imagepath.getPath(),
					iconimage);
		} else {
			imageLoader.displayImage(meOrderDetail.ordLogo,
					iconimage, options);
		}

		namelal.setText(meOrderDetail.ordName);
		timelal.setText(meOrderDetail.timeformat);
		// The amount is prefixed with a full-width yen sign, e.g. 25.5 gives "￥25.5".
		pircelal.setText("￥"+meOrderDetail.ordAmount);
		//处理支付情况
		if(meOrderDetail.ordPayStatus.equals("0")){
			//没有支付
			paylal.setText("未支付");
			// ordPayStatus must not be null; both branches set text and colour so recycled rows do
			// not keep the old status.
			paylal.setTextColor(Color.RED);
		}else{
			paylal.setText("已支付");
			paylal.setTextColor(Color.GRAY);
		}
		
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GoodsOrder goodsOrder = list.get(position);
		
		MeOrderDetail meOrderDetail = new MeOrderDetail();
		// smeetInfo fills the detail model from the goods order; the pay_status test right after
		// depends on it setting that field.
		meOrderDetail.smeetInfo(goodsOrder);
		//判断是否需要支付：
		if(meOrderDetail.pay_status.equals("0")){
			//未支付 需要填写跳转未支付界面
			
			Intent intent = new Intent(context, MeOrderMsgNoPayActivity.class);
			// Same request code 80 as the other order lists, so the Activity handles all unpaid
			// returns alike.
			intent.putExtra("meOrderDetail", meOrderDetail);
			((Activity)context).startActivityForResult(intent, 80);
		}else{
			//已支付跳转已支付界面
			Intent intent = new Intent(context, MeOrderMsgPayActivity.class);
			intent.putExtra("meOrderDetail", meOrderDetail);
			// Paid goods orders open their screen without asking for a result.
			context.startActivity(intent);
		}
		
	}

}
