/*
 * Previews the video at the "url" intent extra in a square TextureVideoView, looping it and
 * driving a progress bar from the playback position. A self-reposting Runnable polls the duration
 * and position every 10 ms while isPlaying is true, and onPause clears the flag, which stops the
 * loop. Confirming the delete dialog sets result code 10016 and finishes.
 */
package com.belvivo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.sprylab.android.widget.TextureVideoView;
import com.umeng.analytics.MobclickAgent;

public class VideoPreviewActivity extends BaseActivity {
    private String url;
    private TextureVideoView video_view;
    private LinearLayout lin_delete;
    private ProgressBar playerProgress;
    /**
     * Gate for the progress-polling loop: processBusiness sets it to true and onPause sets it to
     * false; nothing in this class sets it back to true on resume.
     */
    private boolean isPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            // setListener runs first so the prepared listener, the only place playback starts, is
            // attached before setVideoPath begins preparing.
            setListener();
            processBusiness();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
        isPlaying = false;
    }

    @Override
    protected void processBusiness() {
        try {
            video_view.setVideoPath(url);
            video_view.requestFocus();
            isPlaying = true;
            // Created on the thread running processBusiness, here the main thread from onCreate,
            // so the runnable can update the ProgressBar.
            final Handler handler = new Handler();
            final Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (isPlaying) {
                        // The maximum is reset on every tick because the duration may not be known
                        // until the video is prepared.
                        playerProgress.setMax(video_view.getDuration());
                        playerProgress.setProgress(video_view.getCurrentPosition());
                        // Reposts itself every 10 ms, about 100 updates a second, until isPlaying
                        // turns false.
                        handler.postDelayed(this, 10);
                    }
                }
            };
            handler.post(run);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void setListener() {
        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once the video is prepared.
                video_view.start();
            }
        });

        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (video_view != null) {
                    // Rewinding and restarting on completion makes the preview loop without end.
                    video_view.seekTo(0);
                    video_view.start();
                }
            }
        });

        lin_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has an empty title; only a confirm tap runs the listener that
                // discards the preview.
                DialogUtil.showConfirmDialog(VideoPreviewActivity.this, "", getString(R.string.video_preview_activity_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The caller receives result code 10016 when the user confirms the
                                // delete.
                                setResult(10016);
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.video_preview_activity);
    }

    @Override
    protected void findViewById() {
        lin_delete = (LinearLayout) findViewById(R.id.lin_delete);
        video_view = (TextureVideoView) findViewById(R.id.video_view);
        // Both width and height are set to the screen width, e.g. 1080 px gives a 1080 x 1080
        // view.
        video_view.setLayoutParams(new LinearLayout.LayoutParams(AppInit.displayMetrics.widthPixels, AppInit.displayMetrics.widthPixels));
        playerProgress = (ProgressBar) findViewById(R.id.playerProgress);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
    }
}
