/*
 * Shows images in a swipeable pager where the user can delete them, and returns the remaining
 * paths to the caller. The caller passes the paths as one ";"-joined string in "sreurl" and a
 * start index in "page". Deleting removes the current path and rebuilds the pages. The back key,
 * the left button and deleting the last image all go through back(), which rejoins the paths and
 * returns them with result code 180.
 */
package com.landebex.cowork.release;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.ui.NavigationBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReleaseImagesActivity extends BaseActivity {

	ViewPager viewPager;
	
	PagerAdapter adapter;

	TextView textView;

	/**
	 * Paths in display order; deletions edit this list, and back() builds the result from it.
	 */
	private List<String> images;

	String sreurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_images);
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("");
		TextView delbtn=	(TextView)	findViewById(R.id.delbtn);
		delbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Removes the page being shown; POSITION_NONE below forces the pager to rebuild,
				// so the deleted page disappears, and currentPage is then read back from the
				// pager.
				images.remove(currentPage);
				adapter.notifyDataSetChanged();
				currentPage = viewPager.getCurrentItem();
				textView.setText((currentPage + 1) + "/" + images.size());
				// With no images left, returns at once with an empty "sreurl".
				if(images.size()==0){
					back();
				}
			}
			
		});
		textView = (TextView) findViewById(R.id.pagesize);
		sreurl = getIntent().getStringExtra("sreurl");
		page=getIntent().getIntExtra("page", 0);
		images = new ArrayList<String>();
		String imagessss[]=sreurl.split(";");
		for(int i=0;i<imagessss.length;i++){
			images.add(imagessss[i]);
		}

		// Starting label; onPageSelected rewrites it on each page change.
		textView.setText("1/" + images.size());

		bar.changeBgColor();
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {

			@Override
			public void onClick(View btn) {
				back();
			}

		});
		viewPager = (ViewPager) findViewById(R.id.viewpager1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Tracks the visible page so delete removes the right path.
				currentPage = position;
				textView.setText((position + 1) + "/" + images.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		adapter = new PagerAdapter() {
			@Override
			public int getItemPosition(Object object) {
				// Marking every page as changed makes notifyDataSetChanged recreate them all after
				// a delete.
				return POSITION_NONE;
			}

			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				
				ImageView im = new ImageView(context);
				Bitmap bitmap = null;
				try {
					// Each page decodes its file when created; a failed decode leaves the page
					// blank.
					bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),Uri.fromFile( new File(images.get(position))));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}				
				im.setImageBitmap(bitmap);
				container.addView(im);
				return im;
			
			}

			@Override
			public void destroyItem(View container, int position, Object view) {
				((ViewPager) container).removeView((View) view);
			}

			@Override
			public void finishUpdate(View arg0) {

			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {

			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View arg0) {

			}
		};
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(page);// 设置当前显示的页
	}
	/**
	 * Rejoins the remaining paths with ";", so deleting the middle of "a;b;c" returns "a;b". The
	 * caller matches its request code 180, not this result code.
	 */
	public void back(){
		String sreurl="";
		for(int i=0;i<images.size();i++){
			if(sreurl.equals("")){
				sreurl=images.get(i);
			}else{
				sreurl+=";"+images.get(i);
			}
		}
		Intent intent=new Intent();
		intent.putExtra("sreurl", sreurl);
		setResult(180,intent);
		finish();
	}
	int page=0;
	private int currentPage = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first, non-repeated back press goes through back(), so the edited list is
		// always returned instead of a plain finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.release_images, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
