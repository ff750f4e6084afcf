// Stand-in for the Easemob chat SDK's com.easemob.chat.EMConversation: the message list of one
// chat (with a user or a group) as the logged-in user sees it.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<>();

    /**
     * Appends the message unless it is already listed.
     */
    public synchronized void addMessage(EMMessage message) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(message.getMsgId())) {
                return;
            }
        }
        messages.add(message);
    }

    /**
     * The messages in the order they were added; a copy, so callers may hold it while new
     * messages arrive.
     */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }
}
