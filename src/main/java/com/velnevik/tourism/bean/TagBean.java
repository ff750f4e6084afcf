/*
 * Models one label with a name, a creator id, a creation time and a label id, each held as given
 * by plain accessors.
 */
package com.velnevik.tourism.bean;

import java.io.Serializable;

/**
 * 标签model类
 */
public class TagBean implements Serializable {
    /**
     * 串谋海外
     *
     * "name": "串谋海外",
     *  "createBy": 1,
     *  "createAt": 1464429254786,
     *  "labelId": 2
     */

    private String name;
    private int createBy;
    /**
     * createAt is a long while createBy and labelId are ints, so unset numbers read as 0.
     */
    private long createAt;
    private int labelId;

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateBy(int createBy) {
        this.createBy = createBy;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getName() {
        return name;
    }

    public int getCreateBy() {
        return createBy;
    }

    public long getCreateAt() {
        return createAt;
    }

    public int getLabelId() {
        return labelId;
    }
}
