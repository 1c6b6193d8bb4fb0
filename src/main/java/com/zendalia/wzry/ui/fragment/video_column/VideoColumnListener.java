package com.zendalia.wzry.ui.fragment.video_column;

/**
 * 栏目订阅变化后需要重新加载的列表（栏目首页、我的订阅栏目），通过ColumnManager注册
 */
public interface VideoColumnListener {
    /**
     * Called by ColumnManager.refresh() on every registered listener.
     */
    void refreshData();
}
