package com.landebex.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.landebex.cowork.found2.FoundMain2;

import java.util.List;

/**
 * FoundMain2's pages, one prebuilt view each; a page that comes into view is handed to
 * FoundMain2.loadPage, which loads it the first time and moves the tab indicator.
 */
public class MyPageViewAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private FoundMain2 fragment;
	private List<View> listViews;

	public MyPageViewAdapter(FoundMain2 fragment, List<View> listViews) {
		this.fragment = fragment;
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageSelected(int position) {
		fragment.loadPage(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
