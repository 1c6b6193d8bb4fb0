package com.zendalia.wzry.ui.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 从底部弹出的对话框。默认内容是标题、正文和左右两个按钮（bottom_dialog_layout），
 * 也可以用 setContentView 换成自己的布局，或用 setCustomView 在正文下方放入自己的控件。
 * setter 都返回自身，可以链式调用。
 */
public class BottomDialog {

    /**
     * The Dialog is built from the caller's Context. Showing a dialog window needs an Activity
     * context.
     */
    private final Dialog dialog;

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private ImageView iconView;
    private FrameLayout customPanel;
    private View divider;
    private View buttonBar;
    /** 对话框内容的根布局，背景、圆角、内边距和出现动画都作用在它上面 */
    private View root;

    private int backgroundColor = Color.WHITE;
    private float cornerRadius;
    private Effectstype effect;
    private int duration = 300;

    /**
     * Builds the default bottom_dialog_layout, so all view fields point at it until setContentView
     * is called again.
     */
    private BottomDialog(Context context) {
        dialog = new Dialog(context);
        // Android requires this before any content is set, so it must come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // By default, tapping outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);
        setContentView(R.layout.bottom_dialog_layout);
    }

    public static BottomDialog create(Context context) {
        return new BottomDialog(context);
    }

    /**
     * 换成自己的布局，之后用 findViewById 取其中的控件
     */
    public BottomDialog setContentView(int layoutId) {
        // Call this before the other setters. It replaces every view, so texts, listeners, padding
        // and background set earlier stay on the discarded layout.
        dialog.setContentView(layoutId);
        // Ids missing from a custom layout leave the field null. The matching setters then
        // silently do nothing.
        titleView = (TextView) dialog.findViewById(R.id.tv_bottom_dialog_title);
        messageView = (TextView) dialog.findViewById(R.id.tv_bottom_dialog_message);
        positiveButton = (TextView) dialog.findViewById(R.id.tv_bottom_dialog_positive);
        negativeButton = (TextView) dialog.findViewById(R.id.tv_bottom_dialog_negative);
        iconView = (ImageView) dialog.findViewById(R.id.iv_bottom_dialog_icon);
        customPanel = (FrameLayout) dialog.findViewById(R.id.fl_bottom_dialog_custom);
        divider = dialog.findViewById(R.id.v_bottom_dialog_divider);
        buttonBar = dialog.findViewById(R.id.ll_bottom_dialog_buttons);
        // This is the top view of the inflated layout. Background, corners, padding and the fade
        // all apply to it.
        root = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window lets the root's own background and rounded corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return this;
    }

    public View findViewById(int id) {
        return dialog.findViewById(id);
    }

