/*
 * Gson fills this from push JSON. PushParseTask.dispatch picks a screen by type and uses type_id
 * as that screen's id, or as the link for type 4.
 */
package com.zendalia.wzry.push;

import java.util.ArrayList;

public class PushBean {
    /*
     *
     * 消息类型：
     * 1单文素材；
     * 2单视频素材；
     * 4 外链 ；
     * 5英雄 ；
     * 6 图集
     */
    public int type;
    public String type_id;
    public String game_id;
    public String title;
    public String img;
    /**
     * Image URLs, read only as the picture list for type 6.
     */
    public ArrayList<String> thumb_img;

    public PushBean(int type) {
        this.type = type;
    }
}
