/*
 * Builds a Dialog pinned to the bottom of the screen from an inflated layout, and fills its
 * content column with one TextView per added choice. builder() must run first, because setTitle,
 * setCancelable, setCanceledOnTouchOutside, addSheetItem and show all use the views and the Dialog
 * it creates. After that, add the items and call show(). Each item takes its number from a running
 * counter when it is added, so the numbers follow the order in which the items were added.
 */
package com.landebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.cowork.R;

/**
 * A sheet of choices that rises from the bottom of the screen (layout toast_view_actionsheet), with
 * a cancel row. Tapping a choice closes the sheet and hands its listener the choice's number,
 * counted from 1 in the order the choices were added.
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		/**
		 * The hex string that Color.parseColor turns into the item's text colour.
		 */
		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	/**
	 * The last number handed out. It starts at 0, so the first item gets 1. builder() does not
	 * reset it, so building again on the same object carries on from the old count.
	 */
	private int count;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the sheet; no item listener is called.
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Bottom gravity together with a MATCH_PARENT width stretches the sheet across the full
		// width of the screen's bottom edge, and WRAP_CONTENT lets its height follow the number of
		// rows.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// This is a pre-increment: with two items already added, count goes from 2 to 3 and this
		// item reports 3.
		final int which = ++count;
		TextView item = new TextView(context);
		item.setText(name);
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		// A null colour falls back to Blue, "#037BFF".
		item.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).color));
		// Converts 14dp to pixels and drops the fraction: at density 2.0 this gives 28 px above
		// and below the text.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		item.setPadding(0, pad, 0, pad);
		item.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Leaves a 1-pixel gap above each white row.
		lp.topMargin = 1;
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet closes before the listener runs. A null listener only closes it.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		lLayout_content.addView(item, lp);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
