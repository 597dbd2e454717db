/*
 * Password-recovery screen that checks an SMS code against a phone number and then sets a new
 * password in two chained requests. The code button sends the phone and the stored token as
 * request 101, disables itself and starts a background countdown that reports to the handler. The
 * save button validates the fields and sends the phone and code as request 102. When perMsg sees a
 * successful 102 it sends the new password as request 100, and a successful 100 shows a message
 * and closes the screen.
 */
package com.landebex.cowork.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LookForPwdActivity extends BaseActivity {
	/**
	 * Assigned in onCreate after the navigation-bar listeners are registered; this is fine because
	 * the listeners read these fields only when clicked.
	 */
	EditText phonetxt,pwdtxt,codetxt;
	Button yzmbtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_for_pwd);
		NavigationBar bar=(NavigationBar)findViewById(R.id.navigationbar);
		bar.setTitle("找回密码");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener(){
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		bar.showRightbtn(0);
		bar.setRightText("保存");
		bar.setRight1OnClickListener(new MyOnClickListener(){
			@Override
			public void onClick(View v) {
				String verifStr = codetxt.getText().toString();
				String passWordStr = pwdtxt.getText().toString();
				
				String errorMessage = null;
				boolean canNext = true;
				// The checks run in order and canNext stops later ones, so only the first failure
				// is shown; e.g. code "12345" with an empty password reports the empty-password
				// message, not the six-character one.
				if(verifStr.length()<4||verifStr.length()>6){
					errorMessage = "请填写正确的验证码!";
					canNext = false;
				}
				if(passWordStr.length()<1 && canNext){
					errorMessage = "密码不能为空!";
					canNext = false;
				}
				if(passWordStr.length()<6 && canNext){
					errorMessage = "新密码不应少于6位数!";
					canNext = false;
				}
				
				if(!canNext){
					Tools.showAlert2(context, errorMessage);
				}else{
					// Only phone and code are sent here; the password itself goes out from perMsg
					// once this tag-102 request succeeds.
					List<NameValuePair> list=new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("phone", phonetxt.getText().toString()));
					list.add(new BasicNameValuePair("checkcode", codetxt.getText().toString()));
					sendmsg(list,102,false,"https://www.app.example/App/Common/checkPhoneBeforeFindPwd");
				}
			}
			
		});
		
		phonetxt=(EditText)findViewById(R.id.phonetxt);
		pwdtxt=(EditText)findViewById(R.id.pwdtxt);
		codetxt=(EditText)findViewById(R.id.codetxt);
		pwdtxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		yzmbtn=(Button)findViewById(R.id.yzmbtn);
		yzmbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty phone field shows an alert and sends nothing.
				if(phonetxt.getText()!=null&&!phonetxt.getText().toString().equals("")){
					// Disabled so a second tap cannot start another request and countdown; message
					// 101 re-enables it.
					yzmbtn.setEnabled(false);
					List<NameValuePair> list=new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("phone", phonetxt.getText().toString()));
					UserInfo muserInfo=LoginTools.readUserMsg(context);
					list.add(new BasicNameValuePair("token", muserInfo.utoken)); 
					sendmsg(list,101,false,"https://www.app.example/App/Common/sendMsg");
					new Thread(new Runnable(){
						@Override
						public void run() {
							// Counts i from 60 down to 0 inclusive, so there are 61 labels about
							// one second apart; it stops early if the activity is finishing, and
							// message 101 is still sent afterwards.
							for(int i=60;i>=0 && !isFinishing();i--){
								Message msg=new Message();
								msg.what=100;
								msg.obj="等待"+i+"秒";
								handler.sendMessage(msg);
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
							}
							handler.sendEmptyMessage(101);
						}
					}).start();
				}else{
					Tools.showAlert2(context, "请输入手机号码");
				}
			}
		});
		
	}
	/**
	 * Created with the activity on the main thread, so the countdown thread's messages update the
	 * button on the UI thread; what 100 sets the label text, what 101 restores the button.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==100){
				yzmbtn.setText(msg.obj.toString());
			}else if(msg.what==101){
				yzmbtn.setEnabled(true);
				yzmbtn.setText("获取验证码");
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void perMsg(int tag,String jObject,int state) {
		// Only state 1 is acted on; any other state leaves the screen unchanged.
		if (state == 1) {
			if (tag==100) {
				Tools.showAlert2(context, "密码找回成功");
				finish();
			} else if (tag==101) {
			} else if(tag == 102){
				List<NameValuePair> list=new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("phone", phonetxt.getText().toString()));
				// The screen has one password field, so the same text fills both newpwd1 and
				// newpwd2.
				list.add(new BasicNameValuePair("newpwd1", pwdtxt.getText().toString()));
				list.add(new BasicNameValuePair("newpwd2", pwdtxt.getText().toString()));
				list.add(new BasicNameValuePair("checkcode", codetxt.getText().toString()));
				
				sendmsg(list,100,false,"https://www.app.example/App/Common/setNewPwd");
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.look_for_pwd, menu);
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
}
