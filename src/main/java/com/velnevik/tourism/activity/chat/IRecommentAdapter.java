/*
 * Callback contract for a recommendation list's host, with one click handler per kind of item,
 * each receiving the bean of the clicked row.
 */
package com.velnevik.tourism.activity.chat;

import com.velnevik.tourism.activity.maintabs.beans.RecommendBean;
import com.velnevik.tourism.activity.maintabs.beans.RecommendUserBean;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.bean.GroupItemBean;

public interface IRecommentAdapter {

    void onAdItemClick(RecommendBean bean);

    void onRecommendUserItemClick(RecommendUserBean bean);

    void onRecommendPlaceItemClick(RecommendBean bean);

    void onTourItemClick(GroupItemBean bean);

    void onCompanyItemClick(ActivityBean bean);
}
