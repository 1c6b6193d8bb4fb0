/*
 * Base for picker items holding an id and a name. Both getters replace null with an empty string,
 * while toString prints the raw fields.
 */
package com.zendalia.wzry.utils.citypicker.bean;

public class BaseBean {
    public String id;
    public String name;

    public String getId() {
        return id == null ? "" : id;
    }

    /**
     * 将name字符串去除空格返回
     */
    public String getName() {
        return name == null ? "" : name.trim();
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
