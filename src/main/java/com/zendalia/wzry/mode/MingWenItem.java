/*
 * One item with an attribute bean, icon, id, level, name, type and a mingwenPosition int. Its
 * toString labels it ListBean and leaves out mingwenPosition.
 */
package com.zendalia.wzry.mode;

public class MingWenItem {
    public MingWenAttrsBean attrs;
    public String icon;
    public int id;
    public int level;
    public String name;
    public String type;

    public int mingwenPosition;

    @Override
    public String toString() {
        return "ListBean{" +
                "attrs=" + attrs +
                ", icon='" + icon + '\'' +
                ", id=" + id +
                ", level=" + level +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
