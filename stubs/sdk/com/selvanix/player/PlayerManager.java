// Stand-in for the Xiami music SDK's playback controller (closed): plays the entries of an
// AudioSource through a MediaPlayer2, moving on after each song according to the PlayMode.
package com.selvanix.player;

import android.text.TextUtils;

import java.io.File;
import java.util.Random;

public class PlayerManager {

    public interface OnCompletionListener {
        /**
         * @param mode size of the play list
         */
        void onCompletion(PlayerManager mp, int mode);
    }

    public interface OnErrorListener {
        void onError(PlayerManager mp, int errorType, int errorCode);
    }

    public interface OnPreparedListener {
    }

    public interface OnAutoDownloadCompleteListener {
    }

    public interface OnSongChangedListener {
    }

    private static final int IDLE = 0;
    private static final int PREPARING = 1;
    private static final int PREPARED = 2;

    private final Random random = new Random();
    private MediaPlayer2 player;
    private AudioSource source;
    private PlayMode playMode = PlayMode.LIST;
    private boolean autoPlayNext = true;
    private boolean autoDownload;
    private String autoDownloadFilePath;
    private int state = IDLE;
    private boolean playing;
    private boolean startWhenPrepared;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnPreparedListener onPreparedListener;
    private OnAutoDownloadCompleteListener onAutoDownloadCompleteListener;
    private OnSongChangedListener onSongChangedListener;

    public PlayerManager() {
    }

    public void setMediaPlayer(MediaPlayer2 mediaPlayer) {
        if (player != null && player != mediaPlayer) {
            player.release();
        }
        player = mediaPlayer;
        state = IDLE;
        playing = false;
        if (player == null) {
            return;
        }
        player.setAutoDownload(autoDownload);
        player.setAutoDownloadFilePath(autoDownloadFilePath);
        player.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                if (state != PREPARING) {
                    return; // a source that was replaced meanwhile
                }
                state = PREPARED;
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    player.start();
                    playing = true;
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                playing = false;
                onSongCompleted();
            }
        });
        player.setOnErrorListener(new MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 mp, int errorType, int errorCode) {
                state = IDLE;
                playing = false;
                startWhenPrepared = false;
                reportError(errorType, errorCode);
                return true;
            }
        });
        player.setOnAutoDownloadCompleteListener(new MediaPlayer2.OnAutoDownloadCompleteListener() {
            @Override
            public void onDownloaded(File file) {
                // the listener types of this SDK carry no callback
            }
        });
    }

    /**
     * The current entry may have changed: what plays stops, and play() loads the entry again.
     */
    public void setAudioSource(AudioSource audioSource) {
        if (player != null && state == PREPARED) {
            player.stop();
        }
        source = audioSource;
        state = IDLE;
        playing = false;
        startWhenPrepared = false;
    }

    public void play() {
        if (player == null || source == null || source.getSize() == 0) {
            return;
        }
        if (state == PREPARED) {
            player.start();
            playing = true;
        } else if (state == PREPARING) {
            startWhenPrepared = true;
        } else {
            load();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (playing) {
            player.pause();
            playing = false;
        }
    }

    public void playNext() {
        if (source != null && source.getSize() > 0) {
            int size = source.getSize();
            source.setPlayPos(playMode == PlayMode.SHUFFLE ? random.nextInt(size) : (source.getPlayPos() + 1) % size);
            reload();
        }
    }

    public void playPrev() {
        if (source != null && source.getSize() > 0) {
            int size = source.getSize();
            source.setPlayPos(playMode == PlayMode.SHUFFLE ? random.nextInt(size) : (source.getPlayPos() - 1 + size) % size);
            reload();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        if (player != null) {
            player.release();
        }
        state = IDLE;
        playing = false;
        startWhenPrepared = false;
    }

    public void seekTo(int msec) {
        if (player != null && state == PREPARED) {
            player.seekTo(msec);
        }
    }

    public int getBufferPosition() {
        return player == null ? 0 : player.getBufferPercent();
    }

    public int getCurrentPosition() {
        return player != null && state == PREPARED ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && state == PREPARED ? player.getDuration() : 0;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        if (playMode != null) {
            this.playMode = playMode;
        }
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
        if (player != null) {
            player.setAutoDownload(autoDownload);
        }
    }

    public void setAutoDownloadFilePath(String filePath) {
        this.autoDownloadFilePath = filePath;
        if (player != null) {
            player.setAutoDownloadFilePath(filePath);
        }
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnAutoDownloadCompleteListener(OnAutoDownloadCompleteListener listener) {
        onAutoDownloadCompleteListener = listener;
    }

    public void setOnSongChangedListener(OnSongChangedListener listener) {
        onSongChangedListener = listener;
    }

    private void reload() {
        if (player != null && state == PREPARED) {
            player.stop();
        }
        state = IDLE;
        playing = false;
        play();
    }

    private void load() {
        String path = source.getAudioPath();
        if (TextUtils.isEmpty(path)) {
            state = IDLE;
            reportError(1, 0);
            return;
        }
        state = PREPARING;
        startWhenPrepared = true;
        player.setDataSource(path);
    }

    private void onSongCompleted() {
        int size = source == null ? 0 : source.getSize();
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this, size);
        }
        if (!autoPlayNext || size == 0) {
            return;
        }
        int pos = source.getPlayPos();
        switch (playMode) {
            case SINGLE_LOOP:
                player.start();
                playing = true;
                break;
            case SHUFFLE:
            case LIST_LOOP:
                playNext();
                break;
            case LIST:
            default:
                if (pos + 1 < size) {
                    playNext();
                }
                break;
        }
    }

    private void reportError(int errorType, int errorCode) {
        if (onErrorListener != null) {
            onErrorListener.onError(this, errorType, errorCode);
        }
    }
}
