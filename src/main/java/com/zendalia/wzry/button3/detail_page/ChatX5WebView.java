package com.zendalia.wzry.button3.detail_page;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 论坛帖子页的X5 WebView：打开JavaScript和DOM存储，页面通过JS接口与App交互
 */
public class ChatX5WebView extends WebView {

    public ChatX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript and DOM storage are turned on for every instance in the constructor, before
        // any page loads.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
