/*
 * BaseMode holding an initially empty VideoItemBean list plus an int has_more.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class VideoModeList extends BaseMode {
    public ArrayList<VideoItemBean> list=new ArrayList<>();
    public int has_more;
}
