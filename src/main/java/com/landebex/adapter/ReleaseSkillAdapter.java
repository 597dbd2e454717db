/*
 * Drives a list of titled rows for the host ReleaseSkillActivity and lets row 1 choose a price
 * from skillInfo.priceList through a wheel-picker dialog. The chosen index lives in the activity's
 * select1. getView reads it back to set row labels, and the dialog's confirming listener writes it
 * and calls notifyDataSetChanged to redraw. The context must be a ReleaseSkillActivity, since
 * every access casts it.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gghl.view.wheelview.MyWheel;
import com.gghl.view.wheelview.ScreenInfo;
import com.landebex.cowork.R;
import com.landebex.cowork.release.ReleaseSkillActivity;
import com.landebex.tools.Tools;
import com.landebex.ui.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ReleaseSkillAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;
	private Context context;
	private List<String> list;

	public ReleaseSkillAdapter(Context context, List<String> list) {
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
		// Recycled views are reused; each bind sets only the title, the hint and the label text.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_release_activity,
					null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView pircelal = (TextView) convertView.findViewById(R.id.pircelal);
		pircelal.setHint("请选择");
		title.setText(list.get(position));
		// With skillInfo present, every row, not only row 1, gets the label priceList[select1], or
		// an empty string while select1 is -1 or less. With skillInfo null, the label keeps
		// whatever text the view already held.
		if (((ReleaseSkillActivity) context).skillInfo != null) {
			if (((ReleaseSkillActivity) context).select1 > -1) {
				List<String> jlist = ((ReleaseSkillActivity) context).skillInfo.priceList;
				pircelal.setText(jlist.get(
						((ReleaseSkillActivity) context).select1).toString());
			} else {
				pircelal.setText("");
			}
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int postion,
			long id) {
		// Only position 1 reacts. Without skillInfo there is no price list, so an alert asks for a
		// skill to be chosen first.
		if (postion == 1) {
			if (((ReleaseSkillActivity) context).skillInfo != null) {
				List<String> daylist = new ArrayList<String>();
				List<String> jlist = ((ReleaseSkillActivity) context).skillInfo.priceList;

				for (int i = 0; i < jlist.size(); i++) {
					// toString on a String returns it unchanged, so daylist mirrors priceList in
					// the same order and the wheel index can address priceList directly.
					daylist.add(jlist.get(i).toString());
				}

				final View timepickerview1 = LayoutInflater.from(context)
						.inflate(R.layout.mypicker, null);
				ScreenInfo screenInfo1 = new ScreenInfo((Activity) context);
				final MyWheel myWheel = new MyWheel(timepickerview1);

				myWheel.screenheight = screenInfo1.getHeight();
				myWheel.initDateTimePicker(daylist);

				MyAlertDialog dialog = new MyAlertDialog(context).builder()
						.setTitle("请选择").setView(timepickerview1)
						.setNegativeButton("确定", new View.OnClickListener() {
							// Stores the wheel index as select1 and redraws, so getView shows the
							// picked price.
							public void onClick(View v) {
								((ReleaseSkillActivity) context).select1 = myWheel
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
			} else {
				Tools.showAlert2(context, "请选择技能");
			}
		}
	}
}
