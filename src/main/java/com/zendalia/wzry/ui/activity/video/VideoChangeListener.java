package com.zendalia.wzry.ui.activity.video;

/**
 * 视频详情页里切换了正在播放的视频时回调（见NotifyVideoChangeInfo）
 */
public interface VideoChangeListener {
    /**
     * Called once per notifyVideoChange, on the thread that called it.
     */
    void onVideoInfoChange(VideoInfo info);
}
