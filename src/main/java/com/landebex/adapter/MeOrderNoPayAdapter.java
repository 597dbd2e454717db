/*
 * Drives the rows of the unpaid-order screen: a list of labels where positions 0 to 5 show product
 * name, order number, time, original amount, an unpaid marker and the chosen city, and
 * payment-method rows are picked out by their label text. The adapter keeps the chosen payment
 * method in paytype (0 or 1), while the chosen city index lives in select1 on the hosting
 * MeOrderMsgNoPayActivity, so the context must be that activity. Tapping a payment row switches
 * paytype; tapping the city row checks login and opens a wheel picker whose confirm button writes
 * select1 back.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gghl.view.wheelview.MyWheel;
import com.gghl.view.wheelview.ScreenInfo;
import com.landebex.cowork.R;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.model.CityInfo;
import com.landebex.model.OrderInfo31;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * me 专用
 * 
 * 未支付订单界面
 * 
 */
public class MeOrderNoPayAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	/**
	 * Row labels; the text itself decides how a row is drawn, so payment and city labels must
	 * match the exact strings compared in getView and onItemClick.
	 */
	private List<String> list;
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Supplies the values shown in rows 0 to 5 and the city list offered in the picker.
	 */
	OrderInfo31 orderInfo31;// 订单信息
	/**
	 * getView places the tick from this value: 0 ticks the "支付宝支付" row and 1 the "微信支付" row; only
	 * these two values are handled.
	 */
	public int paytype = 0; // 默认为支付宝支付

	public MeOrderNoPayAdapter(Context context, List<String> list,
			OrderInfo31 orderInfo31) {
		super();
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);

		this.orderInfo31 = orderInfo31;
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
			convertView = mInflater.inflate(R.layout.item_me_order_no_pay, null);
		}
		
		//获取数据
		String msg = list.get(position);

		TextView titlelal = (TextView) convertView.findViewById(R.id.titlelal);
		titlelal.setText(msg);
		TextView conlal = (TextView) convertView.findViewById(R.id.conlal);
		// The hint is cleared first so that only the city row, which sets it again below, shows
		// "请选择" when empty.
		conlal.setHint("");
		
		//设置辅助文字
		if (position == 0) {
			conlal.setText(orderInfo31.product_name);
		} else if (position == 1) {
			conlal.setText(orderInfo31.order_sn);
		} else if (position == 2) {
			conlal.setText(orderInfo31.timeformat);
		} else if (position == 3) {
			conlal.setText(orderInfo31.original_amount);
		} else if (position == 4) {
			conlal.setText("未支付");
		}else if (position == 5) {//选择城市
			
			// select1 indexes orderInfo31.city; -1 means no city chosen yet and leaves the text
			// empty so the hint shows.
			int select = ((MeOrderMsgNoPayActivity)context).select1;//获得索引
			
			if(select==-1){
				//未选择
				conlal.setText("");
			}else{
				//对应索引
				CityInfo cityInfo =orderInfo31.city.get(select);
				// E.g. select1 of 2 shows the area of the third CityInfo in the list.
				conlal.setText(cityInfo.area);
			}
			
			conlal.setHint("请选择");
		}

		
		//判断显示支付方式
		boolean ishui = false;
		// ishui marks the two payment-method rows; it switches header text, indent, row height,
		// icons and tick below.
		if (msg.equals("支付宝支付") || msg.equals("微信支付")) {
			ishui = true;
		}

		
		//分组标题
		TextView ntlal = (TextView) convertView
				.findViewById(R.id.ntlal);
		// The group header is shown only above payment rows and the city row; others keep it
		// invisible.
		if (ishui||msg.equals("选择城市")) {
			ntlal.setVisibility(View.VISIBLE);
		} else {
			ntlal.setVisibility(View.INVISIBLE);
		}
		// 设置高度
		LinearLayout.LayoutParams braderParams = (LinearLayout.LayoutParams) ntlal
				.getLayoutParams();
		if (msg.equals("支付宝支付")) {
			// Only the first payment row gets a 40dp header holding "选择支付方式"; the city row gets a
			// blank 20dp gap and every other row, including the second payment row, a header of
			// height 0.
			braderParams.height = Tools.dip2px(context, 40);
		} else if (msg.equals("选择城市")) {
			//选择城市
			braderParams.height = Tools.dip2px(context, 20);
		} else {
			braderParams.height = 0;
		}
		ntlal.setLayoutParams(braderParams);
		// 设置靠左
		RelativeLayout.LayoutParams titlelalParams = (RelativeLayout.LayoutParams) titlelal
				.getLayoutParams();
		// 设置分组标题文字
		if (ishui) {
			ntlal.setText("选择支付方式");

			// Payment labels are indented by 50dp; every other row starts its title at the left
			// edge.
			titlelalParams.leftMargin = Tools.dip2px(context, 50);
		} else {
			ntlal.setText("");

			titlelalParams.leftMargin = 0;
		}
		titlelal.setLayoutParams(titlelalParams);

		// 设置conview的参数
		RelativeLayout conview = (RelativeLayout) convertView
				.findViewById(R.id.conview);
		LinearLayout.LayoutParams conviewParams = (LinearLayout.LayoutParams) conview
				.getLayoutParams();
		if (ishui) {
			// Payment rows are 50dp tall and all other rows 40dp.
			conviewParams.height = Tools.dip2px(context, 50);
		} else {
			conviewParams.height = Tools.dip2px(context, 40);
		}
		conview.setLayoutParams(conviewParams);

		// 获取控件属性
		ImageView payicon = (ImageView) convertView.findViewById(R.id.payicon);//支付的图标
		ImageView dagouimg = (ImageView) convertView.findViewById(R.id.dagouimg);//大勾勾
		// 设置图标
		if (ishui) {
			// 支持的付款方式
			payicon.setVisibility(View.VISIBLE);
			// 设置大勾勾的显示与否
			
			if (paytype == 0){ // 表示选中支付宝支付
				if (msg.equals("支付宝支付")) {
					dagouimg.setVisibility(View.VISIBLE);//显示大勾勾
				} else {
					dagouimg.setVisibility(View.INVISIBLE);//不显示
				}
			}else if (paytype == 1) { // 表示选择微信支付
				if (msg.equals("微信支付")) {
					dagouimg.setVisibility(View.VISIBLE);//显示大勾勾
				} else {
					dagouimg.setVisibility(View.INVISIBLE);//不显示
				}
			}

			// On payment rows the value text is hidden and each label gets its own icon resource:
			// the "支付宝支付" row one image, any other payment row the other.
			conlal.setVisibility(View.INVISIBLE);
			
			if (msg.equals("支付宝支付")) {
				payicon.setImageResource(R.drawable.alipay_icon);
			}else{
				payicon.setImageResource(R.drawable.weixin_icon);
			}
		} else {
			// 显示辅助文字
			payicon.setVisibility(View.INVISIBLE);
			// Non-payment rows hide both images so a recycled payment row does not leave its icon
			// or tick behind.
			dagouimg.setVisibility(View.INVISIBLE);

			conlal.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		//获取数据
		String msg = list.get(position);
		// Payment taps only change paytype; the redraw at the end moves the tick to the tapped
		// row.
		if (msg.equals("支付宝支付")) {
			paytype = 0;
		}else if( msg.equals("微信支付") ){
			paytype = 1;
		}else if( msg.equals("选择城市") ){
			//选择城市事件
			if(!LoginTools.isLogin(context)){
				//没有登录  弹出登录窗口
				Tools.showLogin(context);
				// Returning here skips the final notifyDataSetChanged, since nothing was changed.
				return;
			}else{
				//已经登录  选择城市
				
				//创建临时数据
				List<String> daylist = new ArrayList<String>();
				// Picker entries keep the order of orderInfo31.city, so the wheel index returned
				// on confirm can be stored directly as select1.
				for (CityInfo cityInfo :  orderInfo31.city) {
					daylist.add(cityInfo.area);
				}
				
				
				//创建选择窗口
				LayoutInflater inflater1 = LayoutInflater.from(context);
				View timepickerview1 = inflater1.inflate(R.layout.mypicker, null);
				//实例化screen  
				ScreenInfo screenInfo1 = new ScreenInfo((Activity) context);
				//实例化wheel
				final MyWheel myWheel = new MyWheel(timepickerview1);
				//设置高度
				myWheel.screenheight = screenInfo1.getHeight();
				// The wheel's screen height is set before its data, as initDateTimePicker follows
				// setting screenheight.
				myWheel.initDateTimePicker(daylist);// 数据显示
				MyAlertDialog dialog = new MyAlertDialog(context)
				.builder()
				.setTitle("请选择")
				.setView(timepickerview1)
				.setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				// Cancel leaves select1 unchanged; confirm stores the wheel index and redraws so
				// row 5 shows the new city.
				dialog.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((MeOrderMsgNoPayActivity)context).select1 = myWheel.selectIndex();
						//执行更新
						notifyDataSetChanged();
					}
				});
				// show returns at once, so the notifyDataSetChanged below runs before a city is
				// chosen and the confirm handler redraws again later.
				dialog.show();
			}
		}
		
		// 更新数据
		notifyDataSetChanged();
	}

}
