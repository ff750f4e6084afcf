/*
 * Holds one free-travel post: the poster's name and age, publishing city and time, start,
 * description, duration, body text, join, collect and comment counts, and an integer list named
 * listImg. All values arrive through the single constructor, which takes them in field order. The
 * setters can change any of them afterwards.
 */
package com.velnevik.tourism.bean;

import java.io.Serializable;
import java.util.List;

public class ZiYouData implements Serializable {

    private String name;
    /**
     * age, pubtime and during are strings, so no numeric or date parsing happens here.
     */
    private String age;
    private String pubcity;
    private String pubtime;
    private String start;
    private String des;
    private String during;
    private String content;
    /**
     * joins, collects and comms are ints with no bounds checks, so negative values are stored as
     * given.
     */
    private int joins;
    private int collects;
    private int comms;
    private List<Integer> listImg;


    /**
     * There is no no-argument constructor, so every instance needs all twelve values. The argument
     * order matches the field order, and swapping two String arguments still compiles without
     * error.
     */
    public ZiYouData(String name, String age, String pubcity, String pubtime, String start, String des, String during, String content, int joins, int collects, int comms, List<Integer> listImg) {
        super();
        this.name = name;
        this.age = age;
        this.pubcity = pubcity;
        this.pubtime = pubtime;
        this.start = start;
        this.des = des;
        this.during = during;
        this.content = content;
        this.joins = joins;
        this.collects = collects;
        this.comms = comms;
        // The list reference is stored, not copied, so later changes to the caller's list show
        // through getListImg.
        this.listImg = listImg;
    }

    public List<Integer> getListImg() {
        return listImg;
    }

    public void setListImg(List<Integer> listImg) {
        this.listImg = listImg;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPubcity() {
        return pubcity;
    }

    public void setPubcity(String pubcity) {
        this.pubcity = pubcity;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDuring() {
        return during;
    }

    public void setDuring(String during) {
        this.during = during;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getJoins() {
        return joins;
    }

    public void setJoins(int joins) {
        this.joins = joins;
    }

    public int getCollects() {
        return collects;
    }

    public void setCollects(int collects) {
        this.collects = collects;
    }

    public int getComms() {
        return comms;
    }

    public void setComms(int comms) {
        this.comms = comms;
    }
}
