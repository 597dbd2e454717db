// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
package io.rong.imkit.widget.adapter;

import android.content.Context;

/**
 * The rows of one folded type, each conversation on its own row; SubConversationListFragment
 * sets the type.
 */
public class SubConversationListAdapter extends ConversationListAdapter {

	public SubConversationListAdapter(Context context) {
		super(context);
	}
}
