/*
 * Holds one AdData and binds its title, subtitle, source and image urls into views inside an
 * app-supplied container. Views are chosen either by registering ids through the binding methods
 * or through proxy callbacks whose returned views supply the ids. recordImpression fills the views
 * and, on its first call, sets adInfo.isShow and passes the container to AdHandler.checkView.
 * handleClick ignores clicks until that has happened; after that it sends clicks to AdHandler and
 * the NativeEventListener. handleClose only notifies the listener.
 */
package com.zendalia.ssp.sdk.normal;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.ssp.base.utils.AppContext;
import com.zendalia.ssp.base.core.ad.AdHandler;
import com.zendalia.ssp.base.core.request.ad.bean.AdData;
import com.zendalia.ssp.sdk.listener.NativeEventListener;

public class NativeResponseImpl implements NativeAd.NativeResponse {
    public AdData adInfo ;
    public TextBinder titleBinder;
    public TextBinder subTitleBinder;
    public TextBinder sourceBinder;
    public ImageBinder imageBinder;
    public AdHandler adHandler;
    public NativeEventListener eventListener;
    /**
     * Each proxy is non-null only from its set...BindDataProxy call until the next
     * recordImpression, which clears it.
     */
    public NativeAd.BindDataProxy<View, String> titleProxy;
    public NativeAd.BindDataProxy<View[], String[]> imageProxy;

    public NativeResponseImpl(AdData info, AdHandler handler, NativeEventListener listener) {
        this.adInfo = info;
        this.adHandler = handler;
        // info and info.material must be non-null; the texts and url array are captured once here.
        titleBinder = new TextBinder(info.material.title);
        subTitleBinder = new TextBinder(info.material.subTitle);
        imageBinder = new ImageBinder(info.material.imageUrls);
        sourceBinder = new TextBinder(info.material.source);
        this.eventListener = listener;
    }

    @Override
    public void bindingImgUrl(int... vararg) {
        imageBinder.setViewIds(vararg);
    }

    /**
     * 设置来源数据绑定位置
     *
     * @param inteager 来源id
     */
    @Override
    public void bindingSource(int inteager) {
        sourceBinder.setViewId(inteager);
    }

    @Override
    public void bindingSub_title(int inteager) {
        subTitleBinder.setViewId(inteager);
    }

    @Override
    public void bindingTitle(int inteager) {
        titleBinder.setViewId(inteager);
    }

    @Override
    public int getH() {
        return adInfo.h;
    }

    @Override
    public String getSource() {
        return sourceBinder.getText();
    }

    @Override
    public String getSubTitle() {
        return subTitleBinder.getText();
    }

    @Override
    public String getTitle() {
        return titleBinder.getText();
    }

    @Override
    public int getType() {
        return adInfo.material.type;
    }

    @Override
    public int getW() {
        return adInfo.w;
    }

    @Override
    public void handleClick(View contanierView) {
        // Clicks before the first recordImpression are dropped, because isShow is only set there.
        if (!adInfo.isShow) {
            return;
        }
        // Clicks that AppContext treats as repeats on the same view are ignored.
        if (AppContext.isRepeatClick(contanierView)) {
            return;
        }
        adHandler.clickAd(adInfo);
        if (eventListener != null) {
            eventListener.onAdClick();
        }
        // The click tracker is reported after the listener has been notified.
        adHandler.reportTracker(adInfo, 0);
    }

    @Override
    public void handleClose() {
        if (eventListener != null) {
            eventListener.onAdClose();
        }
    }

    /**
     * 是否为下载应用类型广告
     */
    @Override
    public boolean isDownloadApp() {
        return adInfo.interactionType == 2;
    }

