/*
 * Checks plain helper rules with no Android runtime: phone numbers checked per country code,
 * relative comment times, the day each zodiac sign starts, and pinyin sections of place names.
 * Each test calls a static helper or the CharacterParser singleton with fixed input and compares
 * the result, so the tests share no state and need no call order.
 */
package com.velnevik.tourism;

import com.velnevik.tourism.bean.PinyinComparator;
import com.velnevik.tourism.bean.SortModel;
import com.velnevik.tourism.utils.CharacterParser;
import com.velnevik.tourism.utils.RelativeDateFormat;
import com.velnevik.tourism.utils.StringUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: phone numbers, comment times, birthdays' signs, pinyin sections. */
public class RulesTest {

    @Test
    public void phoneNumberCheckDependsOnCountryCode() {
        // For code 86 the 11-digit number starting with 1 passes, while a leading 2, ten digits or
        // twelve digits each fail.
        assertTrue(StringUtil.verifyInternationalPhoneNum("86", "13812345678"));
        assertFalse(StringUtil.verifyInternationalPhoneNum("86", "23812345678"));
        assertFalse(StringUtil.verifyInternationalPhoneNum("86", "1381234567"));
        assertFalse(StringUtil.verifyInternationalPhoneNum("86", "138123456789"));
        // Under code 44 a ten-digit number passes, but a four-digit number or one holding a letter
        // fails.
        assertTrue(StringUtil.verifyInternationalPhoneNum("44", "7911123456"));
        assertFalse(StringUtil.verifyInternationalPhoneNum("44", "7911"));
        assertFalse(StringUtil.verifyInternationalPhoneNum("44", "79111a3456"));
    }

    @Test
    public void relativeTimeOfAComment() {
        // Each date is counted back from the current time, so format sees about that span. The
        // extra 1000 ms keeps a span just past a whole unit, e.g. 180 min + 1 s must read as 3
        // hours.
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L, day = 24 * 60 * minute;
        assertEquals("刚刚", RelativeDateFormat.format(new Date(now - 30 * 1000L)));
        assertEquals("5分钟前", RelativeDateFormat.format(new Date(now - 5 * minute - 1000)));
        assertEquals("3小时前", RelativeDateFormat.format(new Date(now - 180 * minute - 1000)));
        assertEquals("昨天", RelativeDateFormat.format(new Date(now - 30 * 60 * minute)));
        assertEquals("5天前", RelativeDateFormat.format(new Date(now - 5 * day - 1000)));
        // Months and years come out as whole counts: 65 days must give 2 months and 800 days 2
        // years.
        assertEquals("2月前", RelativeDateFormat.format(new Date(now - 65 * day)));
        assertEquals("2年前", RelativeDateFormat.format(new Date(now - 800 * day)));
    }

    @Test
    public void signChangesOnItsStartDay() {
        // Each pair is the last day of one sign and the first day of the next (Jan 19/20, Jun
        // 21/22, Dec 21/22). The December change gives the same sign as Jan 19.
        assertEquals("摩羯座", StringUtil.getConstellation(1, 19));
        assertEquals("水瓶座", StringUtil.getConstellation(1, 20));
        assertEquals("双子座", StringUtil.getConstellation(6, 21));
        assertEquals("巨蟹座", StringUtil.getConstellation(6, 22));
        assertEquals("射手座", StringUtil.getConstellation(12, 21));
        assertEquals("摩羯座", StringUtil.getConstellation(12, 22));
    }

    @Test
    public void placesSortByPinyinInitialWithOthersLast() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("beijing", parser.getSelling("北京", false));
        assertEquals("ANHUI", parser.getSelling("安徽", true));
        List<SortModel> list = new ArrayList<>();
        for (String name : new String[]{"浙江", "#1", "北京", "安徽"}) {
            SortModel m = new SortModel();
            m.setName(name);
            // The section is the first letter of the upper-case spelling. Anything outside A–Z,
            // such as the '#' of "#1", becomes "#".
            String first = parser.getSelling(name, true).substring(0, 1);
            m.setSortLetters(first.matches("[A-Z]") ? first : "#");
            list.add(m);
        }
        // PinyinComparator must order letters alphabetically and put "#" after every letter, which
        // gives A, B, Z, #.
        Collections.sort(list, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (SortModel m : list) {
            order.append(m.getSortLetters());
        }
        assertEquals("ABZ#", order.toString());
    }
}
