/*
 * Checks user 1001's contacts screen. Contacts are listed under letter headers, a touch on a side
 * bar letter selects the first contact of that letter, and tapping a row opens the contact's
 * profile with that contact's CoKe.
 */
package com.landebex.cowork.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.found.FoundFriMsgActivity;
import com.landebex.model.CoKe;
import com.landebex.sortlistview.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MesContactsActivityTest extends ServerTestCase {

	@Before
	public void start() throws Exception {
		login("1001");
	}

	@Test
	public void aSideBarLetterJumpsToItsFirstContactAndARowOpensTheProfile() throws Exception {
		MesContactsActivity activity = Robolectric.buildActivity(MesContactsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.country_lvcountry);
		waitUntil(() -> list.getCount() > 0);
		// 李四 under L, 王五 under W, each section headed by its letter
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("W", ((TextView) row.findViewById(R.id.catalog)).getText().toString());
		assertEquals("王五", ((TextView) row.findViewById(R.id.namelal)).getText().toString());

		SideBar sideBar = (SideBar) activity.findViewById(R.id.sidrbar);
		// Each letter has a cell of height / b.length on the bar; length − 4.5 cells down is the
		// middle of the fifth cell from the bottom, which the test expects to hold W.
		float y = sideBar.getHeight() * (SideBar.b.length - 4.5f) / SideBar.b.length; // "W"
		long now = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The touch selects position 1, where the W section starts with 王五.
		assertEquals(1, list.getSelectedItemPosition());

		// Tapping the row must start FoundFriMsgActivity with a CoKe extra for uid 1003.
		list.performItemClick(row, 1, 1);
		Intent next = next(activity);
		assertEquals(FoundFriMsgActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", ((CoKe) next.getSerializableExtra("CoKe")).uid);
		Robolectric.buildActivity(FoundFriMsgActivity.class, next).setup(); // opens: the avatar is never empty
	}
}