    public BottomDialog setTitle(CharSequence title) {
        if (titleView != null) {
            // A null or empty title hides the view instead of leaving a blank gap.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }

    /**
     * @param color 形如 "#505050"
     */
    public BottomDialog setTitleColor(String color) {
        // Null or empty colors are ignored. Color.parseColor throws IllegalArgumentException on
        // any other unreadable string.
        if (titleView != null && !TextUtils.isEmpty(color)) {
            titleView.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * @param size 单位 sp
     */
    public BottomDialog setTitleTextSize(int size) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    public BottomDialog setIcon(int drawableRes) {
        if (iconView != null) {
            // Setting an icon makes it visible. No setter here hides it again.
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(drawableRes);
        }
        return this;
    }

    public BottomDialog setMessage(CharSequence message) {
        if (messageView != null) {
            // Null or empty text hides the message.
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            messageView.setText(message);
        }
        return this;
    }

    /**
     * @param size 单位 sp
     */
    public BottomDialog setMessageTextSize(int size) {
        if (messageView != null) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    /**
     * @param colorRes 颜色资源 id
     */
    public BottomDialog setMessageColor(int colorRes) {
        if (messageView != null) {
            messageView.setTextColor(CommonUtils.getColor(colorRes));
        }
        return this;
    }

    /**
     * @param color 形如 "#505050"
     */
    public BottomDialog setMessageColor(String color) {
        if (messageView != null && !TextUtils.isEmpty(color)) {
            messageView.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 在正文下方放入自己的控件（替换之前放入的）
     */
    public BottomDialog setCustomView(View view) {
        if (customPanel != null) {
            // Only one custom view is kept. The view passed in must not already have a parent, or
            // addView throws.
            customPanel.removeAllViews();
            customPanel.addView(view);
            customPanel.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BottomDialog setPositiveText(CharSequence text) {
        if (positiveButton != null) {
            // Setting any text, even empty, makes the button visible.
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
        }
        return this;
    }

    public BottomDialog setNegativeText(CharSequence text) {
        if (negativeButton != null) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(text);
        }
        return this;
    }

    public BottomDialog setPositiveTextColor(int colorRes) {
        if (positiveButton != null) {
            positiveButton.setTextColor(CommonUtils.getColor(colorRes));
        }
        return this;
    }

    public BottomDialog setNegativeTextColor(int colorRes) {
        if (negativeButton != null) {
            negativeButton.setTextColor(CommonUtils.getColor(colorRes));
        }
        return this;
    }

    public BottomDialog setPositiveClickListener(View.OnClickListener listener) {
        if (positiveButton != null) {
            // Clicking does not dismiss the dialog. The listener has to call dismiss() itself.
            positiveButton.setOnClickListener(listener);
        }
        return this;
    }

    public BottomDialog setNegativeClickListener(View.OnClickListener listener) {
        if (negativeButton != null) {
            negativeButton.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 隐藏底部的按钮栏和它上面的分隔线
     */
    public BottomDialog hideButtons() {
        if (buttonBar != null) {
            buttonBar.setVisibility(View.GONE);
        }
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * @param color 按钮栏上方分隔线的颜色，形如 "#E6E6E6"
     */
    public BottomDialog setDividerColor(String color) {
        if (divider != null && !TextUtils.isEmpty(color)) {
            divider.setBackgroundColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * @param drawableRes 背景图资源 id，0 表示去掉背景
     */
    public BottomDialog setBackground(int drawableRes) {
        if (root != null) {
            // This replaces any shape built by setBackgroundColor or setCornerRadius, and a later
            // call to either replaces this.
            root.setBackgroundResource(drawableRes);
        }
        return this;
    }

    /**
     * @param color 颜色值（不是资源 id）
     */
    public BottomDialog setBackgroundColor(int color) {
        backgroundColor = color;
        // Color and radius are kept in fields and rebuilt together, so calling both in either
        // order gives one shape. For example, a color with no radius call gives square corners.
        applyShape();
        return this;
    }

    /**
     * @param radius 单位 dp
     */
    public BottomDialog setCornerRadius(int radius) {
        // The radius is converted from dp, so 8 becomes 16 px at density 2. Padding, by contrast,
        // takes raw px.
        cornerRadius = UiUtils.dpToPx(radius);
        applyShape();
        return this;
    }

    /**
     * Defaults are white and radius 0. A new drawable is built on each call, replacing whatever
     * background the root had.
     */
    private void applyShape() {
        if (root != null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(backgroundColor);
            shape.setCornerRadius(cornerRadius);
            root.setBackgroundDrawable(shape);
        }
    }

    /**
     * @param horizontal 左右内边距，单位 px
     * @param vertical   上下内边距，单位 px
     */
    public BottomDialog setPadding(int horizontal, int vertical) {
        if (root != null) {
            // Values are in px, unlike setCornerRadius.
            root.setPadding(horizontal, vertical, horizontal, vertical);
        }
        return this;
    }

    /**
     * 对话框出现时的动画
     */
    public BottomDialog setEffect(Effectstype effect) {
        this.effect = effect;
        return this;
    }

    /**
     * @param duration 出现动画的时长，单位毫秒
     */
    public BottomDialog setDuration(int duration) {
        // The default is 300 ms. It is only used when the effect is Fadein.
        this.duration = duration;
        return this;
    }

    public BottomDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BottomDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BottomDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
        // This runs after dialog.show() so the root is on screen. Alpha starts at 0 and fades to 1
        // over the duration.
        if (effect == Effectstype.Fadein && root != null) {
            root.setAlpha(0f);
            root.animate().alpha(1f).setDuration(duration).start();
        }
    }

    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
