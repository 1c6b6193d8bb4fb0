package com.zendalia.wzry.video;

/**
 * 播放器底部控制条显示或隐藏时回调
 */
public interface VideoChangeListener {
    /**
     * @param visibility View.VISIBLE、View.INVISIBLE等
     */
    void onBottomVisibility(int visibility);
}
