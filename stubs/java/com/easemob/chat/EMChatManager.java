// Stand-in for the Easemob chat SDK's com.easemob.chat.EMChatManager: an in-memory chat service
// inside the app's process (accounts with passwords, the logged-in user, conversations and
// message delivery). It starts with the accounts of the backend stand-in's seeded users
// (stubs/server/data.json). Callbacks run at once on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    static final int GENERAL_ERROR = -1;
    static final int USER_NOT_FOUND = -1005;
    static final int USER_ALREADY_EXISTS = -1015;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> nicks = new HashMap<>();
    /** user name -> (user name or group id -> conversation) */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private String currentUser;

    private EMChatManager() {
        for (JsonElement e : seedData().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            passwords.put(user.get("easemobUserId").getAsString(), user.get("password").getAsString());
        }
    }

    /**
     * The backend stand-in's data.json, found as BackendServer finds it: stubs/server in the
     * working directory, else two levels above this class's class path entry.
     */
    static JsonObject seedData() {
        try {
            File home = new File("stubs/server");
            if (!home.isDirectory()) home = new File(new File(EMChatManager.class.getProtectionDomain()
                    .getCodeSource().getLocation().toURI()), "../../stubs/server");
            return JsonParser.parseString(new String(Files.readAllBytes(new File(home, "data.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the backend stand-in's data.json", e);
        }
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Registers a chat account; an existing name fails with -1015.
     */
    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            throw new EaseMobException(GENERAL_ERROR, "username or password is empty");
        }
        if (passwords.containsKey(username)) {
            throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists");
        }
        passwords.put(username, password);
    }

    /**
     * Logs in: an unknown name reports -1005, a wrong password a general error.
     */
    public void login(String username, String password, EMCallBack callBack) {
        String stored;
        synchronized (this) {
            stored = passwords.get(username);
            if (stored != null && stored.equals(password)) {
                currentUser = username;
            }
        }
        if (stored == null) {
            callBack.onError(USER_NOT_FOUND, "user not found");
        } else if (!stored.equals(password)) {
            callBack.onError(GENERAL_ERROR, "invalid password");
        } else {
            callBack.onSuccess();
        }
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callBack) {
        synchronized (this) {
            currentUser = null;
        }
        callBack.onSuccess();
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /**
     * Conversations are kept in memory for every user, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    /**
     * Sets the logged-in user's nickname; false when nobody is logged in.
     */
    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        nicks.put(currentUser, nick);
        return true;
    }

    /**
     * The nickname a user set, or null.
     */
    public synchronized String getNick(String username) {
        return nicks.get(username);
    }

    /**
     * The logged-in user's conversation with a user or group, created empty on first use.
     */
    public synchronized EMConversation getConversation(String id) {
        return conversationOf(currentUser, id);
    }

    private EMConversation conversationOf(String owner, String id) {
        Map<String, EMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new HashMap<>();
            conversations.put(owner, map);
        }
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            map.put(id, conversation);
        }
        return conversation;
    }

    synchronized void removeConversations(String id) {
        for (Map<String, EMConversation> map : conversations.values()) {
            map.remove(id);
        }
    }

    /**
     * Delivers the message: it is listed in the sender's conversation and in the receiver's,
     * or in the group conversation of every member who has not blocked the group.
     */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        String error = null;
        synchronized (this) {
            String from = message.getFrom();
            String to = message.getTo();
            if (from == null || !from.equals(currentUser)) {
                error = "not logged in as the sender";
            } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                EMGroup group = EMGroupManager.getInstance().getGroup(to);
                List<String> members = group == null ? null : group.getMembers();
                if (members == null || !members.contains(from)) {
                    error = "not a member of group " + to;
                } else {
                    for (String member : members) {
                        if (member.equals(from) || !group.isMsgBlockedBy(member)) {
                            conversationOf(member, to).addMessage(message);
                        }
                    }
                }
            } else if (!passwords.containsKey(to)) {
                error = "user not found: " + to;
            } else {
                conversationOf(from, to).addMessage(message);
                conversationOf(to, from).addMessage(message);
            }
        }
        if (error == null) {
            callBack.onSuccess();
        } else {
            callBack.onError(GENERAL_ERROR, error);
        }
    }
}
