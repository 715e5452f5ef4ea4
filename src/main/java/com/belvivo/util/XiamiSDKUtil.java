package com.belvivo.util;

import android.content.Intent;

import com.belvivo.TheLApp;
import com.selvanix.sdk.MusicPlayer;
import com.selvanix.sdk.XiamiSDK;
import com.selvanix.sdk.entities.BaseSong;
import com.selvanix.sdk.entities.OnlineSong;

/**
 * 虾米音乐播放（单例）：one MusicPlayer for the whole app. When playback stops (the song ends,
 * fails, or is removed) the broadcast "com.thel.music" with action = "stop" is sent so that the
 * screens reset their play icons.
 */
public class XiamiSDKUtil {

    private static final String MUSIC_ACTION = "com.thel.music";

    private static XiamiSDKUtil instance;

    public XiamiSDK mXiamiSDK;

    /**
     * 当前歌曲所属的日志 id，没有时为 ""
     */
    public String songMomentId = "";

    private MusicPlayer mMusicPlayer;

    /**
     * The last song handed to the player. It is kept after removeSong, so a screen can look the
     * song up again by id when the player has lost it.
     */
    private OnlineSong mSong;

    private XiamiSDKUtil() {
        mXiamiSDK = new XiamiSDK(TheLApp.getContext(), "YOUR_XIAMI_APP_KEY", "YOUR_XIAMI_APP_SECRET");
        mMusicPlayer = new MusicPlayer(mXiamiSDK);
        // Completion and error both send the stop broadcast, so screens reset their icons in
        // either case.
        mMusicPlayer.setOnCompletionListener(new MusicPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int totalSize) {
                sendStopBroadcast();
            }
        });
        mMusicPlayer.setOnErrorListener(new MusicPlayer.OnErrorListener() {
            @Override
            public void onError(int errorType, int errorCode) {
                sendStopBroadcast();
            }
        });
    }

    public static synchronized XiamiSDKUtil getInstance() {
        if (instance == null) {
            instance = new XiamiSDKUtil();
        }
        return instance;
    }

    public boolean isPlaying() {
        return mMusicPlayer.isPlaying();
    }

    public void pause() {
        mMusicPlayer.pause();
    }

    /**
     * 继续播放当前歌曲
     */
    public void play() {
        mMusicPlayer.play();
    }

    /**
     * 播放 song：the current song resumes; another song replaces it and starts.
     */
    public void play(OnlineSong song) {
        // A null song, or the one already in the player, only resumes playback. Any other song
        // replaces the current one through setSong.
        if (song != null && !song.equals(mMusicPlayer.getCurrentSong())) {
            setSong(song);
        } else {
            mMusicPlayer.play();
        }
    }

    /**
     * 设置歌曲并开始播放
     */
    public void setSong(OnlineSong song) {
        // A null song leaves the player unchanged, but play() still runs and resumes whatever song
        // is loaded.
        setSongSimple(song);
        mMusicPlayer.play();
    }

    /**
     * 只设置歌曲，不播放（play() 开始）
     */
    public void setSongSimple(OnlineSong song) {
        if (song == null) {
            return;
        }
        // mSong is updated before the player, and it keeps its value when removeSong clears the
        // player.
        mSong = song;
        mMusicPlayer.setSong(song);
    }

    /**
     * 从播放器中移除当前歌曲（停止播放）
     */
    public void removeSong() {
        // With no current song nothing is removed and no stop broadcast is sent.
        BaseSong current = mMusicPlayer.getCurrentSong();
        if (current != null) {
            mMusicPlayer.removeSong(current);
            sendStopBroadcast();
        }
    }

    public OnlineSong getSong() {
        return mSong;
    }

    /**
     * 播放器中的当前歌曲；null when the player has none
     */
    public BaseSong getCurrentSong() {
        return mMusicPlayer.getCurrentSong();
    }

    public int getDuration() {
        return mMusicPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mMusicPlayer.getCurrentPosition();
    }

    /**
     * 缓冲进度（百分比）
     */
    public int getBufferPosition() {
        return mMusicPlayer.getBufferPosition();
    }

    private void sendStopBroadcast() {
        Intent intent = new Intent(MUSIC_ACTION);
        intent.putExtra("action", "stop");
        TheLApp.getContext().sendBroadcast(intent);
    }
}
