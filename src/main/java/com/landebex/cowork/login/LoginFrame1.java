/*
 * Shows a phone and password form and, once both fields are non-empty, posts them with device and
 * app details to the login endpoint. The login button calls login, which builds the parameter list
 * and hands it to a new HttpConnectionUtils tied to the httpHandler made in initHandler. Replies
 * come back through that handler's succeed override, which acts only on state 100. It parses the
 * data object into a UserInfo. If need_update is "0" it saves the data and finishes the host
 * activity; otherwise it opens PersonalMsgActivity. A second link opens LookForPwdActivity.
 */
package com.landebex.cowork.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landebex.adapter.CommunityHomeAdapter;
import com.landebex.cowork.R;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginFrame1 extends Fragment {

    EditText phonetxt;
    EditText pwdtxt;
    Context context;
    CommunityHomeAdapter homeAdapter;
    private HttpHandler httpHandler;

    /**
     * context is assigned before initHandler runs because the anonymous HttpHandler is constructed
     * with it, and the handler exists before any click can reach login.
     */
    public LoginFrame1(Context context) {
        this.context = context;
        initHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstnaceState) {
        View view = inflater.inflate(R.layout.login_frame1, container, false);

        phonetxt = (EditText) view.findViewById(R.id.phonetxt);

        pwdtxt = (EditText) view.findViewById(R.id.pwdtxt);
        // Combining the password variation with the text class makes the field mask its input; the
        // variation flag on its own carries no input class.
        pwdtxt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        Button loginbtn = (Button) view.findViewById(R.id.loginbtn);
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        TextView lookforbtn = (TextView) view.findViewById(R.id.lookforbtn);
        lookforbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, LookForPwdActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    public void login() {
        // Both fields must be non-null and non-empty, otherwise no request is built and only an
        // alert is shown.
        if (phonetxt.getText() != null && !phonetxt.getText().toString().equals("") && pwdtxt.getText() != null && !pwdtxt.getText().toString().equals("")) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = null;
            try {
                // Looks up this app's own package to read versionName for app_version; flags 0
                // request no extra package details.
                packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = packInfo.versionName;
            // The SDK level is sent as text, e.g. an int of 19 becomes the string "19" through the
            // + "" concatenation.
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;

            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String szImei = TelephonyMgr.getDeviceId();


            // Parameters are the credentials, the device and app details, fixed login_type and
            // push_token values, and Tools.lon and Tools.lat turned to strings as longitude and
            // latitude.
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("phone", phonetxt.getText().toString()));
            list.add(new BasicNameValuePair("password", pwdtxt.getText().toString()));
            list.add(new BasicNameValuePair("system_version", currentapiVersion + ""));
            list.add(new BasicNameValuePair("app_version", version));
            list.add(new BasicNameValuePair("phone_model", android.os.Build.MODEL));
            list.add(new BasicNameValuePair("device_info", szImei));
            list.add(new BasicNameValuePair("login_type", "4"));
            list.add(new BasicNameValuePair("push_token", "0"));
            list.add(new BasicNameValuePair("longitude", Tools.lon + ""));
            list.add(new BasicNameValuePair("latitude", Tools.lat + ""));
            // The processing flag on the shared handler is cleared before each request, and each
            // click creates a fresh HttpConnectionUtils rather than reusing one.
            httpHandler.setProcessing(false);
            HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
            httpUtil.create(1, "https://www.app.example/App/Common/login/", list);
            // 100 is the state value succeed tests for to recognise this login reply.
            httpUtil.setState(100);
            // The handler keeps the connection it is serving, so a newer request replaces the
            // reference to the previous one.
            httpHandler.connectionUtils = httpUtil;
        } else {
            Tools.showAlert(context, "手机号或密码不能为空", null);
        }
    }

    public void initHandler() {
        // Built once per fragment instance; both overrides pass through to the base handler
        // behaviour before doing their own work.
        httpHandler = new HttpHandler(context) {
            @Override
            protected void succeed(String jObject, int state) {
                super.succeed(jObject, state);
                System.out.println(jObject);
                // Only state 100 is handled here; any other state gets just the base succeed
                // handling.
                if (state == 100) {
                    try {
                        JSONObject jsonObject = new JSONObject(jObject);
                        // The data object is parsed into UserInfo here and read again below for
                        // saving, so both use the same JSON.
                        JSONObject udata = jsonObject.getJSONObject("data");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setValue(udata);

                        // When need_update is "0" the data is saved and the hosting activity, cast
                        // from context, is finished. Any other value skips saving and passes the
                        // parsed UserInfo to PersonalMsgActivity as the userInfo extra.
                        if (userInfo.need_update.equals("0")) {
                            LoginTools.saveUserMsg(context, jsonObject.getJSONObject("data"));
                            ((Activity) context).finish();
                        } else {
                            Intent intent = new Intent(context, PersonalMsgActivity.class);
                            intent.putExtra("userInfo", userInfo);
                            context.startActivity(intent);
                        }

                    } catch (Exception e) {
                        // A parse failure, a missing data key or a failed cast lands here and is
                        // only printed, so the user stays on the form.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void failed(String jObject, int state) {
                // The incoming state is replaced with -1 before the base failure handling runs.
                super.failed(jObject, -1);
            }
        };
    }

}
