/*
 * Holds one province entry for the sorted province list: the name to show, the letter it is
 * grouped under (A to Z or "#"), and a province table passed in through setCity.
 */
package com.velnevik.tourism.bean;

/**
 * 省份列表的一项：名称和排序用的首字母（A-Z 或 "#"）。
 */
public class SortModel {

    private String name;
    private String sortLetters;
    /**
     * 省份表，每行为 {id, 名称}
     */
    private String[][] city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setCity(String[][] city) {
        this.city = city;
    }
}
