/*
 * Plays the video at the "url" intent extra in a VideoView with a standard MediaController, and
 * closes at once if the extra is empty or missing. The URI is set by reflection on the
 * two-argument setVideoURI so that the stream request carries an X-Requested-With header with the
 * app's version name. If that lookup or call throws, the activity finishes.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belvivo.R;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.VideoLoadingDialog;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends BaseActivity implements View.OnClickListener {
    private String url;
    private VideoView video_view;
    private VideoLoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // Nothing has been created yet, so the dialog, playback and listeners are all skipped.
            finish();
        } else {
            // The loading dialog stays up until playback is prepared, playback fails or a request callback ends.
            dialog = new VideoLoadingDialog(this);
            dialog.show();
            // processBusiness needs video_view bound, and the listeners set next dismiss the
            // dialog created just above.
            processBusiness();
            setListener();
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
    }


    @Override
    protected void processBusiness() {
        video_view.setMediaController(new MediaController(this));
        Map<String, String> headers = new HashMap<String, String>();
        // The header value is "theL/" followed by the version name reported by BusinessUtils.
        headers.put("X-Requested-With",
                "theL/" + BusinessUtils.getAppVersionName(this));
        try {
            // getMethod finds only a public setVideoURI(Uri, Map); if the lookup or invoke throws,
            // the catch below closes the screen.
            Method setVideoURIMethod = video_view.getClass().getMethod("setVideoURI", Uri.class, Map.class);
            setVideoURIMethod.invoke(video_view, Uri.parse(url), headers);
            video_view.start();
            video_view.requestFocus();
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
                dialog.dismiss();
            }
        });
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                dialog.dismiss();
                // Returning false leaves the error unhandled, so VideoView goes on with its own
                // default error handling after the dialog is closed.
                return false;
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.video_activity);
    }

    @Override
    protected void findViewById() {
        video_view = (VideoView) findViewById(R.id.video_view);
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
        requestFinished();
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        requestFinished();
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        requestFinished();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished();
    }

    /**
     * Each failure callback closes the loading dialog, so the screen does not stay blocked when a
     * request fails.
     */
    private void requestFinished() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Throttles repeated clicks for 2000 ms before switching on the view id.
        ViewUtils.preventViewMultipleClick(v, 2000);
        switch (v.getId()) {
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
    }
}
