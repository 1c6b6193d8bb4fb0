package com.zendalia.wzry.ui.fragment;

/**
 * 文章收藏列表的刷新标记。打开文章详情时置为 true，收藏列表下次显示时据此重新加载。
 * (The article favourites screen itself is not part of this tree; only the flag is kept.)
 */
public class ActicleCollectFragment {
    /**
     * Static, so it is shared across the process and starts as true again after a restart.
     */
    public static boolean needRefresh = true;
}
