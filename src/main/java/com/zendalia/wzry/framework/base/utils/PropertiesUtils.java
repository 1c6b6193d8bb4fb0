package com.zendalia.wzry.framework.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 网络、配置相关的工具方法
 */
public class PropertiesUtils {

    /**
     * 异常的完整堆栈文本
     */
    public static String exceptionToString(Throwable t) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        t.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    /**
     * 读出整个响应流，按Content-Encoding解压（gzip、deflate）
     */
    public static String readStream(InputStream in, String contentEncoding) throws IOException {
        if (in == null) {
            // A null stream gives an empty string, not an exception.
            return "";
        }
        InputStream stream = in;
        // Any other encoding, including null, is read as is.
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            stream = new GZIPInputStream(in);
        } else if ("deflate".equalsIgnoreCase(contentEncoding)) {
            stream = new InflaterInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Closing the wrapper also closes in.
            stream.close();
        }
        // The body is always decoded as UTF-8, whatever charset the response declares.
        return out.toString("utf-8");
    }

    /**
     * 响应正文：去掉开头的BOM，null作为空串
     */
    public static String decodeResponse(String body) {
        if (body == null) {
            return "";
        }
        // Only one leading U+FEFF is removed, so JSON parsing starts at the first real character.
        if (body.length() > 0 && body.charAt(0) == '\uFEFF') {
            body = body.substring(1);
        }
        return body;
    }

    /**
     * URL最后一段路径（去掉参数），如http://a.com/d/app.apk?x=1得到app.apk
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0) {
            path = path.substring(0, fragment);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 读取assets下的properties文件，读不到返回空的Properties
     */
    public static Properties loadProperties(Context context, String fileName) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    /**
     * MD5的十六进制文本
     *
     * @param upperCase 是否大写
     */
    public static String encode(byte[] data, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps a negative byte to 0–255 so each byte prints as two hex digits;
                // for example, -1 becomes ff.
                builder.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // On failure this returns an empty string instead of throwing.
            e.printStackTrace();
            return "";
        }
    }
}
