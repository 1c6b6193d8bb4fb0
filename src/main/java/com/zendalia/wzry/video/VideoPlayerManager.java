package com.zendalia.wzry.video;

/**
 * 记录当前正在使用MediaPlayer的播放器，同一时间只有一个
 */
public class VideoPlayerManager {

    private static JCVideoPlayer currentPlayer;

    public static JCVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public static void setCurrentPlayer(JCVideoPlayer player) {
        // Only one reference is kept; setting a new player drops the previous one without touching
        // it.
        currentPlayer = player;
    }

    /**
     * 播放完成时播放器已释放MediaPlayer，不再是当前播放器
     */
    public static void onPlayComplete() {
        currentPlayer = null;
    }
}
