/*
 * Models the column list. The outer class is a row of up to three beans shown together,
 * VideoColumnTag is a section header, and VideoColumnBean is one column. Each reports the
 * type_name and type_id that its builder assigned, and the adapter uses these to pick a creator
 * and a layout.
 */
package com.zendalia.wzry.ui.fragment.video_column.home;

import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoColumnBeans extends BaseMode {

    public static class VideoColumnTag extends BaseMode {

        public String type_name = "";
        public int type_id = 0;

        @Override
        public String getViewType() {
            return this.type_name;
        }

        @Override
        public int getItemType() {
            return this.type_id;
        }
    }

    public static class VideoColumnBean extends VideoInfo {
        public String image;
        public String tag;
        public String t_id;
        public String tag_color;

        /**
         * These fields stay empty and zero until the parser or arranger assigns a row type.
         */
        public String type_name = "";
        public int type_id = 0;

        @Override
        public String getViewType() {
            return this.type_name;
        }

        @Override
        public int getItemType() {
            return this.type_id;
        }
    }

    public int has_more;

    public List<VideoColumnBean> mVideoColumnBeans = new ArrayList<>();       // 一组最多3个VideoColumnBean

    public String type_name = "";
    public int type_id = 0;

    public List<VideoColumnBean> topic_list = new ArrayList<>();



    @Override
    public String getViewType() {
        return this.type_name;
    }

    @Override
    public int getItemType() {
        return this.type_id;
    }
}
