/*
 * Read-only holder of one status string, with no setter or constructor that takes a value.
 */
package com.velnevik.tourism.activity.start.bean;

/**
 * 获取验证码结果中的一项，status 为 "0" 表示验证码已发送。
 */
public class VeryCodeResultBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
