/*
 * Shows the office main screen: one business-center request fills a shared OfficeMainInfo that the
 * list adapter draws from. getMainMsg sends the token and the current location through
 * HttpConnectionUtils, tagging the request with state 102. The reply comes back to httpHandler,
 * whose succeed method either fills officeMainInfo from the data object and refreshes the list,
 * or, for state 103, stamps attendance start or end times on the same object. Pull-down reload
 * calls getMainMsg again, and no load-more listener is set.
 */
package com.landebex.cowork.offic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.adapter.OfficMainAdapter;
import com.landebex.cowork.R;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.OfficeItemInfo;
import com.landebex.model.OfficeMainInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.RefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OfficMainActivity extends Activity {
    TextView weadtxt, citytxt, weekdtxt, ymdatatxt, ddatatxt, dk1txt, dk2txt;
    ImageButton dkbtn;
    ImageView weadicon;

    /**
     * Copy of officeMainInfo.itemlist taken on each reply; the adapter is built over
     * officeMainInfo, so in this class the list only decides whether the empty footer shows.
     */
    List<OfficeItemInfo> msglist;
    OfficMainAdapter officMainAdapter;
    RefreshLayout swipeRefreshLayout;
    ListView actualListView;
    View footview;
    /**
     * One object reused for every reply: setValue fills it in place, and both the adapter and the
     * attendance branch read and write it.
     */
    OfficeMainInfo officeMainInfo;

    int page = 1;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offic_main);
        msglist = new ArrayList<OfficeItemInfo>();
        officeMainInfo = new OfficeMainInfo();
        // Images are cached in memory and on disk, oriented by their EXIF data, stretched to the
        // view and cleared from the view before each load.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).resetViewBeforeLoading(true)
                .build();
        actualListView = (ListView) findViewById(R.id.pull_refresh_list);

        officMainAdapter = new OfficMainAdapter(this, officeMainInfo);
        actualListView.setAdapter(officMainAdapter);
        actualListView.setOnItemClickListener(officMainAdapter);

        LayoutInflater inflater = LayoutInflater.from(this);
        footview = inflater.inflate(R.layout.item_footview, null);
        // No text is set on this footer, so it shows whatever the layout holds.
        actualListView.addFooterView(footview);

        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMainMsg();
            }
        });
        // Unlike the list screens, the spinner is not switched on before this first request.
        getMainMsg();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.offic_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here with no further action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void loadmsg() {
    }


    /**
     * Shared by every request from this screen; the state passed to succeed and failed picks the
     * branch: 102 is the business-center data that getMainMsg tags, and 103 handles attendance
     * stamps.
     */
    private HttpHandler httpHandler = new HttpHandler(this) {
        @Override
        protected void succeed(String jObject, int state) {
            super.succeed(jObject, state);
            System.out.println(jObject);
            if (state == 103) {
                // A start time that is null or "0" means no clock-in yet, so the current
                // epoch-second time becomes the start; any other start value is kept and the
                // current time becomes the end.
                if (officeMainInfo.attendance_start_time != null && !officeMainInfo.attendance_start_time.equals("0")) {
                    officeMainInfo.attendance_end_time = (System.currentTimeMillis() / 1000) + "";
                } else {
                    officeMainInfo.attendance_start_time = (System.currentTimeMillis() / 1000) + "";
                }
            } else if (state == 102) {
                try {
                    JSONObject json = new JSONObject(jObject);
                    JSONObject data = json.getJSONObject("data");
                    // officeMainInfo is refilled from data before itemlist is copied, so the copy
                    // reflects this reply.
                    officeMainInfo.setValue(data);
                    msglist.clear();
                    msglist.addAll(officeMainInfo.itemlist);
                    // Footer shown only when the reply has no items, and added only if none is
                    // attached, so it never appears twice.
                    if (msglist.size() > 0) {
                        actualListView.removeFooterView(footview);
                    } else if (actualListView.getFooterViewsCount() == 0) {
                        actualListView.addFooterView(footview);
                    }
                    System.out.println(officeMainInfo.city);
                    officMainAdapter.notifyDataSetChanged();

                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    officMainAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                }
            }
        }

        @Override
        protected void failed(String jObject, int state) {
            // The base class is always given -1 as the state, while the check below still uses the
            // state this method received.
            super.failed(jObject, -1);
            if (state == 102) {
                officMainAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
            }
        }
    };

    /**
     * Sends the token and a "lat,lon" location built from Tools' static fields; setState(102)
     * makes succeed take the data branch.
     */
    public void getMainMsg() {
        UserInfo userInfo = LoginTools.readUserMsg(OfficMainActivity.this);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", userInfo.utoken));
        list.add(new BasicNameValuePair("location", Tools.lat + "," + Tools.lon));
        // The handler is reset and linked to this new connection before create starts the request,
        // so each request uses a fresh HttpConnectionUtils.
        httpHandler.setProcessing(false);
        HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
        httpUtil.setState(102);
        httpHandler.connectionUtils = httpUtil;
        httpUtil.create(1, "https://www.officehub.example/App/Public/businessCenter", list);
    }

    public void refImage() {
    }
}
