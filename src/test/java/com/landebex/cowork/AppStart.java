package com.landebex.cowork;

import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test: surefire does not pick it up by name): with the backend replacement that
 * ServerTestCase starts, opens MainActivity under Robolectric, waits for the home tab's reply,
 * prints the screen's texts and writes target/cowork-start.png.
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends ServerTestCase {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = (ListView) activity.findViewById(R.id.pull_refresh_list);
		// The reply may already have been shown while the Activity was set up.
		final boolean[] replied = { home.getAdapter().getCount() > home.getHeaderViewsCount() + home.getFooterViewsCount() };
		home.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				replied[0] = true;
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (!replied[0] && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== home tab: " + (replied[0] ? "reply shown"
				: ShadowToast.getLatestToast() != null ? "failed: " + ShadowToast.getTextOfLatestToast() : "no reply in 20 s"));

		View decor = activity.getWindow().getDecorView();
		System.out.println("== texts on the screen:");
		printTexts(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("basedir", "."), "target/cowork-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
