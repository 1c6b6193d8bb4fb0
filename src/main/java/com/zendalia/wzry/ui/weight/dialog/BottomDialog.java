package com.zendalia.wzry.ui.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 从底部弹出的对话框。默认内容是标题、正文和左右两个按钮（bottom_dialog_layout），
 * 也可以用 setContentView 换成自己的布局。setter 都返回自身，可以链式调用。
 */
public class BottomDialog {

    private final Dialog dialog;

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;

    private BottomDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        dialog.setContentView(layoutId);
        titleView = (TextView) dialog.findViewById(R.id.tv_bottom_dialog_title);
        messageView = (TextView) dialog.findViewById(R.id.tv_bottom_dialog_message);
        positiveButton = (TextView) dialog.findViewById(R.id.tv_bottom_dialog_positive);
        negativeButton = (TextView) dialog.findViewById(R.id.tv_bottom_dialog_negative);
        Window window = dialog.getWindow();
        if (window != null) {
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
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }

    /**
     * @param color 形如 "#505050"
     */
    public BottomDialog setTitleColor(String color) {
        if (titleView != null && !TextUtils.isEmpty(color)) {
            titleView.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    public BottomDialog setMessage(CharSequence message) {
        if (messageView != null) {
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
            messageView.setTextColor(CommonUtils.getColor2(colorRes));
        }
        return this;
    }

    public BottomDialog setPositiveText(CharSequence text) {
        if (positiveButton != null) {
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
            positiveButton.setTextColor(CommonUtils.getColor2(colorRes));
        }
        return this;
    }

    public BottomDialog setNegativeTextColor(int colorRes) {
        if (negativeButton != null) {
            negativeButton.setTextColor(CommonUtils.getColor2(colorRes));
        }
        return this;
    }

    public BottomDialog setPositiveClickListener(View.OnClickListener listener) {
        if (positiveButton != null) {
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

    public BottomDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
