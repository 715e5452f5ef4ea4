// Stand-in for the Xiami music SDK's caching player (closed): wraps android.media.MediaPlayer.
// setDataSource prepares asynchronously; with auto-download on, an http(s) source is also copied
// to a temp file in the background, and onAutoDownloadComplete is called on the main thread when
// the copy is whole.
package com.selvanix.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.selvanix.audio.exception.XMediaPlayerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class XMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(XMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(XMediaPlayer mp);
    }

    public interface OnErrorListener {
        /**
         * @param what MediaPlayer error code (1 = unknown)
         */
        boolean onError(XMediaPlayer mp, int what, int extra);
    }

    public interface OnAutoDownloadCompleteListener {
        void onAutoDownloadComplete(String url);
    }

    private final MediaPlayer player = new MediaPlayer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String dataSource;
    private volatile boolean released;
    private boolean prepared;
    private int cachePercent;
    private boolean autoDownload;
    private String autoDownloadFilePath;
    private File autoDownloadTempFile;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnAutoDownloadCompleteListener onAutoDownloadCompleteListener;

    public XMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(XMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(XMediaPlayer.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                return onErrorListener != null && onErrorListener.onError(XMediaPlayer.this, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                cachePercent = percent;
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnAutoDownloadCompleteListener(OnAutoDownloadCompleteListener listener) {
        onAutoDownloadCompleteListener = listener;
    }

    /**
     * Starts preparing the source. A source the player can't take is thrown as IOException and
     * also reported to the error listener (what 1), as MediaPlayer reports its errors.
     */
    public void setDataSource(String url) throws IOException {
        prepared = false;
        dataSource = url;
        cachePercent = isRemote(url) ? 0 : 100;
        try {
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(XMediaPlayer.this, 1, 0);
                    }
                }
            });
            throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
        }
        if (autoDownload && isRemote(url)) {
            download(url);
        }
    }

    public void start() throws XMediaPlayerException {
        if (!prepared) {
            throw new XMediaPlayerException("not prepared");
        }
        player.start();
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void stop() throws XMediaPlayerException {
        if (!prepared) {
            throw new XMediaPlayerException("not prepared");
        }
        prepared = false;
        try {
            player.stop();
        } catch (IllegalStateException e) {
            throw new XMediaPlayerException("stop failed", e);
        }
    }

    public void seekTo(long ms) throws XMediaPlayerException {
        if (!prepared) {
            throw new XMediaPlayerException("not prepared");
        }
        player.seekTo((int) ms);
    }

    public long getCurrentPositionMS() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDurationMS() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCachePercent() {
        return cachePercent;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    /**
     * Where downloads go: a directory, or a file path (the download is then that path + ".tmp").
     */
    public void setAutoDownloadFilePath(String filePath) {
        this.autoDownloadFilePath = filePath;
    }

    public File getAutoDownloadTempFile() {
        return autoDownloadTempFile;
    }

    public void release() {
        released = true;
        prepared = false;
        dataSource = null;
        mainHandler.removeCallbacksAndMessages(null);
        player.release();
    }

    private static boolean isRemote(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private File tempFileFor(String url) {
        String name = Integer.toHexString(url.hashCode()) + ".tmp";
        if (autoDownloadFilePath == null) {
            return new File(System.getProperty("java.io.tmpdir"), name);
        }
        File path = new File(autoDownloadFilePath);
        return path.isDirectory() ? new File(path, name) : new File(autoDownloadFilePath + ".tmp");
    }

    private void download(final String url) {
        final File target = tempFileFor(url);
        autoDownloadTempFile = target;
        new Thread("XMediaPlayer-download") {
            @Override
            public void run() {
                boolean whole = false;
                InputStream in = null;
                OutputStream out = null;
                try {
                    File dir = target.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    in = new URL(url).openStream();
                    out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (released || !url.equals(dataSource)) {
                            break;
                        }
                        out.write(buffer, 0, n);
                    }
                    whole = n <= 0;
                } catch (IOException e) {
                    whole = false;
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
                if (!whole) {
                    target.delete();
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && url.equals(dataSource) && onAutoDownloadCompleteListener != null) {
                            onAutoDownloadCompleteListener.onAutoDownloadComplete(url);
                        }
                    }
                });
            }
        }.start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
