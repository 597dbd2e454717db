/*
 * Lets the user confirm their current phone number with an SMS code before moving on to the next
 * step. The send-code button requests a code for the stored number and starts a background
 * countdown. That countdown posts labels to a main-thread Handler every second and then re-enables
 * the button. "下一步" posts the number, token and entered code. perMsg opens MeChangePhoneTActivity
 * on success, and onDestroy stops the countdown and drops queued messages.
 */
package com.landebex.cowork.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 修改手机号界面
 */
public class MeChangePhoneActivity extends BaseActivity {
    /**
     * Shows the stored phone number; its text is also the number sent in both requests.
     */
    TextView phonetxt;  //当前手机号
    EditText codetxt;   //验证码框
    Button yzmbtn;      //发送验证码按钮
    /**
     * Kept as a field so onDestroy can interrupt it.
     */
    Thread countdownThread;   //倒计时线程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        setContentView(R.layout.activity_me_change_phone);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationbar);
        navigationBar.setTitle("修改手机号码");
        navigationBar.showLeftBtn(true);
        navigationBar.setLeftOnClickListener(new MyOnClickListener() {

            @Override
            public void onClick(View btn) {
                finish();
            }
        });

        navigationBar.showRightbtn(0);
        navigationBar.setRightText("下一步");
        navigationBar.setRight1OnClickListener(new MyOnClickListener() {

            @Override
            public void onClick(View btn) {
                // An empty code is rejected before any request is made.
                if (codetxt.getText() == null || codetxt.getText().toString().equals("")) {
                    Tools.showAlert(MeChangePhoneActivity.this, "验证码不能为空", null);
                    return;
                }
                List<NameValuePair> paramsValues = new ArrayList<NameValuePair>();
                UserInfo userInfo = LoginTools.readUserMsg(MeChangePhoneActivity.this);
                paramsValues.add(new BasicNameValuePair("phone", phonetxt
                        .getText().toString()));
                paramsValues.add(new BasicNameValuePair("token", userInfo.utoken));
                paramsValues.add(new BasicNameValuePair("checkcode", codetxt
                        .getText().toString()));
                // Tag 102 marks the verification request; perMsg moves to the next screen only for
                // this tag.
                sendmsg(paramsValues, 102, false, "https://www.service.example/App/MemberInfo/check_mobile");
            }
        });

        //当前手机号
        UserInfo muserInfo = LoginTools.readUserMsg(this);
        phonetxt = (TextView) findViewById(R.id.phonetxt);
        phonetxt.setText(muserInfo.phone);

        //验证码
        codetxt = (EditText) findViewById(R.id.codetxt);

        //验证码按钮
        yzmbtn = (Button) findViewById(R.id.yzmbtn);
        yzmbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled at once so a second tap cannot start a second countdown
                // before the 101 message re-enables it.
                yzmbtn.setEnabled(false);
                List<NameValuePair> paramsValues = new ArrayList<NameValuePair>();
                paramsValues.add(new BasicNameValuePair("phone", phonetxt
                        .getText().toString()));
                sendmsg(paramsValues, 101, false,
                        "https://www.service.example/App/Common/sendMsg");

                // Counts from 60 down to 0, so 61 label messages go out about one second apart,
                // with "等待0秒" last, before message 101. If interrupted while sleeping, the thread
                // returns without sending 101.
                countdownThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        for (int i = 60; i >= 0; i--) {
                            Message msg = new Message();
                            msg.what = 100;
                            msg.obj = "等待" + i + "秒";
                            handler.sendMessage(msg);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }

                        handler.sendEmptyMessage(101);
                    }
                });
                countdownThread.start();
            }
        });
    }

    /**
     * Created with the activity on the main thread, so handleMessage updates the button there. 100
     * carries the countdown label; 101 restores the button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                yzmbtn.setText(msg.obj.toString());
            } else if (msg.what == 101) {
                yzmbtn.setEnabled(true);
                yzmbtn.setText("获取验证码");
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Interrupting wakes the sleeping countdown thread, which exits. Removing pending messages
        // stops button updates after the screen is destroyed.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.me_change_phone, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only successful responses are handled. The send-code result (101) needs no action;
     * verification (102) opens the next step and finishes this screen.
     */
    @Override
    public void perMsg(int tag, String jObject, int state) {
        if (state == 1) {
            switch (tag) {
                case 101:
                    break;
                case 102:
                    Intent intent = new Intent(MeChangePhoneActivity.this,
                            MeChangePhoneTActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }

    }
}
