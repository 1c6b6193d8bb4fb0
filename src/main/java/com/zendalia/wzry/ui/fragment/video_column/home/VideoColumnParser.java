/*
 * Turns the column home JSON into the adapter's display entries. parse stores the page's
 * attention_list and topic_list arrays and returns has_more. buildList then appends entries to the
 * caller's list and returns that same list: for tabType 1 only, a subscribed header with the
 * attention items and a recommended header, when those arrays have entries, and on any page the
 * topic items. Topic items are packed into rows of three, and a bean with a cover stands alone as
 * a long image once two full rows have passed since the last one. Two public counters carry this
 * pattern across pages, so callers reset them before rebuilding page 1.
 */
package com.zendalia.wzry.ui.fragment.video_column.home;

import android.text.TextUtils;

import com.zendalia.wzry.mode.BaseMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoColumnParser {

    /**
     * Beans in the currently open row, from 0 to 2; it drops back to 0 as soon as a row reaches
     * three.
     */
    public int itemsInGroup = 0;
    /**
     * Full rows added since the last long image; a long image is allowed only when this is 2 or
     * more.
     */
    public int groupsSinceLong = 0;

    private JSONArray attentionList;
    private JSONArray topicList;
    private ArrayList<BaseMode> resultList;
    private int tabType;

    public static final int TAG0_TYPE_ID = 100;
    public static final int TAG1_TYPE_ID = 300;
    public static final int LONG_MAP_TYPE_ID = 500;
    public static final int THREE_MAP_TYPE_ID = 700;

    public static final String TAG0_TYPE_NAME = "column_tags0";
    public static final String TAG1_TYPE_NAME = "column_tags1";
    public static final String LONG_MAP_TYPE_NAME = "column_long_map";
    public static final String THREE_MAP_TYPE_NAME = "column_three_map";

    public VideoColumnParser() {
    }

    /**
     * Null or empty json and a null list throw NullPointerException; invalid JSON is logged and
     * has_more stays 0.
     */
    public int parse(int tabType, String json, ArrayList<BaseMode> resultList) {
        if (TextUtils.isEmpty(json)) {
            throw new NullPointerException("专栏json数据为空");
        }

        if (resultList == null) {
            throw new NullPointerException("处理数据集合为空");
        }

        this.resultList = resultList;
        int has_more = 0;
        this.tabType = tabType;
        try {
            JSONObject object = new JSONObject(json);
            // optInt and optJSONArray give 0 and null for missing keys, meaning no more pages and
            // a skipped section.
            has_more = object.optInt("has_more");
            attentionList = object.optJSONArray("attention_list");
            topicList = object.optJSONArray("topic_list");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return has_more;
    }

    public ArrayList<BaseMode> buildList() {
        if (resultList == null) {
            // Thrown when neither parse nor setResultList has supplied a list.
            throw new NullPointerException("请先调用attach()方法");
        }

        if (attentionList != null && attentionList.length() > 0 && tabType == 1) {
            VideoColumnBeans.VideoColumnTag tag0 = new VideoColumnBeans.VideoColumnTag();
            tag0.type_id = TAG0_TYPE_ID;
            tag0.type_name = TAG0_TYPE_NAME;
            resultList.add(tag0);
            parseAttentionList();
        }
        if ((topicList != null && topicList.length() > 0 && tabType == 1)) {
            VideoColumnBeans.VideoColumnTag tag1 = new VideoColumnBeans.VideoColumnTag();
            tag1.type_id = TAG1_TYPE_ID;
            tag1.type_name = TAG1_TYPE_NAME;
            resultList.add(tag1);
        }

        // Topics are laid out on every page, continuing the grouping counters from earlier pages.
        if (topicList != null && topicList.length() > 0) {

            parseTopicList();
        }


        return resultList;
    }

    private void parseTopicList() {
        try {
            for (int i = 0; i < topicList.length(); i++) {
                VideoColumnBeans.VideoColumnBean videoColumnBean = new VideoColumnBeans.VideoColumnBean();
                JSONObject videoJsonObject = topicList.getJSONObject(i);
                videoColumnBean.t_id = videoJsonObject.optString("t_id");
                videoColumnBean.title = videoJsonObject.optString("title");
                videoColumnBean.image = videoJsonObject.optString("image");
                videoColumnBean.cover = videoJsonObject.optString("cover");
                videoColumnBean.tag = videoJsonObject.optString("tag");
                videoColumnBean.period_num = videoJsonObject.optString("period_num");
                videoColumnBean.tag_color = videoJsonObject.optString("tag_color");

                // 如果groupsSinceLong大于等于2 并且 itemsInGroup==0
                if (groupsSinceLong >= 2 && itemsInGroup == 0) {
                    // Example from zero counters with all covers: beans 1 to 6 fill two rows and
                    // leave groupsSinceLong at 2, so bean 7 becomes a long image and resets it to
                    // 0. Without a cover, bean 7 starts a new row instead, and the next empty-row
                    // position checks again.
                    boolean isCoverExited = !TextUtils.isEmpty(videoColumnBean.cover);
                    if (isCoverExited) { // 如果cover存在，说明是单长图
                        groupsSinceLong = 0;
                        videoColumnBean.type_id = LONG_MAP_TYPE_ID;
                        videoColumnBean.type_name = LONG_MAP_TYPE_NAME;
                        resultList.add(videoColumnBean);
                    } else {
                        addTopicBean(videoColumnBean);
                    }
                } else if (itemsInGroup == 0) {             // itemsInGroup==0
                    VideoColumnBeans item = new VideoColumnBeans();
                    item.type_id = THREE_MAP_TYPE_ID;
                    item.type_name = THREE_MAP_TYPE_NAME;
                    resultList.add(item);               // itemsGroup  是归类，每个item里面有3个videoColumnBean,每个item=videoColumnBeans;  resultList是集合， item是一个对象videoColumnBeans
                    item.mVideoColumnBeans.add(videoColumnBean);
                    itemsInGroup += 1;
                    closeGroupIfFull();
                } else if (resultList.get(resultList.size() - 1) instanceof VideoColumnBeans) {    // else 如果最后一个是VideoColumnBeans集合
                    VideoColumnBeans item = (VideoColumnBeans) resultList.get(resultList.size() - 1);
                    item.type_id = THREE_MAP_TYPE_ID;
                    item.type_name = THREE_MAP_TYPE_NAME;
                    item.mVideoColumnBeans.add(videoColumnBean);
                    itemsInGroup += 1;
                    closeGroupIfFull();
                }

            }
        } catch (JSONException e) {
            // A non-object entry ends the loop; entries already added stay in resultList.
            e.printStackTrace();
        }
    }

    /**
     * Repeats the row-filling steps of parseTopicList's two row branches for a coverless bean that
     * could have been a long image; when a row is open, it casts the last entry to that row.
     */
    private void addTopicBean(VideoColumnBeans.VideoColumnBean item) {
        if (itemsInGroup == 0) {
            VideoColumnBeans item2 = new VideoColumnBeans();
            item2.type_id = THREE_MAP_TYPE_ID;
            item2.type_name = THREE_MAP_TYPE_NAME;
            resultList.add(item2);
            item2.mVideoColumnBeans.add(item);
            itemsInGroup += 1;
            if (itemsInGroup > 0 && itemsInGroup % 3 == 0) {
                itemsInGroup = 0;
                groupsSinceLong += 1;
            }
        } else {
            // 获取最后一个item
            VideoColumnBeans last = (VideoColumnBeans) resultList.get(resultList.size() - 1);
            // 设置类型
            last.type_id = THREE_MAP_TYPE_ID;
            last.type_name = THREE_MAP_TYPE_NAME;
            last.mVideoColumnBeans.add(item);
            itemsInGroup += 1;
            if (itemsInGroup > 0 && itemsInGroup % 3 == 0) {
                itemsInGroup = 0;
                groupsSinceLong += 1;
            }
        }
    }

    /**
     * The itemsInGroup > 0 test keeps an empty count from closing a row; at three the count resets
     * and groupsSinceLong grows by one.
     */
    private void closeGroupIfFull() {
        if (itemsInGroup > 0 && itemsInGroup % 3 == 0) {
            itemsInGroup = 0;
            groupsSinceLong += 1;
        }
    }

    /**
     * Attention items follow their own rules and never touch the shared counters. A lone item
     * becomes a long image if it has a cover, otherwise a one-bean row. Several items go into rows
     * by index; for example, 5 items give rows [0,1,2] and [3,4].
     */
    private void parseAttentionList() {
        VideoColumnBeans item = null;
        try {
            for (int i = 0; i < attentionList.length(); i++) {
                VideoColumnBeans.VideoColumnBean videoColumnBean = new VideoColumnBeans.VideoColumnBean();
                JSONObject videoJsonObject = attentionList.getJSONObject(i);
                videoColumnBean.t_id = videoJsonObject.optString("t_id");
                videoColumnBean.title = videoJsonObject.optString("title");
                videoColumnBean.image = videoJsonObject.optString("image");
                videoColumnBean.cover = videoJsonObject.optString("cover");
                videoColumnBean.tag = videoJsonObject.optString("tag");
                videoColumnBean.period_num = videoJsonObject.optString("period_num");
                videoColumnBean.tag_color = videoJsonObject.optString("tag_color");

                if (attentionList.length() == 1) { // 如果只有一个，直接解析这一个

                    if (!TextUtils.isEmpty(videoColumnBean.cover)) { // 并且不为空，添加cover属于长图这一块
                        videoColumnBean.type_id = LONG_MAP_TYPE_ID;
                        videoColumnBean.type_name = LONG_MAP_TYPE_NAME;
                        resultList.add(videoColumnBean);
                    } else {
                        VideoColumnBeans item2 = new VideoColumnBeans(); // cover为空
                        item2.type_id = THREE_MAP_TYPE_ID;
                        item2.type_name = THREE_MAP_TYPE_NAME;
                        item2.mVideoColumnBeans.add(videoColumnBean);
                        resultList.add(item2);
                    }
                } else {
                    if (i % 3 == 0) {
                        item = new VideoColumnBeans(); // 取余是0,addNewList  item又不是唯一的一个了，就new了item
                        item.type_id = THREE_MAP_TYPE_ID;
                        item.type_name = THREE_MAP_TYPE_NAME;
                        resultList.add(item);
                    }
                    if (item != null) {
                        item.mVideoColumnBeans.add(videoColumnBean);
                    }

                }

            }

        } catch (Exception e) {
            // Any failure, such as a non-object entry, is logged and stops the rest of the list.
            e.printStackTrace();
        }
    }

    /**
     * Lets a caller supply the target list directly; buildList still uses the arrays from the last
     * parse.
     */
    public void setResultList(ArrayList<BaseMode> mList1) {
        this.resultList = mList1;
    }
}
