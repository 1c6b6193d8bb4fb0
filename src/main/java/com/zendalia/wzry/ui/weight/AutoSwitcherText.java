package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendalia.wzry.ui.autopage.BannerBean;

import java.util.ArrayList;

/**
 * One-line text that cycles through the titles of a BannerBean list: every intervalTime the
 * current title slides up and out while the next one slides in from below over animTime. A tap
 * reports the index of the title on screen. The two TextViews are (re)created on demand, so the
 * caller may removeAllViews before giving a new list.
 */
public class AutoSwitcherText extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Bound to the main looper so switchTask always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<BannerBean> textList;
    private int currentIndex;
    private boolean isFirst;
    private long intervalTime = 3000L;
    private long animTime = 500L;
    private float textSizeSp = 14f;
    private int textPadding;
    private int textColor = 0xFF505050;
    private TextView currentView;
    private TextView nextView;
    private OnItemClickListener itemClickListener;
    private boolean running;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // A post that still runs after stopAutoSwitch does nothing and does not reschedule
            // itself.
            if (!running) {
                return;
            }
            showNext();
            handler.postDelayed(this, intervalTime);
        }
    };

    public AutoSwitcherText(Context context) {
        super(context);
        init();
    }

    public AutoSwitcherText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClipChildren(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports nothing for a missing or empty list; currentIndex is the title now on
                // screen.
                if (itemClickListener != null && textList != null && !textList.isEmpty()) {
                    itemClickListener.onItemClick(currentIndex);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * true: the next start shows the first title at once, without the slide animation
     */
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setTextList(ArrayList<BannerBean> list) {
        this.textList = list;
        // Jumps to the first title without animation; a cycle that is already running continues
        // over the new list.
        this.currentIndex = 0;
        // The views may have been removed by removeAllViews, so they are recreated if needed.
        ensureViews();
        currentView.setText(titleAt(0));
        currentView.setTranslationY(0);
        nextView.setVisibility(View.INVISIBLE);
    }

    /**
     * @param sizeSp  text size in sp
     * @param padding left/right padding in px
     * @param color   text colour
     */
    public void setTextStyle(float sizeSp, int padding, int color) {
        this.textSizeSp = sizeSp;
        this.textPadding = padding;
        this.textColor = color;
        // Before the views exist the style is only stored; createTextView applies it later. Both
        // views always exist together.
        if (currentView != null) {
            applyStyle(currentView);
            applyStyle(nextView);
        }
    }

    /**
     * Takes effect from the next scheduled switch.
     */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setAnimTime(long animTime) {
        this.animTime = animTime;
    }

    public void startAutoSwitch() {
        // Stopping first keeps only one switchTask queued, even if start is called twice.
        stopAutoSwitch();
        if (textList == null || textList.isEmpty()) {
            return;
        }
        ensureViews();
        if (isFirst) {
            isFirst = false;
            currentIndex = 0;
            currentView.setText(titleAt(0));
        }
        // A single title is shown but never cycled.
        if (textList.size() > 1) {
            running = true;
            // The first switch comes one full interval after start.
            handler.postDelayed(switchTask, intervalTime);
        }
    }

    public void stopAutoSwitch() {
        running = false;
        handler.removeCallbacks(switchTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops posting once the view leaves the window.
        stopAutoSwitch();
    }

    private void showNext() {
        if (textList == null || textList.size() < 2) {
            return;
        }
        ensureViews();
        // Wraps round: with 3 titles, index 2 is followed by 0.
        final int nextIndex = (currentIndex + 1) % textList.size();
        // The slide distance is the view's own height: the incoming title starts one height below
        // and the outgoing one ends one height above.
        int height = getHeight();
        nextView.setText(titleAt(nextIndex));
        nextView.setTranslationY(height);
        nextView.setVisibility(View.VISIBLE);
        currentView.animate().translationY(-height).setDuration(animTime).start();
        nextView.animate().translationY(0).setDuration(animTime).start();
        // Swap roles. The old view stays shifted above the top, hidden by child clipping, and is
        // reused as the next incoming view.
        TextView old = currentView;
        currentView = nextView;
        nextView = old;
        currentIndex = nextIndex;
    }

    private void ensureViews() {
        // The parent check recreates a view that removeAllViews detached.
        if (currentView == null || currentView.getParent() != this) {
            currentView = createTextView();
            addView(currentView);
        }
        if (nextView == null || nextView.getParent() != this) {
            nextView = createTextView();
            nextView.setVisibility(View.INVISIBLE);
            addView(nextView);
        }
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        applyStyle(textView);
        return textView;
    }

    private void applyStyle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setPadding(textPadding, 0, textPadding, 0);
        textView.setTextColor(textColor);
    }

    private String titleAt(int index) {
        // An out-of-range index, a null item or a null title all give an empty string, so setText
        // never gets null.
        if (textList == null || index < 0 || index >= textList.size() || textList.get(index) == null) {
            return "";
        }
        String title = textList.get(index).title;
        return title == null ? "" : title;
    }
}
