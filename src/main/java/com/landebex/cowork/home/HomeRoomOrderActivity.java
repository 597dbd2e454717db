/*
 * Shows one office room and builds an order for it. loadmsg fetches the room under tag 102, and
 * perMsg fills officeDetail and calls refhead. refhead builds an auto-advancing image carousel
 * with indicator dots, fills the header text and sets up the quantity stepper. Changes to quantity
 * or plan go through refmoney to update the total. sendOrder checks the plan and the form values
 * in hashMap, then posts the order under tag 103, and a successful reply opens the unpaid-order
 * screen. The carousel loop is a Runnable and a Handler that keep rescheduling each other, and
 * onDestroy stops it.
 */
package com.landebex.cowork.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.HomeRoomOrderAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.http.HttpHandler;
import com.landebex.model.CoKe;
import com.landebex.model.CoKeInfo;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.OfficeDetail;
import com.landebex.model.PlansType;
import com.landebex.model.UserInfo;
import com.landebex.model.WkOrder;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HomeRoomOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    List<Object> formLabels;//表单标签
    HomeRoomOrderAdapter homeRoomOrderAdapter;
    ListView listview;
    View headview;
    CoKeInfo coKeInfo;
    CoKe coKe;
    TextView moneybtn;//显示金额
    TextView paybtn;
    TextView title4;
    ImageView image2;
    ImageView image3;
    /**
     * Form values keyed by row. sendOrder reads key 1 as the contact name and key 2 as the ID
     * number, matching the second and third entries of formLabels.
     */
    public HashMap<Integer, String> hashMap = new HashMap<>();
    /**
     * The adapter receives this same instance in onCreate, and perMsg fills it without replacing
     * the reference, so both views read one record.
     */
    OfficeDetail officeDetail;

    /**
     * Delay in milliseconds between automatic carousel advances.
     */
    int time = 2000;
    Runnable runnable;
    Handler handler;
    /**
     * True while the user is dragging the pager, which pauses automatic advancing.
     */
    boolean isScrolling;
    /**
     * Number of units ordered, shown in title4 and used as the multiplier in refmoney and as "num"
     * in sendOrder.
     */
    int pagnum = 1;
    /**
     * Index into officeDetail.monthPrice for the chosen plan; -1 means no plan has been chosen,
     * which makes the total 0 and blocks sendOrder.
     */
    public int select = -1;
    String room_id;
    private HttpHandler httpHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_room_order);
        officeDetail = new OfficeDetail();
        // options has to be built before loadmsg, because refhead uses it for images that aren't
        // yet in the disk cache.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.userface)
                .showImageOnFail(R.drawable.userface)
                .resetViewBeforeLoading(true)
                .build();

        room_id = getIntent().getStringExtra("room_id");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationbar);
        navigationBar.setTitle("房间详情");
        navigationBar.showLeftBtn(true);
        navigationBar.setLeftOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View btn) {
                finish();
            }
        });


        listview = (ListView) findViewById(R.id.listview);
        LoginTools.readUserMsg(context);
        formLabels = new ArrayList<>();
        formLabels.add("租  期&xx");
        formLabels.add("联系人&xx");
        formLabels.add("身份证&xxx");
        formLabels.add("手  机&xxxxxx");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headview = inflater.inflate(R.layout.head_home_room_order, null);
        listview.addHeaderView(headview);
        View footview = inflater.inflate(R.layout.foot_home_room_order, null);
        listview.addFooterView(footview);
        homeRoomOrderAdapter = new HomeRoomOrderAdapter(context, formLabels, officeDetail);
        listview.setAdapter(homeRoomOrderAdapter);
        listview.setOnItemClickListener(homeRoomOrderAdapter);
        //位置支付框
        moneybtn = (TextView) findViewById(R.id.moneybtn);
        paybtn = (TextView) findViewById(R.id.paybtn);
        paybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOrder();
            }
        });
        // The runnable only sends message 1 to handler, which is created in refhead. The check on
        // isFinishing keeps a delayed run from driving a closing screen.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (context != null && !isFinishing()) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
        viewPager = (ViewPager) headview.findViewById(R.id.viewPager);
        loadmsg();
    }

    @Override
    protected void onDestroy() {
        // Removing every callback and message breaks the runnable/handler rescheduling loop, which
        // would otherwise keep posting after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void refhead() {
        //头部广告
        ViewGroup group = (ViewGroup) headview.findViewById(R.id.viewGroup);
        //添加锚点******************************************
        tips = new ImageView[officeDetail.imgList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(10, 10);
            imageView.setLayoutParams(lp);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.icon_point_pre);
            } else {
                tips[i].setBackgroundResource(R.drawable.icon_point);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            group.addView(imageView, layoutParams);
        }

        mImageViews = new ImageView[officeDetail.imgList.size()];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageViews[i] = imageView;
            // An image already in the disk cache is shown from its file path. Otherwise it is
            // loaded from its URL with options, which puts it in memory and disk caches and shows
            // the placeholder while it loads.
            final File imagepath = DiskCacheUtils.findInCache(officeDetail.imgList.get(i), imageLoader.getDiskCache());
            if (imagepath != null) {
                String imgpath = "file://" + imagepath.getPath();
                imageLoader.displayImage(imgpath, imageView);
            } else {
                imageLoader.displayImage(officeDetail.imgList.get(i), imageView, options);
            }
        }

        viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器;
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1 && officeDetail.imgList.size() != 0) {
                    if (!isScrolling) {
                        int max = officeDetail.imgList.size();
                        // Advances one page and wraps. With 3 images and item 2 showing, (2+1)%3 =
                        // 0 returns to the first image.
                        int currentItem = (viewPager.getCurrentItem() + 1) % (officeDetail.imgList.size());
                        viewPager.setCurrentItem(currentItem, true);
                    }
                    // Removing before posting keeps a single pending runnable, so repeated
                    // messages don't start parallel timers that would speed up the carousel.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                } else if (msg.what == 0 && officeDetail.imgList.size() != 0) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                }
            }
        };
        // Message 0 only starts the timer; the first automatic advance comes after time
        // milliseconds.
        handler.sendEmptyMessage(0);

        TextView txt1 = (TextView) headview.findViewById(R.id.txt1);
        TextView txt2 = (TextView) headview.findViewById(R.id.txt2);
        TextView txt3 = (TextView) headview.findViewById(R.id.txt3);
        TextView txt4 = (TextView) headview.findViewById(R.id.txt4);
        TextView txt5 = (TextView) headview.findViewById(R.id.txt5);
        txt1.setText(officeDetail.stationName);
        txt2.setText(officeDetail.stationShowPrice);
        txt3.setText(officeDetail.stationNum);
        txt4.setText(officeDetail.stationAcreage);
        txt5.setText(officeDetail.stationDesc);


        title4 = (TextView) headview.findViewById(R.id.title4);
        image2 = (ImageView) headview.findViewById(R.id.image2);
        image3 = (ImageView) headview.findViewById(R.id.image3);
        // When stationStorage is "0" or "1", the quantity is fixed at that value and both stepper
        // arrows are hidden. Any other value becomes the upper bound for the stepper, which starts
        // from the current pagnum.
        if (officeDetail.stationStorage.equals("0") ||
                officeDetail.stationStorage.equals("1")) {
            pagnum = Integer.parseInt(officeDetail.stationStorage);
            title4.setText(officeDetail.stationStorage);
            image2.setVisibility(View.INVISIBLE);
            image3.setVisibility(View.INVISIBLE);
            refmoney();
        } else {
            title4.setText(pagnum + "");
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pagnum--;
                    refaddbtn();
                }
            });
            image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pagnum++;
                    refaddbtn();
                }
            });
            refaddbtn();
        }
    }

    /**
     * Keeps pagnum within 1..stationStorage by hiding the arrow that would leave the range. With
     * stationStorage "5", pagnum 1 hides minus; four plus clicks reach 5 and hide plus. It then
     * refreshes the label and the total.
     */
    public void refaddbtn() {
        if (pagnum == 1) {
            image2.setVisibility(View.INVISIBLE);
        } else {
            image2.setVisibility(View.VISIBLE);
        }
        if (pagnum == Integer.parseInt(officeDetail.stationStorage)) {
            image3.setVisibility(View.INVISIBLE);
        } else {
            image3.setVisibility(View.VISIBLE);
        }
        title4.setText(pagnum + "");
        refmoney();
    }

    /**
     * Total = pagnum × plan price × (select+1) × 0.1, formatted to two decimals. For pagnum 2,
     * select 2 and plansPrice "300": 2×300×3 = 1800, ×0.1 = 180, shown "180.00". With select -1 it
     * shows "0.00".
     */
    public void refmoney() {
        System.out.println(hashMap.toString());
        float money1 = 100 * pagnum;
        if (select == -1) {
            money1 = 0;
        } else {
            PlansType plansType = officeDetail.monthPrice.get(select);
            money1 = pagnum * Float.parseFloat(plansType.plansPrice) * (select + 1);
        }
        money1 = money1 * 0.1f;
        //负一代表没有点击
        //算钱
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String p = df.format(money1);
        moneybtn.setText(p);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_room_order, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void initHandler() {
        // On a reply with state 100, the data object becomes a MeOrderDetail that is passed to
        // MeOrderMsgNoPayActivity. A failure reply is forwarded with state -1.
        httpHandler = new HttpHandler(context) {
            @Override
            protected void succeed(String jObject, int state) {
                super.succeed(jObject, state);
                System.out.println(jObject);
                if (state == 100) {
                    try {
                        JSONObject jobject = new JSONObject(jObject);
                        JSONObject dataobject = jobject.getJSONObject("data");
                        MeOrderDetail meOrderDetail = new MeOrderDetail();
                        meOrderDetail.setValue(dataobject);
                        Intent intent = new Intent(HomeRoomOrderActivity.this.context, MeOrderMsgNoPayActivity.class);
                        intent.putExtra("meOrderDetail", meOrderDetail);
                        HomeRoomOrderActivity.this.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void failed(String jObject, int state) {
                super.failed(jObject, -1);
            }
        };
    }

    private ViewPager viewPager;// 翻页的ViewPager
    private ImageView[] tips;// 存放小圆点 的ImageView数组
    private ImageView[] mImageViews;// 将要显示的图片的ImageView数组
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;


    /**
     * 填充ViewPager页面的适配器
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count comes straight from the image list, which has the same length as
            // mImageViews built in refhead.
            return officeDetail.imgList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Pages are the ImageViews built in refhead; they are added to the container and
            // removed again in destroyItem.
            ImageView im = mImageViews[position];
            container.addView(im);
            return im;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on a data change instead of keeping
            // the old views.
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager's dragging state. Any other state restarts the full delay, so the
        // carousel waits time milliseconds after the user lets go.
        if (state == 1) {
            isScrolling = true;
        } else {
            isScrolling = false;
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, time);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        setImageBackground(arg0);
    }

    /**
     * Highlights only the dot at selectItems and resets the others.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.icon_point_pre);
            } else {
                tips[i].setBackgroundResource(R.drawable.icon_point);
            }
        }
    }

    public void sendOrder() {
        // Checks run in order: plan first, then contact name, then ID number, and the first one
        // that fails shows its alert. The phone number comes from the stored user info, not the
        // form.
        if (select == -1) {
            Tools.showAlert2(context, "选择周期");
        } else if (hashMap.get(1) == null || hashMap.get(1).toString().equals("")) {
            Tools.showAlert2(context, "请输入联系人");
        } else if (hashMap.get(2) == null || hashMap.get(2).toString().equals("")) {
            Tools.showAlert2(context, "请输入身份证");
        } else {
            UserInfo utoken_ = LoginTools.readUserMsg(HomeRoomOrderActivity.this);
            List<NameValuePair> map = new ArrayList<NameValuePair>();
            map.add(new BasicNameValuePair("token", utoken_.utoken));
            map.add(new BasicNameValuePair("id", room_id));
            map.add(new BasicNameValuePair("orderType", "office"));
            map.add(new BasicNameValuePair("num", pagnum + ""));
            // The duration sent is the chosen plan's day count, while the price is computed on the
            // server side of the reply.
            PlansType plansType = officeDetail.monthPrice.get(select);
            //plansType 取出选择的类型对象 天数 价格
            map.add(new BasicNameValuePair("duration", plansType.plansDays));
            map.add(new BasicNameValuePair("name", hashMap.get(1).toString()));
            map.add(new BasicNameValuePair("idcard", hashMap.get(2).toString()));
            map.add(new BasicNameValuePair("phone", utoken_.phone));

            sendmsg(map, 103, true, "https://www.officeshare.example/App/Dingdan/orderSubmit", 1);
        }
    }

    public void loadmsg() {
        UserInfo userInfo = LoginTools.readUserMsg(HomeRoomOrderActivity.this);
        List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("token", userInfo.utoken));
        map.add(new BasicNameValuePair("id", room_id));
        sendmsg(map, 102, true, "https://www.officeshare.example/App/Office/officeDetail", 0);
    }


    @Override
    public void perMsg(int tag, String jObject, int state) {
        if (state == 1) {
            if (tag == 102) {
                try {
                    JSONObject jobject = new JSONObject(jObject);
                    JSONObject dataobject = jobject.getJSONObject("data");
                    // officeDetail is filled before refhead, which reads imgList, the station
                    // fields and stationStorage.
                    officeDetail.setValue(dataobject);
                    refhead();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (tag == 103) {
                try {
                    JSONObject jobject = new JSONObject(jObject);
                    JSONObject dataobject = jobject.getJSONObject("data");
                    WkOrder wkOrder = new WkOrder();
                    wkOrder.setValue(dataobject);
                    // The returned amount is scaled by the same 0.1 factor as refmoney, so the
                    // order screen matches the total shown here. A reply of "1800" becomes
                    // "180.0".
                    wkOrder.ordAmount=Float.parseFloat(wkOrder.ordAmount)*0.1f+"";
                    MeOrderDetail meOrderDetail=new MeOrderDetail();
                    meOrderDetail.smeetInfo(wkOrder);
                    Intent intent = new Intent(context, MeOrderMsgNoPayActivity.class);
                    intent.putExtra("meOrderDetail", meOrderDetail);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast appears only when parsing the tag-103 reply or starting the next
                    // screen throws; a reply whose state isn't 1 shows nothing here.
                    Toast.makeText(context, "订单创建失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
