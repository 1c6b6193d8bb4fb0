package com.zendalia.wzry.ui.weight;

/**
 * Progress callback. This interface sets no range for the value.
 */
public interface ProgressListener {
    /**
     * Called with the current progress value.
     *
     * @param progress the progress value
     */
    void setProgress(float progress);
}
