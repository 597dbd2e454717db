/*
 * Shows a list of office locations, grouped by area, for the user to pick one. The data is not
 * fetched here: it arrives as JSON in the launching intent's msg extra and is parsed into
 * MeetingOfficeList rows in onCreate. Those rows are then flattened into a list of project names
 * and a list of group headers, and both go to the adapter, which also handles taps.
 */
package com.landebex.cowork.offic;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeetingOfficeListAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.MeetingOfficeList;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingOfficeListActivity extends BaseActivity {

    List<MeetingOfficeList> msglist;
    MeetingOfficeListAdapter meetingOfficeListAdapter;

    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_meeting_office_list);

        msglist = new ArrayList<MeetingOfficeList>();

        // A missing or malformed extra or a missing data key ends up in the catch, leaving only
        // the rows parsed before the failure, possibly none.
        String msg = getIntent().getStringExtra("msg");
        MeetingOfficeList meetingOfficeList;
        try {
            JSONObject json = new JSONObject(msg);
            JSONArray jsonarray = json.getJSONArray("data");
            for (int i = 0; i < jsonarray.length(); i++) {
                meetingOfficeList = new MeetingOfficeList();
                meetingOfficeList.setValue(jsonarray.getJSONObject(i));
                msglist.add(meetingOfficeList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("选择办公地点");
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View btn) {
                finish();
            }
        });
        int count = 0;
        // Project names in list order, one per row; the indexes stored in glist count positions in
        // this list.
        List<String> aaa = new ArrayList<>();

        // Group headers as "startIndex:area", one per run of equal areas
        List<String> glist = new ArrayList<>();
        String sss;

        // A header is added only when the area differs from the latest header's area, so groups
        // follow runs in server order, not distinct areas; example: areas A, A, B, A give 0:A,
        // 2:B, 3:A.
        for (MeetingOfficeList meet : msglist) {
            if (glist.size() == 0) {
                sss = count + ":" + meet.area;
                glist.add(sss);
            } else {
                sss = glist.get(glist.size() - 1);
                // The limit of 2 splits at the first colon only, so everything after the numeric
                // index counts as the area even if it holds colons.
                if (!sss.split(":", 2)[1].equals(meet.area)) {
                    sss = count + ":" + meet.area;
                    glist.add(sss);
                }
            }
            aaa.add(meet.project_name);
            count++;
        }

        ListView actualListView = (ListView) findViewById(R.id.pull_refresh_list);
        // The adapter gets only the names and headers, not the parsed rows.
        meetingOfficeListAdapter = new MeetingOfficeListAdapter(this, aaa, glist);
        actualListView.setAdapter(meetingOfficeListAdapter);
        actualListView.setOnItemClickListener(meetingOfficeListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.meeting_office_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
