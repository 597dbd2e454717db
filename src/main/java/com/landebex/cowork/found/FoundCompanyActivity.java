/*
 * Lists companies page by page from the server, sending the device's longitude and latitude with
 * each page, and opens FoundComMsgActivity for a tapped row. page is the shared cursor:
 * pull-to-refresh resets it to 1, load-more keeps it, and perMsg advances it only after a page
 * parses, clearing msglist first when that page is 1. CompanyAdapter reads msglist directly for
 * both rows and taps, so the list changes only in perMsg, followed by notifyDataSetChanged.
 */
package com.landebex.cowork.found;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.HomeCompInfo;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酷公司: the resident companies, page by page; a row opens the company's detail.
 */
public class FoundCompanyActivity extends BaseActivity {

	/**
	 * Its refreshing and loading spinners are both cleared at the end of every perMsg call.
	 */
	RefreshLayout swipeRefreshLayout;
	/**
	 * Rows in server order. CompanyAdapter reads this list by reference, so it is never replaced,
	 * only cleared and appended.
	 */
	List<HomeCompInfo> msglist = new ArrayList<HomeCompInfo>();
	CompanyAdapter adapter;
	/**
	 * Next page to request, starting at 1. For example, after pages 1 and 2 have arrived it is 3,
	 * and a refresh sets it back to 1.
	 */
	int page = 1;
	ListView actualListView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_company);
		// Logos are cached on disk only and stretched to fill the image view; the userface
		// drawable shows while loading, for an empty URL and on failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnFail(R.drawable.userface).showImageForEmptyUri(R.drawable.userface)
				.showImageOnLoading(R.drawable.userface).build();
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("酷公司");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});

		actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		adapter = new CompanyAdapter();
		actualListView.setAdapter(adapter);
		// The adapter also handles taps, so a tapped position maps straight to msglist.
		actualListView.setOnItemClickListener(adapter);

		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadmsg();
			}
		});
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadmsg();
			}
		});
		// setRefreshing(true) only shows the spinner; the first page is requested by the direct
		// loadmsg call after it.
		swipeRefreshLayout.setRefreshing(true);
		loadmsg();
	}

	public void loadmsg() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// p carries the page, and Tools.lon and Tools.lat are sent in string form, with whatever
		// values they hold at the time.
		nvps.add(new BasicNameValuePair("p", page + ""));
		nvps.add(new BasicNameValuePair("longitude", Tools.lon + ""));
		nvps.add(new BasicNameValuePair("latitude", Tools.lat + ""));
		sendmsg(nvps, 100, false, "https://www.deskshare.example/App/CoolCompany/showList", 0);
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		if (state == 1 && tag == 100) {
			try {
				// The rows sit in data.list. If that path is missing, the exception is caught,
				// page stays as it was and the list is redrawn unchanged.
				JSONArray list = new JSONObject(jObject).getJSONObject("data").getJSONArray("list");
				// Clearing only after page 1 has parsed keeps the old rows on screen until the
				// refreshed ones are ready.
				if (page == 1) {
					msglist.clear();
				}
				for (int i = 0; i < list.length(); i++) {
					HomeCompInfo homeCompInfo = new HomeCompInfo();
					homeCompInfo.setValue(list.getJSONObject(i));
					msglist.add(homeCompInfo);
				}
				// page advances even when list is empty, so the next load asks for the page after
				// it.
				page++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		}
		// Both spinners stop for every reply, failures and other tags included, so a failed load
		// doesn't leave the list stuck refreshing.
		swipeRefreshLayout.setRefreshing(false);
		swipeRefreshLayout.setLoading(false);
	}

	/** One company a row: logo, name, industry, address. */
	class CompanyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return msglist.size();
		}

		@Override
		public Object getItem(int position) {
			return msglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled; every field of a reused convertView is overwritten below, so
				// no value from an earlier position stays.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_found_company, null);
			}
			HomeCompInfo homeCompInfo = msglist.get(position);
			imageLoader.displayImage(homeCompInfo.companyLogo,
					(ImageView) convertView.findViewById(R.id.headimage), options);
			((TextView) convertView.findViewById(R.id.nametxt)).setText(homeCompInfo.companyName);
			((TextView) convertView.findViewById(R.id.worktxt)).setText(homeCompInfo.companyIndustry);
			((TextView) convertView.findViewById(R.id.addresslal)).setText(homeCompInfo.companyAddr);
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(context, FoundComMsgActivity.class);
			// The whole HomeCompInfo of the tapped row goes to the detail screen as the
			// homeCompInfo extra.
			intent.putExtra("homeCompInfo", msglist.get(position));
			startActivity(intent);
		}
	}
}
