/*
 * Handles login with a phone number and an SMS code. The code button checks the phone field, posts
 * it to sendMsg with state 101 and disables itself. It then starts a background thread that posts
 * countdown text to the main-thread handler once a second before re-enabling the button.
 * onDestroyView interrupts that thread and clears pending messages so no update reaches a
 * destroyed view. login posts phone, code and device details to autologin with state 100. On a
 * state-100 reply succeed saves the data object, starts MainActivity and finishes the host
 * activity.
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
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.landebex.adapter.CommunityHomeAdapter;
import com.landebex.cowork.MainActivity;
import com.landebex.cowork.R;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginFrame2 extends Fragment {

    EditText phonetxt;
    EditText codetxt;
    Context context;
    CommunityHomeAdapter homeAdapter;
    Button yzmbtn;
    private HttpHandler httpHandler;
    /**
     * Holds the running countdown so onDestroyView can interrupt it; null before the first code
     * request and again after teardown.
     */
    private Thread countdownThread;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment. what 100 carries countdown text in obj, and what 101 restores the
     * button's label and enabled state.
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

    public LoginFrame2(Context context) {
        this.context = context;
        initHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstnaceState) {
        View view = inflater.inflate(R.layout.login_frame2, container, false);

        phonetxt = (EditText) view.findViewById(R.id.phonetxt);
        codetxt = (EditText) view.findViewById(R.id.codetxt);

        Button loginbtn = (Button) view.findViewById(R.id.loginbtn);
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        yzmbtn = (Button) view.findViewById(R.id.yzmbtn);
        yzmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phonetxt.getText() != null && !phonetxt.getText().toString().equals("")) {
                    // Disabling first stops repeated taps from starting several requests and
                    // countdowns; only message 101 enables the button again.
                    yzmbtn.setEnabled(false);
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("phone", phonetxt.getText().toString()));
                    httpHandler.setProcessing(false);
                    HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
                    httpUtil.create(1, "https://www.app.example/App/Common/sendMsg", list);
                    // State 101 marks the code request; succeed acts only on 100, so this reply
                    // gets just the base handler behaviour.
                    httpUtil.setState(101);
                    httpHandler.connectionUtils = httpUtil;

                    countdownThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Counts from 60 down to 0 inclusive, so 61 texts go out about a
                            // second apart, the first showing 60 and the last 0, before message
                            // 101.
                            for (int i = 60; i >= 0; i--) {
                                Message msg = new Message();
                                msg.what = 100;
                                msg.obj = "等待" + i + "秒";
                                handler.sendMessage(msg);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    // An interrupt from onDestroyView ends the thread at once and
                                    // skips message 101, since there is no view left to restore.
                                    return;
                                }
                            }
                            handler.sendEmptyMessage(101);

                        }
                    });
                    countdownThread.start();
                } else {
                    Tools.showAlert(context, "手机号不能为空", null);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        if (countdownThread != null) {
            // Interrupting wakes the thread from its sleep so the loop returns instead of running
            // on for up to a minute.
            countdownThread.interrupt();
            countdownThread = null;
        }
        // Passing null removes every queued message, so countdown texts already posted cannot
        // reach yzmbtn after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public void login() {
        // Phone and code must both be non-null and non-empty, otherwise only an alert is shown.
        if (phonetxt.getText() != null && !phonetxt.getText().toString().equals("") && codetxt.getText() != null && !codetxt.getText().toString().equals("")) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = null;
            try {
                packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // versionName from this app's own package info becomes app_version.
            String version = packInfo.versionName;
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;

            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String szImei = TelephonyMgr.getDeviceId();


            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("phone", phonetxt.getText().toString()));
            list.add(new BasicNameValuePair("smscode", codetxt.getText().toString()));
            list.add(new BasicNameValuePair("system_version", currentapiVersion + ""));
            list.add(new BasicNameValuePair("app_version", version));
            list.add(new BasicNameValuePair("phone_model", android.os.Build.MODEL));
            list.add(new BasicNameValuePair("device_info", szImei));
            // login_type here differs from the password form's value, and unlike that form no
            // longitude or latitude is sent.
            list.add(new BasicNameValuePair("login_type", "1"));
            list.add(new BasicNameValuePair("push_token", "0"));
            httpHandler.setProcessing(false);
            HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
            httpUtil.create(1, "https://www.app.example/App/Common/autologin", list);
            // 100 is the state succeed tests for to recognise the autologin reply.
            httpUtil.setState(100);
            httpHandler.connectionUtils = httpUtil;
        } else {
            Tools.showAlert(context, "手机号或验证码不能为空", null);
        }
    }

    public void initHandler() {
        httpHandler = new HttpHandler(context) {
            @Override
            protected void succeed(String jObject, int state) {
                super.succeed(jObject, state);
                System.out.println(jObject);
                if (state == 100) {
                    try {
                        JSONObject jsonObject = new JSONObject(jObject);

                        // message is read only for printing, but getString throws if the key is
                        // absent, which skips saving and navigation.
                        System.out.println(jsonObject.getString("message"));
                        // User data is saved before MainActivity starts and the host activity,
                        // cast from context, is finished; there is no need_update branch on this
                        // path.
                        LoginTools.saveUserMsg(context, jsonObject.getJSONObject("data"));
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void failed(String jObject, int state) {
                // As in the password form, failures reach the base handler with state -1.
                super.failed(jObject, -1);
            }
        };
    }

}
