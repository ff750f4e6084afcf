// Stand-in for EaseUI's com.easemob.easeui.EaseConstant: the chat-screen extra keys and chat
// types ("chatType" 1 single / 2 group, "userId" the user name or group id).
package com.easemob.easeui;

public class EaseConstant {

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
}
