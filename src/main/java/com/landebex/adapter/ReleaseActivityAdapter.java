/*
 * Renders three rows of an activity-posting form (time, place and limit) and fills each value from
 * selection state held on ReleaseActivityActivity. Time is stored as the wheel's string in
 * select1time. Place and limit are stored as indexes select2 and select3 into the JSON lists
 * wkProject and wkLimited, with -1 meaning nothing chosen. onItemClick opens a date-time wheel or
 * a single-column list picker, writes the picked value back to the activity and calls
 * notifyDataSetChanged so getView redraws it. The context must be that activity.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gghl.view.wheelview.MyWheel;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.landebex.cowork.R;
import com.landebex.cowork.release.ReleaseActivityActivity;
import com.landebex.ui.MyAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseActivityAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private List<String> list;
    private LayoutInflater mInflater;

    public ReleaseActivityAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_release_activity, null);
        }

        // All three rows share one layout made of a title and a value field.
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView pircelal = (TextView) convertView.findViewById(R.id.pircelal);

        title.setText(list.get(position));
        if (position == 0) {
            pircelal.setHint("选择时间");
            pircelal.setText(((ReleaseActivityActivity) context).select1time);
        }
        else if (position == 1) {
            pircelal.setHint("选择地点");
            // A value is shown only for a nonnegative index, which must be below wkProject's size
            // or get throws; for example, select2 = 0 shows the first project's prjName.
            if (((ReleaseActivityActivity) context).select2 > -1) {
                List<JSONObject> jlist = ((ReleaseActivityActivity) context).wkProject;
                try {
                    pircelal.setText(jlist.get(((ReleaseActivityActivity) context).select2).getString("prjName"));
                }
                catch (JSONException e) {
                    // A project without prjName is logged, and the row is still returned.
                    e.printStackTrace();
                }
            }
        }
        else if (position == 2) {
            pircelal.setHint("不限");
            if (((ReleaseActivityActivity) context).select3 > -1) {
                List<JSONObject> jlist = ((ReleaseActivityActivity) context).wkLimited;
                try {
                    pircelal.setText(jlist.get(((ReleaseActivityActivity) context).select3).getString("str"));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions run one above the rows they fill: 1 picks the time for row 0, 2 the
        // place for row 1, and 3 the limit for row 2.
        if (position == 1) {
            LayoutInflater inflater1 = LayoutInflater.from(context);
            final View timepickerview1 = inflater1.inflate(R.layout.timepicker, null);
            ScreenInfo screenInfo1 = new ScreenInfo((Activity) context);
            // The true flag and the five-argument init add hour and minute wheels, which start at
            // the current time; Calendar.MONTH is zero-based.
            final WheelMain wheelMain = new WheelMain(timepickerview1, true);
            wheelMain.screenheight = screenInfo1.getHeight();
            Calendar calendar1 = Calendar.getInstance();
            int year1 = calendar1.get(Calendar.YEAR);
            int month1 = calendar1.get(Calendar.MONTH);
            int day1 = calendar1.get(Calendar.DATE);
            int h = calendar1.get(Calendar.HOUR_OF_DAY);
            int m = calendar1.get(Calendar.MINUTE);
            wheelMain.initDateTimePicker(year1, month1, day1, h, m);
            MyAlertDialog dialog =
                    new MyAlertDialog(context).builder().setTitle("日期").setView(timepickerview1)
                            .setNegativeButton("确定", new View.OnClickListener() {
                                // The confirm handler sits in the negative-button slot and the
                                // no-op cancel in the positive one; only confirm writes
                                // select1time and redraws.
                                @Override
                                public void onClick(View v) {
                                    ((ReleaseActivityActivity) context).select1time = wheelMain.getTime();
                                    ReleaseActivityAdapter.this.notifyDataSetChanged();
                                }
                            });
            dialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
            dialog.show();
        }
        else if (position == 2) {

            List<String> daylist = new ArrayList<String>();
            List<JSONObject> jlist = ((ReleaseActivityActivity) context).wkProject;
            // Entries lacking prjName are skipped, so picker positions match wkProject indexes
            // only when every entry has that key.
            for (int i = 0; i < jlist.size(); i++) {
                try {
                    daylist.add(jlist.get(i).getString("prjName"));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            View timepickerview1 = LayoutInflater.from(context).inflate(R.layout.mypicker, null);
            ScreenInfo screenInfo1 = new ScreenInfo((Activity) context);
            // MyWheel shows the names as a single wheel, and selectIndex later returns the chosen
            // position in daylist.
            final MyWheel myWheel = new MyWheel(timepickerview1);
            myWheel.screenheight = screenInfo1.getHeight();
            myWheel.initDateTimePicker(daylist);

            MyAlertDialog dialog =
                    new MyAlertDialog(context).builder().setTitle("请选择").setView(timepickerview1)
                            .setNegativeButton("确定", new View.OnClickListener() {
                                // The picked position becomes select2, which getView uses to look
                                // the project back up in wkProject.
                                @Override
                                public void onClick(View v) {
                                    ((ReleaseActivityActivity) context).select2 = myWheel.selectIndex();
                                    ReleaseActivityAdapter.this.notifyDataSetChanged();
                                }
                            });
            dialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
            dialog.show();

        }
        else if (position == 3) {

            List<String> daylist = new ArrayList<String>();
            List<JSONObject> jlist = ((ReleaseActivityActivity) context).wkLimited;
            // Same list picker as for place, built from the "str" field of each wkLimited entry;
            // confirming stores the position in select3.
            for (int i = 0; i < jlist.size(); i++) {
                try {
                    daylist.add(jlist.get(i).getString("str"));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            View timepickerview1 = LayoutInflater.from(context).inflate(R.layout.mypicker, null);
            ScreenInfo screenInfo1 = new ScreenInfo((Activity) context);
            final MyWheel myWheel = new MyWheel(timepickerview1);
            myWheel.screenheight = screenInfo1.getHeight();
            myWheel.initDateTimePicker(daylist);

            MyAlertDialog dialog =
                    new MyAlertDialog(context).builder().setTitle("请选择").setView(timepickerview1)
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((ReleaseActivityActivity) context).select3 = myWheel.selectIndex();
                                    ReleaseActivityAdapter.this.notifyDataSetChanged();
                                }
                            });
            dialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
            dialog.show();

        }
    }
}
