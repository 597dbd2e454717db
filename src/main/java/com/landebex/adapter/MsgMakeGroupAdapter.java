package com.landebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landebex.cowork.R;
import com.landebex.model.CoFriend;

import java.util.List;

/**
 * 建群 / 添加: the friends as MsgPeopleAdapter shows them, each with a box showing whether it is
 * picked (CoFriend.select; the screen toggles it on a tap).
 */
public class MsgMakeGroupAdapter extends MsgPeopleAdapter {

	public MsgMakeGroupAdapter(Context context, List<CoFriend> list) {
		super(context, list);
	}

	@Override
	protected int layout() {
		return R.layout.item_msg_make_group;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		ImageView selectimage = (ImageView) convertView.findViewById(R.id.selectimage);
		selectimage.setImageResource(list.get(position).select ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
		return convertView;
	}
}
