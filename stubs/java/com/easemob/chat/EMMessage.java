// Stand-in for the Easemob chat SDK's com.easemob.chat.EMMessage: one chat message, sent by
// the logged-in user to a user or a group (the receipt).
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {
        TXT
    }

    public enum ChatType {
        Chat, GroupChat
    }

    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    private final String msgId = Long.toString(nextId.getAndIncrement());
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private MessageBody body;

    private EMMessage() {
    }

    /**
     * A new outgoing message from the logged-in user.
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage();
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    /**
     * Sets the receiver: a user name, or a group id for a group chat.
     */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }
}
