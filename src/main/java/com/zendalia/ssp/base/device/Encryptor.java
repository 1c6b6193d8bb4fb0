package com.zendalia.ssp.base.device;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 请求数据的编码与摘要。encrypt 把文本按 UTF-8 编码后转为 Base64（不换行），由广告服务端解码。
 */
public final class Encryptor {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private Encryptor() {
	}

	/**
	 * 空文本返回空串
	 */
	public static String encrypt(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		// The output may contain '+', '/' and '=', which must be escaped before use in a URL
		// query.
		return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
	}

	/**
	 * 32 位小写十六进制 MD5；空文本或计算失败时返回空串
	 */
	public static String getMD5(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return toHex(digest.digest(text.getBytes(UTF_8)));
		} catch (Exception e) {
			Logger2.error("MD5 计算失败");
			Logger2.debug(e);
			return "";
		}
	}

	/**
	 * Two digits per byte with leading zeros kept, so 0x0a gives "0a" and the output is twice the
	 * input length.
	 */
	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
