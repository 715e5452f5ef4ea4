/*
 * Creates MediaPlayer2 instances by player type, defaulting to the caching player when no options
 * are given.
 */
package com.selvanix.player.impl;

import com.selvanix.player.MediaPlayer2;

/**
 * MediaPlayer实例构造工厂
 */
public class MediaPlayerFactory {

    public enum PlayerType {
        A_MEDIA_PLAYER,
        /**
         * 缓存播放器
         */
        X_MEDIA_PLAYER
    }

    public static class Options {

        /**
         * 播放器类型
         */
        public PlayerType playerType = PlayerType.X_MEDIA_PLAYER;

    }

    /**
     * 根据默认参数获取实例
     *
     * @return MediaPlayer2的对象
     */
    public static MediaPlayer2 createMediaPlayer() {
        return createMediaPlayer(null);
    }

    /**
     * 根据options参数获取实例
     *
     * @param options 播放器的可选参数
     * @return MediaPlayer2的对象
     */
    public static MediaPlayer2 createMediaPlayer(Options options) {
        // A null options argument uses a fresh Options, whose playerType defaults to
        // X_MEDIA_PLAYER, so createMediaPlayer() returns a CachingMediaPlayer.
        if (options == null) {
            options = new Options();
        }
        MediaPlayer2 mediaPlayer = null;
        // Each enum constant maps to one implementation; a null playerType in supplied options
        // makes this switch throw NullPointerException.
        switch (options.playerType) {
            case A_MEDIA_PLAYER:
                mediaPlayer = new SimpleMediaPlayer();
                break;
            case X_MEDIA_PLAYER:
                mediaPlayer = new CachingMediaPlayer();
                break;
        }

        return mediaPlayer;
    }
}
