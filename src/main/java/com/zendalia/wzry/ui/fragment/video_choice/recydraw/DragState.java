package com.zendalia.wzry.ui.fragment.video_choice.recydraw;

/**
 * 标签选择页的状态：关注的标签或其顺序改动过，退出标签页时据此上传并通知精选页
 */
public class DragState {
    /**
     * Only ever set to true in this package. Being static, it stays true after the view is gone
     * until other code clears it.
     */
    public static boolean labelsChanged = false;
}
