/*
 * Plain holder with a getter and setter for each of its five fields. It does no checks of its own,
 * so how keyword is read depends on classify, as described below.
 */
package com.velnevik.tourism.activity.maintabs.beans;

/**
 * 推荐页的一项。module 是所属栏目（"热门目的地"、"广告"）；classify 决定 keyword 的含义：
 * "约伴搜索"/"组团搜索" 为搜索词，"组团"/"约伴" 为团或约伴的 id，"h5" 为网址。
 */
public class RecommendBean {

    private int id;
    private String module;
    private String classify;
    private String keyword;
    /**
     * Image address stored as given.
     */
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
