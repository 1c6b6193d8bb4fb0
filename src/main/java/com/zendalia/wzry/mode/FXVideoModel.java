/*
 * Keeps video list paging data and a shared list of BaseMode entries in static fields, and defines
 * FXVideoDetail, the item for a single video.
 */
package com.zendalia.wzry.mode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 发现视频列表
 */
public class FXVideoModel {

    /**
     * Every field here is static, so one copy is shared by all code in the process and keeps its
     * value until reset. Gson skips static fields by default, so none of these is filled from
     * JSON.
     */
    public static String ACCESS_TOKEN = "";

    public static long request_token_time;

    public static int error_code;

    public static int page = 1;

    public static int request_next_page_status;

    public static int has_more;

    public static ArrayList<BaseMode> video_list = new ArrayList<BaseMode>();

    public static String currentVideoId;


    /**
     * A non-static inner class, so creating one in code needs an FXVideoModel instance. nameX and
     * stillX are read from the JSON keys name and still.
     */
    public class FXVideoDetail extends BaseMode {
    public String id;
    public String ctime;
    public String source;
    public String source_type;

    @SerializedName("name")
    public String nameX;
    @SerializedName("still")
    public String stillX;

    @Override
                public int getItemType() {
                    return 100;
                }

                @Override
                public String getViewType() {
                    return "fx_list";
                }
    }
}
