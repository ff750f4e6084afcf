// Stand-in for EaseUI's com.easemob.easeui.domain.EaseUser: the base class of the app's
// RobotUser (a chat contact by user name); the app reads nothing back, so it keeps nothing.
package com.easemob.easeui.domain;

public class EaseUser {

    public EaseUser(String username) {
    }
}
