package com.landebex.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.SubConversationListAdapter;

/**
 * The conversations of one folded row (SubConversationListActivity).
 */
public class SubConversationListAdapterEx extends SubConversationListAdapter {

	public SubConversationListAdapterEx(Context context) {
		super(context);
	}
}
