package com.zendalia.wzry.picture.model;

import java.io.Serializable;

/**
 * 选中的一张照片。Serializable，因为它以 "pic_list" 的 ArrayList 放进 Bundle。
 */
public class PhotoInfo implements Serializable {

    /**
     * Absolute local path. PhotoPicker sets it to a copy in the app cache; the no-argument
     * constructor leaves it null.
     */
    private String photoPath;

    public PhotoInfo() {
    }

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * 本地文件路径
     */
    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public String toString() {
        return "PhotoInfo{photoPath='" + photoPath + "'}";
    }
}
