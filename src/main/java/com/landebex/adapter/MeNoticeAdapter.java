/*
 * Shows MeMessage entries as item_me_notice rows, filling each row's title, formatted time and
 * content from the entry at that position. The adapter also serves as the list's item-click
 * listener, but that handler is empty, so rows stay inert.
 */
package com.landebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.model.MeMessage;

import java.util.List;

/**
 * 全部消息: one row a message, its title, time and content.
 * 
 */
public class MeNoticeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<MeMessage> list;
	private LayoutInflater mInflater;

	/**
	 * The list is kept by reference, so later changes to it appear after the caller calls
	 * notifyDataSetChanged.
	 */
	public MeNoticeAdapter(Context context, List<MeMessage> list) {
		super();
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is taken as it is, because all three text fields are overwritten for the
		// new position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_me_notice, null);
		}
		MeMessage meMessage = list.get(position);
		((TextView) convertView.findViewById(R.id.titlelal)).setText(meMessage.title);
		((TextView) convertView.findViewById(R.id.timelal)).setText(meMessage.timeformat);
		((TextView) convertView.findViewById(R.id.conlal)).setText(meMessage.content);
		return convertView;
	}

	/** A message is read whole in its row; a tap opens nothing. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
