/*
 * Single-method callback that is handed a SwipeMenu through create and returns nothing.
 */
package com.velnevik.tourism.viewcomponent.swiplistview;

public interface SwipeMenuCreator {
    public void create(SwipeMenu menu);
}