    @Override
    public void loadImage(View container, String url) {

        if(container != null && !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))){
            adHandler.loadImage(container,url);
        }
    }

    @Override
    public void recordImpression(View contanierView) {
        // title 绑定
        if (titleProxy == null) {
            // The title is mandatory: a missing title view throws.
            titleBinder.bindText(contanierView, true);
        } else {
            // With a proxy, the views came from the proxy, so this only checks that the title view
            // exists in the container. The proxy is then dropped, so the next call binds by id.
            requireView(contanierView, titleBinder.getViewId());
            titleProxy = null;
        }
        // img Url 绑定
        if (imageProxy == null) {
            // Each url is loaded into the view whose id is at the same index; a missing view
            // throws.
            imageBinder.loadImages(contanierView);
        } else {
            for (int id : imageBinder.getViewIds()) {
                requireView(contanierView, id);
            }
            imageProxy = null;
        }
        // 子 title 绑定
        if (!TextUtils.isEmpty(subTitleBinder.getText()) && subTitleBinder.getViewId() != 0) {
            subTitleBinder.bindText(contanierView, false);
        }
        // 数据源绑定
        if (!TextUtils.isEmpty(sourceBinder.getText()) && sourceBinder.getViewId() != 0 ) {
            sourceBinder.bindText(contanierView, false);
        }
        // checkView runs only on the first impression; later calls just rebind the data.
        if (!adInfo.isShow) {
            adInfo.isShow = true;
            adHandler.checkView(contanierView, adInfo);
        }
    }

    /**
     * 图片代理绑定
     *
     * @param BindDataProxy 绑定接口
     */
    @Override
    public void setImageBindDataProxy(NativeAd.BindDataProxy<View[], String[]> BindDataProxy) {
        this.imageProxy = BindDataProxy;
        // The proxy is called immediately with the urls, and the ids of the returned views, in
        // order, become the image view ids; a null or empty result throws.
        View[] loadImages = BindDataProxy.BindData(imageBinder.getUrls());
        if (loadImages != null && loadImages.length > 0) {
            int[] ints = new int[loadImages.length];
            for (int i = 0, j = ints.length; i < j; i++) {
                ints[i] = loadImages[i].getId();
            }
            imageBinder.setViewIds(ints);
        } else {
            throw new RuntimeException("绑定视图不存在");
        }
    }

    @Override
    public void setTitleBindDataProxy(NativeAd.BindDataProxy<View, String> BindDataProxy) {
        this.titleProxy = BindDataProxy;
        // The proxy must return a non-null view; its id becomes the title view id.
        titleBinder.setViewId(BindDataProxy.BindData(titleBinder.getText()).getId());
    }

    /**
     *
     * @return 广告 key
     */
    public String getKey(){
     return    adInfo.adKey ;
    }

    public void requireView(View contanierView, int viewId) {
        // Throws when the id is not found under the container.
        if (contanierView.findViewById(viewId) == null) {
            throw new RuntimeException("view == null");
        }
    }

    public final class ImageBinder {
        /**
         * These defaults are replaced in the constructor, where urls may become null; loadImages
         * skips a null or empty array.
         */
        private String[] urls = new String[]{};
        private int[] viewIds = new int[]{};
        private NativeResponseImpl owner = NativeResponseImpl.this;

        public ImageBinder(String[] urls) {
            this.urls = urls;
        }

        public void loadImages(View contanierView) {
            if (urls != null && urls.length > 0) {
                for (int i = 0; i < urls.length; i++) {
                    // urls[i] is paired with viewIds[i], so image ids must be registered in url
                    // order.
                    View viewById = contanierView.findViewById(viewIds[i]);
                    if (viewById != null) {
                        getHandler(owner).loadImage(viewById,urls[i]);
                    } else {
                        throw new RuntimeException("数据和视图不匹配");
                    }
                }
            }
        }

        public String[] getUrls() {
            return urls;
        }

        public int[] getViewIds() {
            return viewIds;
        }

        public void setViewIds(int[] viewIds) {
            this.viewIds = viewIds;
        }

    }

    public final class TextBinder {
        private int viewId;
        private String text;

        public TextBinder(String text) {
            this.text = text;
        }

        public void bindText(View contanierView, boolean Mandatory) {
            // The view must be a TextView; viewId stays 0 until it is set.
            TextView viewById = (TextView) contanierView.findViewById(viewId);
            if (viewById != null) {
                viewById.setText(text);
            } else if (Mandatory) {
                throw new RuntimeException("数据和视图不匹配");
            }
        }

        public String getText() {
            return text;
        }

        public int getViewId() {
            return viewId;
        }

        public void setViewId(int viewId) {
            this.viewId = viewId;
        }

    }

    /**
     * Static accessor used by ImageBinder to reach the outer instance's AdHandler.
     */
    private static AdHandler getHandler(NativeResponseImpl nativeResponseImpl) {
        return nativeResponseImpl.adHandler;
    }
}
