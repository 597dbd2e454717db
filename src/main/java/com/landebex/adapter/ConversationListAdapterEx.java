package com.landebex.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * The conversation list of the 消息 tab (MessageMain); names and portraits come from MessageMain's
 * providers, and MessageMain refreshes it once its caches are loaded.
 */
public class ConversationListAdapterEx extends ConversationListAdapter {

	public ConversationListAdapterEx(Context context) {
		super(context);
	}
}
