/*
 * Two string-to-string attribute maps, adventure and basic, both starting empty, with a toString
 * that labels itself AttrsBean.
 */
package com.zendalia.wzry.mode;

import java.util.HashMap;

public class MingWenAttrsBean {
    public HashMap<String, String> adventure = new HashMap<>();
    public HashMap<String, String> basic = new HashMap<>();

    @Override
    public String toString() {
        return "AttrsBean{" +
                "adventure=" + adventure +
                ", basic=" + basic +
                '}';
    }
}
