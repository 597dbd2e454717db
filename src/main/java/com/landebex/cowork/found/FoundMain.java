/*
 * Shows the discovery tab: a list of fixed entry labels whose rows and clicks are handled by
 * FoundMainAdapter, plus an HTTP handler. On a successful tag-100 reply, the handler turns the
 * reply's data object into a MeOrderDetail and opens MeOrderMsgNoPayActivity with it. The context
 * passed to the constructor feeds both the adapter and that activity launch.
 */
package com.landebex.cowork.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landebex.adapter.FoundMainAdapter;
import com.landebex.cowork.R;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.http.HttpHandler;
import com.landebex.model.MeOrderDetail;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FoundMain extends Fragment{
	Context context;
	/**
	 * The context is stored before initHandler runs because the handler's constructor and its
	 * success callback both use it.
	 */
	public FoundMain(Context c){
		this.context = c;
		initHandler();
	}
	
	ListView actualListView;
	FoundMainAdapter foundMainAdapter;
	View headview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_main_2, container, false);
		NavigationBar baar =(NavigationBar) view.findViewById(R.id.navigationbar);
		baar.setTitle("发现");
		
		actualListView = (ListView) view.findViewById(R.id.pull_refresh_list);
		
		List<String> labels = new ArrayList<String>();
		labels.add("酷动态");
		labels.add("酷朋友");
		labels.add("酷公司");
		labels.add("酷群组");
		labels.add("酷活动");
		labels.add("酷服务");
		labels.add("酷资源");
		
		// Seven labels go with three ids; how the two lists are matched is left to
		// FoundMainAdapter.
		List<String> ids = new ArrayList<String>();
		ids.add("0");ids.add("1");ids.add("4");
		
		
		foundMainAdapter = new FoundMainAdapter(this.context, labels,ids);
		actualListView.setAdapter(foundMainAdapter);
		// The adapter is also the item click listener, so row taps are routed back to it.
		actualListView.setOnItemClickListener(foundMainAdapter);

		return view;
	}
	
	private HttpHandler httpHandler;
	public void initHandler() {
		httpHandler = new HttpHandler(context) {
			@Override
			protected void succeed(String json, int tag) {
				super.succeed(json, tag);
				System.out.println(json);
				
				// Only tag 100 is acted on; other successful tags are printed and otherwise
				// ignored. A parse failure, such as a reply with no data object, is caught and
				// logged, so no screen opens.
				if (tag == 100) {
					try {
						JSONObject jobject = new JSONObject(json);
						MeOrderDetail meOrderDetail = new MeOrderDetail();
						meOrderDetail.setValue(jobject.getJSONObject("data"));
						Intent intent = new Intent(context,
								MeOrderMsgNoPayActivity.class);
						intent.putExtra("meOrderDetail", meOrderDetail);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected void failed(String json, int tag) {
				super.failed(json, -1);
			}
		};
	}
}
