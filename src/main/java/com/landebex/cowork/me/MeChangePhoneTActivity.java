/*
 * Lets the signed-in user move their account to a new mobile number in two steps. The button
 * beside the number field asks the server to text a code to the typed number. The navigation bar's
 * right button then submits that number, the code and the stored token. A background thread counts
 * the code button down once a second and reports through handler, the only code that touches the
 * button, so the button stays disabled until the count ends or the screen closes. perMsg acts only
 * on state 1; after the update reply it writes the new number into the stored profile and closes
 * once the alert is dismissed.
 */
package com.landebex.cowork.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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

public class MeChangePhoneTActivity extends BaseActivity {
    EditText phonetxt,codetxt;
    Button yzmbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_me_change_phone_t);
        NavigationBar bar=(NavigationBar)findViewById(R.id.navigationbar);
        bar.setTitle("修改手机号码");
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View btn) {
                finish();
            }
        });
        bar.showRightbtn(0);
        bar.setRightText("修改");
        bar.setRight1OnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View btn) {
                List<NameValuePair> list=new ArrayList<NameValuePair>();
                UserInfo muserInfo= LoginTools.readUserMsg(MeChangePhoneTActivity.this);
               // Only the code is checked here; the number is sent as typed, even when empty, and
               // the token comes from the profile read just above.
               if(codetxt.getText()!=null&&!codetxt.getText().toString().equals("")){
                   list.add(new BasicNameValuePair("token",muserInfo.utoken));
                   list.add(new BasicNameValuePair("new_mobile",phonetxt.getText().toString()));
                   list.add(new BasicNameValuePair("checkcode",codetxt.getText().toString()));
                   // Tag 102 is the case perMsg handles for this update reply.
                   sendmsg(list,102,false,"https://www.api-host.example/App/MemberInfo/update_mobile_phone");
               }else{
                   Tools.showAlert(MeChangePhoneTActivity.this,"验证码不能为空",null);
               }

            }
        });

        // The fields are looked up after the listeners above are registered, which works because
        // those listeners only read them when tapped, after onCreate has returned.
        phonetxt=(EditText)findViewById(R.id.phonetxt);
        codetxt=(EditText)findViewById(R.id.codetxt);
        yzmbtn=(Button)findViewById(R.id.yzmbtn);
        yzmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(phonetxt.getText()!=null&&!phonetxt.getText().toString().equals("")){
                    // Disabled before sending so a second tap can't request another code; only
                    // handler message 101 turns it back on.
                    yzmbtn.setEnabled(false);
                    List<NameValuePair> list=new ArrayList<NameValuePair>();

                    list.add(new BasicNameValuePair("phone",phonetxt.getText().toString()));
                    // Tag 101 reaches perMsg but is ignored there, so the countdown runs whether
                    // or not the send succeeds.
                    sendmsg(list,101,false,"https://www.api-host.example/App/Common/sendMsg");

                    // Count down on the button before the code can be requested again
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                                // Counts 60 down to 0 inclusive, so 61 labels appear about a
                                // second apart, from 等待60秒 to 等待0秒; leaving the screen ends the
                                // loop early.
                                for (int i = 60; i >= 0 && !isFinishing(); i--) {

                                    Message msg=new Message();
                                    msg.what=100;
                                    msg.obj="等待"+i+"秒";
                                    // The label goes through handler because the button may only
                                    // be changed on the thread that created it, not on this worker
                                    // thread.
                                    handler.sendMessage(msg);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Sent even when the loop ended early, so the button is always
                                // restored.
                                handler.sendEmptyMessage(101);

                        }
                    }).start();

                }else{
                    Tools.showAlert(MeChangePhoneTActivity.this,"手机码不能为空",null);
                }

            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * what 100 carries the countdown label and what 101 resets the button. These codes are
     * separate from the request tags seen in perMsg.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.me_change_phone_t, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void perMsg(int tag, String jObject, int state) {
        // Any other state is ignored, so a failed update leaves the screen open with no message
        // from here.
        if(state==1)
        switch (tag){
            case 101:

                break;
            case 102:
                Tools.showAlert(this,"修改成功",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The profile is re-read and the typed number stored back only after the
                        // user dismisses the success alert, and the screen closes after that.
                        UserInfo muserInfo=LoginTools.readUserMsg(MeChangePhoneTActivity.this);
                        muserInfo.phone=phonetxt.getText().toString();
                        LoginTools.saveUserMsg(MeChangePhoneTActivity.this,muserInfo.toJsonObject());
                        finish();
                    }
                });
                break;
        }
    }
}
