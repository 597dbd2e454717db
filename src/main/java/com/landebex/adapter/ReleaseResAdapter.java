/*
 * Renders three picker rows of a resource-posting form (type, cooperation way and project), each
 * showing a name looked up by a stored index in a JSON list on ReleaseResActivity. select1 indexes
 * wkType by tyName, select2 indexes cooperateWay by cwName and select3 indexes wkProject by
 * prjName, and -1 leaves the row at its hint. Clicking opens a MyWheel list of those names inside
 * a MyAlertDialog. Confirming stores the chosen index on the activity and calls
 * notifyDataSetChanged so getView redraws. The context must be that activity, since every access
 * casts to it.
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
import com.landebex.cowork.R;
import com.landebex.cowork.release.ReleaseResActivity;
import com.landebex.ui.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseResAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private List<String> list;
    private LayoutInflater mInflater;

    public ReleaseResAdapter(Context context, List<String> list) {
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
            // Reuses the item_release_activity layout, so the title and value field ids are the
            // same as in ReleaseActivityAdapter.
            convertView = mInflater.inflate(R.layout.item_release_activity, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView pircelal = (TextView) convertView.findViewById(R.id.pircelal);

        // Every row shares the same hint, which shows until an index is stored.
        pircelal.setHint("请选择");
        title.setText(list.get(position));

        if (position == 0) {
            // The index must be below wkType's size; for example, select1 = 2 shows the tyName of
            // wkType.get(2).
            if (((ReleaseResActivity) context).select1 > -1) {
                List<JSONObject> jlist = ((ReleaseResActivity) context).wkType;
                try {
                    pircelal.setText(jlist.get(((ReleaseResActivity) context).select1).getString("tyName"));
                }
                catch (JSONException e) {
                    // A missing tyName is printed, and the row is still returned.
                    e.printStackTrace();
                }
            }
        }
        else if (position == 1) {
            // Same lookup for cooperateWay, showing cwName at select2.
            if (((ReleaseResActivity) context).select2 > -1) {
                List<JSONObject> jlist = ((ReleaseResActivity) context).cooperateWay;
                try {
                    pircelal.setText(jlist.get(((ReleaseResActivity) context).select2).getString("cwName"));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (position == 2) {
            // Same lookup for wkProject, showing prjName at select3.
            if (((ReleaseResActivity) context).select3 > -1) {
                List<JSONObject> jlist = ((ReleaseResActivity) context).wkProject;
                try {
                    pircelal.setText(jlist.get(((ReleaseResActivity) context).select3).getString("prjName"));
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
        // Click positions are one above the rows they fill: 1 sets the type shown at row 0, 2 the
        // cooperation way at row 1, and 3 the project at row 2.
        if (position == 1) {

            List<String> daylist = new ArrayList<String>();
            List<JSONObject> jlist = ((ReleaseResActivity) context).wkType;
            // Entries without tyName are dropped, so wheel positions equal wkType indexes only
            // when every entry has that key.
            for (int i = 0; i < jlist.size(); i++) {
                try {
                    daylist.add(jlist.get(i).getString("tyName"));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            View timepickerview1 = LayoutInflater.from(context).inflate(R.layout.mypicker, null);
            ScreenInfo screenInfo1 = new ScreenInfo((Activity) context);
            final MyWheel myWheel = new MyWheel(timepickerview1);
            myWheel.screenheight = screenInfo1.getHeight();
            // The wheel is sized from the activity's screen height and then filled with the names
            // in list order.
            myWheel.initDateTimePicker(daylist);

            MyAlertDialog dialog =
                    new MyAlertDialog(context).builder().setTitle("请选择").setView(timepickerview1)
                            .setNegativeButton("确定", new View.OnClickListener() {
                                // Confirm lives in the negative-button slot; it stores the wheel's
                                // position as select1 and redraws. The cancel in the positive slot
                                // does nothing.
                                @Override
                                public void onClick(View v) {
                                    ((ReleaseResActivity) context).select1 = myWheel.selectIndex();
                                    ReleaseResAdapter.this.notifyDataSetChanged();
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
            List<JSONObject> jlist = ((ReleaseResActivity) context).cooperateWay;
            // Same flow over cooperateWay's cwName, with the confirmed position stored in select2.
            for (int i = 0; i < jlist.size(); i++) {
                try {
                    daylist.add(jlist.get(i).getString("cwName"));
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
                                    ((ReleaseResActivity) context).select2 = myWheel.selectIndex();
                                    ReleaseResAdapter.this.notifyDataSetChanged();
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
            List<JSONObject> jlist = ((ReleaseResActivity) context).wkProject;
            // Same flow over wkProject's prjName, with the confirmed position stored in select3.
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
            final MyWheel myWheel = new MyWheel(timepickerview1);
            myWheel.screenheight = screenInfo1.getHeight();
            myWheel.initDateTimePicker(daylist);

            MyAlertDialog dialog =
                    new MyAlertDialog(context).builder().setTitle("请选择").setView(timepickerview1)
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((ReleaseResActivity) context).select3 = myWheel.selectIndex();
                                    ReleaseResAdapter.this.notifyDataSetChanged();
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
