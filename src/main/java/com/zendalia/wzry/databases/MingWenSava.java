/*
 * Plain Serializable holder for one record's fields, all kept as strings even where the sample
 * values are numbers, with a toString that prints every field.
 */
package com.zendalia.wzry.databases;

import java.io.Serializable;

public class MingWenSava implements Serializable{


    /**
     * level :
     * mingwen_positon : 35
     * mingwen_icon :
     * name : 出塞
     * tongyong_map : 1
     * maoxian_map : 1
     */

    public String level;
    /**
     * The sample value is a number such as 35, but the field is a String, so callers must parse it
     * themselves.
     */
    public String mingwen_positon;
    public String mingwen_icon;
    public String name;
    public String tongyong_map;
    public String maoxian_map;

    @Override
    public String toString() {
        return "MingWenSava{" +
                "level='" + level + '\'' +
                ", mingwen_positon='" + mingwen_positon + '\'' +
                ", mingwen_icon='" + mingwen_icon + '\'' +
                ", name='" + name + '\'' +
                ", tongyong_map='" + tongyong_map + '\'' +
                ", maoxian_map='" + maoxian_map + '\'' +
                '}';
    }
}
