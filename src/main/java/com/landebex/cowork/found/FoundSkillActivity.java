/*
 * Shows a skill offered by a provider and lets the user book it. onCreate reads the WkService
 * passed in the intent and builds a list. Its header, filled by refhead, shows the provider, the
 * skill image, the unit and the price. Its rows for start time, duration and place go to
 * FoundSkillAdapter, and onCreate then requests option lists with loadmsg2. The pay button runs
 * loadmsg, which posts an order only once select1, select2 and select3 are all set. Both server
 * replies come back through perMsg, told apart by tag 103 for options and 102 for the order, and a
 * created order opens MeOrderMsgNoPayActivity.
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
import com.landebex.adapter.FoundSkillAdapter;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FoundSkillActivity extends BaseActivity{
	
	View headview;
	FoundSkillAdapter foundSkillAdapter;
	ListView listview;
	
	/**
	 * Labels of the three selectable rows, in display order: start time, duration, place; they are
	 * handed to FoundSkillAdapter together with checkStates.
	 */
	List<Object> itemTitles;
	
	ImageView image2;
	ImageView image3;
	TextView title4;
	TextView moneybtn;
	TextView paybtn;
	
    /** 图片加载 */  
	DisplayImageOptions options;
	WkService wkService;
	/**
	 * Quantity shown in title4 and changed by the image2/image3 handlers; refhead hides those
	 * views, and the total in refaddbtn does not depend on this value.
	 */
	int pagnum=1;
	List<String> checkStates;
	
	/**
	 * Booking choices. select1 is start-time text that loadmsg parses as yyyy-MM-dd HH:mm, select2
	 * is a duration used both as the price multiplier and as tradeHours, and select3 is a place
	 * index where -1 means none chosen. All three start unset, and the pay button will not submit
	 * until each is filled.
	 */
	public String    select1 = null ;  
	public String    select2 = null ; 
	public int    select3 = -1 ; 
	
    /**
     * Project entries from the options reply (tag 103), appended in order; each reply adds to what
     * is already here rather than replacing it.
     */
    public List<JSONObject> wkProject = new ArrayList<JSONObject>();
	 protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_skill);
		// These options apply only to network loads: the userface drawable shows while loading and
		// on failure, and the view is reset first so a recycled image does not linger.
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)// 恢复图片的方向
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
        .showImageOnLoading(R.drawable.userface)
        .showImageOnFail(R.drawable.userface)
        .resetViewBeforeLoading(true)
		.build();
			moneybtn=(TextView)findViewById(R.id.moneybtn);
			paybtn=(TextView)findViewById(R.id.paybtn);
			paybtn.setOnClickListener(new View.OnClickListener() {  		
					@Override
					public void onClick(View arg0) {
						loadmsg();
						
					}
				});
			Intent it =getIntent();
			// refhead reads this object straight away, so the intent must carry a WkService under
			// this key.
			wkService =(WkService)it.getSerializableExtra ("wkService");
					
		NavigationBar bar=(NavigationBar)findViewById(R.id.navigationbar);
		bar.setTitle("购买技能");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener(){
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		listview=(ListView)findViewById(R.id.listview);
		LoginTools.readUserMsg(context);
		
		itemTitles=new ArrayList<Object>();
		itemTitles.add("开始时间");
		itemTitles.add("时长");
		itemTitles.add("地点");
		
		// A single entry, "0", is given to the adapter alongside the three row titles.
		checkStates=new ArrayList<String>();
		checkStates.add("0");
		
		final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headview=inflater.inflate(R.layout.head_found_ser_res, null);
		// The header is added before setAdapter because older platform versions reject headers
		// added after the adapter is set; item positions in the list count the header first.
		listview.addHeaderView(headview);
		foundSkillAdapter=new FoundSkillAdapter(context,itemTitles,checkStates);
		listview.setAdapter(foundSkillAdapter);
		listview.setOnItemClickListener(foundSkillAdapter);
		
		// refhead must run after headview is inflated and wkService is read, since it looks up
		// views inside the header and fills them from the service.
		refhead();
		
		// Fetches the option lists; the reply arrives in perMsg with tag 103.
		loadmsg2();
	}
	
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.found_skill, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Each image is first looked up in the loader's disk cache. A hit is shown from its local file
	 * path without the custom options. A miss is fetched from the URL with options, which supply
	 * the placeholder.
	 */
	public void refhead(){
		RoundImageView userimage=(RoundImageView)headview.findViewById(R.id.userimage);
		TextView username=(TextView)headview.findViewById(R.id.username);
		TextView linkbtn=(TextView)headview.findViewById(R.id.linkbtn);
		ImageView image1=(ImageView)headview.findViewById(R.id.image1);
		TextView title1=(TextView)headview.findViewById(R.id.title1);
		TextView title2=(TextView)headview.findViewById(R.id.title2);
		TextView title3=(TextView)headview.findViewById(R.id.title3);
		title4=(TextView)headview.findViewById(R.id.title4);
		image2=(ImageView)headview.findViewById(R.id.image2);
		image3=(ImageView)headview.findViewById(R.id.image3);
	
		
		File imagepath=DiskCacheUtils.findInCache(wkService.avatar,imageLoader.getDiskCache());
		if(imagepath!=null)
			imageLoader.displayImage("file://"+imagepath.getPath(), userimage);
		else
			imageLoader.displayImage(wkService.avatar, userimage,options);
		username.setText(wkService.uname);
		// Starts a private chat with the provider using the service's uid and uname; if the chat
		// client instance is null, the tap does nothing.
		linkbtn.setOnClickListener(new View.OnClickListener() {  	
			@Override
			public void onClick(View arg0) {
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startPrivateChat(context,wkService.uid,
						wkService.uname);
				}
				
			}
		});
		imagepath=DiskCacheUtils.findInCache(wkService.itemImg,imageLoader.getDiskCache());
		if(imagepath!=null)
			imageLoader.displayImage("file://"+imagepath.getPath(), image1);
		else
			imageLoader.displayImage(wkService.itemImg, image1,options);
		title1.setText(wkService.itemTitle);
		// The quantity stepper (minus, plus and count) is hidden, although its click handlers are
		// still attached below.
		image2.setVisibility(View.GONE);
		image3.setVisibility(View.GONE);
		title4.setVisibility(View.GONE);
		
		title2.setText("1"+wkService.itemUnit);
		// With itemNum "50" this reads ￥50, the price of one unit; the total for the chosen
		// duration is filled in by refaddbtn.
		title3.setText("￥"+wkService.itemNum);
		
		title4.setText(""+pagnum);
		image2.setOnClickListener(new View.OnClickListener() {  						
			@Override
			public void onClick(View arg0) {
				pagnum--;
				refaddbtn();
			}
		});
		image3.setOnClickListener(new View.OnClickListener() {  		
			
			@Override
			public void onClick(View arg0) {
				pagnum++;
				refaddbtn();
			}
		});
		// Refreshes the total; moneybtn keeps its text until select2 is set.
		refaddbtn();
	}
	/**
	 * The price only appears once a duration is chosen: itemNum × select2, shown with two
	 * decimals. For example, itemNum "50" and select2 "3" give "150.00". A non-numeric string in
	 * either field throws NumberFormatException.
	 */
	public void refaddbtn(){
		if (select2!=null) {
			 float price=Float.parseFloat(wkService.itemNum)*Float.parseFloat(select2);
		    DecimalFormat decimalFormat=new DecimalFormat("0.00");
		    String p=decimalFormat.format(price);
		    moneybtn.setText(p);
		}
	}
	public void loadmsg(){
		// Checks run in the order start time, duration, place; the first missing one shows its
		// prompt and returns, so one tap raises at most one alert.
		if(select1==null) {
			Tools.showAlert2(context, "请选择开始时间");
			return;
		}
		if(select2==null) {
			Tools.showAlert2(context, "请选择时长");
			return;
		}
		if(select3==-1) {
			Tools.showAlert2(context, "请选择地点");
			return;
		}
		UserInfo userInfo= LoginTools.readUserMsg(FoundSkillActivity.this);
		// select1 must match this pattern, down to the minutes; on a parse error the stack trace
		// is printed and wkTime stays null.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm" );
        Date wkTime=null;
		try {
			wkTime = sdf.parse(select1);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		list.add(new BasicNameValuePair("skId", wkService.itemId));
		// Sent as whole seconds since the epoch: 1,500,000,000,000 ms becomes "1500000000",
		// because integer division drops the last three digits.
		list.add(new BasicNameValuePair("tradeDays", wkTime.getTime()/1000+""));
		list.add(new BasicNameValuePair("orderType", "skill"));
		list.add(new BasicNameValuePair("tradeHours", select2));
		// The reply is handled in perMsg under tag 102.
		sendmsg(list, 102, false, "https://www.cowork.cn/App/Dingdan/orderSubmit",1);
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		// Only replies with state 1 are handled; any other state is ignored for both tags.
		if(state==1){
		if(tag==102){
			try {
				// The reply's data object is mapped to a WkOrder and then wrapped in a
				// MeOrderDetail, which the unpaid-order screen receives under the key
				// meOrderDetail.
				JSONObject jobject=new JSONObject(jObject).getJSONObject("data");
				WkOrder wkOrder=new WkOrder();
				wkOrder.setValue(jobject);
				MeOrderDetail meOrderDetail=new MeOrderDetail();
				meOrderDetail.smeetInfo(wkOrder);
				Intent intent=new Intent(context, MeOrderMsgNoPayActivity.class);
				intent.putExtra("meOrderDetail", meOrderDetail);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "订单创建失败", Toast.LENGTH_SHORT).show();
			}
		}else if(tag==103){
			try {
				JSONObject jsonObject=new JSONObject(jObject);
				
				
				// All three arrays must be present: getJSONArray throws on a missing key, and the
				// catch below then leaves wkProject unchanged.
				JSONArray cooperateWay=jsonObject.getJSONObject("data").getJSONArray("cooperateWay");
				JSONArray wkType=jsonObject.getJSONObject("data").getJSONArray("wkType");
				JSONArray list3=jsonObject.getJSONObject("data").getJSONArray("wkProject");
				for (int i=0;i<list3.length();i++) {
					JSONObject jbject=list3.getJSONObject(i);
					wkProject.add(jbject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
	}
	
	public void loadmsg2(){
		UserInfo userInfo= LoginTools.readUserMsg(FoundSkillActivity.this);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		// isMer is always sent as 1, and the reply is routed to perMsg with tag 103.
		list.add(new BasicNameValuePair("isMer", "1"));
		sendmsg(list, 103, true, "https://www.cowork.cn/App/WitkeyOpt/wkUserOptions",0);
		
		}
}
