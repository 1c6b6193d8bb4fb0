package com.zendalia.wzry.framework.base.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密
 */
public class CipherUtils {

    private static final String CBC = "AES/CBC/PKCS5Padding";
    private static final String ECB = "AES/ECB/PKCS5Padding";

    /**
     * AES/ECB加密文本，结果为Base64
     *
     * @param key 长度16、24或32字节
     */
    public static String encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance(ECB);
        // The key is the UTF-8 bytes of the string. Non-ASCII characters take several bytes each,
        // so 16 characters do not always give 16 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"));
        byte[] encrypted = cipher.doFinal(text.getBytes("utf-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * AES/CBC加密
     *
     * @param key 长度16、24或32字节
     * @param iv  长度16字节
     */
    public static byte[] encryptBytes(String key, String iv, byte[] data) throws Exception {
        return doCbc(Cipher.ENCRYPT_MODE, key, iv, data);
    }

    public static byte[] decryptBytes(String key, String iv, byte[] data) throws Exception {
        return doCbc(Cipher.DECRYPT_MODE, key, iv, data);
    }

    private static byte[] doCbc(int mode, String key, String iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(CBC);
        cipher.init(mode, new SecretKeySpec(key.getBytes("utf-8"), "AES"),
                new IvParameterSpec(iv.getBytes("utf-8")));
        // When decrypting, a wrong key, iv or data makes doFinal throw instead of returning bytes.
        return cipher.doFinal(data);
    }
}
