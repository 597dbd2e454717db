// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

/**
 * The list of the conversations RongIM keeps, as the adapter shows them, in a ListView built in
 * code. A conversation row opens that conversation again; a folded row opens
 * rong://&lt;package&gt;/subconversationlist?type=&lt;type&gt;.
 */
public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ConversationListAdapter adapter;
	private Uri uri;

	public void setAdapter(ConversationListAdapter adapter) {
		this.adapter = adapter;
		if (uri != null) {
			adapter.setUri(uri);
		}
	}

	/**
	 * rong://&lt;package&gt;/conversationlist with a query naming the types shown, "true" for those
	 * folded into one row; see ConversationListAdapter.setUri.
	 */
	public void setUri(Uri uri) {
		this.uri = uri;
		if (adapter != null) {
			adapter.setUri(uri);
		}
	}

	protected ConversationListAdapter newAdapter() {
		return new ConversationListAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (adapter == null) {
			setAdapter(newAdapter());
		}
		FrameLayout frame = new FrameLayout(getActivity());
		ListView listView = new ListView(getActivity());
		TextView empty = new TextView(getActivity());
		empty.setText("暂无会话");
		empty.setTextColor(Color.GRAY);
		empty.setGravity(Gravity.CENTER);
		frame.addView(listView);
		frame.addView(empty);
		listView.setEmptyView(empty);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return frame;
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object row = adapter.getItem(position);
		if (row instanceof Conversation) {
			Conversation conversation = (Conversation) row;
			RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
					conversation.getTargetId(), conversation.getConversationTitle());
		} else {
			RongIM.open(getActivity(), Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
					.appendPath("subconversationlist")
					.appendQueryParameter("type", ((Conversation.ConversationType) row).getName()).build());
		}
		adapter.notifyDataSetChanged();
	}
}
