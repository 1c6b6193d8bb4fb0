/*
 * Event posted on EventBus; state 1 makes AllNarratePageFragment reload, and the default of -1
 * does nothing.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

public class FreshAttentionNarrate {
    /**
     * state:1 刷新关注
     */
    public int state = -1;
}
