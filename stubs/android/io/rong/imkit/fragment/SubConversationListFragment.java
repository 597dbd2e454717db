// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;

/**
 * The conversations of the one type its activity was opened for
 * (rong://&lt;package&gt;/subconversationlist?type=&lt;type&gt;), each on its own row.
 */
public class SubConversationListFragment extends ConversationListFragment {

	@Override
	protected ConversationListAdapter newAdapter() {
		return new SubConversationListAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Uri data = getActivity().getIntent().getData();
		String type = data == null ? null : data.getQueryParameter("type");
		if (type != null) {
			setUri(Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
					.appendPath("subconversationlist").appendQueryParameter(type, "false").build());
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
