package com.zendalia.wzry.intercept;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * 辅助功能服务：用户在系统设置里打开后，拦截所在的进程留在后台；发现页按它的类名检查是否已打开
 */
public class WatchingAccessibilityService extends AccessibilityService {

    /**
     * Empty: the service only needs to be enabled; it handles no events.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
