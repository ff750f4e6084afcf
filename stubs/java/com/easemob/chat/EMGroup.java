// Stand-in for the Easemob chat SDK's com.easemob.chat.EMGroup: a chat group held by the
// in-memory chat service (id, name, owner, members, and who blocked its messages).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {

    private final String groupId;
    private final String owner;
    private final int maxUsers;
    private String groupName;
    private final List<String> members = new ArrayList<>();
    private final Set<String> blockedBy = new HashSet<>();

    EMGroup(String groupId, String groupName, String owner, int maxUsers) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.maxUsers = maxUsers;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public synchronized String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    /**
     * Whether the logged-in user blocked this group's messages.
     */
    public boolean isMsgBlocked() {
        return isMsgBlockedBy(EMChatManager.getInstance().getCurrentUser());
    }

    synchronized boolean isMsgBlockedBy(String user) {
        return blockedBy.contains(user);
    }

    synchronized void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    synchronized boolean isMember(String user) {
        return members.contains(user);
    }

    /**
     * Adds the user; false when the group is full.
     */
    synchronized boolean addMember(String user) {
        if (members.contains(user)) {
            return true;
        }
        if (members.size() >= maxUsers) {
            return false;
        }
        members.add(user);
        return true;
    }

    synchronized void removeMember(String user) {
        members.remove(user);
        blockedBy.remove(user);
    }

    synchronized void setMsgBlocked(String user, boolean blocked) {
        if (blocked) {
            blockedBy.add(user);
        } else {
            blockedBy.remove(user);
        }
    }
}
