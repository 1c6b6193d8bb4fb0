package com.zendalia.wzry.ui.activity.video;

import java.util.ArrayList;
import java.util.List;

/**
 * 把在详情页列表里选中的视频通知给所有注册的监听（播放器页面、头部历史列表等）
 */
public class NotifyVideoChangeInfo {
    private static NotifyVideoChangeInfo instance;
    private final List<VideoChangeListener> listeners = new ArrayList<>();

    private NotifyVideoChangeInfo() {
    }

    public static synchronized NotifyVideoChangeInfo getInsance() {
        if (instance == null) {
            instance = new NotifyVideoChangeInfo();
        }
        return instance;
    }

    public void regisNotify(VideoChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 通知所有监听切换到这个视频；复制一份再遍历，回调里注册或移除监听不影响本次通知
     */
    public void notifyVideoChange(VideoInfo info) {
        for (VideoChangeListener listener : new ArrayList<>(listeners)) {
            listener.onVideoInfoChange(info);
        }
    }

    public void unregisterNotify(VideoChangeListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListener() {
        listeners.clear();
    }
}
