/*
 * Presents a song-list player: playback control goes to a PlayerManager driven by a player from
 * MediaPlayerFactory, while the playlist lives in a ListSongSource. Methods that replace the list,
 * or remove the current song, hand the changed source back to the manager with setAudioSource.
 * Error and completion events reach this class first and are forwarded without the PlayerManager
 * argument. Prepared, song-changed and auto-download listeners are passed straight to the manager.
 */
package com.selvanix.sdk;

import com.selvanix.player.PlayMode;
import com.selvanix.player.PlayerManager;
import com.selvanix.player.impl.MediaPlayerFactory;
import com.selvanix.sdk.entities.BaseSong;
import com.selvanix.sdk.entities.ListSongSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器管理
 */
public class MusicPlayer implements PlayerManager.OnCompletionListener, PlayerManager.OnErrorListener {

    /**
     * This interface and the other empty ones below add nothing to the PlayerManager interfaces
     * they extend, so their instances can be handed to the manager unchanged.
     */
    public interface OnAutoDownloadCompleteListener extends PlayerManager.OnAutoDownloadCompleteListener {

    }

    /**
     * Unlike the other listeners, this one and OnErrorListener are not PlayerManager types, so
     * MusicPlayer adapts them itself.
     */
    public interface OnCompletionListener {

        /**
         * 播放结束触发
         */
        void onCompletion(int totalSize);
    }

    public interface OnErrorListener {

        /**
         * 错误处理
         *
         * @param errorType 错误类型
         * @param errorCode 错误码
         */
        void onError(int errorType, int errorCode);

    }

    public interface OnPreparedListener extends PlayerManager.OnPreparedListener {

    }

    public interface OnSongChangedListener extends PlayerManager.OnSongChangedListener {

    }

    /**
     * Created when the field is initialized, before the constructor body gives it a player and
     * registers this object as its error and completion listener.
     */
    PlayerManager mManager = new PlayerManager();
    private OnErrorListener mErrorListener;
    private OnCompletionListener mCompletionListener;
    private ListSongSource mListSongSource;


    /**
     * 使用默认参数构造MusicPlayer
     */
    public MusicPlayer(XiamiSDK xiamiSDK) {
        // Uses the factory defaults, so the player is a CachingMediaPlayer.
        mManager.setMediaPlayer(MediaPlayerFactory.createMediaPlayer());
        mManager.setOnErrorListener(this);
        mManager.setOnCompletionListener(this);
        mListSongSource = new ListSongSource(xiamiSDK);
    }

    /**
     * 添加的Song加入播放列表最前面
     *
     * @param song 需要添加的song
     */
    public void addSongFirst(BaseSong song) {
        mListSongSource.addSongFirst(song);
    }

    /**
     * 添加的Song加入播放列表最后面
     *
     * @param song 需要添加的song
     */
    public void addSongLast(BaseSong song) {
        mListSongSource.addSongLast(song);
    }

    /**
     * 返回当前song的缓存进度
     *
     * @return 缓存进度
     */
    public int getBufferPosition() {
        return mManager.getBufferPosition();
    }

    /**
     * 返回播放的当前位置
     *
     * @return 播放位置
     */
    public int getCurrentPosition() {
        return mManager.getCurrentPosition();
    }

    /**
     * 返回当前song
     *
     * @return 当前song
     */
    public BaseSong getCurrentSong() {
        return mListSongSource.getCurrentSong();
    }

    /**
     * 返回当前song的时长
     *
     * @return 当前song时长
     */
    public int getDuration() {
        return mManager.getDuration();
    }

    /**
     * 返回播放模式
     *
     * @return 播放模式
     */
    public PlayMode getPlayMode() {
        return mManager.getPlayMode();
    }

    /**
     * 当前是否在播放
     *
     * @return 是否播放
     */
    public boolean isPlaying() {
        return mManager.isPlaying();
    }

    @Override
    public void onCompletion(PlayerManager mp, int mode) {
        // The completion mode from the manager is passed through as the listener's single int
        // argument.
        if (mCompletionListener != null)
            mCompletionListener.onCompletion(mode);
    }

    @Override
    public void onError(PlayerManager mp, int errorType, int errorCode) {
        // Dropped when no error listener is set; the listener returns void, so no handled flag is
        // passed back to the manager.
        if (mErrorListener != null)
            mErrorListener.onError(errorType, errorCode);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        mManager.pause();
    }

