// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a conversation row template: the conversation type it draws ("private", "group", ...)
 * and where the portrait goes (1 left, 2 right). RongIM.registerConversationTemplate reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {
	String conversationType();

	int portraitPosition();
}
