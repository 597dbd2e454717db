/*
 * Hosts three tab views in a ViewPager, each built with the Context given to the constructor:
 * FoundTab2 at page 0, FoundTab1 at page 1 and FoundTab3 at page 2. The three tab buttons jump to
 * their page. loadPage fetches a tab's data only while that tab's isfirst flag is set, and
 * showTitle marks the current tab. The topic methods forward to FoundTab2, so they need
 * onCreateView to have run first, since the tabs are created there.
 */
package com.landebex.cowork.found2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.landebex.adapter.MyPageViewAdapter;
import com.landebex.cowork.R;
import com.landebex.model.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class FoundMain2 extends Fragment{
	Context context;
	View conview;
	
	List<View> listViews;
	FoundTab2 foundTab2;
	FoundTab1 foundTab1;
	FoundTab3 foundTab3;

	private ViewPager mPager;//页卡内容

	
	public FoundMain2(Context context){
		this.context=context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		conview=inflater.inflate(R.layout.tab_main_22, container, false);
		LinearLayout tab_btn1=(LinearLayout) conview.findViewById(R.id.tab_btn1);

		LinearLayout tab_btn2=(LinearLayout) conview.findViewById(R.id.tab_btn2);
		LinearLayout tab_btn3=(LinearLayout) conview.findViewById(R.id.tab_btn3);
		// Button order matches page order, so tab_btn1 selects page 0, which is the FoundTab2
		// view.
		tab_btn1.setOnClickListener(new View.OnClickListener() {  						
			@Override
			public void onClick(View arg0) {
				mPager.setCurrentItem(0);
			}
		});
		tab_btn2.setOnClickListener(new View.OnClickListener() {  						
			@Override
			public void onClick(View arg0) {
				mPager.setCurrentItem(1);
			}
		});
		tab_btn3.setOnClickListener(new View.OnClickListener() {  						
			@Override
			public void onClick(View arg0) {
				mPager.setCurrentItem(2);
			}
		});
		InitViewPager();
		return conview;
	}
	
	private void InitViewPager() {
		mPager = (ViewPager) conview.findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		
		foundTab2 =new FoundTab2(context); 
		listViews.add(foundTab2);
		foundTab1 =new FoundTab1(context);
		listViews.add(foundTab1);
		foundTab3 =new FoundTab3(context); 
		listViews.add(foundTab3);
		
		
		// The adapter receives this fragment as well as the views, and the same object also serves
		// as the page change listener.
		MyPageViewAdapter myPageViewAdapter=new MyPageViewAdapter(this, listViews);
		mPager.setAdapter(myPageViewAdapter);
		mPager.setOnPageChangeListener(myPageViewAdapter);
		mPager.setCurrentItem(0);
		showTitle(0);
		
	}
	/**
	 * The two list tabs show their refresh spinner before loading, while FoundTab2 loads without
	 * one. For example, calling loadPage(1) twice fetches only once, because FoundTab1.loadmsg
	 * clears isfirst.
	 */
	public void loadPage(int page) {
		if (page==0) {
			if(foundTab2.isfirst)
				foundTab2.loadmsg();
		}else if (page==1) {
			if(foundTab1.isfirst){
				foundTab1.swipeRefreshLayout.setRefreshing(true);
				foundTab1.loadmsg();
			}
		}else if (page==2) {
			if(foundTab3.isfirst){
				foundTab3.swipeRefreshLayout.setRefreshing(true);
				foundTab3.loadmsg();
			}
		}
		showTitle(page);
	}
	/**
	 * All three indicators are hidden first and then one is shown; a page outside 0 to 2 leaves
	 * all of them hidden.
	 */
	public void showTitle(int page){
		View titleb1=conview.findViewById(R.id.titleb1);
		View titleb2=conview.findViewById(R.id.titleb2);
		View titleb3=conview.findViewById(R.id.titleb3);
		titleb1.setVisibility(View.INVISIBLE);
		titleb2.setVisibility(View.INVISIBLE);
		titleb3.setVisibility(View.INVISIBLE);
		if (page==0) {
			titleb1.setVisibility(View.VISIBLE);
		}else if (page==1) {
			titleb2.setVisibility(View.VISIBLE);
		}else if (page==2) {
			titleb3.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Topic updates go only to the page 0 view, FoundTab2.
	 */
	public void showTop(TopicInfo topicInfo){
		foundTab2.showTop(topicInfo);
	}
	public void delTop(TopicInfo topicInfo){
		foundTab2.delTop(topicInfo);
	}
	public void refTop(TopicInfo topicInfo){
		foundTab2.refTop(topicInfo);
	}
}
