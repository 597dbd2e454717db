/*
 * Books the meeting room passed in as the "meetingRoomList" extra. It shows the room image, loads
 * the room's bookable days and times (tag 100), and lets the user choose a day and a time range
 * and enter a note. The loaded MeetingAddTwo is shared with MeetingTimeSelectView through refView;
 * the day sheet sets the view's selectindex. The booking request (tag 101) sends the chosen times.
 * On success it opens MeOrderMsgNoPayActivity with the parsed order. meetingAddTwo stays null
 * until the first response, and until then the day picker and submit return at once.
 */
package com.landebex.cowork.offic;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gghl.view.wheelview.WheelMain;
import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.model.MeetOriderInfo;
import com.landebex.model.MeetingAddTwo;
import com.landebex.model.MeetingData;
import com.landebex.model.MeetingRoomList;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.ActionSheetDialog;
import com.landebex.ui.MeetingTimeSelectView;
import com.landebex.ui.NavigationBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MeetingAddTwoActivity extends BaseActivity {
	MeetingRoomList meetingRoomList;
	ImageView iconimage;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	MeetingAddTwo meetingAddTwo;
	MeetingTimeSelectView meetingTimeSelectView;
	EditText bztxt;
	TextView mntxt;
	Button sendbtn;
	WheelMain wheelMain;
	TextView yyrqtxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_meeting_add_two);
		meetingRoomList=(MeetingRoomList)getIntent().getSerializableExtra("meetingRoomList");
		meetingTimeSelectView=(MeetingTimeSelectView)findViewById(R.id.meetingTimeSelectView);
		meetingTimeSelectView.activity=this;
		bztxt=(EditText)findViewById(R.id.bztxt);
		mntxt=(TextView)findViewById(R.id.mntxt);
		sendbtn=(Button)findViewById(R.id.sendbtn);
		yyrqtxt=(TextView)findViewById(R.id.yyrqtxt);
		sendbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendmsg();
			}
		});
		yyrqtxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until room data has loaded there are no days to offer.
				if (meetingAddTwo==null){
					return;
				}
				ActionSheetDialog sheetDialog=new ActionSheetDialog(MeetingAddTwoActivity.this)
						.builder()
						.setTitle("选择地点")
						.setCancelable(false)
						.setCanceledOnTouchOutside(false);
				for (int i=0;i<meetingAddTwo.meetingData.size();i++){
					MeetingData meetingData=meetingAddTwo.meetingData.get(i);
					sheetDialog.addSheetItem(meetingData.day, ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// which is used as 1-based. Tapping the first item gives
									// which=1, which selects meetingData index 0 and sets
									// selectindex 0.
									MeetingData smeetingData=meetingAddTwo.meetingData.get(which-1);
									yyrqtxt.setText(smeetingData.day);
									meetingTimeSelectView.selectindex=(which-1);
									// Passes the model to the time view again and redraws it for
									// the newly selected day.
									refView();
								}
							});
				}
				sheetDialog.show();
			}
		});
		NavigationBar mNavigationBar=(NavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle("会议室预订");
		mNavigationBar.showLeftBtn(true);
		mNavigationBar.setLeftOnClickListener(new MyOnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		iconimage=(ImageView)findViewById(R.id.iconimage);
		// Height is kept at a 360:200 ratio to the screen width. The float division stops
		// truncation: a width of 1000 gives 555, whereas integer math would give 400.
		int height=(int)((float)Tools.getwindowwidth(this)/360*200);
		RelativeLayout.LayoutParams linearParams=(RelativeLayout.LayoutParams)iconimage.getLayoutParams();
		//取控件iconimage当前的布局参数
		linearParams.height=height;
		linearParams.width=Tools.getwindowwidth(this);
		//控件的宽设为屏幕宽度
		iconimage.setLayoutParams(linearParams);
		// The disk cache is checked first, and a cached copy is shown from its file path.
		// Otherwise the image loads from the room's img URL.
		File conpath = DiskCacheUtils.findInCache(meetingRoomList.img, imageLoader.getDiskCache());
		if (conpath != null) {
			imageLoader.displayImage("file://" + conpath.getPath(), iconimage);
		} else {
			imageLoader.displayImage(meetingRoomList.img, iconimage, options);
		}
		loadmsg();
	}
	public void loadmsg(){
		UserInfo muserInfo=LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("roomid", meetingRoomList.m_id + ""));
		list.add(new BasicNameValuePair("token", muserInfo.utoken));
		sendmsg(list,100, false, "https://www.office-hub.example/app/MemberMeeting/roomMessage");
	}
	public  void refmn(String mnmsg){
		mntxt.setText(mnmsg);
	}
	public  void refView(){
		meetingTimeSelectView.meetingAddTwo=meetingAddTwo;
		meetingTimeSelectView.refview();
	}
	@Override
	public void perMsg(int tag, String jObject, int state) {
		if (state==1){
			if (tag==100) {
				try {
					JSONObject jsonObject = new JSONObject(jObject);
					JSONObject dataObject=jsonObject.getJSONObject("data");
					// An existing model is reused and refilled by setValue instead of being
					// replaced.
					if (meetingAddTwo==null){
						meetingAddTwo=new MeetingAddTwo();
					}
					meetingAddTwo.setValue(dataObject);
					// The date label defaults to the first bookable day. That label text is later
					// sent as the date part of the booking times.
					if (meetingAddTwo.meetingData.size()>0) {
						MeetingData meetingData = meetingAddTwo.meetingData.get(0);
						yyrqtxt.setText(meetingData.day);
					}
					refView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (tag==101){
				try {
					JSONObject jsonObject = new JSONObject(jObject);
					JSONObject dataObject=jsonObject.getJSONObject("data");
					// If the data object is missing or does not parse, the catch shows an order
					// failure toast.
					MeetOriderInfo meetOriderInfo=new MeetOriderInfo();
					meetOriderInfo.setValue(dataObject);
					Intent mintent = new Intent(this, MeOrderMsgNoPayActivity.class);
					mintent.putExtra("meetOriderInfo", meetOriderInfo);
					startActivityForResult(mintent, 80);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "订单创建失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	public  void  sendmsg(){
		// This overload handles the button; the four-argument sendmsg it calls is inherited.
		if (meetingAddTwo==null){
			return;
		}
		// A null result from checkMsg means the time selection passed; otherwise its text is shown
		// as the alert.
		String cmsg=meetingTimeSelectView.checkMsg();
		if (cmsg!=null){
			Tools.showAlert(MeetingAddTwoActivity.this,cmsg,null);
		}else if (bztxt.getText()==null||bztxt.getText().toString().equals("")){
			Tools.showAlert(MeetingAddTwoActivity.this,"请输入备注",null);
		}else {
			UserInfo muserInfo = LoginTools.readUserMsg(this);
			List<NameValuePair> list = new ArrayList<>();
			list.add(new BasicNameValuePair("mid", meetingRoomList.m_id + ""));
			list.add(new BasicNameValuePair("token", muserInfo.utoken));
			// Each time is the date label, a space, the view's time and ":00". If the view returns
			// 09:30, the value ends in 09:30:00.
			list.add(new BasicNameValuePair("starttime",yyrqtxt.getText().toString()+" "+meetingTimeSelectView.getstime()+":00"));
			list.add(new BasicNameValuePair("endtime", yyrqtxt.getText().toString()+" "+meetingTimeSelectView.getetime()+":00"));
			list.add(new BasicNameValuePair("m_remark", bztxt.getText().toString()));
			sendmsg(list,101, false, "https://www.office-hub.example/App/MemberMeeting/book");
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.meeting_add_two, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
}
