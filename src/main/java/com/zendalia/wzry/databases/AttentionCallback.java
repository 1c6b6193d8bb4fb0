/*
 * Listener interface that receives the id, name and time of a changed follow.
 */
package com.zendalia.wzry.databases;

/**
 * 关注或取关一个栏目或话题之后的回调
 */

public interface AttentionCallback {
    void onAttentionChanged(String id, String name, long time);
}
