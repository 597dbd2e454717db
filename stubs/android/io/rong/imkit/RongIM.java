// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
// Conversations are kept in memory; opening one sends the Intent the SDK sends, and no message
// goes anywhere.
package io.rong.imkit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	private static final RongIM instance = new RongIM();

	private final RongIMClient client = new RongIMClient();
	/**
	 * The conversations opened so far, the latest first.
	 */
	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private final Map<String, PrivateConversationProvider> templates = new HashMap<String, PrivateConversationProvider>();
	private UserInfoProvider userInfoProvider;
	private GroupInfoProvider groupInfoProvider;

	private RongIM() {
	}

	/**
	 * Called once by the Application: sets RongContext.
	 */
	public static void init(Context context) {
		RongContext.init(context);
	}

	public static RongIM getInstance() {
		return instance;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	/**
	 * Names and portraits of users are asked of this provider each time a row is drawn, so
	 * isCacheUserInfo changes nothing here.
	 */
	public void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	public void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
		groupInfoProvider = provider;
	}

	/**
	 * The user the provider knows under that id, or null.
	 */
	public UserInfo getUserInfo(String userId) {
		return userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
	}

	/**
	 * The group the provider knows under that id, or null.
	 */
	public Group getGroupInfo(String groupId) {
		return groupInfoProvider == null ? null : groupInfoProvider.getGroupInfo(groupId);
	}

	/**
	 * Registers the row template for the conversation type named by the provider class's
	 * ConversationProviderTag; conversation lists draw the rows of that type with it.
	 */
	public void registerConversationTemplate(PrivateConversationProvider provider) {
		ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
		if (tag == null) {
			throw new IllegalArgumentException(provider.getClass().getName() + " has no ConversationProviderTag");
		}
		templates.put(tag.conversationType(), provider);
	}

	/**
	 * The template registered for the type, or null.
	 */
	public PrivateConversationProvider getConversationTemplate(Conversation.ConversationType type) {
		return templates.get(type.getName());
	}

	/**
	 * A copy of the conversations opened so far, the latest first.
	 */
	public List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations);
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
	}

	public void startGroupChat(Context context, String targetGroupId, String title) {
		startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
	}

	/**
	 * Records the conversation (moved to the front, its title updated when one is given) and opens
	 * rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=&lt;id&gt;&amp;title=&lt;title&gt;. When no activity
	 * handles that URI, the conversation is only recorded.
	 */
	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		Conversation conversation = null;
		for (Conversation c : conversations) {
			if (c.getConversationType() == type && TextUtils.equals(c.getTargetId(), targetId)) {
				conversation = c;
				break;
			}
		}
		if (conversation == null) {
			conversation = new Conversation(type, targetId, title, System.currentTimeMillis());
		} else {
			conversations.remove(conversation);
			if (title != null) {
				conversation.setConversationTitle(title);
			}
			conversation.setSentTime(System.currentTimeMillis());
		}
		conversations.add(0, conversation);

		Uri.Builder uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(type.getName())
				.appendQueryParameter("targetId", targetId);
		if (conversation.getConversationTitle() != null) {
			uri.appendQueryParameter("title", conversation.getConversationTitle());
		}
		open(context, uri.build());
	}

	/**
	 * Sends an ACTION_VIEW Intent for the rong:// URI; nothing happens when no activity takes it.
	 */
	public static void open(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
