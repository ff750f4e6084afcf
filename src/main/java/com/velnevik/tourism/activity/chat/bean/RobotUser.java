/*
 * Chat contact type; its constructor just hands the username to EaseUser.
 */
package com.velnevik.tourism.activity.chat.bean;

import com.easemob.easeui.domain.EaseUser;

/**
 * 机器人
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }
}
