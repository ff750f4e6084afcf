/*
 * Holds four contact phone strings (presales, two postsales entries and assistant), each set and
 * read through plain accessors.
 */
package com.velnevik.tourism.bean;

/**
 * 客服热线电话实体
 */
public class ServiceBean {

    public void setPresales(String presales) {
        this.presales = presales;
    }

    public void setPostsales(String postsales) {
        this.postsales = postsales;
    }

    public void setPostsales2(String postsales2) {
        this.postsales2 = postsales2;
    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
    }

    public String getPresales() {
        return presales;
    }

    public String getPostsales() {
        return postsales;
    }

    public String getPostsales2() {
        return postsales2;
    }

    public String getAssistant() {
        return assistant;
    }

    /**
     * presales : 联系电话二
     * postsales : 联系电话三
     * assistant : 联系电话一
     */

    private String presales;
    /**
     * The fields sit below the accessors, which Java resolves regardless of order. postsales2 has
     * no entry in the sample comment above.
     */
    private String postsales;
    private String postsales2;
    private String assistant;
}
