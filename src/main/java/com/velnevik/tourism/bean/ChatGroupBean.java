/*
 * Pairs an ActivityBean with a GroupDetailsBean under the names activity and grouptour, exposed
 * through plain accessors with no logic.
 */
package com.velnevik.tourism.bean;

public class ChatGroupBean  {
    private ActivityBean activity;
    private GroupDetailsBean grouptour;

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public GroupDetailsBean getGrouptour() {
        return grouptour;
    }

    public void setGrouptour(GroupDetailsBean grouptour) {
        this.grouptour = grouptour;
    }
}
