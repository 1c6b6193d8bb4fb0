package com.zendalia.wzry.video;

/**
 * 播放器用户操作事件，见JCVideoPlayer.setJcUserAction
 */
public interface PlayerActionListener {
    /**
     * @param what    事件类型，JCVideoPlayer.EVENT_*
     * @param url     视频地址
     * @param screen  播放器当前的屏幕状态
     * @param objects objects[0]为标题，objects[1]为播放状态
     */
    void onEvent(int what, String url, int screen, Object... objects);
}
