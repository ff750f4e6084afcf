package com.velnevik.tourism.bean;

import java.util.List;

/**
 * 约伴标签列表：接口返回的数组被包装成 {"data": [...]} 后由 Gson 解析。
 */
public class TagData {

    private List<TagBean> data;

    public List<TagBean> getData() {
        return data;
    }
}
