// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
package io.rong.imlib.model;

/**
 * A conversation that was opened: its type, the id of the user or group talked to, the title it
 * was opened with and when it was last opened.
 */
public class Conversation {

	public enum ConversationType {
		PRIVATE("private"), GROUP("group"), DISCUSSION("discussion"), SYSTEM("system");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		/**
		 * The lower-case name used in rong:// URIs.
		 */
		public String getName() {
			return name;
		}
	}

	private final ConversationType conversationType;
	private final String targetId;
	private String conversationTitle;
	private long sentTime;

	public Conversation(ConversationType conversationType, String targetId, String conversationTitle, long sentTime) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.conversationTitle = conversationTitle;
		this.sentTime = sentTime;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}
}
