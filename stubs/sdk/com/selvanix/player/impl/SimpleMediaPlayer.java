// Stand-in for the Xiami music SDK's plain player (closed): MediaPlayer2 over
// android.media.MediaPlayer, without caching (auto-download settings are ignored).
package com.selvanix.player.impl;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.selvanix.player.MediaPlayer2;

import java.io.IOException;

public class SimpleMediaPlayer implements MediaPlayer2 {

    private final MediaPlayer player = new MediaPlayer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean prepared;
    private int bufferPercent;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    public SimpleMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(SimpleMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(SimpleMediaPlayer.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                return onErrorListener != null && onErrorListener.onError(SimpleMediaPlayer.this, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void release() {
        prepared = false;
        mainHandler.removeCallbacksAndMessages(null);
        player.release();
    }

    @Override
    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        }
    }

    @Override
    public void setAutoDownload(boolean autoDownload) {
    }

    @Override
    public void setAutoDownloadFilePath(String filePath) {
    }

    /**
     * Starts preparing; a source the player can't take is reported to the error listener (1, 0).
     */
    @Override
    public void setDataSource(String url) {
        prepared = false;
        bufferPercent = url != null && url.startsWith("http") ? 0 : 100;
        try {
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(SimpleMediaPlayer.this, 1, 0);
                    }
                }
            });
        }
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        }
    }

    @Override
    public void stop() {
        if (prepared) {
            prepared = false;
            player.stop();
        }
    }

    @Override
    public void setOnAutoDownloadCompleteListener(OnAutoDownloadCompleteListener listener) {
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }
}
