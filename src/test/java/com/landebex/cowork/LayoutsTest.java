/*
 * Reads layout_ids.txt from the test classpath, one line per source file in the form "File:
 * layouts | id:Type ...". Each line's layouts are inflated together into a fresh FrameLayout. Each
 * listed id is then looked up in that root and checked against the class its simple type name
 * resolves to. Every missing layout, inflation error, missing id or wrong type is recorded, and a
 * single assertion reports them all.
 */
package com.landebex.cowork;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout a first-commit file inflates inflates, and each view id that file looks up is in it
 * with the type the file casts it to. The list (layout_ids.txt) is "File: layouts | id:Type ...".
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/**
	 * type() tries these prefixes in order and the first class found wins; "View" is absent from
	 * android.widget, so it resolves to android.view.View.
	 */
	private static final String[] PACKAGES = { "android.widget.", "android.view.", "android.webkit.",
			"android.support.v4.view.", "com.landebex.ui.", "com.landebex.sortlistview." };

	@Test
	public void everyLayoutHoldsTheViewsItsFilesLookUp() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		String pkg = activity.getPackageName();
		List<String> faults = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				getClass().getClassLoader().getResourceAsStream("layout_ids.txt"), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			// The file name is the text before the first ':'; the rest splits on '|' into the
			// layout names and then the id:Type pairs.
			String file = line.substring(0, line.indexOf(':'));
			String[] parts = line.substring(line.indexOf(':') + 1).split("\\|");
			// One root per line, so ids are searched across all of that file's layouts but never
			// in layouts of other lines.
			FrameLayout root = new FrameLayout(activity);
			for (String layout : parts[0].trim().split(" ")) {
				int id = activity.getResources().getIdentifier(layout, "layout", pkg);
				// getIdentifier returns 0 for an unknown name.
				if (id == 0) {
					faults.add(file + ": no layout " + layout);
					continue;
				}
				try {
					LayoutInflater.from(activity).inflate(id, root, true);
				} catch (RuntimeException e) {
					faults.add(file + ": " + layout + " does not inflate: " + e.getMessage());
				}
			}
			for (String pair : parts[1].trim().split(" ")) {
				String name = pair.substring(0, pair.indexOf(':'));
				Class<?> type = type(pair.substring(pair.indexOf(':') + 1));
				int id = activity.getResources().getIdentifier(name, "id", pkg);
				// An id name with no resource counts as missing, like an id the inflated views do
				// not hold.
				View view = id == 0 ? null : root.findViewById(id);
				if (view == null || !type.isInstance(view)) {
					faults.add(file + ": " + name + " " + (view == null ? "missing" : view.getClass().getSimpleName()
							+ " is no " + type.getSimpleName()));
				}
			}
		}
		assertTrue(faults.size() + " faults:\n" + String.join("\n", faults), faults.isEmpty());
	}

	private static Class<?> type(String simple) {
		for (String p : PACKAGES) {
			try {
				return Class.forName(p + simple);
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		// A type found in no package stops the whole test here instead of being recorded as a
		// fault.
		throw new IllegalArgumentException(simple);
	}
}
