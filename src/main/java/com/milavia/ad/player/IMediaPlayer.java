package com.milavia.ad.player;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Abstraction over a media player, so ad playback code does not depend on one concrete player
 * class.
 */
public interface IMediaPlayer {
    void setDisplay(SurfaceHolder surfaceHolder);
    /**
     * 设置数据源
     * @param path 可以是URL或者是文件路径
     */
    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    int getVideoWidth();
    int getVideoHeight();

    /**
     * 异步的准备更多的数据缓冲
     */
    void prepareAsync() throws IllegalStateException;

    /**
     * 设置媒体流准备的监听器
     */
    interface OnPreparedListener {
        /**
         * @param mp the MediaPlayer that is ready for playback
         */
        void onPrepared(IMediaPlayer mp);
    }
    /**
     * prepareAsync returns before data is ready, so playback should start only after this listener
     * fires.
     */
    void setOnPreparedListener(OnPreparedListener listenr);

    /**
     * 播放器在异步操作时发生错误
     */
    interface OnErrorListener {
        /**
         * @return true if the method handled the error, false if it didn't.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
    void setOnErrorListener(OnErrorListener listenr);
    boolean isPlaying();
    void start() throws IllegalStateException;
    void pause() throws IllegalStateException;
    void stop() throws IllegalStateException;
    void reset();
    /**
     * After release this instance should not be used again.
     */
    void release();
    int getCurrentPosition();
    void seekTo(int msc) throws IllegalStateException;
}
