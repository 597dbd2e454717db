/*
 * Order form for one service passed in as the wkService extra. A header shows the provider's
 * avatar, name and a chat button, the item's image, title and unit price, and a quantity stepper
 * whose total is written to moneybtn. Below the header, a single delivery-date row is handled by
 * FoundSerReserveAdapter. Tapping paybtn calls loadmsg, which submits the order only once paydaty
 * is non-zero. perMsg turns the tag-102 reply into a MeOrderDetail and opens
 * MeOrderMsgNoPayActivity.
 */
package com.landebex.cowork.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.FoundSerReserveAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.UserInfo;
import com.landebex.model.WkOrder;
import com.landebex.model.WkService;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import io.rong.imkit.RongIM;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FoundSerReserveActivity extends BaseActivity {

	ListView listview;
	List<Object> labels;
	List<String> ids;
	FoundSerReserveAdapter foundSerReserveAdapter;
	
	View headview;
	
	ImageView image2;
	ImageView image3;
	TextView title4;
	TextView moneybtn;
	TextView paybtn;
	
	WkService wkService;
	
	/**
	 * Quantity ordered, starting at 1; only the header's minus and plus buttons change it.
	 */
	int pagnum = 1;
	/**
	 * Delivery days sent as tradeDays; 0 means no date has been chosen. The field is public, and
	 * nothing in this class assigns it after its initialization.
	 */
	public int paydaty = 0;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_ser_reserve);
		// Used when an image is not already in the disk cache: it caches in memory and on disk and
		// shows the userface drawable while loading and on failure.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(
						ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnLoading(
						R.drawable.userface)
				.showImageOnFail(
						R.drawable.userface)
				.resetViewBeforeLoading(true)
				.build();
		
		moneybtn = (TextView) findViewById(R.id.moneybtn);
		paybtn = (TextView) findViewById(R.id.paybtn);
		paybtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				loadmsg();
			}
		});
		
		// refhead reads this object's fields, so the extra must be present before the header is
		// filled.
		wkService = (WkService) getIntent().getSerializableExtra("wkService");
		
		NavigationBar baar = (NavigationBar) findViewById(R.id.navigationbar);
		baar.setTitle("购买服务");
		
		baar.showLeftBtn(true);
		baar.setLeftOnClickListener(new MyOnClickListener(){
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		
		listview = (ListView) findViewById(R.id.listview);
		
		LoginTools.readUserMsg(context);
		
		labels = new ArrayList<Object>();
		labels.add("交付日期");
		ids = new ArrayList<String>();
		ids.add("0");
		
		// The header is inflated without a parent and added before setAdapter, which older Android
		// versions require for list header views.
		headview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.head_found_ser_res, null);
		listview.addHeaderView(headview);
		
		foundSerReserveAdapter = new FoundSerReserveAdapter(this.context, labels,ids);
		listview.setAdapter(foundSerReserveAdapter);
		listview.setOnItemClickListener(foundSerReserveAdapter);
		
		// Must run after moneybtn and headview exist, because refaddbtn writes to moneybtn and to
		// the header's views.
		refhead();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.found_ser_reserve, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	public void refhead(){
		RoundImageView userimage= (RoundImageView) headview.findViewById(R.id.userimage);
		TextView username= (TextView) headview.findViewById(R.id.username);
		TextView linkbtn= (TextView) headview.findViewById(R.id.linkbtn);
		ImageView image1= (ImageView) headview.findViewById(R.id.image1);
		TextView title1= (TextView) headview.findViewById(R.id.title1);
		TextView title2= (TextView) headview.findViewById(R.id.title2);
		TextView title3= (TextView) headview.findViewById(R.id.title3);
		title4= (TextView) headview.findViewById(R.id.title4);
		image2= (ImageView) headview.findViewById(R.id.image2);
		image3= (ImageView) headview.findViewById(R.id.image3);
		
		
		// A disk-cached avatar is shown from its local file path without the options; otherwise
		// the URL is loaded with the placeholder options.
		File file=DiskCacheUtils.findInCache(wkService.avatar,imageLoader.getDiskCache());
		if(file!=null){
			imageLoader.displayImage("file://"+file.getPath(), userimage);
		}else {
			imageLoader.displayImage(wkService.avatar, userimage, options);
		}
		
		username.setText(wkService.uname);
		
		linkbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The private chat opens only when a RongIM instance exists, using the provider's
				// uid and uname.
				if(RongIM.getInstance() != null)
					RongIM.getInstance().startPrivateChat(context, wkService.uid, wkService.uname);
			}
		});
		
		file=DiskCacheUtils.findInCache(wkService.itemImg,imageLoader.getDiskCache());
		if(file!=null){
			imageLoader.displayImage("file://"+file.getPath(), image1);
		}else {
			imageLoader.displayImage(wkService.itemImg, image1, options);
		}
		
		title1.setText(wkService.itemTitle);
		title2.setText(1+wkService.itemUnit);
		title3.setText("￥"+wkService.itemNum);
		title4.setText(pagnum+"");
		
		image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pagnum--;
				refaddbtn();
			}
		});
		
		image3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pagnum++;
				refaddbtn();
			}
		});
		// Sets the minus button's initial visibility and the total for a quantity of 1.
		refaddbtn();
	}
	
	public void refaddbtn(){
		if (pagnum==1) {
			image2.setVisibility(View.INVISIBLE);
		}else {
			image2.setVisibility(View.VISIBLE);
		}
		
		title4.setText(pagnum+"");
		// The total is quantity times itemNum parsed as a float, formatted with two decimals:
		// pagnum 3 and itemNum "12.5" give 37.5, shown as 37.50.
		float f = pagnum*Float.parseFloat(wkService.itemNum);
		DecimalFormat decimalFormat = new DecimalFormat("0.00"); 
		String p = decimalFormat.format(f);
		moneybtn.setText(p);
	}

	/** 加载网络数据 */
	public void loadmsg() {
		// Without a delivery date, an alert is shown and no request is sent.
		if(paydaty==0){
			Tools.showAlert2(context, "请选择交付日期");
			return;
		}else {
			// The stored user is read on each submit to supply the token sent with the order.
			UserInfo userInfo=LoginTools.readUserMsg(this);
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("token",userInfo.utoken));
			data.add(new BasicNameValuePair("wkId",wkService.itemId));
			data.add(new BasicNameValuePair("wkNumber",pagnum+""));
			data.add(new BasicNameValuePair("orderType", "witkey"));
			data.add(new BasicNameValuePair("tradeDays",paydaty+""));
			sendmsg(data, 102,false,"https://app.example/App/Dingdan/orderSubmit", 1);
		}
	}

	/**
	 * 处理网络请求的返回结果
	 * @param tag 网络请求的Tag标志 
	 * @param json 返回的json数据 
	 */
	@Override
	public void perMsg(int tag, String json, int isLocal) {
		// Only a tag-102 reply with isLocal 1 is handled. Its data object becomes a WkOrder, which
		// smeetInfo copies into a MeOrderDetail. Any exception, such as a missing data key, shows
		// a toast instead of opening the order screen.
		if (isLocal == 1) {
			if (tag == 102) {
				try {//orderSubmit
					JSONObject jobject = new JSONObject(json);
					jobject = jobject.getJSONObject("data");
					WkOrder b=new WkOrder();
					b.setValue(jobject);
					MeOrderDetail meOrderDetail= new  MeOrderDetail();
					meOrderDetail.smeetInfo(b);
					Intent intent = new Intent(context, MeOrderMsgNoPayActivity.class);
					intent.putExtra("meOrderDetail", meOrderDetail);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "订单创建失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
