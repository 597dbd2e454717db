/*
 * Registration screen built on BaseActivity that sends requests through sendmsg and receives
 * replies in perMsg, told apart by tag. The code button posts the phone number with tag 101,
 * disables itself and runs a background countdown that updates the button through the main-thread
 * handler. The register button runs regAction, which checks phone, code and password and sends
 * them with device details and location under tag 100. perMsg acts only on state 1 with tag 100.
 * It saves the user and finishes, or opens PersonalMsgActivity when need_update is not "0". The
 * navigation bar's back button finishes the screen, and the agreement text opens
 * HomeWebviewActivity.
 */
package com.landebex.cowork.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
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
import com.landebex.cowork.kuke.HomeWebviewActivity;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginRegisterActivity extends BaseActivity {
    EditText phonetxt;
    EditText pwdtxt;
    EditText codetxt;
    Button yzmbtn;
    Button regbtn;
    /**
     * Updates yzmbtn on the thread that created the activity: what 100 sets the countdown text
     * from obj, and what 101 restores the label and re-enables the button.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws if a feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_register);

        NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("注册");
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View btn) {
                finish();
            }
        });

        regbtn = (Button) findViewById(R.id.regbtn);
        regbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regAction();
            }
        });

        phonetxt = (EditText) findViewById(R.id.phonetxt);
        pwdtxt = (EditText) findViewById(R.id.pwdtxt);
        pwdtxt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        codetxt = (EditText) findViewById(R.id.codetxt);
        yzmbtn = (Button) findViewById(R.id.yzmbtn);
        yzmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phonetxt.getText() != null && !phonetxt.getText().toString().equals("")) {
                    // Disabled before sending so repeated taps cannot start several requests and
                    // countdowns; only message 101 enables it again.
                    yzmbtn.setEnabled(false);
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list
                            .add(new BasicNameValuePair("phone", phonetxt.getText().toString()));
                    // Tag 101 marks the code request; perMsg acts only on tag 100, so its reply
                    // gets no screen-specific handling here.
                    sendmsg(list, 101, false, "https://www.app.example/App/Common/sendMsg");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Besides counting 60 down to 0 (61 texts, one per second), the loop
                            // stops early once isFinishing is true, checked before each tick.
                            // Message 101 is still sent afterwards. An interrupt is only printed
                            // and the loop carries on.
                            for (int i = 60; i >= 0 && !isFinishing(); i--) {
                                Message msg = new Message();
                                msg.what = 100;
                                msg.obj = "等待" + i + "秒";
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
                } else {
                    Tools.showAlert(LoginRegisterActivity.this, "手机号不能为空", null);
                }
            }
        });

        TextView ystklal = (TextView) findViewById(R.id.ystklal);
        ystklal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement page is passed to HomeWebviewActivity under the myurl extra; the
                // sid query value is fixed in the string.
                String jumpurl = "https://www.app.example/Mobile/account/agreement.html?sid=android";
                Intent intent = new Intent(LoginRegisterActivity.this, HomeWebviewActivity.class);
                intent.putExtra("myurl", jumpurl);
                startActivity(intent);
            }
        });
    }

    @Override
    public void perMsg(int tag, String jObject, int state) {
        // Both conditions must hold: state 1 and tag 100, the tag regAction passes to sendmsg;
        // other tags and states are ignored.
        if (state == 1 && tag == 100) {
            try {
                JSONObject jsonObject = new JSONObject(jObject);
                JSONObject udata = jsonObject.getJSONObject("data");
                UserInfo userInfo = new UserInfo();
                userInfo.setValue(udata);

                // When need_update is "0" the data is saved and the activity that context refers
                // to is finished. Otherwise nothing is saved and the parsed UserInfo goes to
                // PersonalMsgActivity as the userInfo extra.
                if (userInfo.need_update.equals("0")) {
                    LoginTools.saveUserMsg(context, jsonObject.getJSONObject("data"));
                    ((Activity) context).finish();
                } else {
                    Intent intent = new Intent(context, PersonalMsgActivity.class);
                    intent.putExtra("userInfo", userInfo);
                    context.startActivity(intent);
                }

            } catch (Exception e) {
                // Parse errors, a missing data key or a failed cast are only printed, leaving the
                // user on the form.
                e.printStackTrace();
            }
        }
    }

    public void regAction() {
        // All three fields must be non-null and non-empty before any device details are gathered,
        // otherwise a single combined alert is shown.
        if (phonetxt.getText() != null && !phonetxt.getText().toString().equals("") && codetxt.getText() != null && !codetxt.getText().toString().equals("") &&
                pwdtxt.getText() != null && !pwdtxt.getText().toString().equals("")) {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = null;
            try {
                packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // versionName comes from this app's own package info and is sent as app_version.
            String version = packInfo.versionName;
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;

            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String szImei = TelephonyMgr.getDeviceId();

            // Sends the password as well as the SMS code, plus longitude and latitude from Tools,
            // but no login_type or push_token.
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("phone", phonetxt.getText().toString()));
            list.add(new BasicNameValuePair("password", pwdtxt.getText().toString()));
            list.add(new BasicNameValuePair("smscode", codetxt.getText().toString()));
            list.add(new BasicNameValuePair("system_version", currentapiVersion + ""));
            list.add(new BasicNameValuePair("app_version", version));
            list.add(new BasicNameValuePair("phone_model", android.os.Build.MODEL));
            list.add(new BasicNameValuePair("device_info", szImei));
            list.add(new BasicNameValuePair("longitude", Tools.lon + ""));
            list.add(new BasicNameValuePair("latitude", Tools.lat + ""));
            // Tag 100 is the value perMsg checks for to recognise the registration reply.
            sendmsg(list, 100, false, "https://www.app.example/App/Common/register");

        } else {
            Tools.showAlert(LoginRegisterActivity.this, "手机号,验证码或密码不能为空", null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login_register, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Every item is passed on to the base implementation, and its result is returned
        // unchanged.
        return super.onOptionsItemSelected(item);
    }
}
