// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * The rows of a conversation list, from the conversations RongIM keeps. A row is a Conversation,
 * or a ConversationType standing for all the conversations of a folded type. Names and portraits
 * come from RongIM's user and group providers each time a row is drawn, so notifyDataSetChanged
 * shows what they know now; it also takes in the conversations opened since.
 */
public class ConversationListAdapter extends BaseAdapter {
	protected final Context mContext;
	private final PrivateConversationProvider defaultTemplate = new PrivateConversationProvider();
	private final List<Object> rows = new ArrayList<Object>();
	private Uri uri;

	public ConversationListAdapter(Context context) {
		mContext = context;
		rebuild();
	}

	/**
	 * Which types are listed: each type named in the query is shown, folded into one row when its
	 * value is "true". Without such a query every type is shown unfolded.
	 */
	public void setUri(Uri uri) {
		this.uri = uri;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		rebuild();
		super.notifyDataSetChanged();
	}

	private void rebuild() {
		rows.clear();
		boolean filtered = false;
		if (uri != null && uri.isHierarchical()) {
			for (ConversationType type : ConversationType.values()) {
				filtered |= uri.getQueryParameter(type.getName()) != null;
			}
		}
		for (Conversation conversation : RongIM.getInstance().getConversationList()) {
			ConversationType type = conversation.getConversationType();
			String mode = filtered ? uri.getQueryParameter(type.getName()) : "false";
			if (mode == null) {
				continue;
			}
			if (!"true".equals(mode)) {
				rows.add(conversation);
			} else if (!rows.contains(type)) {
				rows.add(type);
			}
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		ConversationType type = row instanceof Conversation ? ((Conversation) row).getConversationType()
				: (ConversationType) row;
		PrivateConversationProvider template = RongIM.getInstance().getConversationTemplate(type);
		if (template == null) {
			template = defaultTemplate;
		}
		View view = template.owns(convertView) ? convertView : template.newView(parent.getContext(), parent);
		if (row instanceof Conversation) {
			Conversation conversation = (Conversation) row;
			String title = conversation.getConversationTitle();
			Uri portrait = null;
			if (type == ConversationType.PRIVATE) {
				UserInfo user = RongIM.getInstance().getUserInfo(conversation.getTargetId());
				if (user != null) {
					title = user.getName();
					portrait = user.getPortraitUri();
				}
			} else {
				Group group = RongIM.getInstance().getGroupInfo(conversation.getTargetId());
				if (group != null) {
					title = group.getName();
					portrait = group.getPortraitUri();
				}
			}
			if (title == null) {
				title = conversation.getTargetId();
			}
			String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(conversation.getSentTime()));
			template.bindView(view, title, portrait, time);
		} else {
			int count = 0;
			for (Conversation conversation : RongIM.getInstance().getConversationList()) {
				if (conversation.getConversationType() == type) {
					count++;
				}
			}
			template.bindView(view, typeTitle(type), null, count + "个会话");
		}
		return view;
	}

	private static String typeTitle(ConversationType type) {
		switch (type) {
		case PRIVATE:
			return "私聊";
		case GROUP:
			return "群组";
		case DISCUSSION:
			return "讨论组";
		default:
			return "系统消息";
		}
	}
}
