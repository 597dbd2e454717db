/*
 * Checks RefreshLayout's load-more behaviour: a 40-row ListView inside it, a listener that records
 * each onLoad in clicks, and ServerTestCase's dragUp as the gesture.
 */
package com.landebex.ui;

import static com.landebex.cowork.ServerTestCase.dragUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets its own activity and an empty
	 * clicks list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> clicks = new ArrayList<String>();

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
		// Idling the main looper lets the layout pass run, so the list knows which rows are
		// visible.
		shadowOf(Looper.getMainLooper()).idle();

		dragUp(refresh);
		assertEquals("not at the end yet", 0, clicks.size());

		// Selecting row 39 puts the list at its end, so the next drag up calls onLoad and adds the
		// footer.
		list.setSelection(39);
		shadowOf(Looper.getMainLooper()).idle();
		dragUp(refresh);
		assertEquals(1, clicks.size());
		assertEquals("footer shown", 1, list.getFooterViewsCount());
		// While loading is still set, a second drag must not call onLoad again.
		dragUp(refresh);
		assertEquals("still loading", 1, clicks.size());

		// setLoading(false) removes the footer and allows loading again, so the third drag loads
		// once more.
		refresh.setLoading(false);
		assertEquals(0, list.getFooterViewsCount());
		dragUp(refresh);
		assertEquals(2, clicks.size());
	}
}
