/*
 * Drives a form list whose rows 0 to 3 read their current values from fields on the host
 * ReleaseServiceActivity, and opens wheel-picker dialogs that write chosen indexes back to that
 * activity. getView fills each row by position: rows 0, 2 and 3 show a name looked up in
 * wkProject, wkUnits or wkType by the stored select index, and row 1 swaps the label for an
 * editable box bound to select2msg. onItemClick handles positions 1, 3 and 4. For each it lists
 * the names from one of those arrays in a MyWheel, and the confirming listener stores the wheel's
 * index and calls notifyDataSetChanged so getView redraws. The context must be a
 * ReleaseServiceActivity, since every access casts it.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.gghl.view.wheelview.MyWheel;
import com.gghl.view.wheelview.ScreenInfo;
import com.landebex.cowork.R;
import com.landebex.cowork.release.ReleaseServiceActivity;
import com.landebex.ui.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both adapter and item click listener, so clicks only reach onItemClick when this
 * instance is also registered as the list's item click listener.
 */
public class ReleaseServiceAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Row titles; its size sets the row count and each entry becomes the title of the row at the
	 * same position.
	 */
	private List<String> list;

	public ReleaseServiceAdapter(Context context, List<String> list) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a null convertView is inflated once, otherwise an earlier row's view
		// is reused, so per-position state below has to be set again on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_release_activity,
					null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView pircelal = (TextView) convertView.findViewById(R.id.pircelal);
		final EditText pircetxt = (EditText) convertView
				.findViewById(R.id.pircetxt);

		// Restore the default of label visible and text box hidden, because a recycled view may
		// come from row 1, where the two are swapped.
		pircelal.setVisibility(View.VISIBLE);
		pircetxt.setVisibility(View.GONE);
		pircelal.setHint("请选择");

		title.setText(list.get(position));

		// Rows 0, 2 and 3 share one pattern: a select index of -1 or less means nothing is chosen
		// yet; otherwise the index picks a JSONObject from the matching activity list, and the
		// label shows one of its string fields.
		if (position == 0) {
			if (((ReleaseServiceActivity) context).select1 > -1) {
				List<JSONObject> jlist = ((ReleaseServiceActivity) context).wkProject;
				try {
					pircelal.setText(jlist.get(
							((ReleaseServiceActivity) context).select1)
							.getString("prjName"));
				} catch (JSONException e) {
					// getString throws when the key is missing, so the trace is printed and the
					// label keeps the text it already had.
					e.printStackTrace();
				}
			}
		} else if (position == 1) {
			// Row 1 is free text: the EditText replaces the label and starts from the draft held
			// in select2msg.
			pircelal.setVisibility(View.GONE);
			pircetxt.setVisibility(View.VISIBLE);
			pircetxt.setText(((ReleaseServiceActivity) context).select2msg);

			pircetxt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Keep the ListView from intercepting touches while the finger is on the box,
					// so the box can scroll its own text; ACTION_UP hands interception back.
					// Returning false lets the EditText still handle the event normally.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if ((event.getAction() == MotionEvent.ACTION_UP))
						v.getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			});

			// The watcher from an earlier bind is kept as a tag keyed by R.id.pircetxt and is
			// removed first; without this, a recycled row would collect one more watcher on every
			// bind.
			Object oldWatcher = pircetxt.getTag(R.id.pircetxt);
			if (oldWatcher instanceof TextWatcher) {
				pircetxt.removeTextChangedListener((TextWatcher) oldWatcher);
			}
			TextWatcher watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// Each edit copies the whole current text into select2msg, so the activity holds
				// the draft and a later bind restores it through setText above.
				@Override
				public void afterTextChanged(Editable s) {
					((ReleaseServiceActivity) context).select2msg = s
							.toString();
				}
			};
			pircetxt.addTextChangedListener(watcher);
			pircetxt.setTag(R.id.pircetxt, watcher);
		} else if (position == 2) {
			if (((ReleaseServiceActivity) context).select3 > -1) {
				List<JSONObject> jlist = ((ReleaseServiceActivity) context).wkUnits;
				try {
					pircelal.setText(jlist.get(
							((ReleaseServiceActivity) context).select3)
							.getString("utName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (position == 3) {
			if (((ReleaseServiceActivity) context).select4 > -1) {
				List<JSONObject> jlist = ((ReleaseServiceActivity) context).wkType;
				try {
					pircelal.setText(jlist.get(
							((ReleaseServiceActivity) context).select4)
							.getString("tyName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int postion,
			long id) {
		// Position 1 lists every prjName from wkProject in order; an entry missing the key is
		// skipped after its trace is printed.
		if (postion == 1) {
			List<String> daylist = new ArrayList<String>();
			List<JSONObject> jlist = ((ReleaseServiceActivity) context).wkProject;
			for (int i = 0; i < jlist.size(); i++) {
				try {
					daylist.add(jlist.get(i).getString("prjName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A fresh picker view and MyWheel are built on every click, and the screen height is
			// assigned before initDateTimePicker receives the names.
			final View timepickerview1 = LayoutInflater.from(context).inflate(
					R.layout.mypicker, null);
			ScreenInfo screenInfo1 = new ScreenInfo((Activity) context);
			final MyWheel myWheel = new MyWheel(timepickerview1);

			myWheel.screenheight = screenInfo1.getHeight();
			myWheel.initDateTimePicker(daylist);

			// The listener passed to setNegativeButton stores the wheel's selectIndex in select1
			// and redraws the rows, so getView can look up the prjName at that index in wkProject.
			MyAlertDialog dialog = new MyAlertDialog(context).builder()
					.setTitle("请选择").setView(timepickerview1)
					.setNegativeButton("确定", new View.OnClickListener() {
						public void onClick(View v) {
							((ReleaseServiceActivity) context).select1 = myWheel
									.selectIndex();
							notifyDataSetChanged();
						}
					});
			// This button's listener is empty, so it changes no selection.
			dialog.setPositiveButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
		}
		// Same flow over the utName values of wkUnits, writing select3.
		if (postion == 3) {
			List<String> daylist = new ArrayList<String>();
			List<JSONObject> jlist = ((ReleaseServiceActivity) context).wkUnits;
			for (int i = 0; i < jlist.size(); i++) {
				try {
					daylist.add(jlist.get(i).getString("utName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			final View timepickerview1 = LayoutInflater.from(context).inflate(
					R.layout.mypicker, null);
			ScreenInfo screenInfo1 = new ScreenInfo((Activity) context);
			final MyWheel myWheel = new MyWheel(timepickerview1);

			myWheel.screenheight = screenInfo1.getHeight();
			myWheel.initDateTimePicker(daylist);

			MyAlertDialog dialog = new MyAlertDialog(context).builder()
					.setTitle("请选择").setView(timepickerview1)
					.setNegativeButton("确定", new View.OnClickListener() {
						public void onClick(View v) {
							((ReleaseServiceActivity) context).select3 = myWheel
									.selectIndex();
							notifyDataSetChanged();
						}
					});
			dialog.setPositiveButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
		}
		// Same flow over the tyName values of wkType, writing select4.
		if (postion == 4) {
			List<String> daylist = new ArrayList<String>();
			List<JSONObject> jlist = ((ReleaseServiceActivity) context).wkType;
			for (int i = 0; i < jlist.size(); i++) {
				try {
					daylist.add(jlist.get(i).getString("tyName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			final View timepickerview1 = LayoutInflater.from(context).inflate(
					R.layout.mypicker, null);
			ScreenInfo screenInfo1 = new ScreenInfo((Activity) context);
			final MyWheel myWheel = new MyWheel(timepickerview1);

			myWheel.screenheight = screenInfo1.getHeight();
			myWheel.initDateTimePicker(daylist);

			MyAlertDialog dialog = new MyAlertDialog(context).builder()
					.setTitle("请选择").setView(timepickerview1)
					.setNegativeButton("确定", new View.OnClickListener() {
						public void onClick(View v) {
							((ReleaseServiceActivity) context).select4 = myWheel
									.selectIndex();
							notifyDataSetChanged();
						}
					});
			dialog.setPositiveButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
		}
	}
}
