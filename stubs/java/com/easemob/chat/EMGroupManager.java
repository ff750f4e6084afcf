// Stand-in for the Easemob chat SDK's com.easemob.chat.EMGroupManager: public groups of the
// in-memory chat service (create with a generated id, join, leave, dissolve, rename, block).
// Each call acts for the logged-in user and throws EaseMobException when refused. It starts with
// the seeded tours' groups of the backend stand-in (stubs/server/data.json).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final AtomicLong nextGroupId = new AtomicLong(System.currentTimeMillis());
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    private EMGroupManager() {
        // Each tour's group is owned by its creator: createBy n is the n-th seeded user, as the
        // backend stand-in numbers them.
        JsonObject data = EMChatManager.seedData();
        JsonArray users = data.getAsJsonArray("users");
        for (JsonElement e : data.getAsJsonArray("tours")) {
            JsonObject tour = e.getAsJsonObject();
            String owner = users.get(tour.get("createBy").getAsInt() - 1).getAsJsonObject().get("easemobUserId").getAsString();
            String id = tour.get("easemobGroupId").getAsString();
            groups.put(id, new EMGroup(id, tour.get("title").getAsString(), owner, 2000));
        }
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    /**
     * Groups are kept in memory, so there is nothing to load.
     */
    public void loadAllGroups() {
    }

    /**
     * The group with this id, or null.
     */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /**
     * Creates a public group owned by the logged-in user (every caller passes no other members).
     */
    public EMGroup createPublicGroup(String groupName, String desc, String[] members,
            boolean allowInvites, int maxUsers) throws EaseMobException {
        String user = loggedInUser();
        EMGroup group = new EMGroup(Long.toString(nextGroupId.getAndIncrement()), groupName, user, maxUsers);
        synchronized (this) {
            groups.put(group.getGroupId(), group);
        }
        return group;
    }

    public void joinGroup(String groupId) throws EaseMobException {
        String user = loggedInUser();
        if (!existing(groupId).addMember(user)) {
            throw new EaseMobException(EMChatManager.GENERAL_ERROR, "group is full");
        }
    }

    /**
     * Leaves the group; its owner cannot leave but only dissolve it.
     */
    public void exitFromGroup(String groupId) throws EaseMobException {
        String user = loggedInUser();
        EMGroup group = member(groupId, user);
        if (user.equals(group.getOwner())) {
            throw new EaseMobException(EMChatManager.GENERAL_ERROR, "the owner cannot leave the group");
        }
        group.removeMember(user);
    }

    /**
     * Dissolves the group (owner only) and drops its conversations.
     */
    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        owned(groupId);
        synchronized (this) {
            groups.remove(groupId);
        }
        EMChatManager.getInstance().removeConversations(groupId);
    }

    public void changeGroupName(String groupId, String groupName) throws EaseMobException {
        owned(groupId).setGroupName(groupName);
    }

    /**
     * Stops the group's messages reaching the logged-in user.
     */
    public void blockGroupMessage(String groupId) throws EaseMobException {
        String user = loggedInUser();
        member(groupId, user).setMsgBlocked(user, true);
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        String user = loggedInUser();
        member(groupId, user).setMsgBlocked(user, false);
    }

    private String loggedInUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(EMChatManager.GENERAL_ERROR, "not logged in");
        }
        return user;
    }

    private EMGroup existing(String groupId) throws EaseMobException {
        EMGroup group = getGroup(groupId);
        if (group == null) {
            throw new EaseMobException(EMChatManager.GENERAL_ERROR, "group not found: " + groupId);
        }
        return group;
    }

    private EMGroup member(String groupId, String user) throws EaseMobException {
        EMGroup group = existing(groupId);
        if (!group.isMember(user)) {
            throw new EaseMobException(EMChatManager.GENERAL_ERROR, "not a member of group " + groupId);
        }
        return group;
    }

    private EMGroup owned(String groupId) throws EaseMobException {
        EMGroup group = existing(groupId);
        if (!loggedInUser().equals(group.getOwner())) {
            throw new EaseMobException(EMChatManager.GENERAL_ERROR, "only the owner may do this");
        }
        return group;
    }
}
