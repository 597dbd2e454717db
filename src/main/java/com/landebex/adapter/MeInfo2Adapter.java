/*
 * Drives a profile-editing list whose items are mixed Objects: "title&value" strings, WorkHistory
 * entries, and ArrayList<String> skill tags drawn as wrapped rows of chips. getView picks the row
 * layout by the item's exact class. Field values for single-part strings come from the shared
 * meUserInfo. onItemClick routes by fixed position: 0 avatar, 1 and 4–6 an edit screen, 2 sex, 3
 * birthday. Other positions are routed by label. Sex and birthday edits go out through
 * HttpConnectionUtils with the one httpHandler built in the constructor. State codes 100/101 tell
 * the replies apart, and each successful reply updates meUserInfo and refreshes the list. The
 * context must be an Activity, because it is cast for dialogs and activity results.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gghl.view.wheelview.JudgeDate;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.landebex.cowork.R;
import com.landebex.cowork.meinfo.MeInfoChangeActivity;
import com.landebex.cowork.meinfo.MeSkillListActivity;
import com.landebex.cowork.meinfo.MeWorkExpActivity;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.MeUserInfo;
import com.landebex.model.UserInfo;
import com.landebex.model.WorkHistory;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.ActionSheetDialog;
import com.landebex.ui.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MeInfo2Adapter extends BaseAdapter  implements AdapterView.OnItemClickListener{
    private LayoutInflater mInflater;
    private List<Object> list;
    /**
     * Row positions, as decimal strings, that show the 10dp brader view; every entry must parse as
     * an int.
     */
    private List<String> glist;
    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions options;

    /**
     * Used only to parse the stored birthday before seeding the date wheel.
     */
    DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");

    MeUserInfo meUserInfo;
    /**
     * Remembers the sex sent by changeSex (1 or 2) until the state-100 reply arrives, because that
     * reply's body is not read.
     */
    public int selectSex=0;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    //request Code
    public static final int NONE = 0;
    /**
     * Request codes passed to startActivityForResult, so the results arrive in the hosting
     * Activity's onActivityResult: 1 comes from the camera, 2 from the gallery pick.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果

    public MeInfo2Adapter(Context context, List<Object> list, List<String> glist,MeUserInfo meUserInfo) {
        this.meUserInfo = meUserInfo;
        this.list = list;
        this.glist = glist;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.userface)
                .showImageOnFail(R.drawable.userface)
                .showImageOnLoading(R.drawable.userface)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                .build();
        // The handler must exist before any click can call changeSex or changeMsg, which both use
        // it.
        initHandler();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_me_info2, null);
        }

        boolean showbra=false;
        for (String sb:glist){
            if (position==Integer.parseInt(sb)){
                showbra=true;
            }
        }

        RelativeLayout titleview= (RelativeLayout) convertView.findViewById(R.id.titleview);
        LinearLayout msgview= (LinearLayout) convertView.findViewById(R.id.msgview);
        LinearLayout skillview= (LinearLayout) convertView.findViewById(R.id.skillview);
        // All three sections are hidden and the old skill chips removed first, because a recycled
        // convertView may still hold another row's layout and children.
        titleview.setVisibility(View.GONE);
        msgview.setVisibility(View.GONE);
        skillview.setVisibility(View.GONE);
        skillview.removeAllViews();

        View brader= convertView.findViewById(R.id.brader);
        if (showbra){
            brader.setVisibility(View.VISIBLE);
        }else {
            brader.setVisibility(View.INVISIBLE);
        }
        LinearLayout.LayoutParams braderParams= (LinearLayout.LayoutParams) brader.getLayoutParams();
        if (showbra){
            braderParams.height=Tools.dip2px(context,10);
        }else {
            braderParams.height=0;
        }
        brader.setLayoutParams(braderParams);

        TextView title= (TextView) convertView.findViewById(R.id.title);
        TextView contxt= (TextView) convertView.findViewById(R.id.contxt);
        ImageView headimage= (ImageView) convertView.findViewById(R.id.headimage);
        TextView titlelal= (TextView) convertView.findViewById(R.id.titlelal);
        TextView conlal= (TextView) convertView.findViewById(R.id.conlal);
        ImageView view= (ImageView) convertView.findViewById(R.id.jiantou);
        ImageView editicon= (ImageView) convertView.findViewById(R.id.editicon);
        // The avatar stays hidden unless this row turns out to be the avatar entry.
        headimage.setVisibility(View.GONE);
        Object object=list.get(position);
        // Exact class comparison, so a subclass of WorkHistory or a List that is not an ArrayList
        // matches no branch and shows an empty row.
        if (object.getClass().equals(String.class)) {
            // The text before "&" is the title, and the optional text after it is the value. For
            // example, "A&编辑xcxx" shows title A, text 编辑 and the me_edit_1 icon, while "A&Bxcxx"
            // shows B with me_edit_2.
            String[] str = object.toString().split("&");
            title.setText(str[0]);
            if (str.length > 1) {
                contxt.setText(str[1]);
                if (str[1].contains("xcxx")) {
                    contxt.setText(str[1].replace("xcxx", ""));
                    editicon.setVisibility(View.VISIBLE);
                    if (contxt.getText().toString().equals("编辑")) {
                        editicon.setImageResource(R.drawable.me_edit_1);
                    } else {
                        editicon.setImageResource(R.drawable.me_edit_2);
                    }
                } else {
                    editicon.setVisibility(View.GONE);
                }
            } else {
                editicon.setVisibility(View.GONE);
                contxt.setText("");
                if (str[0].equals("头像")) {
                    headimage.setVisibility(View.VISIBLE);
                    contxt.setText("");
                    // A null or empty image URL leaves the hidden-then-shown view with whatever it
                    // last held.
                    if (meUserInfo.user_img!=null&&!meUserInfo.user_img.equals("")){
                        File imagepath = DiskCacheUtils.findInCache(meUserInfo.user_img, imageLoader.getDiskCache());
                        if (imagepath != null) {
                            imageLoader.displayImage("file://" + imagepath.getPath(), headimage);
                        } else {
                            imageLoader.displayImage(meUserInfo.user_img, headimage,options);
                        }
                    }
                }else if (str[0].equals("名字")) {
                    contxt.setText(meUserInfo.user_name);
                }else if (str[0].equals("性别")) {
                    // Only "1" shows male; any other value shows female.
                    if (meUserInfo.sex.equals("1")){
                        contxt.setText("男");
                    }else{
                        contxt.setText("女");
                    }
                }else if (str[0].equals("生日")) {
                    contxt.setText(meUserInfo.birthday);
                }else if (str[0].equals("简介")) {
                    contxt.setText(meUserInfo.introduce);
                }else if (str[0].equals("职位")) {
                    contxt.setText(meUserInfo.user_job);
                }else if (str[0].equals("公司")) {
                    contxt.setText(meUserInfo.c_company_name);
                }
            }
            titleview.setVisibility(View.VISIBLE);
            msgview.setVisibility(View.GONE);
        } else if (object.getClass().equals(WorkHistory.class)) {
            titleview.setVisibility(View.GONE);
            msgview.setVisibility(View.VISIBLE);
            WorkHistory history = (WorkHistory) object;
            titlelal.setText(history.workCompany);
            conlal.setText(history.wkWorkStr);
        } else if (object.getClass().equals(ArrayList.class)) {
            titleview.setVisibility(View.GONE);
            msgview.setVisibility(View.GONE);
            List<String> listss= (List<String>) object;
            skillview.setVisibility(View.VISIBLE);

            // Chips are packed into horizontal 40dp rows and a new row starts when the running
            // width would pass the screen width. For example, with a 1080px screen and 3px per dp,
            // a chip with 300px of text gets w=396 and xw=420. Two such chips reach 840, and
            // 840+24 ≤ 1080. A third makes 1260, so allw resets to 420 and a new row is added.
            LinearLayout mylayout = null;
            int allw = 0;

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int wwidth = wm.getDefaultDisplay().getWidth();
            // Starts true so the first tag always creates the first row before any chip is added
            // to mylayout.
            boolean isnew = true;
            for (String str : listss) {
                TextPaint paint = new TextPaint();
                Rect rect = new Rect();
                paint.setTextSize(Tools.dip2px(context, 12));
                paint.getTextBounds(str, 0, str.length(), rect);
                // Chip width is the measured text plus 32dp of padding; xw adds the 8dp left
                // margin that each chip gets.
                int w = rect.width() + Tools.dip2px(context, 32);
                int xw = w + Tools.dip2px(context, 8);
                allw += xw;
                // The extra 8dp leaves room for a trailing margin. On overflow the current chip
                // becomes the first one in the new row, so the running width restarts at its own
                // xw.
                if (allw + Tools.dip2px(context, 8) > wwidth) {
                    allw = xw;
                    isnew = true;
                }
                if (isnew) {
                    mylayout = new LinearLayout(context);
                    mylayout.setOrientation(LinearLayout.HORIZONTAL);
                    mylayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.dip2px(context, 40)));
                    mylayout.setGravity(Gravity.CENTER_VERTICAL);
                    skillview.addView(mylayout);
                    isnew = false;
                }

                final TextView textView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, Tools.dip2px(context, 30));
                params.leftMargin = Tools.dip2px(context, 8);
                textView.setLayoutParams(params);
                textView.setBackgroundResource(R.drawable.roundbg1);
                textView.setTextColor(Color.DKGRAY);
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.setText(str);
                mylayout.addView(textView);
            }
        }

        return convertView;
    }

    WheelMain wheelMain;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every click needs a logged-in user; otherwise the login prompt is shown and no row acts.
        if (!LoginTools.isLogin(context)) {
            Tools.showLogin(context);
            return;
        }

        if (position == 0) {
            new ActionSheetDialog(context).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The camera writes its photo to Tools.IMAGE_FILE_LOCATION,
                                    // and the result arrives under PHOTOHRAPH.
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // 指定调用相机拍照后照片的储存路径

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
                                    ((Activity) context).startActivityForResult(intent, PHOTOHRAPH);
                                }
                            })
                    .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                                    ((Activity) context).startActivityForResult(intent, PHOTOZOOM);
                                }
                            }).show();
        } else if (position == 1) {
            // Request code 80 and the index extra tell the edit screen which field to change.
            // Positions 4–6 use the same path.
            Intent intent = new Intent(context, MeInfoChangeActivity.class);
            intent.putExtra("meUserInfo", meUserInfo);
            intent.putExtra("index", position);
            ((Activity) context).startActivityForResult(intent, 80);
        } else if (position == 2) {
            new ActionSheetDialog(context).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Sheet choices map to the sex codes 1 and 2 sent to the
                                    // server.
                                    changeSex(1);
                                }
                            })
                    .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    changeSex(2);
                                }
                            }).show();
        } else if (position == 3) {

            LayoutInflater inflater = LayoutInflater.from(context);
            View timePickerView = inflater.inflate(R.layout.timepicker, null);
            ScreenInfo screenInfo = new ScreenInfo((Activity) context);
            wheelMain = new WheelMain(timePickerView);
            wheelMain.screenheight=screenInfo.getHeight();
            String time = meUserInfo.birthday;
            // Defaults to the current date, and is replaced only when the stored birthday is a
            // valid yyyy-MM-dd string. On a ParseException the current date is kept.
            Calendar calendar = Calendar.getInstance();
            if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
                try {
                    calendar.setTime(dateFormat.parse(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based and is passed to the wheel unchanged.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            wheelMain.initDateTimePicker(year, month, day);
            MyAlertDialog dialog = new MyAlertDialog(context).builder()
                    .setTitle("日期")
                    .setView(timePickerView)
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The wheel's time string is sent as the birthday value. meUserInfo
                            // changes only when the server reply arrives.
                            changeMsg("birthday", wheelMain.getTime());
                        }
                    });
            dialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();

        } else if (position == 4 || position == 5 || position == 6) {
            Intent intent = new Intent(context, MeInfoChangeActivity.class);
            intent.putExtra("meUserInfo", meUserInfo);
            intent.putExtra("index", position);
            ((Activity) context).startActivityForResult(intent, 80);
        } else {
            // Positions past 6 are routed by the title before "&", and only rows that have a value
            // part are considered.
            Object object = list.get(position);
            if (object.getClass().equals(String.class)) {
                String[] str = object.toString().split("&");
                if (str.length > 1) {
                    if (str[0].contains("工作经验")) {
                        Intent intent = new Intent(context, MeWorkExpActivity.class);
                        context.startActivity(intent);
                    } else if (str[0].contains("职业技能")) {
                        Intent intent = new Intent(context, MeSkillListActivity.class);
                        context.startActivity(intent);
                    }

                }
            }
        }
    }

    /**
     * Tells the state-101 reply which field to copy back. Only the "birthday" key sets it (to 3),
     * so replies for other keys copy nothing.
     */
    public int changemsgIndex;

    public void changeMsg(String key,String value) {
        if (key.equals("birthday")){
            changemsgIndex=3;
        }

        // Every request carries the stored login token alongside the one changed field.
        UserInfo muserInfo = LoginTools.readUserMsg(context);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", muserInfo.utoken));
        list.add(new BasicNameValuePair(key, value));

        httpHandler.setProcessing(false);
        HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
        httpUtil.create(1, "https://www.officehub.example/App/MemberInfo/editinfo_one", list);
        // State 101 marks this as a single-field edit in the shared success callback.
        httpUtil.setState(101);
        httpHandler.connectionUtils = httpUtil;
    }

    public void changeSex(int sex) {
        selectSex=sex;
        UserInfo muserInfo = LoginTools.readUserMsg(context);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", muserInfo.utoken));
        list.add(new BasicNameValuePair("sex", sex + ""));

        httpHandler.setProcessing(false);
        HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
        httpUtil.create(1, "https://www.officehub.example/App/MemberInfo/change_sex", list);
        // State 100 marks this as a sex change; its reply applies selectSex locally.
        httpUtil.setState(100);
        httpHandler.connectionUtils = httpUtil;
    }

    // 通过Hanlder来实现回调
    private HttpHandler httpHandler;

    /**
     * Both requests share this one handler, so the state value is the only thing that tells their
     * replies apart.
     */
    public void initHandler() {
        httpHandler = new HttpHandler(context) {
            @Override
            protected void succeed(String jObject, int state) {
                super.succeed(jObject, state);
                System.out.println(jObject);
                if (state == 100) {
                    try {

                        // The reply body is only printed; the local value comes from selectSex,
                        // and anything other than 1 or 2 leaves sex unchanged.
                        if (selectSex==1){
                            meUserInfo.sex="1";
                        }else  if (selectSex==2){
                            meUserInfo.sex="2";
                        }

                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (state == 101) {
                    try {
                        // The new value is read from data.curuser in the reply. A missing key
                        // throws JSONException, which is caught and skips the refresh.
                        JSONObject jsonObject = new JSONObject(jObject).getJSONObject("data").getJSONObject("curuser");
                        if (changemsgIndex==3){
                            meUserInfo.birthday = jsonObject.getString("birthday");
                        }

                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void failed(String jObject, int state) {
                // Failures are passed on with state -1 whatever request failed, and no local data
                // changes.
                super.failed(jObject, -1);
            }
        };
    }

}
