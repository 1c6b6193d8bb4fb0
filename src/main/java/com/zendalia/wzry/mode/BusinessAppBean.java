/*
 * Holds a response with a request id, error code, timestamp and a list of app entries, each with
 * version data, download and icon links, an intro text and screenshot links.
 */
package com.zendalia.wzry.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessAppBean {

    public long request_id;
    public int error_code;
    public List<Data> data;
    public long requestTime;

    public static class Data {

        public String bid;
        public String type;
        public String name;
        public String version_name;
        public int version_code;
        /**
         * package is a Java keyword, so Gson's SerializedName maps the JSON key package onto
         * packageX.
         */
        @SerializedName("package")
        public String packageX;
        public String apk_url;
        public String icon_url;
        public String editor_intro;
        public List<String> screenshot;
    }
}
