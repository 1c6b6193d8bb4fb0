/*
 * A page of HuiFuInfo replies with two int has-more counters.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class HuiFuBean {
    public int has_more;
    public int has_more_num;
    public ArrayList<HuiFuInfo> list;

}
