/*
 * Models one page of a video list response: an error code, a page number, a has_more flag held as
 * a string, and a list of VideoList entries. Each entry carries media links, keyword and author
 * data, counters and image lists. Entries extend BaseMode with item type 1 and view type
 * chat_info, so they can be shown in a BaseMode list.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 说明: 视频列表接口结构
 */
public class VideoListBean {

    /**
     * error_code and has_more are strings here, unlike models such as FXDetailVideoModel that use
     * int, so checks on them must compare text.
     */
    public String error_code;
    public int page;
    public String has_more;
    public List<VideoList> list;

    public static class VideoList extends BaseMode {
        public String module_id;
        public String title;
        public String description;
        public String cover;
        public String video_url;
        public String keyword_id;
        public String keyword_name;
        /**
         * view_num, comment_num and thumbs_up are strings, so these counts need parsing before
         * arithmetic; comment_id is the only int field.
         */
        public String view_num;
        public String comment_num;
        public String detail_url;
        public String ctime;
        public String avatar;
        public String user_name;
        public int comment_id;
        public String thumbs_up;
        public String is_thums_up;
        public String content;
        public String comment_type;
        /**
         * img and images are ArrayLists while thumb_img is a List. None of them is pre-created, so
         * each may be null.
         */
        public ArrayList<String> img;
        public List<String> thumb_img;
        public ArrayList<String> images;

        @Override
        public String toString() {
            // Leaves out comment_id, comment_type, img and images, so two entries that differ only
            // in those fields print the same.
            return "VideoList{" +
                    "module_id='" + module_id + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", cover='" + cover + '\'' +
                    ", video_url='" + video_url + '\'' +
                    ", keyword_id='" + keyword_id + '\'' +
                    ", keyword_name='" + keyword_name + '\'' +
                    ", view_num='" + view_num + '\'' +
                    ", comment_num='" + comment_num + '\'' +
                    ", detail_url='" + detail_url + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", thumbs_up='" + thumbs_up + '\'' +
                    ", is_thums_up='" + is_thums_up + '\'' +
                    ", content='" + content + '\'' +
                    ", thumb_img=" + thumb_img +
                    '}';
        }

        @Override
        public int getItemType() {
            return 1;
        }


        @Override
        public String getViewType() {
            return "chat_info";
        }
    }

    @Override
    public String toString() {
        return "VideoListBean{" +
                "error_code='" + error_code + '\'' +
                ", page=" + page +
                ", has_more='" + has_more + '\'' +
                ", list=" + list +
                '}';
    }
}
