package com.zendalia.base;

/**
 * 启动类型
 */
public enum LaunchMode {
    //有旧版本，更新旧版本
    updateold,
    //直接加入到队列
    addnew,
}
