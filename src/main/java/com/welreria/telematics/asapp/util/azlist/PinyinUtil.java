package com.welreria.telematics.asapp.util.azlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Hanzi to pinyin, upper case and without tones, so it matches the upper-cased search input. A
 * character that is not a hanzi is kept as it is.
 */
public class PinyinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * The whole pinyin, e.g. "北京" gives "BEIJING".
	 */
	public static String toPinyin(String hanzi) {
		StringBuilder pinyin = new StringBuilder();
		for (String syllable : toPinyinArray(hanzi)) {
			pinyin.append(syllable);
		}
		return pinyin.toString();
	}

	/**
	 * One pinyin per character, e.g. "北京" gives {"BEI", "JING"}. A pair of characters found in
	 * the library's word list takes the word's reading ("重庆" gives {"CHONG", "QING"}); any other
	 * polyphone takes its first reading.
	 */
	public static String[] toPinyinArray(String hanzi) {
		String[] result = new String[hanzi.length()];
		for (int i = 0; i < hanzi.length(); i++) {
			try {
				// The library separates the syllables only of a word it found in its list.
				String[] word = i + 1 < hanzi.length()
						? PinyinHelper.toHanYuPinyinString(hanzi.substring(i, i + 2), FORMAT, " ", true).split(" ")
						: new String[0];
				if (word.length == 2) {
					result[i] = word[0];
					result[++i] = word[1];
					continue;
				}
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(hanzi.charAt(i), FORMAT);
				result[i] = readings == null || readings.length == 0
						? String.valueOf(hanzi.charAt(i)).toUpperCase() : readings[0];
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
				result[i] = String.valueOf(hanzi.charAt(i)).toUpperCase();
			}
		}
		return result;
	}
}
