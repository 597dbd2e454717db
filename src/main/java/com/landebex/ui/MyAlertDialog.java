/*
 * builder() inflates the layout, keeps references to its title, content group and two buttons, and
 * puts it in a Dialog sized to 85% of the screen width. Every other method uses those references,
 * so builder() must be called first and show() last. Both button setters go through one helper
 * that sets the text, makes the button visible and wires a click that dismisses first and then
 * calls the listener.
 */
package com.landebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.cowork.R;

/**
 * A centred dialog (layout toast_view_alertdialog): a title, a view of the caller's (a picker) and
 * up to two buttons. Each button closes the dialog and then runs its listener.
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title, btn_neg, btn_pos;
	private LinearLayout dialog_Group;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		dialog_Group = (LinearLayout) view.findViewById(R.id.dialog_Group);
		btn_neg = (TextView) view.findViewById(R.id.btn_neg);
		btn_pos = (TextView) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// On a 1080 px wide screen this gives 918 px. The height follows the content.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Clearing the group first means a second setView replaces the earlier view instead of
		// adding below it.
		dialog_Group.removeAllViews();
		dialog_Group.addView(view);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return button(btn_neg, text, listener);
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return button(btn_pos, text, listener);
	}

	private MyAlertDialog button(TextView btn, String text, final View.OnClickListener listener) {
		btn.setText(text);
		// Buttons are made visible only here, so a button that is never set keeps whatever
		// visibility the layout gives it.
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
