package com.zendalia.wzry.picture;

import com.zendalia.wzry.picture.model.PhotoInfo;

import java.util.ArrayList;

/**
 * 已选图片变化的回调，收到的是当前全部已选图片。
 */
public interface PhotoSelectListener {

    /**
     * Receives the whole current selection, not only the change; an empty list means nothing is
     * selected.
     */
    void setImageNum(ArrayList<PhotoInfo> photos);
}
