/*
 * Wraps a page of FXVideoDetail items as a single BaseMode, so a BaseMode list can hold the whole
 * page as one entry.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

/**
 *
 * 说明: 视频列表
 */
public class FXListVideoModel extends BaseMode {
    public int page = 1;
    public int has_more;
    public int error_code;

    public ArrayList<FXVideoModel.FXVideoDetail> list;

    @Override
    public int getItemType() {
        // Uses the same item type and view type as FXVideoModel.FXVideoDetail.
        return 100;
    }

    @Override
    public String getViewType() {
        return "fx_list";
    }
}
