/*
 * Shows the detail of one reservation and lets the user cancel it. onCreate reads the record from
 * the intent, sizes and loads a header image, and builds a label list and a parallel value list
 * for the adapter. It then calls loadmsg, whose tag 100 reply fills the empty second row with the
 * intended workstations in perMsg. The "more" button opens a sheet whose cancel item sends a tag
 * 101 request; when it succeeds, the record and the status row both become cancelled. Both back
 * paths go through saveback, which hands the possibly changed record back to the caller.
 */
package com.landebex.cowork.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeReserveMsgAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.MeReserveRecord;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.ActionSheetDialog;
import com.landebex.ui.NavigationBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeReserveMsgActivity extends BaseActivity {
    NavigationBar bar;
    ListView listview;

    /**
     * Read from the intent in onCreate, changed to status "2" after a successful cancel, and
     * returned by saveback.
     */
    MeReserveRecord reserveRecord;
    MeReserveMsgAdapter reserveMsgAdapter;
    /**
     * rowLabels can hold one more entry than mlist: index 10 is the status label, which has no
     * matching value in mlist.
     */
    List<String> mlist, rowLabels;

    // 图片缓存中
    Context context;
    /**
     * Used only when the logo is not already in the disk cache; see the branch after the header is
     * added.
     */
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the window
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_me_reserve_msg);
        context = this;
        // 配置UIL图片下载与缓存的选项
        options = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .build();// 构建完成

        // Every later step dereferences this record, so the caller must put it in the intent under
        // this key.
        reserveRecord = (MeReserveRecord) this.getIntent().getSerializableExtra("reserveRecord");
        // 导航
        bar = (NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("预约详情");
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {

            @Override
            public void onClick(View btn) {
                saveback();
            }
        });
        bar.showRightbtn(1);
        bar.setRightImage(R.drawable.more);
        bar.setRight2OnClickListener(new MyOnClickListener() {

            @Override
            public void onClick(View btn) {
                ActionSheetDialog dialog = new ActionSheetDialog(context).builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true).addSheetItem("取消", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                UserInfo userInfo = LoginTools.readUserMsg(context);
                                List<NameValuePair> list = new ArrayList<NameValuePair>();
                                list.add(new BasicNameValuePair("ap_id", reserveRecord.apId));
                                list.add(new BasicNameValuePair("token", userInfo.utoken));
                                // Tag 101 routes the reply to the cancel branch of perMsg; nothing
                                // changes locally until that reply reports state 1.
                                sendmsg(list, 101, false, "https://www.cowork.cn/App/Order/cancelReserve");
                            }
                        });
                dialog.show();
            }
        });

        // 加入listview
        listview = (ListView) findViewById(R.id.listview);

        // 加入头部
        View headview = LayoutInflater.from(this).inflate(R.layout.item_me_reserve_msg_head, null);
        ImageView himage = (ImageView) (headview.findViewById(R.id.headimage));
        // 设置图片高度
        int height = (int) ((Tools.getwindowwidth(this) / 360f) * 200);
        // This cast assumes the header image sits inside a LinearLayout; any other parent type
        // would throw ClassCastException here.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) himage.getLayoutParams();// 取图片当前的布局参数
        linearParams.height = height;// 高度按屏幕宽度比例设置
        linearParams.width = Tools.getwindowwidth(this);// 宽度设为屏幕宽度

        himage.setLayoutParams(linearParams);// 应用布局参数

        // The header is added before setAdapter, which older ListView versions require. It also
        // shifts the positions passed to the item click listener by one.
        listview.addHeaderView(headview);

        // 初始化图片
        File imagepath = DiskCacheUtils.findInCache(reserveRecord.projectLogo, imageLoader.getDiskCache());
        if (imagepath != null)
            imageLoader.displayImage("file://" + imagepath.getPath(), himage);
        else
            imageLoader.displayImage(reserveRecord.projectLogo, himage, options);

        // These ten labels line up by index with the ten values added to mlist below.
        rowLabels = new ArrayList<String>();
        rowLabels.add("意向地点");
        rowLabels.add("意向工位");
        rowLabels.add("意向租期");
        rowLabels.add("日期");
        rowLabels.add("时间");
        rowLabels.add("地址");
        rowLabels.add("人数");
        rowLabels.add("姓名");
        rowLabels.add("手机");
        rowLabels.add("邮箱");

        // 预约状态
        if (reserveRecord.apStatus.equals("0")) {
            rowLabels.add("待确定");
        } else if (reserveRecord.apStatus.equals("1")) {
            rowLabels.add("已确认");
        } else if (reserveRecord.apStatus.equals("2")) {
            rowLabels.add("已取消");
            // This is the same call the tag 101 branch makes, so an already cancelled reservation
            // shows the bar the same way as one cancelled on this screen.
            bar.showRightbtn(3);
        }

        mlist = new ArrayList<String>();
        mlist.add((reserveRecord.projectNames));
        // Placeholder for the intended workstations, which are unknown until the tag 100 reply
        // replaces index 1.
        mlist.add("");
        // Duration gets a months suffix, so 6 becomes "6个月".
        mlist.add((reserveRecord.duration + "个月"));
        mlist.add(reserveRecord.apDate);
        mlist.add(reserveRecord.apTime);
        mlist.add(reserveRecord.address);
        mlist.add(reserveRecord.apNum);
        mlist.add(reserveRecord.contact);
        mlist.add(reserveRecord.phone);
        mlist.add(reserveRecord.email);

        List<String> glist = new ArrayList<String>();
        glist.add("0");
        glist.add("3");
        glist.add("7");
        glist.add("10");

        reserveMsgAdapter = new MeReserveMsgAdapter(this, rowLabels, glist, mlist);
        listview.setAdapter(reserveMsgAdapter);
        // The adapter is also the click listener, so what a row tap does is decided there.
        listview.setOnItemClickListener(reserveMsgAdapter);

        // 获取意向工位
        loadmsg();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not auto-repeats, goes through saveback so the caller
        // receives the record. Returning true stops the default back handling from finishing the
        // activity a second way.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            saveback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void saveback() {
        Intent intent = new Intent();
        intent.putExtra("reserveRecord", reserveRecord);// 回传数据
        // Result code 80 carries the record, with apStatus "2" if it was cancelled here, so the
        // opener can update its own copy.
        setResult(80, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.me_reserve_msg, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取数据
     */
    public void loadmsg() {
        UserInfo muserInfo = LoginTools.readUserMsg(this);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("apid", reserveRecord.apId));
        list.add(new BasicNameValuePair("token", muserInfo.utoken));
        // Tag 100 selects the workstation branch of perMsg.
        sendmsg(list, 100, false, "https://www.cowork.cn/App/MemberOrder/appointment_detail");
    }

    @Override
    public void perMsg(int tag, String jObject, int state) {
        String officeText;
        // Replies with any state other than 1 are ignored, leaving the rows unchanged.
        if (state == 1) {
            if (tag == 100) {
                try {
                    JSONObject jtags = new JSONObject(jObject);
                    JSONArray jsonArray = jtags.getJSONObject("data").getJSONArray("apinfo");
                    officeText = "";
                    // Entries are joined with CRLF, and each entry is name, a space, the count and
                    // "位". For example, two entries (A, 8) and (B, 2) give "A 8位\r\nB 2位". An
                    // empty array leaves officeText "", so the row stays blank.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject job = jsonArray.getJSONObject(i);
                        // 意向工位的显示格式：研发工程师 8位\r\n 视觉设计师
                        // 2位\r\n文案策划师 3位
                        if (i > 0) {
                            officeText += ("\r\n");
                            officeText += job.getString("office_name");
                            officeText += " ";
                            officeText += job.getString("num");
                            officeText += "位";
                        } else {
                            officeText = job.getString("office_name");
                            officeText += " ";
                            officeText += job.getString("num");
                            officeText += "位";
                        }
                    }
                    // Removing and then inserting at index 1 replaces only the workstation value
                    // and keeps every other row at its position.
                    mlist.remove(1);
                    mlist.add(1, officeText);
                    System.out.println(officeText);
                    reserveMsgAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tag == 101) {
                bar.showRightbtn(3);
                reserveRecord.apStatus = "2";

                // Index 10 is the status label appended in onCreate; swapping it for the cancelled
                // label updates the visible status without a reload.
                rowLabels.remove(10);
                rowLabels.add("已取消");
                reserveMsgAdapter.notifyDataSetChanged();
            }
        }
    }
}
