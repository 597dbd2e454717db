/*
 * Converts strings to lowercase, toneless pinyin through one lazily created shared instance, whose
 * pinyin4j output format is set once in the private constructor and reused by each getSelling
 * call.
 */
package com.landebex.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Turns Chinese text into pinyin (pinyin4j), for the contact index; other characters stay. */
public class CharacterParser {

	private static CharacterParser instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * synchronized stops two threads that both see null from building two instances.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** The pinyin of each Chinese character (its first reading), without tones. */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		// Each char is looked up alone, e.g. "张三" gives "zhangsan"; pinyin4j yields null for a
		// non-Chinese char, so "A1" stays "A1".
		for (char c : chs.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// A character with several readings contributes only the first one pinyin4j lists.
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
