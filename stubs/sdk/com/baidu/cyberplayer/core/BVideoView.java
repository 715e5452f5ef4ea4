// Stand-in for the Baidu cyberplayer video view (closed native renderer, not served): a plain
// FrameLayout that keeps the path it is given and reports "prepared" on start(); it renders
// nothing.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BVideoView extends FrameLayout {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnNetworkSpeedListener {
        void onNetworkSpeedUpdate(int speed);
    }

    private static String accessKey;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private boolean playing;
    private int decodeMode;
    private int scalingMode;
    private boolean cacheInfoShown;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnNetworkSpeedListener onNetworkSpeedListener;

    public BVideoView(Context context) {
        super(context);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setAK(String ak) {
        accessKey = ak;
    }

    /**
     * The mode is only stored here, like the scaling mode, because this stub decodes and scales
     * nothing.
     */
    public void setDecodeMode(int mode) {
        decodeMode = mode;
    }

    public void showCacheInfo(boolean show) {
        cacheInfoShown = show;
    }

    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Reports prepared on the main thread; with no path there is nothing to open, which is
     * reported as error (1, 0).
     */
    public void start() {
        final boolean hasPath = !TextUtils.isEmpty(videoPath);
        playing = hasPath;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasPath) {
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared();
                    }
                } else if (onErrorListener != null) {
                    onErrorListener.onError(1, 0);
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (!TextUtils.isEmpty(videoPath)) {
            playing = true;
        }
    }

    public void stopPlayback() {
        playing = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Only stored in this stub: nothing plays, so no completion is ever reported, whereas the real
     * player calls this listener when playback ends.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnNetworkSpeedListener(OnNetworkSpeedListener listener) {
        onNetworkSpeedListener = listener;
    }
}
