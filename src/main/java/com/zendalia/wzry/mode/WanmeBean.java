/*
 * Holds a response with an error code, a request id and an info block holding a hash, a download
 * link, a download image and an icon.
 */
package com.zendalia.wzry.mode;

public class WanmeBean {

    public int error_code;
    public Info info;
    public long request_id;

    public static class Info {

        public String hash;
        public String download_url;
        public String download_img;
        public String icon;
    }
}
