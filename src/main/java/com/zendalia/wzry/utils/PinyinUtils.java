/*
 * Converts Chinese characters to pinyin with pinyin4j, keeping other characters as they are. The
 * singleton keeps one output format set to drop tone marks. getFirstPinyin takes the first reading
 * of a character, toPinyin joins those readings for a whole string, and the static toInitials
 * returns upper-cased first letters. toHex is unrelated to pinyin and hex-encodes a string's
 * bytes.
 */
package com.zendalia.wzry.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	private static PinyinUtils instance = new PinyinUtils();

	/**
	 * 用来存储转换格式
	 */
	private HanyuPinyinOutputFormat formatter;

	private String[] pinyinResult;

	private PinyinUtils() {

		formatter = new HanyuPinyinOutputFormat();

		formatter.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		pinyinResult = null;
	}

	/**
	 * 获取实例化对象
	 */
	public static PinyinUtils getInstance() {
		if (instance == null) {
			instance = new PinyinUtils();
		}
		return instance;
	}

	/**
	 * 获取一个汉字的拼音(取第一个读音).
	 * @param c
	 *            需要转换的字符
	 * @return 拼音，不是汉字时返回null
	 */
	public String getFirstPinyin(char c) {
		try {
			pinyinResult = PinyinHelper.toHanyuPinyinStringArray(c, formatter);
		} catch (BadHanyuPinyinOutputFormatCombination e1) {
			e1.printStackTrace();
		}
		return pinyinResult == null ? null : pinyinResult[0];
	}

	/**
	 * 获取一段文字的拼音.
	 * 
	 * @param strs
	 *            需要转换的文字
	 * @return 拼音
	 */
	public String toPinyin(String strs) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < strs.length(); i++) {
			String pinyin = getFirstPinyin(strs.charAt(i));
			if (pinyin == null) {
				// A character with no reading is copied unchanged, so "ab中" becomes "abzhong".
				builder.append(strs.charAt(i));
			} else {
				builder.append(pinyin);
			}
		}
		return builder.toString();
	}

	/**
	 * 获取一段文字的拼音首字母  大写.
	 * 
	 * @param pinyinName
	 *            需要转换的文字
	 * @return 拼音首字母
	 */
	public static String toInitials(String pinyinName) {
		String initials = "";
		if (TextUtils.isEmpty(pinyinName)) {
			return initials;
		}
		char[] nameChar = pinyinName.toCharArray();
		for (int i = 0; i < nameChar.length; i++) {
			char char1 = nameChar[i];
			// This uses the library's default format rather than formatter. Only the first letter
			// is kept, so tone numbers never reach the result; for example, "中a" gives "ZA".
			String[] pinYinArray = PinyinHelper.toHanyuPinyinStringArray(char1); // 转成输出格式数组
			if (pinYinArray == null) { // 若不是汉字
				initials += (String.valueOf(char1)).toUpperCase(); // 是字符就自动保留不进行转换
			} else {
				char initialsChar = pinYinArray[0].charAt(0);
				initials += String.valueOf(initialsChar).toUpperCase(); // 大写
			}
		}
		return initials;
	}

	/**
	 * String字符串转换为16进制
	 */

	public String toHex(String str) {
		StringBuffer hexString = new StringBuffer();
		byte[] buf = str.getBytes();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF turns a negative byte into 0 to 255, so byte -1 becomes "ff"
			// instead of a sign-extended "ffffffff". The bytes come from the platform default
			// charset.
			hexString.append(Integer.toHexString(0xFF & buf[i]));
		}
		return hexString.toString();
	}

}
