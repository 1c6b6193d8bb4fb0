package com.zendalia.wzry.button3.chatreal;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 引流提示：引流开关打开时，其他标签的帖子不打开，而在窗口上盖一层提示，点一下关闭
 */
public class DrainageHelper {

    private final ViewGroup decorView;
    private TextView promptView;

    public DrainageHelper(ViewGroup decorView) {
        this.decorView = decorView;
    }

    public void show() {
        // The prompt view is built once and kept, so later calls reuse the same view and its click
        // listener.
        if (promptView == null) {
            promptView = new TextView(decorView.getContext());
            promptView.setText(R.string.chat_drainage_prompt);
            promptView.setGravity(Gravity.CENTER);
            promptView.setTextColor(0xFFFFFFFF);
            promptView.setBackgroundColor(0xCC050C15);
            promptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decorView.removeView(promptView);
                }
            });
        }
        // The view is added only when it is not attached. A second show() while it is visible adds
        // nothing. After a tap removes it, the next show() adds it again.
        if (promptView.getParent() == null) {
            decorView.addView(promptView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
