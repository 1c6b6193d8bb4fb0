/*
 * Implements ImageLoader with Glide: displayImage loads a local file into a GFImageView, and
 * clearMemoryCache delegates to ImageCacheUtils.clearCache. The custom target stores Glide's
 * request on the view under R.id.adapter_item_tag_key rather than the view's plain tag, leaving
 * that plain tag free for other use.
 */
package com.zendalia.wzry.picture;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.zendalia.wzry.picture.widget.GFImageView;
import com.zendalia.wzry.utils.ImageCacheUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 采用Glide显示图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, final GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        Glide.with(activity)
                .load("file://" + path)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE) // 不做磁盘缓存，也不做内存缓存
                .skipMemoryCache(true)
                .into(new ImageViewTarget<GlideDrawable>(imageView) {
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        applyDrawable(resource);
                    }

                    @Override
                    public void setRequest(Request request) {
                        imageView.setTag(R.id.adapter_item_tag_key, request);
                    }

                    @Override
                    public Request getRequest() {
                        return (Request) imageView.getTag(R.id.adapter_item_tag_key);
                    }

                    protected void applyDrawable(GlideDrawable drawable) {
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * Clearing is left entirely to ImageCacheUtils; nothing Glide-specific is done here.
     */
    @Override
    public void clearMemoryCache() {
        ImageCacheUtils.clearCache();
    }
}
