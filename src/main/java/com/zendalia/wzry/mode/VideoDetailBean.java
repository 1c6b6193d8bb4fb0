/*
 * Combines one VideoItemBean with a related list that starts empty rather than null.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class VideoDetailBean {
    public VideoItemBean info;
    public ArrayList<MessageMode> related_rec_list = new ArrayList<>();
}
