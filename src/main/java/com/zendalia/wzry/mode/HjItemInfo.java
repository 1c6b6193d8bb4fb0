/*
 * A Serializable record of one list entry with id, display, timing, redirect and flag fields. Its
 * toString prints every field except itemType.
 */
package com.zendalia.wzry.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every non-transient field, so each field type must stay serializable
 * or writing fails with NotSerializableException; ArrayList of String meets this.
 */
public class HjItemInfo implements Serializable{

    public int id;
    public int is_list;
    public String module_type;
    public int list_style;
    public ArrayList<String> tags;
    public String image_url;
    public String thumb_image_list;
    public String detail_id;
    public String apk_type_id;
    public String title;
    public long ctime;
    public String is_url;
    public int is_tool;
    public String url;
    /**
     * The other int fields default to 0, but this one starts at -1, so an object that never had it
     * set reads -1.
     */
    public int type_position = -1;
    public int type ;
    public String source;
    public String img;
    public long mtime;
    public int position;
    public int redirect_type;
    public String redirect_val;
    public String intro;
    public String game_id;
    public String icon;
    public int is_rec;
    public int is_sign;
    public int video_class_id;
    public String name;
    public int pos;
    /**
     * itemType is private and starts with a fixed string. As a non-transient field of a
     * Serializable class it is still serialized with the object, but toString leaves it out.
     */
    private String itemType = "wanka_home_list";

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while numbers and the tags list print bare;
        // a null title prints as title='null'.
        return "HjItemInfo{" +
                "id=" + id +
                ", is_list=" + is_list +
                ", module_type='" + module_type + '\'' +
                ", list_style=" + list_style +
                ", tags=" + tags +
                ", image_url='" + image_url + '\'' +
                ", thumb_image_list='" + thumb_image_list + '\'' +
                ", detail_id='" + detail_id + '\'' +
                ", apk_type_id='" + apk_type_id + '\'' +
                ", title='" + title + '\'' +
                ", ctime=" + ctime +
                ", is_url='" + is_url + '\'' +
                ", is_tool=" + is_tool +
                ", url='" + url + '\'' +
                ", type_position=" + type_position +
                ", type=" + type +
                ", source='" + source + '\'' +
                ", img='" + img + '\'' +
                ", mtime=" + mtime +
                ", position=" + position +
                ", redirect_type=" + redirect_type +
                ", redirect_val='" + redirect_val + '\'' +
                ", intro='" + intro + '\'' +
                ", game_id='" + game_id + '\'' +
                ", icon='" + icon + '\'' +
                ", is_rec=" + is_rec +
                ", is_sign=" + is_sign +
                ", video_class_id=" + video_class_id +
                ", name='" + name + '\'' +
                ", pos=" + pos +
                '}';
    }
}
