package com.landebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.model.CoFriend;
import com.landebex.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 联系人 / 群成员 (CoFriend), in the order of the list, a letter header on the first row of each
 * sortLetters section. Rows are the list's entries one to one; the screen handles the clicks.
 */
public class MsgPeopleAdapter extends BaseAdapter {
	static final DisplayImageOptions options1 = avatarOptions(R.drawable.def_sex_man);
	static final DisplayImageOptions options2 = avatarOptions(R.drawable.def_sex_female);
	protected List<CoFriend> list;
	protected LayoutInflater mInflater;

	public MsgPeopleAdapter(Context context, List<CoFriend> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	/** Cached avatars with the default picture of a sex while loading, on error and without URL. */
	static DisplayImageOptions avatarOptions(int def) {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).showImageOnFail(def)
				.showImageForEmptyUri(def).showImageOnLoading(def).build();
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
			if (section(list.get(i).sortLetters) == section) {
				return i;
			}
		}
		return -1;
	}

	protected int layout() {
		return R.layout.item_msg_people;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(layout(), null);
		}
		CoFriend coFriend = list.get(position);
		bind(convertView, getPositionForSection(section(coFriend.sortLetters)) == position,
				coFriend.sortLetters, coFriend.avatar, coFriend.sex, coFriend.uname,
				coFriend.comName + " " + coFriend.userJob);
		return convertView;
	}

	/** The section of a row: the first char of its sortLetters, -2 (no section) when empty. */
	static int section(String letters) {
		return letters == null || letters.length() == 0 ? -2 : letters.charAt(0);
	}

	/** Fills a row of item_msg_people or item_msg_make_group; first shows the letter header. */
	static void bind(View convertView, boolean first, String letters, String avatar, String sex,
			String name, String line) {
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(letters);
		ImageView iconimage = (ImageView) convertView.findViewById(R.id.iconimage);
		ImageLoader.getInstance().displayImage(avatar == null ? null : avatar + Tools.headimage,
				iconimage, "1".equals(sex) ? options1 : options2);
		((TextView) convertView.findViewById(R.id.namelal)).setText(name);
		((TextView) convertView.findViewById(R.id.conlal)).setText(line);
	}
}
