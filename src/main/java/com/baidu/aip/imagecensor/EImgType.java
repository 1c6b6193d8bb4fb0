/*
 * Two-value enum telling apart the two image input sources; it carries no behaviour.
 */
package com.baidu.aip.imagecensor;

/**
 * 图像类型，文件或者url
 */
public enum EImgType {
    FILE,
    URL
}
