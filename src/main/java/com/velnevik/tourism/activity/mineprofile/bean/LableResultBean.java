/*
 * TagBean subclass with one extra boolean for list selection, changed through setIsChecked.
 */
package com.velnevik.tourism.activity.mineprofile.bean;

import com.velnevik.tourism.bean.TagBean;

/**
 * 个人标签：服务器标签加上本地的选中状态（服务器不返回 isChecked，默认未选中）。
 */
public class LableResultBean extends TagBean {

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
