/*
 * Orders SortModel entries by their sort-letter string, with "#" entries placed after all others.
 */
package com.velnevik.tourism.bean;

import java.util.Comparator;

/**
 * 按首字母排列 SortModel，与 CountryChooseActivity 的国家排序相同。
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        //"#"排在最下方，其余按照拼音排序显示
        if (o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
