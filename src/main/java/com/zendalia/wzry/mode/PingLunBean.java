/*
 * A page of PingLunInfo comments; list starts empty and has_more is an int flag.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class PingLunBean {
    public int has_more;
    public ArrayList<PingLunInfo> list=new ArrayList<>();

}
