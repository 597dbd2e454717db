/*
 * A Builder stores the title, the message, both button texts and both listeners, and create()
 * turns these into a CustomDialog that uses the customdialog layout. create() fills in the texts
 * and sets up each button through one shared helper. Nothing is shown here: the caller calls
 * show() on the returned dialog. Each create() call makes a new dialog from the builder's current
 * values.
 */
package com.landebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.landebex.cowork.R;

/**
 * A confirm dialog (layout customdialog): a title, a message, a confirm and a cancel button. Each
 * button closes the dialog and then runs its listener, if it has one.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
	}

	public static class Builder {
		private Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(R.layout.customdialog);
			// The views are looked up through the window's decor view, which holds the content set
			// just above, so setContentView has to come first.
			View view = dialog.getWindow().getDecorView();
			((TextView) view.findViewById(R.id.title)).setText(title);
			((TextView) view.findViewById(R.id.message)).setText(message);
			// Passing BUTTON_POSITIVE or BUTTON_NEGATIVE as which lets a single DialogInterface
			// listener tell the two buttons apart.
			button(dialog, (TextView) view.findViewById(R.id.confirm_btn), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			button(dialog, (TextView) view.findViewById(R.id.cancel_btn), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void button(final CustomDialog dialog, TextView btn, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button whose text was never set (null) is hidden rather than shown empty. A button
			// with text but a null listener still appears and only closes the dialog.
			if (text == null) {
				btn.setVisibility(View.GONE);
				return;
			}
			btn.setText(text);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
