package com.zendalia.wzry.listener;

import android.view.View;

import com.zendalia.wzry.mode.HuiFuInfo;

/**
 * 回复列表点击事件
 */
public interface ReplyItemClickListener {
    /**
     * 回复的回复的item点击事件
     * @param itemView
     * @param position
     * @param mode
     */
    void onItemClick(View itemView, int position, HuiFuInfo mode);
}
