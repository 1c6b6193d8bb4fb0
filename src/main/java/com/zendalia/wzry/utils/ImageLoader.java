/*
 * Wraps Glide so each screen loads images into an ImageView with one static call, applying one
 * network policy everywhere. For a remote URL the loader asks CommonUtils whether Wi-Fi is
 * connected, and on Wi-Fi it loads straight away. Otherwise it reads the loadNetImage preference
 * through SpUtils, which counts as true when unset. If the preference allows it, the address is
 * loaded after toHttpUrl rewrites an https scheme to http; if not, a local drawable is set and
 * nothing is fetched. Loaders taking a Uri, File or resource id skip that check. Cache clearing
 * goes through the application-wide Glide instance.
 */
package com.zendalia.wzry.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.ui.transform.BlurTransformation;
import com.zendalia.wzry.ui.transform.CircleTransformation;
import com.zendalia.wzry.ui.transform.RoundedCornersTransformation;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.io.File;

public class ImageLoader {

    /**
     * placeholder shows while loading and error if the request fails, and placeholder is set
     * directly when network images are off. This overload does not call dontAnimate, so Glide's
     * default animation applies.
     */
    public static void loadImage(Context context, String ImageUrl, int error, int placeHolder, ImageView imageView) {
        // On Wi-Fi the URL is used as given, https included; only the non-Wi-Fi branch rewrites
        // it.
        if (CommonUtils.isWifiConnected()) {
            Glide.with(context).load(ImageUrl).placeholder(placeHolder).error(error).into(imageView);
        } else {
            // Defaults to true, so a user who never changed the setting still gets images off
            // Wi-Fi.
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                ImageUrl = toHttpUrl(ImageUrl);
                Glide.with(context).load(ImageUrl).placeholder(placeHolder).error(error).into(imageView);
            } else {
                imageView.setImageResource(placeHolder);
            }
        }
    }

    /**
     * Same policy as the five-argument overload, fixed to default_icon_0 for placeholder, error
     * and the disabled fallback, with dontAnimate so the image replaces the placeholder without a
     * transition.
     */
    public static void loadImage(Context context, String ImageUrl, ImageView imageView) {
        if (CommonUtils.isWifiConnected()) {
            Glide.with(context).load(ImageUrl).dontAnimate().placeholder(R.drawable.default_icon_0).error(R.drawable.default_icon_0).into(imageView);
        } else {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                ImageUrl = toHttpUrl(ImageUrl);
                Glide.with(context).load(ImageUrl).dontAnimate().placeholder(R.drawable.default_icon_0).error(R.drawable.default_icon_0).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_icon_0);
            }
        }
    }

    /**
     * No Wi-Fi or preference check and no scheme rewrite: the Uri goes to Glide as it is.
     */
    public static void loadUriImage(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).dontAnimate().placeholder(R.drawable.default_icon_0).error(R.drawable.default_icon_0).into(imageView);
    }

    /**
     * Same steps and drawables as loadImage(Context, String, ImageView).
     */
    public static void loadImageFlag(Context context, String url, ImageView imageView, boolean flag) {
        if (CommonUtils.isWifiConnected()) {
            Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.default_icon_0).error(R.drawable.default_icon_0).into(imageView);
        } else {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                url = toHttpUrl(url);
                Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.default_icon_0).error(R.drawable.default_icon_0).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_icon_0);
            }
        }
    }

    /**
     * id is the placeholder, the error drawable and the drawable set when network images are off,
     * so one resource covers every fallback.
     */
    public static void loadImageWithError(Context context, String url, ImageView imageView, int id) {
        if (CommonUtils.isWifiConnected()) {
            Glide.with(context).load(url).dontAnimate().placeholder(id).error(id).into(imageView);
        } else {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                url = toHttpUrl(url);
                Glide.with(context).load(url).dontAnimate().placeholder(id).error(id).into(imageView);
            } else {
                imageView.setImageResource(id);
            }
        }
    }

    /**
     * asGif makes Glide decode the data as an animated GIF, and DiskCacheStrategy.SOURCE caches
     * the original downloaded data rather than a transformed result.
     */
    public static void loadGifImage(Context context, String url, ImageView imageView) {
        if (CommonUtils.isWifiConnected()) {
            Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_icon_0).error(R.drawable.default_icon_0)
                    .into(imageView);
        } else {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                url = toHttpUrl(url);
                Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_icon_0).error(R.drawable.default_icon_0)
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_icon_0);
            }
        }
    }

    /**
     * A local GIF resource, so there is no network check, and no placeholder or error drawable is
     * set.
     */
    public static void loadGifResource(Context context, int id, ImageView imageView) {
        Glide.with(context).load(id).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * The bitmap passes through CircleTransformation before display, and default_yuan fills the
     * placeholder, error and disabled-network cases.
     */
    public static void loadCircleImage(Context context, String ImageUrl, ImageView imageView) {
        if (CommonUtils.isWifiConnected()) {
            Glide.with(context).load(ImageUrl).dontAnimate().placeholder(R.drawable.default_yuan).error(R.drawable.default_yuan)
                    .transform(new CircleTransformation(context)).into(imageView);
        } else {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                ImageUrl = toHttpUrl(ImageUrl);
                Glide.with(context).load(ImageUrl).dontAnimate().placeholder(R.drawable.default_yuan).error(R.drawable.default_yuan)
                        .transform(new CircleTransformation(context)).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_yuan);
            }
        }
    }

    /**
     * sizeResid is placeholder, error and disabled fallback; without dontAnimate, Glide's default
     * animation applies.
     */
    public static void loadCircleImageSized(Context context, String imageUrl, ImageView imageView, int sizeResid) {
        if (CommonUtils.isWifiConnected()) {
            Glide.with(context).load(imageUrl).placeholder(sizeResid).error(sizeResid)
                    .transform(new CircleTransformation(context)).into(imageView);
        } else {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                imageUrl = toHttpUrl(imageUrl);
                Glide.with(context).load(imageUrl).placeholder(sizeResid).error(sizeResid)
                        .transform(new CircleTransformation(context)).into(imageView);
            } else {
                imageView.setImageResource(sizeResid);
            }
        }
    }

    /**
     * Loads the resource id imageUrIResid through the same CircleTransformation path, with no
     * network check since nothing is fetched.
     */
    public static void loadCircleResource(Context context, int imageUrIResid, ImageView imageView, int sizeResid) {
        Glide.with(context).load(imageUrIResid).placeholder(sizeResid).error(sizeResid)
                .transform(new CircleTransformation(context)).into(imageView);
    }

    public static void loadCircleResourceDefault(Context context, int resid, ImageView imageView) {
        Glide.with(context).load(resid).placeholder(R.drawable.default_yuan).error(R.drawable.default_yuan)
                .transform(new CircleTransformation(context)).into(imageView);
    }

    /**
     * Unlike the plain loaders, this one rewrites https to http on Wi-Fi as well, so both branches
     * request the same address. No error drawable is given.
     */
    public static void loadBlurImage(Context context, String imageUrl, ImageView imageView) {
        if (CommonUtils.isWifiConnected()) {
            imageUrl = toHttpUrl(imageUrl);
            Glide.with(context).load(imageUrl).bitmapTransform(new BlurTransformation(context, 5)).placeholder(R.drawable.default_icon_0).dontAnimate().into(imageView);
        } else {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                imageUrl = toHttpUrl(imageUrl);
                Glide.with(context).load(imageUrl).bitmapTransform(new BlurTransformation(context, 5)).placeholder(R.drawable.default_icon_0).dontAnimate().into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_icon_0);
            }
        }
    }

    /**
     * transform is passed as the second argument of RoundedCornersTransformation. The fallback
     * drawable here is default_icon_6 rather than default_icon_0.
     */
    public static void loadRoundedImage(Context context, String imageUrl, ImageView imageView, int transform) {
        if (CommonUtils.isWifiConnected()) {
            imageUrl = toHttpUrl(imageUrl);
            Glide.with(context).load(imageUrl).bitmapTransform(new RoundedCornersTransformation(context, transform, 0))
                    .placeholder(R.drawable.default_icon_6).dontAnimate().into(imageView);
        } else {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                imageUrl = toHttpUrl(imageUrl);
                Glide.with(context).load(imageUrl).bitmapTransform(new RoundedCornersTransformation(context, transform, 0))
                        .placeholder(R.drawable.default_icon_6).dontAnimate().into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_icon_6);
            }
        }
    }

    /**
     * The only loader that checks loadNetImage on Wi-Fi too. If it is false on Wi-Fi, the method
     * does nothing to the view. Off Wi-Fi the disabled fallback is default_icon_0, not the
     * caller's placeholder.
     */
    public static void loadRoundedImagePlaceholder(Context context, String imageUrl, ImageView imageView, int transform, int placeholder) {
        if (CommonUtils.isWifiConnected()) {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                imageUrl = toHttpUrl(imageUrl);
                Glide.with(context).load(imageUrl).bitmapTransform(new RoundedCornersTransformation(context, transform, 0)).placeholder(placeholder).dontAnimate().into(imageView);
            }
        } else {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                imageUrl = toHttpUrl(imageUrl);
                Glide.with(context).load(imageUrl).bitmapTransform(new RoundedCornersTransformation(context, transform, 0))
                        .placeholder(placeholder).dontAnimate().into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_icon_0);
            }
        }
    }

    /**
     * Like loadRoundedImage, but place replaces default_icon_6 as both the placeholder and the
     * disabled-network fallback.
     */
    public static void loadRoundedImageSized(Context context, String imageUrl, ImageView imageView, int transform, int place) {
        if (CommonUtils.isWifiConnected()) {
            imageUrl = toHttpUrl(imageUrl);
            Glide.with(context).load(imageUrl).bitmapTransform(new RoundedCornersTransformation(context, transform, 0))
                    .placeholder(place).dontAnimate().into(imageView);
        } else {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                imageUrl = toHttpUrl(imageUrl);
                Glide.with(context).load(imageUrl).bitmapTransform(new RoundedCornersTransformation(context, transform, 0))
                        .placeholder(place).dontAnimate().into(imageView);
            } else {
                imageView.setImageResource(place);
            }
        }
    }

    /**
     * File and resource loads set no placeholder or transformation and make no network check.
     */
    public static void loadFileImage(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }


    public static void loadResourceImage(Context context, int id, ImageView imageView) {
        Glide.with(context).load(id).into(imageView);
    }

    /**
     * centerCrop runs before TintTransformation, which receives transform as its second argument.
     * skin_gaosi_bg is the loading placeholder, but when network images are off the view gets
     * default_icon_0 instead.
     */
    @SuppressWarnings("rawtypes")
	public static void loadCroppedImage(Context context, String imageUrl, ImageView imageView, int transform) {
        if (CommonUtils.isWifiConnected()) {
            imageUrl = toHttpUrl(imageUrl);
            Glide.with(context).load(imageUrl)
                    .placeholder(R.drawable.skin_gaosi_bg)
                    .centerCrop()
                    .bitmapTransform(new com.zendalia.wzry.ui.transform.TintTransformation(context, transform))
                    .into(imageView);
        } else {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                imageUrl = toHttpUrl(imageUrl);
                Glide.with(context).load(imageUrl)
                        .placeholder(R.drawable.skin_gaosi_bg)
                        .centerCrop()
                        .bitmapTransform(new com.zendalia.wzry.ui.transform.TintTransformation(context, transform))
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_icon_0);
            }
        }
    }

    /**
     * Same steps as loadCroppedImage but with no placeholder at all; the disabled-network fallback
     * is still default_icon_0.
     */
    @SuppressWarnings("rawtypes")
	public static void loadCenterCropImage(Context context, String imageUrl, ImageView imageView, int transform) {
        if (CommonUtils.isWifiConnected()) {
            imageUrl = toHttpUrl(imageUrl);
            Glide.with(context).load(imageUrl)
                    .centerCrop()
                    .bitmapTransform(new com.zendalia.wzry.ui.transform.TintTransformation(context, transform))
                    .into(imageView);
        } else {
            boolean loadImage = SpUtils.getBoolean(ConfigKeys.loadNetImage, true);
            if (loadImage) {
                imageUrl = toHttpUrl(imageUrl);
                Glide.with(context).load(imageUrl)
                        .centerCrop()
                        .bitmapTransform(new com.zendalia.wzry.ui.transform.TintTransformation(context, transform))
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_icon_0);
            }
        }
    }

    // 将 https 地址改为 http 地址
    private static String toHttpUrl(String url) {
        // Only addresses starting with "https:" are rewritten; null, empty or other schemes come
        // back unchanged. Any exception is printed and url is returned as it stood.
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith("https:")) {
                String[] strings = url.split(":");
                // For input exactly "https:", split drops the trailing empty piece and leaves one
                // element. strings[1] then throws, and the catch returns "https:" unchanged.
                url = "http:" + strings[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Clears disk first, then memory. Called off the main thread, it clears the disk synchronously
     * and skips the memory cache.
     */
    public static void clearCache() {
        clearDiskCache();
        clearMemoryCache();
    }

    public static void clearMemoryCache() {
        try {
            // Glide's clearMemory must run on the main thread, so on any other thread this method
            // does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(MyApplication.getMyContext()).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearDiskCache() {
        try {
            // Glide's clearDiskCache must not run on the main thread. From the main thread a new
            // thread does the work and the method returns before it finishes; from a background
            // thread it runs inline and blocks the caller.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(MyApplication.getMyContext()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(MyApplication.getMyContext()).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
