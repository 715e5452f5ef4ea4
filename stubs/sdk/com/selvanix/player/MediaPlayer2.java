// Stand-in for the Xiami music SDK (closed): the player interface the player manager drives.
// setDataSource starts preparing; OnPreparedListener tells when start() may be called.
package com.selvanix.player;

import java.io.File;

public interface MediaPlayer2 {

    interface OnPreparedListener {
        void onPrepared(MediaPlayer2 mp);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayer2 mp);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayer2 mp, int errorType, int errorCode);
    }

    interface OnAutoDownloadCompleteListener {
        void onDownloaded(File file);
    }

    /**
     * Percent of the source buffered.
     */
    int getBufferPercent();

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void pause();

    void release();

    void seekTo(int msec);

    void setAutoDownload(boolean autoDownload);

    void setAutoDownloadFilePath(String filePath);

    void setDataSource(String url);

    void start();

    void stop();

    void setOnAutoDownloadCompleteListener(OnAutoDownloadCompleteListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnPreparedListener(OnPreparedListener listener);
}
