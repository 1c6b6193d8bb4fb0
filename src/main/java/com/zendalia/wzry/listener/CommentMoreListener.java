package com.zendalia.wzry.listener;

import android.view.View;

import com.zendalia.wzry.mode.PingLunInfo;

/**
 * 评论条目中点击更多时使用的Listener
 */
public interface CommentMoreListener {
    /**
     * item中更多点击事件的监听
     * @param itemView
     * @param position
     * @param mode 评论的Mode
     */
    void onClickMore(View itemView, int position, PingLunInfo mode);
}
