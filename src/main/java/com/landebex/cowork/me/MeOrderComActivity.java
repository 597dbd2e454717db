/*
 * Lets the user rate and comment on a MeServiceOrder2 passed in through the Intent. onCreate reads
 * that order, sets up image options, wires the five star images and the submit button, then
 * refhead fills the header with the selAvatar and selUname values, a chat button and the order's
 * thumbnail, name, quantity and amount. Tapping a star stores its index in xingxing and
 * refxingxing redraws all five stars. Tapping submit runs loadmsg, which checks the text and sends
 * the rating through sendmsg, and perMsg closes the screen once the matching reply arrives.
 */
package com.landebex.cowork.me;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.MeServiceOrder2;
import com.landebex.model.UserInfo;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MeOrderComActivity extends BaseActivity implements View.OnClickListener {
	MeServiceOrder2 meServiceOrder2;
	EditText contxt;
	LinearLayout xingxingview;
	TextView moneybtn;
	/**
	 * Index of the chosen star, 0 to 4; it stays -1 until a star is tapped, which makes the
	 * submitted grade 0.
	 */
	int xingxing = -1;

	TextView paybtn;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order_com);
		// The Intent must carry the order under this key; refhead and loadmsg read its fields
		// directly.
		meServiceOrder2 = (MeServiceOrder2) getIntent().getSerializableExtra(
				"meServiceOrder2");
		// Both loading and failure show the userface drawable, and images are cached in memory and
		// on disk; refhead looks in that disk cache first.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnLoading(R.drawable.userface)
				.showImageOnFail(R.drawable.userface).resetViewBeforeLoading(true)
				.build();
		contxt = (EditText) findViewById(R.id.contxt);
		xingxingview = (LinearLayout) findViewById(R.id.xingxingview);
		paybtn = (TextView) this.findViewById(R.id.paybtn);
		paybtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				loadmsg();
			}
		});
		
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationbar);
		navigationBar.setTitle("评论");
		navigationBar.showLeftBtn(true);
		navigationBar.setLeftOnClickListener(new MyOnClickListener() {

			@Override
			public void onClick(View btn) {
				finish();
			}
		});

		LoginTools.readUserMsg(context);
		// Each star is looked up by its tag, i + 200 as a string, so the layout must contain
		// ImageViews tagged "200" through "204".
		for (int i = 0; i < 5; i++) {
			LinearLayout layout = xingxingview;
			ImageView imagexx = (ImageView) layout.findViewWithTag((i + 200)
					+ "");
			imagexx.setOnClickListener(this);
		}
		refhead();
	}
	
	public void refhead(){
		RoundImageView userimage = (RoundImageView) findViewById(R.id.userimage);
		TextView username = (TextView) findViewById(R.id.username);
		TextView linkbtn = (TextView) findViewById(R.id.linkbtn);
		ImageView image1 = (ImageView) findViewById(R.id.image1);
		TextView title1 = (TextView) findViewById(R.id.title1);
		TextView title2 = (TextView) findViewById(R.id.title2);
		TextView title3 = (TextView) findViewById(R.id.title3);
		TextView title4 = (TextView) findViewById(R.id.title4);

		File imagepath = DiskCacheUtils.findInCache(meServiceOrder2.selAvatar,
				imageLoader.getDiskCache());
		if (imagepath != null) {
			imageLoader. displayImage("file://" + imagepath.getPath(),
					userimage);
		} else {
			imageLoader.displayImage(meServiceOrder2.selAvatar, userimage,
					options);
		}

		username.setText(meServiceOrder2.selUname);
		
		linkbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The chat opens only when RongIM returns an instance; otherwise the tap does
				// nothing.
				if (RongIM.getInstance() != null)
					RongIM.getInstance().startPrivateChat(context,
							meServiceOrder2.selUid, meServiceOrder2.selUname);
			}
		});

		 // The thumbnail follows the same order as the avatar: disk cache first, then the URL with
		 // options.
		 imagepath = DiskCacheUtils.findInCache(meServiceOrder2.ordThumb,
				imageLoader.getDiskCache());
		if (imagepath != null) {
			imageLoader. displayImage("file://" + imagepath.getPath(),
					image1);
		} else {
			imageLoader.displayImage(meServiceOrder2.ordThumb, image1,options);
		}
		title1.setText(meServiceOrder2.ordName);
		// Quantity and unit are joined with no space, e.g. 3 and "h" give "3h".
		title2.setText(meServiceOrder2.ordNumber + meServiceOrder2.ordUnitName);
		title3.setText("¥" + meServiceOrder2.ordAmount);
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.me_order_com, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View arg0) {
		// star views are tagged "200".."204"
		xingxing = Integer.parseInt(arg0.getTag().toString()) - 200;
		// Tapping the star tagged "203" sets xingxing to 3 before the redraw.
		refxingxing();
	}

	public void refxingxing() {
		for (int i = 0; i < 5; i++) {
			LinearLayout layout = xingxingview;
			ImageView imagexx = (ImageView) layout.findViewWithTag((i + 200)
					+ "");
			// Stars above the chosen index get xingxing1 and the rest get xingxing2; with xingxing
			// at 2, stars 0 to 2 use xingxing2 and 3 to 4 use xingxing1, and with -1 all five use
			// xingxing1.
			if (i > xingxing) {
				imagexx.setImageResource(R.drawable.xingxing1);
			} else {
				imagexx.setImageResource(R.drawable.xingxing2);
			}

		}
	}
	
	public void loadmsg() {
		// Empty text stops submission with an alert; the star choice is not checked, so sending
		// with no star tapped gives grade 0.
		if(contxt.getText()==null||contxt.getText().toString().equals("")){
			Tools.showAlert2(context, "请输入内容");
			return;
		}
			
		UserInfo userInfo = LoginTools.readUserMsg(MeOrderComActivity.this);
		List<NameValuePair> msgParams = new ArrayList<NameValuePair>();
		msgParams.add(new BasicNameValuePair("token", userInfo.utoken));
		msgParams.add(new BasicNameValuePair("orderSn", meServiceOrder2.ordSn));
		// grade is 1-based: xingxing 0 to 4 becomes "1" to "5".
		msgParams.add(new BasicNameValuePair("grade", (xingxing+1)+""));
		msgParams.add(new BasicNameValuePair("remark", contxt.getText().toString()));
		msgParams.add(new BasicNameValuePair("replyId", "0"));
		msgParams.add(new BasicNameValuePair("isMer", "0"));
		// 102 is the tag perMsg checks to know that a reply belongs to this rating request.
		sendmsg(msgParams, 102,false,
				"https://api.example/App/WitkeyOpt/wkAppraise",1);

	}
	
	@Override
	public void perMsg(int tag, String jObject, int state) {
		// Only state 1 for tag 102 confirms and closes the screen; any other reply leaves it open.
		if(state==1&&tag==102){
			Tools.showAlert2(context, "发表成功");
			finish();
		}
	}
}
