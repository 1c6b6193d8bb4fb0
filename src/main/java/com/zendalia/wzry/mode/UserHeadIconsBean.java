/*
 * Wraps a single list of strings, which stays null until assigned.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class UserHeadIconsBean {
    public ArrayList<String> list;
}
