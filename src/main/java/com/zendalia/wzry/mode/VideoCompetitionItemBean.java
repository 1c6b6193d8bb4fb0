/*
 * Serializable list item with cover, id, name and an int is_hot. As a BaseMode it reports view
 * type "video_descrition" and item type 100, the same pair VideoItemBean returns.
 */
package com.zendalia.wzry.mode;

import java.io.Serializable;

public class VideoCompetitionItemBean extends BaseMode implements Serializable {

    public String cover;
    public String id;
    public String name;
    /**
     * toString wraps is_hot in quotes even though it is an int, e.g. is_hot='1'.
     */
    public int is_hot;

    @Override
    public String toString() {
        return "VideoCompetitionItemBean{" +
                "cover='" + cover + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", is_hot='" + is_hot + '\'' +
                '}';
    }

    @Override
    public String getViewType() {
        return "video_descrition";
    }

    @Override
    public int getItemType() {
        return 100;
    }
}