    /**
     * 开始播放
     */
    public void play() {
        mManager.play();
    }

    /**
     * 播放当前song的下一首
     */
    public void playNext() {
        mManager.playNext();
    }

    /**
     * 播放当前song的前一首
     */
    public void playPrev() {
        mManager.playPrev();
    }

    /**
     * 释放MusicPlayer
     */
    public void release() {
        mManager.release();
    }

    /**
     * 从播放列表中删除song
     *
     * @param song 需要删除的song
     */
    public void removeSong(BaseSong song) {
        BaseSong currentSong = mListSongSource.getCurrentSong();
        // When the current song is removed, the entry now at the position becomes current and the
        // source is handed to the manager again; for example, with [A,B,C] at position 1, removing
        // B makes C current. Removing any other song only edits the list.
        if (currentSong != null && currentSong.equals(song)) {
            mListSongSource.removeSong(song);
            mManager.setAudioSource(mListSongSource);
        } else {
            mListSongSource.removeSong(song);
        }
    }

    /**
     * 当前播放跳到指定位置
     *
     * @param position 播放位置
     */
    public void seekTo(int position) {
        mManager.seekTo(position);
    }

    /**
     * 设置自动缓存选项
     */
    public void setAutoDownload(boolean autoDownload) {
        mManager.setAutoDownload(autoDownload);
    }

    /**
     * 设置自动下载文件存放位置
     * autoDownload为true时有效
     *
     * @param filePath 文件路径
     */
    public void setAutoDownloadFilePath(String filePath) {
        mManager.setAutoDownloadFilePath(filePath);
    }

    /**
     * 设置是否自动播放下一首
     *
     * @param autoPlayNext 是否自动播放
     */
    public void setAutoPlayNext(boolean autoPlayNext) {
        mManager.setAutoPlayNext(autoPlayNext);
    }

    /**
     * 设置自动下载文件下载完成的监听器
     *
     * @param listener 监听器
     */
    public void setOnAutoDownloadCompleteListener(OnAutoDownloadCompleteListener listener) {
        if (mManager != null) {
            mManager.setOnAutoDownloadCompleteListener(listener);
        }
    }

    /**
     * 设置完成监听器
     *
     * @param listener 监听器
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    /**
     * 设置错误监听器
     *
     * @param listener 监听器
     */
    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    /**
     * 设置准备监听器
     *
     * @param listener 监听器
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        if (mManager != null) {
            mManager.setOnPreparedListener(listener);
        }
    }

    /**
     * 设置歌曲切换监听器
     *
     * @param listener 监听器
     */
    public void setOnSongChangeListener(OnSongChangedListener listener) {
        if (mManager != null) {
            mManager.setOnSongChangedListener(listener);
        }
    }

    /**
     * 设置播放模式
     *
     * @param playMode 播放模式
     */
    public void setPlayMode(PlayMode playMode) {
        mManager.setPlayMode(playMode);
    }

    /**
     * 设置新的播放列表，仅包含一首song
     *
     * @param song 需要添加的song
     */
    public void setSong(BaseSong song) {
        // A null song is ignored and leaves the old list in place; otherwise the list is replaced
        // by a one-song list, and changeSongList resets the position to 0.
        if (song != null) {
            List<BaseSong> songs = new ArrayList<BaseSong>();
            songs.add(song);
            mListSongSource.changeSongList(songs);
            mManager.setAudioSource(mListSongSource);
        }
    }

    /**
     * 设置新的播放列表，队列中第一首设置为播放状态
     *
     * @param songs 需要添加的song列表
     */
    public void setSongs(List<? extends BaseSong> songs) {
        setSongs(songs, 0);
    }

    /**
     * 设置新的播放列表，将pos指定的song设置为播放状态
     *
     * @param songs 需要添加的song
     */
    public void setSongs(List<? extends BaseSong> songs, int pos) {
        // Order matters: changeSongList resets the position to 0, so setPlayPos must follow it,
        // and both come before setAudioSource so the manager gets the source already at pos. The
        // pos must be a valid index into songs; nothing here checks it.
        mListSongSource.changeSongList(songs);
        mListSongSource.setPlayPos(pos);
        mManager.setAudioSource(mListSongSource);
    }

}
