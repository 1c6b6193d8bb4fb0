/*
 * Maps video clarity between integer levels and the string codes "tv", "dvd", "hd" and "sdvd", and
 * carries the file size in bytes. An instance is built from an int level, or from an episode
 * entity's definition whose code string goes through converToIntDefinition. getStringDefinition
 * converts the level back through converToStringDefinition. Unrecognised strings and ints fall
 * back to the lowest level or to "tv".
 */
package com.milavia.xm;

import android.text.TextUtils;

import com.obrilor.video.entity.FSMediaEpisodeEntity;

/**
 * 
 * 视频清晰度
 * 
 */
public class Definition {
	/**
	 * value为"tv"
	 */
	public static final int CLARITY_LOW = 0;
	/**
	 * value为"dvd"
	 */
	public static final int CLARITY_NORMAL = 1;
	/**
	 * value为"hd"
	 */
	public static final int CLARITY_HIGH = 2;
	/**
	 * value为"sdvd"
	 */
	public static final int CLARITY_SUPPER = 3;
	/**
	 * value为未定义的清晰度
	 */
	public static final int CLARITY_NONE = -1;
	/** tv 清晰度字符产量值 */
	public static final String FS_DEFINITION_TV = "tv";
	/** dvd 清晰度字符产量值 */
	public static final String FS_DEFINITION_DVD = "dvd";
	/** hd 清晰度字符产量值 */
	public static final String FS_DEFINITION_HD = "hd";
	/** sdvd 清晰度字符产量值 */
	public static final String FS_DEFINITION_SD = "sdvd";

	/**
	 * 
	 * 清晰度类型，值有 《{@link Definition#CLARITY_LOW} 、
	 * {@link Definition#CLARITY_NORMAL}、{@link Definition#CLARITY_HIGH}》
	 * 之一
	 */
	public int mDefinition = CLARITY_LOW;

	/**视频文件大小，单位为byte(字节)*/
	public long fileSize;

	/**
	 * 构造一个清晰度
	 * 
	 * @param definition
	 *            清晰度类型，只允许player中定义的类型
	 */
	public Definition(int definition) {
		// The value is stored as given with no range check, and fileSize stays 0.
		mDefinition = definition;
	}

	/**
	 * 构造一个清晰度 item
	 * 
	 * @param definition
	 *            保存参数的清晰度信息
	 */
	public Definition(FSMediaEpisodeEntity.Definition definition) {
		// An unknown or null code becomes CLARITY_LOW, so "1080P" gives level 0 and later "tv"
		// from getStringDefinition.
		mDefinition = converToIntDefinition(definition.getCode());
		fileSize = definition.getFileSize();
	}

	/**
	 * 获取字符清晰度标志
	 * 
	 * @return 字符清晰度标志
	 */
	public String getStringDefinition() {
		return converToStringDefinition(mDefinition);
	}

	/**
	 * 获取字符清晰度标志
	 * 
	 * @return 字符清晰度标志
	 */
	public static String converToStringDefinition(int definition) {
		// Starting from "tv" means CLARITY_NONE and any int outside -1..3 both yield "tv"; for
		// example, 7 takes the default branch and returns "tv".
		String stringDefinition = FS_DEFINITION_TV;
		switch (definition) {
		case CLARITY_LOW:
			stringDefinition = FS_DEFINITION_TV;
			break;
		case CLARITY_NONE:
			stringDefinition = FS_DEFINITION_TV;
			break;
		case CLARITY_NORMAL:
			stringDefinition = FS_DEFINITION_DVD;
			break;
		case CLARITY_HIGH:
			stringDefinition = FS_DEFINITION_HD;
			break;
		case CLARITY_SUPPER:
			stringDefinition = FS_DEFINITION_SD;
			break;
		default:
			break;

		}
		return stringDefinition;
	}

	/**
	 * 将字符串转化为清晰度
	 * 
	 * @param definition
	 *            字符串清晰度
	 * @return 清晰度集里的清晰度
	 */
	public static int converToIntDefinition(String definition) {
		// TextUtils.equals accepts null and is case-sensitive, so null or "HD" falls through to
		// the else branch.
		if (TextUtils.equals(definition, FS_DEFINITION_TV)) {
			return CLARITY_LOW;

		} else if (TextUtils.equals(definition, FS_DEFINITION_DVD)) {
			return CLARITY_NORMAL;

		} else if (TextUtils.equals(definition, FS_DEFINITION_HD)) {
			return CLARITY_HIGH;
		} else if (TextUtils.equals(definition, FS_DEFINITION_SD)) {
			return CLARITY_SUPPER;

		} else {
			// The round trip loses information: CLARITY_NONE becomes "tv" and then CLARITY_LOW.
			return CLARITY_LOW;
		}
	}

	@Override
	public String toString() {
		return "Definition [mDefinition=" + mDefinition + ", fileSize=" + fileSize + "]";
	}

}
