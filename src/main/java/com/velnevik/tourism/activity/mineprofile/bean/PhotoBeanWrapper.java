package com.velnevik.tourism.activity.mineprofile.bean;

import com.velnevik.tourism.bean.PhotoBean;

/**
* 拍照历史图片的包装类，包括时间和图片对象
*/
public class PhotoBeanWrapper {
    //时间字段
    public String timeInfo;
    //图片对象
    public PhotoBean photoBean;
}
