/*
 * Adapts the caching XMediaPlayer to the MediaPlayer2 interface. The constructor registers the
 * instance as its own listener on the base player, so base events arrive in the onX callbacks.
 * Those callbacks forward each event to the MediaPlayer2 listener stored in the matching field,
 * passing this object as the player. The MediaPlayer2 setters only store those fields, and the
 * int-based accessors and control methods delegate to the base class, catching its checked
 * exceptions.
 */
package com.selvanix.player.impl;

import com.selvanix.audio.XMediaPlayer;
import com.selvanix.audio.exception.XMediaPlayerException;
import com.selvanix.player.MediaPlayer2;

import java.io.IOException;

/**
 * 缓存播放器
 */
public class CachingMediaPlayer extends XMediaPlayer implements XMediaPlayer.OnErrorListener,
        XMediaPlayer.OnCompletionListener, XMediaPlayer.OnAutoDownloadCompleteListener,
        XMediaPlayer.OnPreparedListener, MediaPlayer2 {

    /**
     * Listeners set through the MediaPlayer2 overloads; each may be null, in which case the
     * matching event is dropped.
     */
    private MediaPlayer2.OnErrorListener errorListener;
    private MediaPlayer2.OnPreparedListener preparedListener;
    private MediaPlayer2.OnCompletionListener completionListener;
    private MediaPlayer2.OnAutoDownloadCompleteListener autoDownloadListener;

    protected CachingMediaPlayer() {
        super();
        // The super. calls reach the base-class listener setters, which take XMediaPlayer listener
        // types; the same-named methods in this class only store MediaPlayer2 listeners, so this
        // wiring has to go through super.
        super.setOnPreparedListener(this);
        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
        super.setOnAutoDownloadCompleteListener(this);
    }

    @Override
    public int getBufferPercent() {
        return super.getCachePercent();
    }

    @Override
    public int getCurrentPosition() {
        // Narrows the base millisecond value to int, so values above Integer.MAX_VALUE, about 596
        // hours, would wrap.
        return (int) super.getCurrentPositionMS();
    }

    @Override
    public int getDuration() {
        return (int) super.getDurationMS();
    }

    @Override
    public void onAutoDownloadComplete(String url) {
        if (autoDownloadListener != null) {
            // The url argument is not passed on; the listener receives the base player's
            // auto-download temp file instead.
            autoDownloadListener.onDownloaded(getAutoDownloadTempFile());
        }
    }

    @Override
    public void onCompletion(XMediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(XMediaPlayer mp, int what, int extra) {
        // Stays false when no error listener is set, so the base player is told the error was not
        // handled.
        boolean handle = false;
        if (errorListener != null) {
            // 1 stays type 1 with code 0; any other error becomes type 200, with codes 17/18 for 7/8
            int errorType = 1, errorCode = 0;
            if (what != 1) {
                if (what == 7) {
                    errorCode = 17;
                } else if (what == 8) {
                    errorCode = 18;
                }
                errorType = 200;
            }

            handle = errorListener.onError(this, errorType, errorCode);
        }

        return handle;
    }

    @Override
    public void onPrepared(XMediaPlayer mp) {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    @Override
    public synchronized void release() {
        // Releases the base player first, then drops three of the stored listeners so this object
        // no longer holds references to them.
        super.release();
        preparedListener = null;
        completionListener = null;
        errorListener = null;
    }

    @Override
    public void seekTo(int msec) {
        try {
            super.seekTo((long) msec);
        } catch (XMediaPlayerException e) {
            // The failure is printed and not rethrown, as in start and stop, so callers get no
            // signal that the call failed.
            e.printStackTrace();
        }
    }

    @Override
    public void setAutoDownload(boolean autoDownload) {
        super.setAutoDownload(autoDownload);
    }

    @Override
    public void setAutoDownloadFilePath(String filePath) {
        super.setAutoDownloadFilePath(filePath);
    }

    @Override
    public void setDataSource(String url) {
        try {
            super.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnAutoDownloadCompleteListener(MediaPlayer2.OnAutoDownloadCompleteListener listener) {
        this.autoDownloadListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer2.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer2.OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer2.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void start() {
        try {
            super.start();
        } catch (XMediaPlayerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        try {
            super.stop();
        } catch (XMediaPlayerException e) {
            e.printStackTrace();
        }
    }
}
