package com.landebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landebex.cowork.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> clicks = new ArrayList<String>();

	/** A slow upward drag across the middle of the view, so no fling follows. */
	private static void dragUp(View v) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 400, 300, 100, 100 };
		for (int i = 0; i <= ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 1000, action, 100, ys[Math.min(i, ys.length - 1)], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void refreshLayoutLoadsMoreAtTheListEndAndNotAgainWhileLoading() {
		RefreshLayout refresh = new RefreshLayout(activity);
		ListView list = new ListView(activity);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			items.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		refresh.addView(list, new ViewGroup.LayoutParams(-1, -1));
		activity.setContentView(refresh);
		refresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				clicks.add("load");
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		dragUp(refresh);
		assertEquals("not at the end yet", 0, clicks.size());

		list.setSelection(39);
		shadowOf(Looper.getMainLooper()).idle();
		dragUp(refresh);
		assertEquals(1, clicks.size());
		assertEquals("footer shown", 1, list.getFooterViewsCount());
		dragUp(refresh);
		assertEquals("still loading", 1, clicks.size());

		refresh.setLoading(false);
		assertEquals(0, list.getFooterViewsCount());
		dragUp(refresh);
		assertEquals(2, clicks.size());
	}

	@Test
	public void actionSheetHandsTheOneBasedIndexOfTheTappedItem() {
		ActionSheetDialog.OnSheetItemClickListener l = new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				clicks.add("item " + which);
			}
		};
		new ActionSheetDialog(activity).builder().setTitle("选择地点")
				.addSheetItem("一", ActionSheetDialog.SheetItemColor.Blue, l)
				.addSheetItem("二", ActionSheetDialog.SheetItemColor.Blue, l)
				.addSheetItem("三", ActionSheetDialog.SheetItemColor.Red, l).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
		assertEquals("[item 2]", clicks.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void alertDialogRunsTheListenerOfTheTappedButton() {
		new MyAlertDialog(activity).builder().setTitle("日期")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicks.add("确定");
					}
				}).setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicks.add("取消");
					}
				}).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_neg).performClick();
		assertEquals("[确定]", clicks.toString());
		assertFalse(dialog.isShowing());
	}
}
