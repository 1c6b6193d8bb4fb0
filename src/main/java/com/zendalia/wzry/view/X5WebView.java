package com.zendalia.wzry.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 文章详情页使用的X5内核WebView，页面设置和回调由所在的Activity配置。
 */
public class X5WebView extends WebView {

    /**
     * This is the constructor that layout inflation uses; there is none that takes a context
     * alone.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
