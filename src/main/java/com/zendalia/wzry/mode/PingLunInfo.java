/*
 * One comment row: a BaseMode with view type "video_pinglun_item" and item type 500. It carries
 * the author, content, images and replies, plus an isAd flag with a native ad item, a kongview
 * flag and per-row reply paging state.
 */
package com.zendalia.wzry.mode;

import com.zendalia.ssp.sdk.ad.NativeAd;

import java.util.ArrayList;

public class PingLunInfo extends BaseMode {

    public String avatar;
    public String user_name;
    public String uid;
    public String comment_id;
    public String content;
    public int reply_has_more_num;
    public long ctime;
    public ArrayList<String> img = new ArrayList<>();
    public ArrayList<HuiFuInfo> reply_list = new ArrayList<>();
    public NativeAd.NativeAdItem nativeResponse;
    public String module_type;
    public String module_id;

    public boolean isAd = false;
    public boolean kongview = false;
    /**
     * huiFuAdapter and huifuItemClick are typed as Object, so any reader must cast them back to
     * whatever type was stored.
     */
    public Object huiFuAdapter = null;
    public Object huifuItemClick = null;
    public boolean showPingLun = true;
    public int huifu_has_more;
    public boolean huifu_isLoading;
    public int huifu_page = 0;

    @Override
    public String getViewType() {
        return "video_pinglun_item";
    }

    @Override
    public int getItemType() {
        return 500;
    }


    @Override
    public String toString() {
        // toString leaves out the ad item, the module fields and the row state fields.
        return "PingLunInfo{" +
                "avatar='" + avatar + '\'' +
                ", comment_id='" + comment_id + '\'' +
                ", uid='" + uid + '\'' +
                ", nick_name='" + user_name + '\'' +
                ", content='" + content + '\'' +
                ", reply_has_more_num='" + reply_has_more_num + '\'' +
                ", ctime=" + ctime +
                ", img=" + img +
                ", reply_list=" + reply_list +
                '}';
    }
}
