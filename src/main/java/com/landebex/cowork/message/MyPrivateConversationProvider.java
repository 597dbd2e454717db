/*
 * Provider for "private" conversations, registered through its tag with portraitPosition 1; it
 * adds nothing to the base class.
 */
package com.landebex.cowork.message;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.widget.provider.PrivateConversationProvider;

/**
 * 自定义ConversationProvider
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class MyPrivateConversationProvider extends PrivateConversationProvider {

    public MyPrivateConversationProvider() {
    }
}
