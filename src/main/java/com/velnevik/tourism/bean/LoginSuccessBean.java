/*
 * Holds what the login response returns: a user id, a minutes value, a token string and a chat
 * user id, each set and read through plain accessors.
 */
package com.velnevik.tourism.bean;

/**
 * 登陆成功后后台返回的数据Bean
 */
public class LoginSuccessBean {
    /**
     * userId,minutes,token
     */
    private int userId;
    /**
     * An int field, so it reads as 0 when the response omits it.
     */
    private int minutes;
    private String token;

    private String easemobUserId;

    public String getEasemobUserId() {
        return easemobUserId;
    }

    public void setEasemobUserId(String easemobUserId) {
        this.easemobUserId = easemobUserId;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
