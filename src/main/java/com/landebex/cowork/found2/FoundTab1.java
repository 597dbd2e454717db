/*
 * Shows a paged, location-based list of WkHomeInfo entries inside a custom LinearLayout.
 * Pull-to-refresh resets page to 1, and load-more keeps the current page. Both call loadmsg, which
 * posts the page number together with Tools.lon and Tools.lat and tags the request with state 100.
 * The handler built in initHandler parses the reply into wklist, advances page and stops both
 * spinners, so the shared page counter is what ties each request to its reply.
 */
package com.landebex.cowork.found2;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.landebex.adapter.HomeMainAdapter;
import com.landebex.cowork.R;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.OfficeItemInfo;
import com.landebex.model.WkHomeInfo;
import com.landebex.tools.Tools;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FoundTab1 extends LinearLayout{

	private HttpHandler httpHandler;
	/**
	 * Next page to request; it starts at 1 and advances by one after each successful reply, so
	 * after the first refresh a load-more asks for page 2.
	 */
	int page=1;
	List<OfficeItemInfo> msglist;
	

    RefreshLayout swipeRefreshLayout;
    ListView actualListView;
    
    HomeMainAdapter homeMainAdapter;
    List<WkHomeInfo> wklist=new ArrayList<WkHomeInfo>();
    
    Context context;
    /**
     * Stays set until the first loadmsg call; FoundMain2 checks it so that it triggers this tab's
     * first load only once.
     */
    boolean isfirst=true;
	
	/**
	 * This constructor only calls super: it neither inflates the layout nor creates the handler,
	 * so the list and refresh views exist only when the one-argument constructor is used.
	 */
	public FoundTab1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FoundTab1(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tab_found_1, this,true);
		this.context=context;
		initHandler();
		actualListView=(ListView)findViewById(R.id.pull_refresh_list);
		homeMainAdapter=new HomeMainAdapter(context,wklist);
		actualListView.setAdapter(homeMainAdapter);
		actualListView.setOnItemClickListener(homeMainAdapter);
		
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);  
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {  
            
            @Override  
            public void onRefresh() {  
            	page=1;
            	loadmsg();
            }  
        });
        
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {  
			
			@Override
			public void onLoad() {
				loadmsg();
			}
		});
	}
	
	public void loadmsg(){
		if(isfirst)
			isfirst=false;
			
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("p",page+""));
		list.add(new BasicNameValuePair("longitude",Tools.lon+""));
		list.add(new BasicNameValuePair("latitude",Tools.lat+""));
		httpHandler.setProcessing(false);
		HttpConnectionUtils  httpUtil=new HttpConnectionUtils(httpHandler);			
		httpUtil.create(0, "https://www.cowork.cn/App/Found/showWkUserList", list);
		// State 100 is the value succeed checks for; a reply carrying any other state is not
		// parsed.
		httpUtil.setState(100);
		httpHandler.connectionUtils=httpUtil;
	}
	
	public void initHandler(){
		httpHandler = new HttpHandler(context) {
			@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
				System.out.println(jObject);
				try {
					if (state == 100) {
						JSONObject jsonObject =new JSONObject(jObject).getJSONObject("data");
						// Clearing happens before parsing, so on page 1 a malformed reply leaves
						// the list empty; on later pages wklist changes only through the addAll
						// below.
						if (page==1) {
							wklist.clear();
						}
						JSONArray wklistsss=jsonObject.getJSONArray("list");
						List<WkHomeInfo> parsed=new ArrayList<WkHomeInfo>();
						for (int i=0;i<wklistsss.length();i++) {
							JSONObject adobj=wklistsss.getJSONObject(i);
							
							WkHomeInfo wkHomeInfo=new WkHomeInfo();
							wkHomeInfo.setValue(adobj);
							parsed.add(wkHomeInfo);
							
						}
						wklist.addAll(parsed);
						// page advances only here, after the items are added, so a failed request
						// is retried with the same page number.
						page++;
						homeMainAdapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setLoading(false);
						
					}
				} catch (Exception e) {
					// Items parsed before the failing element are discarded. Both spinners are
					// stopped so the user can retry.
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
					
					e.printStackTrace();
				}
			}
			
			@Override
			protected void failed(String jObject, int state) {
				// super receives -1 in place of the request's own state, and then both spinners
				// are stopped.
				super.failed(jObject, -1);
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}
		};
		
	}
}
