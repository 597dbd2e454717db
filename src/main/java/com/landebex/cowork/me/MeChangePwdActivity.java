/*
 * Changes the signed-in user's password, tied to the mobile number kept in the stored profile,
 * which is shown read-only. The code button sends that number and the token to ask for a code. It
 * also starts a once-a-second countdown that is reported through handler. The save button
 * validates the code and both password fields locally, then posts the number, new password, code
 * and token. perMsg closes the screen after state 1 on that request.
 */
package com.landebex.cowork.me;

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

public class MeChangePwdActivity extends BaseActivity {
    TextView phonetxt;
    EditText qrpwdtxt,pwdtxt,codetxt;
    Button yzmbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_me_change_pwd);
        NavigationBar bar=(NavigationBar)findViewById(R.id.navigationbar);
        bar.setTitle("修改密码");
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View btn) {
                finish();
            }
        });
        bar.showRightbtn(0);
        bar.setRightText("保存");
        bar.setRight1OnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View btn) {

                // Checks run in order and each later one requires canNext, so only the first
                // failure's message is shown; e.g. code 12345 with password abc passes the 4 to 6
                // length range and stops at the six-character rule.
                String verifStr = codetxt.getText().toString();
                String passWordStr = pwdtxt.getText().toString();
                String rePassWordStr = qrpwdtxt.getText().toString();
                String errorMessage = null;
                boolean canNext = true;

                if (verifStr.length() < 4 || verifStr.length() > 6) {
                    errorMessage = "请填写正确的验证码!";
                    canNext = false;
                }
                // An empty password fails here before the six-character check, so it gets its own
                // message.
                if (passWordStr.length() < 1 && canNext) {
                    errorMessage = "密码不能为空!";
                    canNext = false;
                }

                if (passWordStr.length() < 6 && canNext) {
                    errorMessage = "新密码不应少于6位数!";
                    canNext = false;
                }

                // Compared only once both earlier rules pass; the confirmation itself is never
                // sent, only the first password.
                if (!(passWordStr.equals(rePassWordStr)) && canNext) {
                    errorMessage = "两个新密码不一致!";
                    canNext = false;
                }

                if (!canNext) {
                    Tools.showAlert(MeChangePwdActivity.this, errorMessage, null);
                    return;
                }
                List<NameValuePair> list=new ArrayList<NameValuePair>();

                // The number comes from the read-only field filled from the profile, not from user
                // input.
                list.add(new BasicNameValuePair("phone",phonetxt.getText().toString()));
                list.add(new BasicNameValuePair("new_password",pwdtxt.getText().toString()));
                list.add(new BasicNameValuePair("checkcode",codetxt.getText().toString()));
                UserInfo muserInfo=LoginTools.readUserMsg(MeChangePwdActivity.this);
                list.add(new BasicNameValuePair("token",muserInfo.utoken));
                // perMsg's case 100 handles this reply.
                sendmsg(list,100,false,"https://www.api-host.example/App/MemberInfo/update_password");
            }
        });
        phonetxt=(TextView)findViewById(R.id.phonetxt);
        UserInfo userInfo= LoginTools.readUserMsg(this);
        // Filled once in onCreate, so a number changed elsewhere shows up only when this screen is
        // opened again.
        phonetxt.setText(userInfo.phone);

        qrpwdtxt=(EditText)findViewById(R.id.qrpwdtxt);
        pwdtxt=(EditText)findViewById(R.id.pwdtxt);
        codetxt=(EditText)findViewById(R.id.codetxt);
        pwdtxt.setInputType(129);
        qrpwdtxt.setInputType(129);
        yzmbtn=(Button)findViewById(R.id.yzmbtn);
        yzmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // There is no empty check here because the number is read from the profile;
                    // the button stays disabled until handler message 101.
                    yzmbtn.setEnabled(false);
                    List<NameValuePair> list=new ArrayList<NameValuePair>();

                    list.add(new BasicNameValuePair("phone",phonetxt.getText().toString()));
                    UserInfo muserInfo=LoginTools.readUserMsg(MeChangePwdActivity.this);
                    list.add(new BasicNameValuePair("token",muserInfo.utoken));
                    sendmsg(list,101,false,"https://www.api-host.example/App/Common/sendMsg");
                // Count down on the button before the code can be requested again
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Same countdown as the phone screen: 61 labels from 60 down to 0, about a
                        // second apart, stopping early if the screen is finishing.
                        for (int i = 60; i >= 0 && !isFinishing(); i--) {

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
                        // Sent even when the loop ended early, so the code button is always
                        // re-enabled.
                        handler.sendEmptyMessage(101);

                    }
                }).start();


            }
        });

    }
    /**
     * Runs on the main thread it was created on; what 100 sets the countdown label and what 101
     * re-enables the button and restores its text.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                yzmbtn.setText(msg.obj.toString());
            } else if (msg.what == 101) {
                yzmbtn.setEnabled(true);
                yzmbtn.setText("获取验证码");
            }
            super.handleMessage(msg);
        };
    };
    @Override
    public void perMsg(int tag, String jObject, int state) {
        // Replies with any other state are ignored, leaving the screen open.
        if(state==1)
        switch (tag){
            case 100:
                // finish is called as soon as showAlert2 returns, without waiting for the user to
                // dismiss anything.
                Tools.showAlert2(this,"修改密码成功");
                finish();
                break;
            // Code-request replies need no handling; the countdown alone governs the button.
            case 101:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.me_change_pwd, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
