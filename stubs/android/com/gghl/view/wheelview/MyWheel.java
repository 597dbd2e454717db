/*
 * Stand-in for com.gghl.view.wheelview.MyWheel of an outside wheel-picker library that can't be
 * had: one wheel (the NumberPicker timePicker1 of layout mypicker) over the caller's choices.
 */
package com.gghl.view.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import com.landebex.cowork.R;

import java.util.List;

public class MyWheel {

	public int screenheight;
	private final NumberPicker picker;

	public MyWheel(View view) {
		picker = (NumberPicker) view.findViewById(R.id.timePicker1);
		picker.setWrapSelectorWheel(false);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	public void initDateTimePicker(List<String> items) {
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(Math.max(items.size() - 1, 0));
		if (!items.isEmpty()) {
			picker.setDisplayedValues(items.toArray(new String[0]));
		}
		picker.setValue(0);
	}

	/** The 0-based index of the picked choice in the list given to initDateTimePicker. */
	public int selectIndex() {
		return picker.getValue();
	}
}
