package com.landebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landebex.cowork.R;
import com.landebex.model.Contacts;

import java.util.List;

/**
 * 个人通讯录 (Contacts), in the rows of MsgPeopleAdapter (item_msg_people): a letter header on the
 * first row of each sortLetters section. Rows are the list's entries one to one; the screen
 * handles the clicks.
 */
public class MsgContactsAdapter extends BaseAdapter {
	private List<Contacts> list;
	private LayoutInflater mInflater;

	public MsgContactsAdapter(Context context, List<Contacts> list) {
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

	/** The first position whose sortLetters starts with section, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (MsgPeopleAdapter.section(list.get(i).sortLetters) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_msg_people, null);
		}
		Contacts contacts = list.get(position);
		MsgPeopleAdapter.bind(convertView,
				getPositionForSection(MsgPeopleAdapter.section(contacts.sortLetters)) == position,
				contacts.sortLetters, contacts.avatar, contacts.sex, contacts.name, contacts.companyName);
		return convertView;
	}
}
