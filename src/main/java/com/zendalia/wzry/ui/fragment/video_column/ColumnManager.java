package com.zendalia.wzry.ui.fragment.video_column;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目订阅状态改变时（详情页订阅/取消订阅），通知注册的栏目列表重新加载
 */
public class ColumnManager {
    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static ColumnManager instance;
    /**
     * Holds strong references, so a listener stays registered until removeListener is called.
     */
    private final List<VideoColumnListener> listeners = new ArrayList<>();

    private ColumnManager() {
    }

    public static synchronized ColumnManager getInstance() {
        if (instance == null) {
            instance = new ColumnManager();
        }
        return instance;
    }

    public void addListener(VideoColumnListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified once per refresh.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VideoColumnListener listener) {
        listeners.remove(listener);
    }

    /**
     * 复制一份再遍历，回调里移除监听不影响本次通知
     */
    public void refresh() {
        for (VideoColumnListener listener : new ArrayList<>(listeners)) {
            listener.refreshData();
        }
    }
}
