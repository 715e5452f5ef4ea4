/*
 * Holds the playlist as a linked list with the index of the current song, and serves that song's
 * listen path to the player. When the current song has no listen file, getAudioPath fetches a full
 * copy by song ID through the SDK object. That copy then replaces the current entry in the list.
 */
package com.selvanix.sdk.entities;

import android.text.TextUtils;

import com.selvanix.player.AudioSource;
import com.selvanix.sdk.XiamiSDK;

import java.util.LinkedList;
import java.util.List;

public class ListSongSource implements AudioSource {

    private XiamiSDK xiamiSDK;
    /**
     * 播放列表
     */
    private LinkedList<BaseSong> mSongs = new LinkedList<BaseSong>();
    /**
     * 当前PlayPos
     */
    private int mPosition = 0;

    public ListSongSource(XiamiSDK xiamiSDK) {
        this.xiamiSDK = xiamiSDK;
    }

    private void setCurrentSong(BaseSong song) {
        if (mSongs != null) {
            mSongs.set(mPosition, song);
        }
    }

    /**
     * Bumps the position when the list already held songs, so the same song stays current: [A,B]
     * at position 1 becomes [C,A,B] at position 2, still B. On an empty list the new song sits at
     * 0.
     */
    public void addSongFirst(BaseSong song) {
        mSongs.addFirst(song);
        if (mSongs.size() > 1) {
            mPosition++;
        }
    }

    public void addSongLast(BaseSong song) {
        mSongs.addLast(song);
    }

    public void changeSongList(List<? extends BaseSong> songs) {
        mPosition = 0;
        mSongs.clear();
        mSongs.addAll(songs);
    }

    @Override
    public String getAudioPath() {
        String listenFile = getCurrentSong().getListenFile();
        if (TextUtils.isEmpty(listenFile)) {
            BaseSong song = getCurrentSong();
            String quality = song.getQuality();
            // An empty quality falls back to "l" for the lookup.
            if (TextUtils.isEmpty(quality)) {
                quality = "l";
            }
            song = xiamiSDK.findSongByIdSync(song.getSongId(), quality);
            // An empty string is returned when the lookup finds nothing, and the current entry is
            // left as it was.
            if (song == null) {
                return "";
            }
            setCurrentSong(song);
        }

        return getCurrentSong().getListenFile();
    }

    public BaseSong getCurrentSong() {
        // Returns null for an empty list.
        return mSongs.size() == 0 ? null : mSongs.get(mPosition);
    }

    @Override
    public int getPlayPos() {
        return mPosition;
    }

    @Override
    public int getSize() {
        return mSongs.size();
    }

    public List<? extends BaseSong> getSongs() {
        return mSongs;
    }

    /**
     * @return true成功，false失败
     */
    public boolean removeSong(BaseSong song) {
        int index = mSongs.indexOf(song);
        // Moves the position back when the removed song is before it, or is the current last
        // entry, so the same or the next song stays current; position 0 is never made negative.
        if (index >= 0 && (index < mPosition || (index == mPosition && mPosition == mSongs.size() - 1))
                && mPosition > 0) {
            mPosition--;
        }
        return mSongs.remove(song);
    }

    @Override
    public void setPlayPos(int pos) {
        mPosition = pos;
    }

}
