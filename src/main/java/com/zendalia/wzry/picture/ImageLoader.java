package com.zendalia.wzry.picture;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.zendalia.wzry.picture.widget.GFImageView;

import java.io.Serializable;

/**
 * 图片加载器接口
 * 需要自己实现该接口类，使用GFImageView显示
 */
public interface ImageLoader extends Serializable {

    /**
     * 显示图片
     * <p>
     * 需要将图片显示到GFImageView中，可根据自己的需要裁剪图片大小
     * </p>
     * @param activity        当前页面上下文
     * @param path            文件地址
     * @param imageView       图片容器
     * @param defaultDrawable 默认图片
     * @param width           图片宽度
     * @param height          图片高度
     */
    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    /**
     * 清理内存缓存
     */
    void clearMemoryCache();
}
