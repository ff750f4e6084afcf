package com.velnevik.tourism.bean;

import java.util.List;

/**
 * 约伴列表：接口返回的数组被包装成 {"data": [...]} 后由 Gson 解析。
 */
public class ActivityData {

    private List<ActivityBean> data;

    public List<ActivityBean> getData() {
        return data;
    }
}
