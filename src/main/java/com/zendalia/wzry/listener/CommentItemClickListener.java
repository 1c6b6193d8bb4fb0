package com.zendalia.wzry.listener;

import android.view.View;

import com.zendalia.wzry.mode.PingLunInfo;

/**
 * 评论条目点击事件处理接口
 */
public interface CommentItemClickListener {
    /**
     * item的点击事件
     * @param itemView
     * @param position
     * @param mode
     */
    void onItemClick(View itemView, int position, PingLunInfo mode);
}
