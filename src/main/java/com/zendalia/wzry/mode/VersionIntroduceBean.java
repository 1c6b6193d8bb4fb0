/*
 * Pairs a list of MessageMode entries with an int has_more; toString prints both, the list through
 * its elements' own toString.
 */
package com.zendalia.wzry.mode;

import java.util.List;

public class VersionIntroduceBean {
    public List<MessageMode> list;
    public int has_more;

    @Override
    public String toString() {
        return "VersionIntroduceBean{" +
                "list=" + list +
                ", has_more=" + has_more +
                '}';
    }
}
