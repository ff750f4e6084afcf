/*
 * Holds sign-up data: a mobile number, a password, an area, a creation time and an availability
 * flag, with plain setters and getters.
 */
package com.velnevik.tourism.bean;

public class SignupBean {
    /**
     * area : Beijing
     * createAt : 2016-05-07
     * available : true
     */

    private String mobileNum;
    private String password;
    private String area;
    /**
     * createAt is a String here, not a long as in MineDatumBean, so its text format is whatever
     * the caller sets.
     */
    private String createAt;
    private boolean available;

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Returns the available flag; callers read it under this name.
     */
    public boolean geAvailable() {
        return available;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getPassword() {
        return password;
    }

    public String getArea() {
        return area;
    }

    public String getCreateAt() {
        return createAt;
    }
}
