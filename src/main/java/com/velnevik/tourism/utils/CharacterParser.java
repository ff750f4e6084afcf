/*
 * Turns Chinese text into toneless pinyin through pinyin4j so that lists can be grouped and sorted
 * by first letter. One shared instance is created eagerly and handed out by getInstance.
 * getSelling keeps no state between calls: it builds a fresh output format each time, then
 * converts the input one char at a time.
 */
package com.velnevik.tourism.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），用于按首字母分组排序。
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private CharacterParser() {
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把字符串中的汉字转为不带声调的拼音（多音字取第一个读音），其他字符原样保留。
	 * 
	 * @param upperCase 拼音是否大写
	 */
	public String getSelling(String chs, boolean upperCase) {
		// A new format is built on every call because the case depends on the upperCase argument.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(upperCase ? HanyuPinyinCaseType.UPPERCASE : HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes the ü vowel as a plain "v", so the output stays within ASCII letters.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder buffer = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyins = null;
			try {
				// pinyin4j returns null for chars that have no pinyin, such as Latin letters,
				// digits and punctuation; the else branch below then keeps them unchanged.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// If the format is rejected, pinyins stays null and the char is appended as it is,
				// so the method still returns a string.
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				// Only the first reading of a char with several readings is used, so "北京a" with
				// upperCase gives "BEIJINGa".
				buffer.append(pinyins[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
