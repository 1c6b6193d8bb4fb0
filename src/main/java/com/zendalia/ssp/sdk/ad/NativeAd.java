/*
 * Native ad with no drawn view of its own. Setting a NativeAdListener sends the request. The
 * returned RequestConfig list is wrapped into NativeAdItem objects and delivered on the main
 * thread, or error -7 is sent when none are usable. Each item carries text and image values from
 * the response slot and binds them into views the app supplies, either by id or through Converter
 * callbacks. The first bindView starts a background visibility check that reports through the
 * loader. Errors go to the native listener and the error reporter, not through AdView's slot
 * handling.
 */
package com.zendalia.ssp.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.ssp.sdk.listener.NativeAdListener;
import com.zendalia.ssp.base.core.ad.view.AbstractAdView;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.errorreport.ErrorReporter;
import com.zendalia.ssp.base.core.request.params.RequestConfig;
import com.zendalia.ssp.base.core.task2.ThreadPools;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class NativeAd extends AdView {

    /**
     * Native callbacks go here instead of to AdView's AdListener.
     */
    private NativeAdListener listener2;

    @Override
    protected final AbstractAdView.AdContentView createAdView(Context context) {
        return createNativeContent(context);
    }

    public NativeAd(Activity activity, String appKey) {
        super(activity, appKey, ConstantPool.AdType.NATIVE);
    }

    protected final AdContentView createNativeContent(Context context) {
        return null;
    }

    @Override
    protected final void onAfterClose(int closeType) {
        // Closing only logs; nothing is dismissed or released for native ads.
        Logger2.warn(getClass().getSimpleName() + "   AdClose \uff0ccloseType \uff1a " + closeType);
    }

    @Override
    public final void setItems(final List<RequestConfig> items) {
        // Items are converted and delivered on the main thread.
        AppContext2.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // 请求返回的广告集合
                List<NativeAdItem> nativeAdItems = toNativeItems(items);
                // An empty list, or one with only invalid entries, becomes error -7 instead of an
                // empty onAdLoaded call.
                if (nativeAdItems != null && nativeAdItems.size() > 0) {
                    listener2.onAdLoaded(nativeAdItems);
                } else {
                    listener2.onAdError("\u5e7f\u544a\u8fd4\u56de\u4e3a\u7a7a", -7);
                }
            }
        });
    }

    @Override
    public final void onError(final String error, final int code) {
        // Replaces AdView.onError completely, so no slot entry is touched. Native ads never add
        // one.
        AppContext2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener2 != null) {
                    listener2.onAdError(error, code);
                }
            }
        });

        ErrorReporter.getInstance().report(callback, code, error);
    }

    public final void setListener(NativeAdListener listener) {
        this.listener2 = listener;
        // Setting the listener triggers the request. AdView.requestAd still refuses it if a
        // non-native ad holds the same slot id. A null size is passed because there is no content
        // view.
        super.requestAd(null);
    }

    private List<NativeAdItem> toNativeItems(List<RequestConfig> dataList) {
        // Entries that are null or have no slot are dropped. For example, three configs with one
        // null slot yield two items.
        List<NativeAdItem> ret = new ArrayList<NativeAdItem>(dataList.size());

        for (RequestConfig data : dataList) {
            if (data != null && data.slot != null) {
                ret.add(new NativeAdItem(data));
            }
        }

        return ret;
    }

    public class NativeAdItem {
        public static final int CLICK_TITLE = 1;
        public static final int CLICK_DESC = 2;
        public static final int CLICK_BUTTON = 3;

        private RequestConfig adData;
        private TextBinder titleHolder;
        private TextBinder descHolder;
        private ImageBinder imagesHolder;
        private TextBinder buttonHolder;

        private Converter<View, String> viewFinder;
        private Converter<View[], String[]> viewsFinder;
        private boolean bound;

        /**
         * Title, description, button text and image urls come from the slot's slotName, slotType,
         * format and urls, in that order.
         */
        NativeAdItem(RequestConfig data) {
            this.adData = data;
            titleHolder = new TextBinder(data.slot.slotName);
            descHolder = new TextBinder(data.slot.slotType);
            imagesHolder = new ImageBinder(data.slot.urls);
            buttonHolder = new TextBinder(data.slot.format);
        }

        public void setTitleId(int id) {
            titleHolder.viewId = id;
        }

        public void setDescId(int id) {
            descHolder.viewId = id;
        }

        public void setButtonId(int id) {
            buttonHolder.viewId = id;
        }

        /**
         * Ids are matched to image urls by position. bindImages needs at least as many ids as
         * there are urls.
         */
        public void setImageIds(int... ids) {
            imagesHolder.imageIds = ids;
        }

        public String getTitle() {
            return titleHolder.text;
        }

        public String getDesc() {
            return descHolder.text;
        }

        public String getButtonText() {
            return buttonHolder.text;
        }

        String getAdUid() {
            return adData.requestId;
        }

        public int getSlotId() {
            return adData.slot.slotId;
        }

        public int getCreativeType() {
            return adData.adCount;
        }

        public int getMaterialType() {
            return adData.refreshInterval;
        }

        /**
         * The converter receives the image urls and returns their views. Those views' ids replace
         * any ids set by setImageIds. A null or empty result throws.
         */
        public void bindClickViews(Converter<View[], String[]> viewsFinder) {
            this.viewsFinder = viewsFinder;
            View[] views = viewsFinder.convert(imagesHolder.urls);

            if (views != null && views.length > 0) {
                int[] ids = new int[views.length];
                for (int i = 0; i < views.length; i++) {
                    ids[i] = views[i].getId();
                }
                imagesHolder.imageIds = ids;
            } else {
                throw new RuntimeException("\u7ed1\u5b9a\u89c6\u56fe\u4e0d\u5b58\u5728");
            }
        }

        public void bindClickView(Converter<View, String> viewFinder) {
            this.viewFinder = viewFinder;
            // The title id is taken from whatever view the converter returns for the title text. A
            // null return fails at getId.
            titleHolder.viewId = viewFinder.convert(titleHolder.text).getId();
        }

        public void bindView(View view) {
            // Without a title converter, the title is bound by id and its view must exist. With
            // one, the view is only checked for the id and the converter is cleared, so a later
            // bindView binds the text normally.
            if (viewFinder == null) {
                titleHolder.bindText(view, true);
            } else {
                checkViewExists(view, titleHolder.viewId);
                viewFinder = null;
            }

            // Images follow the same rule as the title. Either they are bound by position, or,
            // after bindClickViews, each id is only checked once.
            if (viewsFinder == null) {
                imagesHolder.bindImages(view);
            } else {
                for (int id : imagesHolder.imageIds) {
                    checkViewExists(view, id);
                }
                viewsFinder = null;
            }

            // Description and button are optional. They are bound only when they have text and a
            // nonzero id, and a missing view is tolerated.
            if (!TextUtils.isEmpty(descHolder.text) && descHolder.viewId != 0) {
                descHolder.bindText(view, false);
            }
            if (!TextUtils.isEmpty(buttonHolder.text) && buttonHolder.viewId != 0) {
                buttonHolder.bindText(view, false);
            }

            // The render check starts only on the first bindView for this item.
            if (!bound) {
                startRenderCheck(view, adData);
                bound = true;
            }
        }

        void checkViewExists(View view, int id) {
            if (view.findViewById(id) == null) {
                throw new RuntimeException("\u6570\u636e\u548c\u89c6\u56fe\u4e0d\u5339\u914d");
            }
        }

        // 后台轮询视图的展现状态，超时或解绑时报错，否则上报进度
        private void startRenderCheck(final View view, final RequestConfig adData) {
            final NativeAdItem item = this;
            ThreadPools.getRequestPool().execute(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    // Polls every 500 ms while isViewVisible holds at the 0.5 ratio. If that lasts
                    // 3000 ms, error -5 is reported; checks fall at about 0, 500, … 3000 ms, so
                    // the seventh check ends it. If bound is false after a sleep, -5 is reported
                    // as well. Once the loop exits, loadRequestAt is called with index 0.
                    while (isViewVisible(view, .5f)) {
                        long diff = System.currentTimeMillis() - start;
                        if (diff >= 3000L) {
                            String err = "\u5e7f\u544a\u6ca1\u6709\u5c55\u73b0\u6210\u529f,aduid:" + item.getAdUid();
                            NativeAd.this.onError(err, -5);
                            return;
                        }

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (!item.bound) {
                            String err = "\u5e7f\u544a\u5c55\u73b0\u5931\u8d25,aduid:" + item.getAdUid();
                            NativeAd.this.onError(err, -5);
                            return;
                        }
                    }
                    adLoader.loadRequestAt(adData, 0);
                }
            });
        }

        public void checkExposure(View view) {
            // Only after binding, and only when isViewVisible is false at the 0.5 ratio, are both
            // loader calls made with this item's data.
            if (bound && !isViewVisible(view, .5f)) {
                adLoader.loadRequest(adData);
                adLoader.loadRequestAt(adData, 0);
            }
        }

        public boolean isAppAd() {
            return adData.networkType == 2;
        }

        public void loadImage(View view, String url) {
            // Only http or https urls are passed to the loader; empty or other values are ignored.
            if (view != null && !TextUtils.isEmpty(url)
                    && (url.startsWith("http://") || url.startsWith("https://"))) {
                adLoader.applyText(view, url);
            }
        }

        final class TextBinder {
            private String text;
            private int viewId;

            TextBinder(String text) {
                this.text = text;
            }

            final void bindText(View view, boolean required) {
                // The cast assumes the found view is a TextView. A required binder throws when the
                // id is not found under the given view.
                TextView tv = (TextView) view.findViewById(viewId);
                if (tv != null) {
                    tv.setText(text);
                } else if (required) {
                    throw new RuntimeException("\u6570\u636e\u548c\u89c6\u56fe\u4e0d\u5339\u914d");
                }
            }
        }

        final class ImageBinder {

            /**
             * The empty default is replaced by the constructor argument, which may be null.
             * bindImages treats null as nothing to bind.
             */
            private String[] urls = new String[0];

            ImageBinder(String[] urls) {
                this.urls = urls;
            }

            private int[] imageIds = new int[0];

            public final void bindImages(View view) {
                if (urls != null && urls.length > 0) {
                    for (int i = 0; i < urls.length; i++) {
                        View imv = view.findViewById(imageIds[i]);

                        if (imv == null) {
                            throw new RuntimeException("\u6570\u636e\u548c\u89c6\u56fe\u4e0d\u5339\u914d");
                        }

                        adLoader.applyText(imv, urls[i]);
                    }
                }
            }
        }
    }

    /**
     * Lets the app map a data value, such as the title text or the image urls, to the view that
     * shows it.
     */
    public interface Converter<T, D> {
        T convert(D obj);
    }
}
