/*
 * Wraps a list of MingWenItem, and toString prints each item through its own toString.
 */
package com.zendalia.wzry.mode;

import java.util.List;

public class MingWenMode {
    public List<MingWenItem> list;

    @Override
    public String toString() {
        return "MingWenMode{" +
                ", list=" + list +
                '}';
    }

}
