/*
 * Holds one page of mixed BaseMode items with paging fields; list starts empty and page starts at
 * 1.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class FXDetailVideoModel {
    public ArrayList<BaseMode> list = new ArrayList<BaseMode>();
    public int page = 1;
    public int has_more;
    public int error_code;
}
