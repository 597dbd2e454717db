/*
 * Collects a visit booking for one office and posts it as a reservation order. onCreate reads the
 * Office and a JSON string of earlier selections ("upmsg") from the intent, then wires two picker
 * fields and three text fields. Tapping the time field opens a date-time wheel in a dialog, and
 * tapping the headcount field opens a wheel of one to five visitors. The navigation bar's right
 * button checks that all five fields are filled, converts the chosen time to Unix seconds and
 * sends the form under tag 100. perMsg shows a success alert when a tag 100 reply arrives with
 * state 1.
 */
package com.landebex.cowork.kuke;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.gghl.view.wheelview.MyWheel;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.Office;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.MyAlertDialog;
import com.landebex.ui.NavigationBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
预约填写
 */
public class OfficeUserInfoActivity extends BaseActivity {
    /**
     * Arrives as a serializable extra; only its project_id goes into the request.
     */
    Office office;
    /**
     * Kept as a field because the dialog's confirm listener reads its selected index after the tap
     * handler that built it has returned.
     */
    MyWheel myWheel;

    EditText lxrtxt,phonetxt,emailtxt;
    TextView selectzq,selectgw;

    /**
     * Stays null when the extra fails to parse, because the JSONException is caught; the duration,
     * office and seat fields are then left out of the request.
     */
    JSONObject upmsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_office_user_info);
        office=(Office)getIntent().getSerializableExtra("office");
        String upmsgstr=getIntent().getStringExtra("upmsg");
        try {
            upmsg= new JSONObject(upmsgstr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("预约资料");
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {

            @Override
            public void onClick(View btn) {
                finish();
            }
        });
        bar.showRightbtn(0);

        bar.setRightText("确定");
        bar.setRight1OnClickListener(new MyOnClickListener() {

            @Override
            public void onClick(View btn) {
                // The checks run in on-screen order and stop at the first empty field, so the user
                // sees one alert at a time.
                if(selectzq.getText()==null||selectzq.getText().toString().equals("")){
                    Tools.showAlert(OfficeUserInfoActivity.this,"请选择时间",null);
                    return;
                }
                if(selectgw.getText()==null||selectgw.getText().toString().equals("")){
                    Tools.showAlert(OfficeUserInfoActivity.this,"请选择人数",null);
                    return;
                }
                if(lxrtxt.getText()==null||lxrtxt.getText().toString().equals("")){
                    Tools.showAlert(OfficeUserInfoActivity.this,"请输入联系人",null);
                    return;
                }
                if(phonetxt.getText()==null||phonetxt.getText().toString().equals("")){
                    Tools.showAlert(OfficeUserInfoActivity.this,"请输入电话",null);
                    return;
                }
                if(emailtxt.getText()==null||emailtxt.getText().toString().equals("")){
                    Tools.showAlert(OfficeUserInfoActivity.this,"请输入邮箱",null);
                    return;
                }

                //时间转时间戳
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String dstr=selectzq.getText().toString();
                int longtime=0;
                try {
                    Date date = sdf.parse(dstr);
                    System.out.println(date.getTime());
                    // Dividing milliseconds by 1000 gives Unix seconds: a getTime of
                    // 1,700,000,000,000 becomes 1,700,000,000, which fits in an int.
                    longtime= (int) (date.getTime()/1000);
                    System.out.println(longtime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                UserInfo muserInfo= LoginTools.readUserMsg(OfficeUserInfoActivity.this);
                List<NameValuePair> list=new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("token",muserInfo.utoken));
                list.add(new BasicNameValuePair("project_id",office.project_id));
                // getString throws when a key is missing. The pairs added before that key stay,
                // the rest are skipped, and the request is still sent.
                if(upmsg!=null) try {
                    list.add(new BasicNameValuePair("duration",upmsg.getString("duration")));
                    // The request names differ from the upmsg keys: office_ids is sent as
                    // office_id and seat_nums as seat_num.
                    list.add(new BasicNameValuePair("office_id",upmsg.getString("office_ids")));
                    list.add(new BasicNameValuePair("seat_num",upmsg.getString("seat_nums")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(new BasicNameValuePair("ap_time",longtime+""));
                // Strips the unit suffix that the headcount picker adds, so "3位" is sent as "3".
                list.add(new BasicNameValuePair("ap_num",selectgw.getText().toString().replace("位","")));
                list.add(new BasicNameValuePair("contact",lxrtxt.getText().toString()));
                list.add(new BasicNameValuePair("phone",phonetxt.getText().toString()));
                list.add(new BasicNameValuePair("email",emailtxt.getText().toString()));
                sendmsg(list, 100, false, "https://www.cowork.cn/App/Order/newOfficeReserveOrder");

            }
        });

        // These lookups run after the button listener is created but before any tap can fire, so
        // the listener sees the assigned fields.
        lxrtxt=(EditText)findViewById(R.id.lxrtxt);
        phonetxt=(EditText)findViewById(R.id.phonetxt);
        emailtxt=(EditText)findViewById(R.id.emailtxt);

        selectzq=(TextView)findViewById(R.id.selectzq);
        selectzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View timepickerview1 = LayoutInflater.from(OfficeUserInfoActivity.this).inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo1 = new ScreenInfo(OfficeUserInfoActivity.this);

                // A fresh wheel is built on every tap and is declared final so the confirm
                // listener can read its time.
                final WheelMain wheelMain= new WheelMain(timepickerview1, true);
                wheelMain.screenheight = screenInfo1.getHeight();
                Calendar calendar1 = Calendar.getInstance();
                int year1 = calendar1.get(Calendar.YEAR);
                int month1 = calendar1.get(Calendar.MONTH);
                int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
                // Starts the wheel at today's year, zero-based Calendar month and day.
                wheelMain.initDateTimePicker(year1, month1, day1);

                MyAlertDialog dialog=new MyAlertDialog(OfficeUserInfoActivity.this)
                        .builder()
                        .setTitle("日期")
                        .setView(timepickerview1)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectzq.setText(wheelMain.getTime());
                            }
                        });
                dialog.setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
            }
        });

        selectgw=(TextView)findViewById(R.id.selectgw);
        selectgw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> alist=new ArrayList<String>();
                // Builds "1位" through "5位"; alist is final so the confirm listener can index into
                // it.
                for(int i=0;i<5;i++){
                    alist.add((i+1)+"位");
                }
                View timepickerview1 = LayoutInflater.from(OfficeUserInfoActivity.this).inflate(R.layout.mypicker, null);
                ScreenInfo screenInfo1 = new ScreenInfo(OfficeUserInfoActivity.this);
                myWheel= new MyWheel(timepickerview1);
                myWheel.screenheight = screenInfo1.getHeight();
                myWheel.initDateTimePicker(alist);
                MyAlertDialog dialog=new MyAlertDialog(OfficeUserInfoActivity.this)
                        .builder()
                        .setTitle("参观人数")
                        .setView(timepickerview1)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Maps the wheel position to the label: index 2 gives "3位".
                                selectgw.setText(alist.get(myWheel.selectIndex()));
                            }
                        });
                dialog.setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void perMsg(int tag, String jObject,int state) {
        // Only a state 1 reply to tag 100 gets feedback here; other replies show nothing and the
        // activity stays open.
        if(state==1){
            if(tag==100){
                Tools.showAlert(OfficeUserInfoActivity.this,"预约成功",null);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.office_user_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
