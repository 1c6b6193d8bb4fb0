package com.zendalia.wzry.framework.base.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64编解码（不换行）
 */
public class Base64Utils {

    public static byte[] decode(byte[] data) {
        // Same NO_WRAP flag as encode, whose output is one line without line breaks.
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * @param charset 结果文本的编码
     */
    public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
        return new String(Base64.encode(data, Base64.NO_WRAP), charset);
    }
}
