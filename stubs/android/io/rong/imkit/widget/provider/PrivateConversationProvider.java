// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.model.ConversationProviderTag;

/**
 * The template of a conversation row, built in code: a portrait, the name and a detail line.
 * It is the default for every type; a subclass tagged with ConversationProviderTag and
 * registered through RongIM.registerConversationTemplate draws the rows of its type, with the
 * portrait where its tag says (1 left, 2 right).
 */
public class PrivateConversationProvider {

	public PrivateConversationProvider() {
	}

	public View newView(Context context, ViewGroup group) {
		int pad = dp(context, 10);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);

		ImageView portrait = new ImageView(context);
		portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
		portrait.setBackgroundColor(Color.LTGRAY);
		int size = dp(context, 44);
		LinearLayout.LayoutParams portraitParams = new LinearLayout.LayoutParams(size, size);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, 0, pad, 0);
		TextView title = new TextView(context);
		title.setTextColor(Color.BLACK);
		title.setTextSize(16);
		title.setSingleLine(true);
		TextView detail = new TextView(context);
		detail.setTextColor(Color.GRAY);
		detail.setTextSize(13);
		detail.setSingleLine(true);
		texts.addView(title);
		texts.addView(detail);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

		ConversationProviderTag tag = getClass().getAnnotation(ConversationProviderTag.class);
		if (tag != null && tag.portraitPosition() == 2) {
			row.addView(texts, textParams);
			row.addView(portrait, portraitParams);
		} else {
			row.addView(portrait, portraitParams);
			row.addView(texts, textParams);
		}
		row.setTag(new Object[] { portrait, title, detail, this });
		return row;
	}

	/**
	 * Whether the row was made by this template's newView.
	 */
	public boolean owns(View view) {
		return view != null && view.getTag() instanceof Object[] && ((Object[]) view.getTag())[3] == this;
	}

	/**
	 * Fills a row made by newView. The portrait is loaded when ImageLoader is set up; without one
	 * the grey placeholder stays.
	 */
	public void bindView(View view, String title, Uri portrait, String detail) {
		Object[] parts = (Object[]) view.getTag();
		ImageView portraitView = (ImageView) parts[0];
		((TextView) parts[1]).setText(title);
		((TextView) parts[2]).setText(detail);
		portraitView.setImageDrawable(null);
		if (portrait != null && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(portrait.toString(), portraitView);
		}
	}

	private static int dp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
