/*
 * Builds the rental-intention form for one office. onCreate wires the list and calls loadmsg,
 * which requests the option groups with tag 100. perMsg then fills msglist and the group-start
 * list glist and refreshes the adapter. When the user taps next, every item must have a selection;
 * the choices are packed into JSON and sent, with the office, to OfficeUserInfoActivity.
 */
package com.landebex.cowork.kuke;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.KkOfficeIntentionAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.Office;
import com.landebex.model.OfficeIntention;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficeIntentionActivity extends BaseActivity {

	ListView listview;
	
	KkOfficeIntentionAdapter intentionAdapter;
	
	/**
	 * Holds every option item of every group in server order; it is the list handed to the adapter
	 * and filled in perMsg.
	 */
	List<OfficeIntention> msglist;
	
	Office office;
	
	/**
	 * Holds the item count reached before each group; it starts with "0" and perMsg adds one entry
	 * per group.
	 */
	List<String> glist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_office_intention);
		
		office=(Office) getIntent().getSerializableExtra("office"); 
		
		msglist=new ArrayList<OfficeIntention>();
		
		NavigationBar bar=(NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("凭租意向");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		   
		bar.showRightbtn(0);
		bar.setRightText("下一步");
		bar.setRight1OnClickListener(new MyOnClickListener() {
			
			@Override
			public void onClick(View btn) {
				// The first item still unselected stops the loop with an alert naming its title,
				// and nothing is sent.
				boolean isok=true;
				JSONArray office_ids=new JSONArray();
				JSONArray seat_nums=new JSONArray();
				String duration = "";
				for(OfficeIntention officeIntention:msglist){
					if(officeIntention.getSelectindex()==-1){
						Tools.showAlert(OfficeIntentionActivity.this, "请选择"+officeIntention.getTitle(), null);
						isok=false;
						break;
					}
					// The item whose oid is "duration" supplies the duration text; all other items
					// add an office id and a seat count.
					if(officeIntention.getOid().equals("duration")){
						duration=officeIntention.getValue().get(officeIntention.getSelectindex());
					}else{
						// Example: oid "12" with values ["1","2","3"] and index 1 adds 12 to
						// office_ids and 2 to seat_nums. Non-duration oids and their values must
						// be integer strings.
						office_ids.put(Integer.parseInt(officeIntention.getOid()));
						seat_nums.put(Integer.parseInt(officeIntention.getValue().get(officeIntention.getSelectindex())));
					}
				}
				
				if(isok){
					JSONObject jsonObject=new JSONObject();
					try {
						jsonObject.put("duration", duration);
						// Both arrays are stored as JSON text, not as nested arrays.
						jsonObject.put("office_ids", office_ids.toString());
						jsonObject.put("seat_nums", seat_nums.toString());
					
						Intent intent=new Intent(OfficeIntentionActivity.this,OfficeUserInfoActivity.class);
						intent.putExtra("office", office);
						intent.putExtra("upmsg", jsonObject.toString());
						startActivity(intent);
						
					} catch (JSONException e) {					
						e.printStackTrace();
					}											
				}				
			}
		});
		
		listview=(ListView) findViewById(R.id.listview);
		
		LoginTools.readUserMsg(this);
		glist=new ArrayList<String>();
		// The initial "0" comes before any group index that perMsg appends.
		glist.add("0");
		
		intentionAdapter=new KkOfficeIntentionAdapter(this, msglist,glist);
		listview.setAdapter(intentionAdapter);
		listview.setOnItemClickListener(intentionAdapter);
		    		
		loadmsg();
	}
	
	/**
	 * Sends the project id and the user token under tag 100, which perMsg checks for.
	 */
	public void loadmsg() {
		UserInfo muserInfo=LoginTools.readUserMsg(this);
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("project_id", office.project_id)); 
		list.add(new BasicNameValuePair("token", muserInfo.utoken));
		sendmsg(list,100,false,"https://www.office-hub.example/App/Office/getOfficeSetInfo");
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		
		try {
			// Only a successful reply to the tag-100 request is parsed; "data" is an array of
			// groups, and each group is an array of items.
			if(state==1 &&tag==100){
				JSONArray jsonArray=new JSONObject(jObject).getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONArray olist=jsonArray.getJSONArray(i);
					// Example: data [[a,b],[c]] adds "0" then "2", so glist becomes ["0","0","2"].
					glist.add(msglist.size()+"");
					for (int j = 0; j < olist.length(); j++) {
						OfficeIntention officeIntention=new OfficeIntention();
						officeIntention.setValue(olist.getJSONObject(j));
						msglist.add(officeIntention);
					}										
				}				
				intentionAdapter.notifyDataSetChanged();
				
			}
		} catch (Exception e) {
			// The adapter is still refreshed, so any items added before the error are shown along
			// with the alert.
			e.printStackTrace();
			intentionAdapter.notifyDataSetChanged();
			Tools.showAlert(OfficeIntentionActivity.this, "数据加载失败", null);
		}
		
	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.office_intention, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	
}
