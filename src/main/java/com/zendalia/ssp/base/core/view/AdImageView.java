/*
 * Renders one ad into the parent of this view: either a single image (bid type 2) or an
 * icon-and-text card (bid type 3). accepts() fetches the bytes and parks them on the config.
 * isReady() then lazily builds the matching child, adds it to the parent, binds the bytes and
 * shows the parent, so accepts() must first succeed and the view must already sit in a ViewGroup.
 * drawText() and drawOverlay() paint labels and a logo on a canvas, and onDraw() hands its canvas
 * to the Drawer from setDrawer(). All child sizes derive from the constructor width through
 * scale().
 */
package com.zendalia.ssp.base.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.DeviceInfo;
import com.zendalia.ssp.base.device.Logger2;
import com.zendalia.ssp.base.core.view.image.ImageLoader;
import com.zendalia.ssp.base.core.view.widget.AsyncImageView;
import com.zendalia.ssp.base.core.ui.ViewRenderer;
import com.zendalia.ssp.base.core.listener.Drawer;
import com.zendalia.ssp.base.core.request.params.RequestConfig;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class AdImageView extends FrameLayout implements ViewRenderer {

    /**
     * Read once when the class loads. drawOverlay compares it as a string to choose how the logo
     * is scaled.
     */
    private static String SDK_VERSION = AppContext2.getSdkVersion();

    private Paint paint;
    /**
     * Constructor sizes in pixels. Width drives every size from scale(), while height is used only
     * to size the GIF image view.
     */
    private int width;
    private int height;
    /**
     * Both children are created lazily by isReady() and added to the parent, not to this view, so
     * at most one of each exists per AdImageView.
     */
    private InfoLayout infoLayout;
    private AsyncImageView imageView;

    /**
     * Set by each non-null accepts() call and read later by isReady() and drawOverlay().
     */
    private RequestConfig adData;
    /**
     * Owned by this view and recycled when it is detached.
     */
    private Bitmap logoBitmap;

    private Drawer overlay;

    public AdImageView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;

        paint = new Paint();
        paint.setAntiAlias(true);
        // Alpha 00 makes this background fully transparent.
        setBackgroundColor(Color.parseColor("#00ff0000"));
    }

    @Override
    public final void setDrawer(Drawer overlay) {
        this.overlay = overlay;
    }

    @Override
    public final boolean accepts(RequestConfig data) {

        // A null config keeps the previous adData and reports failure.
        if (data == null) {
            return false;
        }
        this.adData = data;

        // The logo switch counts as on when the preference is unset. A remote logo is fetched only
        // for orientation 1 with a non-empty keyword; otherwise drawOverlay falls back to the
        // bundled logo.
        if (AppContext2.getSharedPreferences().getBoolean(ConstantPool.LG_SWITCH_KEY, true)
                && data.orientation == 1 && !TextUtils.isEmpty(data.keyword)) {
            logoBitmap = ImageLoader.loadBitmap(data.keyword);
        }
        boolean isSuccess = false;
        switch (data.bidType) {
            case 2: {
                // Image type: the URL in extraParams is fetched and the bytes are parked on
                // data.payload for isReady(). Success means a non-empty byte array.
                String imgUrl = data.extraParams;
                // 加载广告图片
                long start = System.currentTimeMillis();
                Logger2.info("start call ImageLoader.getByteArray() ");
                byte[] adImgBytes = ImageLoader.getByteArray(imgUrl);
                data.payload = adImgBytes;
                long end = System.currentTimeMillis();
                Logger2.info("end call ImageLoader.getByteArray() cast " + (end - start));
                if (adImgBytes != null && adImgBytes.length > 0) {
                    isSuccess = true;
                }
                break;
            }
            case 3: {
                InputStream stream = null;
                DeviceInfo info = data.deviceInfo;
                try {
                    // Card type: the icon bytes come from the deviceId URL. The right-hand image
                    // comes from macAddress when it is set, else from a bundled asset.
                    info.gzipData = ImageLoader.getByteArray(info.deviceId);
                    if (TextUtils.isEmpty(info.macAddress)) {
                        // Network types of 3 or more map to asset 1, so networkType 5 opens
                        // ac_1.png while networkType 2 opens ac_2.png.
                        stream = getContext().getAssets().open(
                                String.format("zendalia_ad/ac_%s.png",
                                        data.networkType >= 3 ? 1 : data.networkType));
                        if (stream != null) {
                            info.encryptedData = SspDeviceUtils.readStream(stream);
                        }
                    } else {
                        info.encryptedData = ImageLoader.getByteArray(info.macAddress);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing happens whether or not reading threw. The stream is still null when
                    // the remote image path was taken.
                    SspDeviceUtils.closeQuietly(new Closeable[]{stream});
                }
                // A card needs icon bytes and a non-empty imsi, which bindInfo shows as the title.
                // Any other bid type returns false.
                isSuccess = info.gzipData != null && info.gzipData.length > 0 && !TextUtils.isEmpty(info.imsi);
                break;
            }
        }
        return isSuccess;
    }

    @Override
    public final boolean isReady() {
        boolean result = false;
        // The cast assumes the view is attached to a ViewGroup. Children go in at index 0, so they
        // are drawn before, and thus under, this view.
        ViewGroup parent = (ViewGroup) getParent();
        int bidType = adData.bidType;
        switch (bidType) {
            // 图文
            case 3:
                // Only the first card ad builds the layout; later calls rebind the same one.
                if (infoLayout == null) {
                    infoLayout = new InfoLayout(getContext());
                    parent.addView(infoLayout, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                // The card succeeds whenever bindInfo does, which is true unless binding threw.
                result = infoLayout.bindInfo(adData.deviceInfo);
                break;
            // 纯图片
            case 2: {
                if (imageView == null) {
                    imageView = new AsyncImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    parent.addView(imageView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                byte[] imageData = adData.payload;
                // A null decode is taken to mean GIF data, which is handed to the view at the
                // constructor size instead.
                Bitmap bitmap = ImageLoader.decodeBitmap(imageView, imageData);
                if (bitmap == null) {
                    imageView.setPlaceholder(AsyncImageView.Placeholder.DEFAULT);
                    imageView.setSize(width, height);
                    imageView.setGifData(imageData);
                    Logger2.info("Gif图片");
                } else {
                    Logger2.info("常规图片");
                    imageView.setImageBitmap(bitmap);
                }
                // The payload is dropped after binding so the bytes are not held. A later call
                // without a new accepts() has nothing to show.
                adData.payload = null;
                result = (imageData != null);
                break;
            }
            default:
                // Unknown bid types return false and leave visibility untouched.
                return result;
        }
        // Only the view for the current bid type is visible. The other one, if an earlier ad built
        // it, becomes INVISIBLE.
        if (null != imageView) {
            imageView.setVisibility(bidType == 2 ? View.VISIBLE : View.INVISIBLE);
        }
        if (null != infoLayout) {
            infoLayout.setVisibility(bidType == 3 ? View.VISIBLE : View.INVISIBLE);
        }
        parent.setVisibility(View.VISIBLE);
        return result;
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After recycling, a later drawOverlay may load the bundled logo again while adData is
        // still set.
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
        if (imageView != null) {
            imageView.release();
        }
    }

    @Override
    public final RectF drawText(Canvas canvas, String text, int textSize, int margin, int padding, int position,
            boolean background) {
        RectF bounds = new RectF();
        Rect rect = new Rect();

        // The text is measured at the requested size. The box is that text plus padding on each
        // side.
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), rect);

        // 横向位置
        int xPosition = position & 0x0f;
        // The low nibble holds the horizontal Gravity and the high nibble the vertical one.
        // Gravity.RIGHT | Gravity.TOP (0x35) gives 0x05 and 0x30, and any other value leaves those
        // edges at 0.
        if (xPosition == Gravity.LEFT) {
            bounds.left = margin;
            bounds.right = bounds.left + rect.width() + padding * 2;
        } else if (xPosition == Gravity.RIGHT) {
            bounds.right = getMeasuredWidth() - margin;
            bounds.left = bounds.right - rect.width() - padding * 2;
        }

        // 纵向位置
        int yPosition = position & 0xf0;
        if (yPosition == Gravity.TOP) {
            bounds.top = margin;
            bounds.bottom = bounds.top + rect.height() + padding * 2;
        } else if (yPosition == Gravity.BOTTOM) {
            bounds.bottom = getHeight() - margin;
            bounds.top = bounds.bottom - rect.height() - padding * 2;
        }

        // The close mark "×" never gets a box. It, and any text drawn without a box, gets a dark
        // stroked outline with a grey shadow beneath the fill instead.
        if (background && !"×".equals(text)) {
            paint.setColor(Color.parseColor("#66000000"));
            // The corner radius is half the text size, for example 12 for 24 px text.
            canvas.drawRoundRect(bounds, textSize * 0.5f, textSize * 0.5f, paint);
        } else {
            paint.setShadowLayer(25.0f, 0.0f, 0.0f, 0xff888888);
            paint.setColor(Color.parseColor("#66000000"));
            paint.setStrokeWidth(4.0f);
            paint.setStyle(Paint.Style.STROKE);
            // The baseline sits padding plus 2 px above the box bottom, the same spot the fill
            // pass uses.
            canvas.drawText(text, bounds.left + padding, bounds.bottom - padding - 2, paint);
        }

        // The fill pass draws translucent white text over the box or outline.
        paint.setColor(Color.parseColor("#aaffffff"));
        paint.setStrokeWidth(3.0f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, bounds.left + padding, bounds.bottom - padding - 2, paint);

        // 最后返回向四周扩大后的区域
        int wider = scale(0.35);
        // The returned area grows by scale(0.35), about width*0.049, on each side and is clamped
        // to the view. For width 500 that is 24 px.
        float left = Math.max(0.0f, bounds.left - wider);
        float top = Math.max(0.0f, bounds.top - wider);
        float right = Math.min(getWidth(), bounds.right + wider);
        float bottom = Math.min(getHeight(), bounds.bottom + wider);
        return new RectF(left, top, right, bottom);
    }

    @Override
    public final void drawOverlay(Canvas canvas, float scale) {
        // 如果请求接口时没有获取到LOGO图片，则使用本地LOGO图片
        if (logoBitmap == null) {
            // This branch runs only when no remote logo was loaded. Nothing is drawn without
            // adData or with the switch off, and the bundled logo loads only when accepts() would
            // not have fetched a remote one.
            if (adData == null) {
                Logger2.error("ad == null");
                return;
            }
            boolean logoSwitch = AppContext2.getSharedPreferences().getBoolean(ConstantPool.LG_SWITCH_KEY, true);
            if (!logoSwitch) {
                Logger2.error("logo switch  ==  false");
                return;
            }
            if (adData.orientation != 1 || TextUtils.isEmpty(adData.keyword)) {
                Logger2.info("显示本地logo");
                try {
                    logoBitmap = BitmapFactory
                            .decodeStream(getContext().getAssets().open("zendalia_ad/trade_logo.png"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (logoBitmap != null) {
            Matrix matrix = new Matrix();
            // String compareTo runs character by character, so "1.4.0" counts as greater than
            // "1.3.3" while "1.10.0" does not. The density branch with density 3 and scale 1 gives
            // a factor of 2.0.
            if (SDK_VERSION.compareTo("1.3.3") > 0) {
                matrix.postScale(com.zendalia.ssp.base.core.common.DeviceInfo.getDensity() * scale / 1.5f, com.zendalia.ssp.base.core.common.DeviceInfo.getDensity() * scale / 1.5f);
            } else {
                matrix.postScale(scale, scale);
            }
            try {
                // A scaled copy is made on each call and drawn flush with the bottom-right corner.
                // Any failure is logged and skips the logo.
                Bitmap bitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(),
                        matrix, true);
                canvas.drawBitmap(bitmap, getWidth() - bitmap.getWidth(), getHeight() - bitmap.getHeight(), null);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("展示Logo失败");
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing beyond the FrameLayout itself is delegated to the Drawer from setDrawer(). With
        // none set, nothing extra is painted.
        if (overlay != null) {
            overlay.draw(canvas);
        }
    }

    @Override
    public final View getView() {
        return this;
    }

    /**
     * Sizes are fractions of width*0.14, truncated. Width 500 with factor 0.74 gives 51 px.
     */
    private int scale(double factor) {
        return (int) (width * 0.14 * factor);
    }

    /**
     * Card layout: the icon sits at the left and the end image at the right, with the title above
     * the subtitle between them. All are sized from the outer view's width.
     */
    public final class InfoLayout extends RelativeLayout {

        private AdImageView adView;
        private AsyncImageView icon;
        private AsyncImageView endImage;
        private TextView title;
        private TextView subTitle;

        public InfoLayout(Context context) {
            super(context);
            adView = AdImageView.this;
            setBackgroundColor(Color.parseColor("#333333"));

            icon = new AsyncImageView(getContext());
            // hashCode serves as the view id because the RelativeLayout rules below refer to
            // siblings by id.
            icon.setId(icon.hashCode());
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scale(0.74), scale(0.74));
            params.leftMargin = scale(0.2);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            icon.setLayoutParams(params);
            addView(icon, params);

            endImage = new AsyncImageView(getContext());
            endImage.setId(endImage.hashCode());
            endImage.setScaleType(ImageView.ScaleType.FIT_XY);
            params = new RelativeLayout.LayoutParams(scale(0.54), scale(0.44));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = scale(0.54);
            endImage.setLayoutParams(params);
            addView(endImage, params);

            title = new TextView(getContext());
            title.setId(title.hashCode());
            title.setIncludeFontPadding(false);
            title.setSingleLine();
            title.setTextColor(Color.parseColor("#ffffff"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(0.24));
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, scale(0.28));
            params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            params.addRule(RelativeLayout.ALIGN_TOP, icon.getId());
            params.addRule(RelativeLayout.LEFT_OF, endImage.getId());
            params.leftMargin = scale(0.18);
            params.rightMargin = scale(0.4);
            title.setLayoutParams(params);
            addView(title, params);

            subTitle = new TextView(getContext());
            subTitle.setId(subTitle.hashCode());
            subTitle.setIncludeFontPadding(false);
            subTitle.setGravity(Gravity.CENTER_VERTICAL);
            subTitle.setMaxLines(2);
            // Placeholder text shown until bindInfo sets the real subtitle.
            subTitle.setText("副标题");
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(0.16));
            subTitle.setTextColor(Color.parseColor("#80FFFFFF"));
            // This second color call replaces the one before it, so the subtitle starts plain
            // white.
            subTitle.setTextColor(Color.WHITE);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, scale(0.4));
            params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            params.addRule(RelativeLayout.LEFT_OF, endImage.getId());
            params.addRule(RelativeLayout.BELOW, title.getId());
            params.topMargin = scale(0.1);
            params.leftMargin = scale(0.18);
            params.rightMargin = scale(0.4);
            subTitle.setLayoutParams(params);
            addView(subTitle, params);
        }

        /**
         * Binds the card fields from the DeviceInfo filled by accepts(). Any exception, including
         * one from a null argument, makes it return false.
         */
        public final boolean bindInfo(DeviceInfo data) {
            boolean result = true;
            try {
                title.setText(data.imsi);
                subTitle.setText(data.sdkVersion);
                try {
                    // Colors arrive as hex without "#". carrierName "ffcc00" gives the title
                    // #ffcc00 and the subtitle #80ffcc00 at about half alpha. A bad value stops
                    // the remaining color steps and is logged without failing the bind.
                    title.setTextColor(Color.parseColor("#" + data.carrierName));
                    subTitle.setTextColor(Color.parseColor("#80" + data.carrierName));
                    setBackgroundColor(Color.parseColor("#" + data.androidId));
                } catch (Exception e) {
                    Logger2.error("服务器给的图文中，颜色字段格式不对");
                }
                if (data.gzipData != null && data.gzipData.length != 0) {
                    // A static icon gets corners of scale(0.08). A failed decode is treated as a
                    // GIF, which is reset and played at the icon's layout size.
                    Bitmap bitmap = ImageLoader.decodeBitmap(icon, data.gzipData);
                    if (bitmap != null) {
                        bitmap = SspDeviceUtils.toRoundedBitmap(bitmap, scale(0.08));
                        icon.setImageBitmap(bitmap);
                    } else {
                        icon.setPlaceholder(AsyncImageView.Placeholder.DEFAULT);
                        icon.setSize(adView.scale(0.74), adView.scale(0.74));
                        icon.reset();
                        icon.setGifData(data.gzipData);
                        icon.play();
                    }
                    // The bytes are cleared after use, so binding the same data twice leaves the
                    // images as they were.
                    data.gzipData = null;
                }
                if (data.encryptedData != null && data.encryptedData.length != 0) {
                    Bitmap bitmap = ImageLoader.decodeBitmap(endImage, data.encryptedData);
                    if (bitmap != null) {
                        // The end image gets smaller corners, and a GIF there is set without reset
                        // or play.
                        bitmap = SspDeviceUtils.toRoundedBitmap(bitmap, scale(0.04));
                        endImage.setImageBitmap(bitmap);
                    } else {
                        endImage.setPlaceholder(AsyncImageView.Placeholder.DEFAULT);
                        endImage.setSize(adView.scale(0.54), adView.scale(0.44));
                        endImage.setGifData(data.encryptedData);
                    }
                    data.encryptedData = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            title.invalidate();
            subTitle.invalidate();
        }
    }
}
