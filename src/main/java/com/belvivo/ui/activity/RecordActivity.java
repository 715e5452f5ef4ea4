/*
 * Lets the user record a voice clip by pressing and holding a button, play it back, and then
 * upload it to the server or delete it. An existing server clip's URL arrives in the starting
 * intent; that clip is downloaded into a local cache and played from there. The int field `state`
 * drives everything. Touch events, the background timer thread, `recordHandler`, the media
 * player's completion callback and `onPause` all change it, and `updataMediaUI` redraws the views
 * from it. A save or delete goes through `sendVoiceAndStore`, and the server's reply comes back in
 * `handlerDataCallBack`, which clears the local file and either resets the screen or closes it.
 */
package com.belvivo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;
import com.belvivo.util.Vlog;
import com.belvivo.util.XiamiSDKUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class RecordActivity extends BaseActivity {

    /**
     * log TAG
     */
    private static final String TAG = RecordActivity.class.getName();

    private RequestBussiness requestBussiness;

    /**
     * Non-null only between a successful `prepare`/`start` in `startRecording` and a stop in
     * `stopRecording` or `stopRecordingAtOnce`, which both null it after release.
     */
    private MediaRecorder mRecorder;
    /**
     * Name of the user's own recording under `TheLConstants.F_VOICE_ROOTPATH`. Whether this file
     * exists is how `back` and the done button decide if there is anything to upload.
     */
    private String mFileName = "myvoice.aac";
    private LinearLayout lin_done;
    private LinearLayout lin_record;
    private ImageView img_delete;
    /**
     * The record state
     */
    private ImageView img_record;
    /**
     * The timer
     */
    private TextView txt_second;
    /**
     * The txt_hint
     */
    private TextView txt_hint;
    /**
     * The recodeThread
     */
    private Thread recordThread;
    /**
     * Whole seconds recorded, starting at 1 and raised by the record thread once per second. It
     * also decides the too-short check and is sent to the server as the clip length.
     */
    private int recordTime = 1;

    private String voiceMessage;
    private String recorderDate;
    private String recorderTotalTimes;
    private String BUSSINESSTYPE_DELETE = "delete";
    private String BUSSINESSTYPE_UPDATA = "updata";

    /**
     * The state
     */
    private final int RECORD_NO = 0;
    private final int RECORD_ING = 1;
    private final int RECORD_ING_WARN = 2;
    private final int PLAYING_NO = 4;
    private final int PLAYING = 5;
    /**
     * Holds one of RECORD_NO, RECORD_ING, RECORD_ING_WARN, PLAYING_NO or PLAYING. `initStatus`
     * assigns the literals 4 and 0, which equal PLAYING_NO and RECORD_NO.
     */
    private int state = 0;

    /**
     * Limits in seconds: recording stops on its own at MAX_TIME, a release before MIN_TIME
     * discards the clip, and the warning countdown covers the last ATTENTION_TIME seconds.
     */
    private final int MAX_TIME = 60;
    private final int MIN_TIME = 3;
    private final int ATTENTION_TIME = 10;

    /**
     * Touch time limit
     */
    private long lastTouchTime = 0;

    /**
     * Created afresh for each playback in `playMedia` and released in `stopMedia`, in the
     * `playMedia` error path, or in `onPause`.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before `initStatus`, because it calls `voiceMessage.length()`;
        // the "voiceMessage" extra therefore has to be non-null.
        getDataFromPrePage();
        requestBussiness = new RequestBussiness(uiHandler);
        initStatus();
        updataMediaUI();
        setListener();
        processBusiness();
    }

    private void getDataFromPrePage() {
        Intent intent = getIntent();
        voiceMessage = intent.getStringExtra("voiceMessage");
        recorderDate = intent.getStringExtra("recorderDate");
        recorderTotalTimes = intent.getStringExtra("recorderTimes");
    }

    /**
     * Builds the cache name for a downloaded server clip from its last path segment without the
     * extension, plus "_" and `recorderDate`. For example, "x/voice.aac" with date "t1" gives
     * "voice_t1". If there is no dot or a value is null, the exception is swallowed and "" is
     * returned.
     */
    private String getVoiceFileName() {
        String result = "";
        try {
            String voiceNameAll = voiceMessage.substring(voiceMessage.lastIndexOf("/") + 1);
            String voiceRealName = voiceNameAll.substring(0, voiceNameAll.lastIndexOf("."));
            result = voiceRealName + "_" + recorderDate;
        } catch (Exception e) {
        }
        return result;
    }

    private void initStatus() {
        if (voiceMessage.length() > 0) {// Play record if record is exiting
            state = 4;
        } else {// otherwise start record
            state = 0;
        }

        if (voiceMessage.length() > 0) {// If the URL of the file is exiting, get it from the web server
            // The server clip is downloaded only when no cached copy exists, so reopening the
            // screen reuses the file saved by `DownloadVoiceAsyncTask`.
            File fileVoice = new File(TheLConstants.F_VOICE_ROOTPATH + getVoiceFileName());
            if (!fileVoice.exists()) {
                DialogUtil.closeLoading();
                DownloadVoiceAsyncTask download = new DownloadVoiceAsyncTask();
                //解决多个异步请求串行执行问题
                download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Connect server if need
     */
    @Override
    protected void processBusiness() {
        // Do nothing
    }

    /**
     * It is also to set the listen of the return button
     */
    @Override
    protected void setBackButton() {
        View v = findViewById(R.id.allBtnBack);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.preventViewMultipleClick(v, 2000);
                    back();
                }
            });
        }
    }


    /**
     * The return button
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Offers to upload only when a fresh local recording exists. Choosing save uploads it and
     * leaves closing to the server response, while choosing don't-save deletes it and closes at
     * once.
     */
    private void back() {
        File file = new File(TheLConstants.F_VOICE_ROOTPATH + mFileName);
        if (file.exists()) {
            DialogUtil.showConfirmDialog(this, "", TheLApp.getContext().getString(R.string.record_activity_save_info),
                    TheLApp.getContext().getString(R.string.info_save),
                    TheLApp.getContext().getString(R.string.info_dont_save), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Update the file to web server then delete the local file
                            sendVoiceAndStore(BUSSINESSTYPE_UPDATA, TheLConstants.F_VOICE_ROOTPATH + mFileName);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteLocalFile();
                            dialog.dismiss();
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    @Override
    protected void setListener() {
        lin_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                File file = new File(TheLConstants.F_VOICE_ROOTPATH + mFileName);
                if (file.exists()) {
                    sendVoiceAndStore(BUSSINESSTYPE_UPDATA, TheLConstants.F_VOICE_ROOTPATH + mFileName);
                } else {
                    finish();
                }
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // Playback is stopped and the button reset to play mode before the confirm dialog
                // appears, so the clip cannot keep playing behind it.
                state = 4;
                updataMediaUI();
                stopMedia();
                DialogUtil.showConfirmDialog(RecordActivity.this, "",
                        TheLApp.getContext().getString(R.string.record_activity_delete_info), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // A server-side clip is removed through a delete request, and the
                                // screen resets once the response arrives. A purely local clip is
                                // deleted here and the screen returns to record mode straight
                                // away.
                                if (voiceMessage.length() > 0) {// If the server exist record, update server
                                    sendVoiceAndStore(BUSSINESSTYPE_DELETE, "");
                                    // modify web server
                                } else {// otherwise delete local record
                                    state = 0;
                                    updataMediaUI();
                                    deleteLocalFile();
                                }
                            }
                        });
            }
        });

        lin_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 长按中
                        if (state == RECORD_NO) {

                            // Debounces presses while idle: with presses at 0 ms and 800 ms, the
                            // second is ignored because 800 < 1001, though it still moves
                            // `lastTouchTime`. A press at 2500 ms then proceeds. The `break` also
                            // skips `updataMediaUI`.
                            long time = System.currentTimeMillis();
                            if (time - lastTouchTime < 1001) {
                                lastTouchTime = time;
                                break;
                            }
                            lastTouchTime = time;

                            if (PhoneUtils.hasSdcard()) {
                                startRecording();
                            }


                        } else if (state == PLAYING_NO) {// Click to start
                            if (playMedia()) {
                                state = PLAYING;
                                playHandler.post(playRunnable);// Start timer
                            }

                        } else if (state == PLAYING) {// Click to stop
                            // Setting the state first makes the posted `playRunnable` see it is no
                            // longer PLAYING, so it neither draws nor reschedules itself, which
                            // ends the timer chain.
                            state = PLAYING_NO;
                            playingTime = 0;
                            playHandler.post(playRunnable);// Stop timer
                            stopMedia();
                        }
                        updataMediaUI();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 抬起
                        if ((state == RECORD_ING || state == RECORD_ING_WARN) && PhoneUtils.hasSdcard()) {

                            // The button stays disabled until the recorder is released in
                            // `stopRecording` or `stopRecordingAtOnce`, so a new press cannot
                            // start a second recorder meanwhile.
                            lin_record.setEnabled(false);// Prevent doui click fast

                            // With `recordTime` at 1 or 2 the clip is discarded through message 2;
                            // from 3 onward it is kept through message 0.
                            if (recordTime < MIN_TIME) {
                                recordHandler.sendEmptyMessage(2);
                                // Delete existing files
                            } else {

                                recordHandler.sendEmptyMessage(0);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Only RECORD_NO and PLAYING_NO set every relevant view. The other states change just a few
     * views and rely on the layout left by the state before them. The views must already have been
     * assigned by `findViewById`.
     */
    private void updataMediaUI() {
        Vlog.d("test", "recordTime is: " + recordTime);
        switch (state) {
            case RECORD_NO:
                txt_second.setVisibility(View.INVISIBLE);
                lin_record.setBackgroundResource(R.drawable.btn_recordbg_normal);
                img_record.setImageResource(R.drawable.btn_record);
                img_delete.setVisibility(View.GONE);
                txt_hint.setVisibility(View.VISIBLE);
                break;
            case RECORD_ING:
                lin_record.setBackgroundResource(R.drawable.btn_recordbg_press);
                txt_second.setVisibility(View.VISIBLE);
                txt_second.setText(recordTime + "\"");
                break;
            case RECORD_ING_WARN:
                // In the warning state the text counts down: at `recordTime` 52 it shows 8.
                txt_second.setText((MAX_TIME - recordTime) + "\"");
                lin_record.setBackgroundResource(R.drawable.btn_recordbg_warn);
                break;
            case PLAYING_NO:
                lin_record.setBackgroundResource(R.drawable.btn_playbg_s);
                img_record.setImageResource(R.drawable.btn_play_play);
                img_delete.setVisibility(View.VISIBLE);
                txt_hint.setVisibility(View.GONE);
                if (voiceMessage.length() > 0) {// If the record is downloaded from web server, use the downloaded time.
                    txt_second.setText(recorderTotalTimes + "\"");
                } else {
                    txt_second.setText(recordTime + "\"");
                }
                break;
            case PLAYING:
                img_record.setImageResource(R.drawable.btn_play_pause);
                break;
            default:
                break;
        }
    }

    /**
     * The layout
     */
    @Override
    protected void setLayout() {
        setContentView(R.layout.record_activity);
    }

    /**
     * Get id
     */
    @Override
    protected void findViewById() {
        lin_done = (LinearLayout) findViewById(R.id.lin_done);
        img_record = (ImageView) findViewById(R.id.img_record);
        txt_second = (TextView) findViewById(R.id.txt_second);
        txt_hint = (TextView) findViewById(R.id.txt_hint);
        lin_record = (LinearLayout) findViewById(R.id.lin_record);
        img_delete = (ImageView) findViewById(R.id.img_delete);
    }

    /**
     * Http Request Response
     */
    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        // Replies for both delete and update clear `voiceMessage` and the local file, so
        // afterwards the screen treats the user as having no server clip and no pending recording.
        if ("/interface/stay/appUser!modifyAACVoice.do".equals(rcb.requestType)) {
            voiceMessage = "";
            deleteLocalFile();
            if (rcb.bussinessType.equals(BUSSINESSTYPE_DELETE)) {
                state = 0;
                updataMediaUI();
            } else if (rcb.bussinessType.equals(BUSSINESSTYPE_UPDATA)) {
                finish();
            }
        }
    }

    /**
     * Handle multiple Http Response In One Page
     */
    @Override
    public void handlerMultiCallBack(Message msg) {

    }


    private void deleteLocalFile() {
        File fileVoice = new File(TheLConstants.F_VOICE_ROOTPATH + mFileName);
        if (fileVoice.exists()) {
            fileVoice.delete();
        }
    }


    /**
     * Any previous local recording is deleted before a new one starts. If `prepare` fails, the
     * recorder is released and the state stays RECORD_NO, so nothing further happens.
     */
    private void startRecording() {
        File fileDir = new File(TheLConstants.F_VOICE_ROOTPATH);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        deleteLocalFile();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The output uses the THREE_GPP container with the AAC encoder and is written to the same
        // `mFileName` path that playback and upload read.
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(TheLConstants.F_VOICE_ROOTPATH + mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
        state = RECORD_ING;
        mythread();
    }

    private void mythread() {
        recordThread = new Thread(recordRunnable);
        recordThread.start();
    }

    /**
     * Runs on its own thread and posts to `recordHandler` rather than touching views. Each loop
     * sends a tick (message 1), sleeps one second, and adds a second only if recording is still
     * active, so a stop during the sleep does not count an extra second.
     */
    private Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            recordTime = 1;
            while (state == RECORD_ING || state == RECORD_ING_WARN) {
                // Once MAX_TIME is reached, the loop sends stop messages until the main thread
                // moves `state` out of the recording states, which ends the loop.
                if (recordTime >= MAX_TIME) {// Check the boundary
                    recordHandler.sendEmptyMessage(0);
                } else {
                    try {
                        recordHandler.sendEmptyMessage(1);
                        Thread.sleep(1000);
                        if (state == RECORD_ING || state == RECORD_ING_WARN) {
                            recordTime++;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Runs on the thread that created the activity. Message 0 means keep the clip and switch to
     * playback, 1 is a timer tick, and 2 means discard a too-short clip. Every message ends with a
     * UI refresh.
     */
    private Handler recordHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (state == RECORD_ING || state == RECORD_ING_WARN) {
                        state = PLAYING_NO;
                        stopRecording();// Stop Recording
                    }
                    break;
                case 1:
                    // The condition is true once `recordTime` is 50 or more, since 60 - 10 - 1 =
                    // 49. That is when the countdown shows 10 seconds left.
                    if (recordTime > (MAX_TIME - ATTENTION_TIME - 1)) {// Check if it's warning,
                        // it is warning a few seconds before the time is up.
                        state = RECORD_ING_WARN;
                    }


                    break;
                case 2:
                    state = RECORD_NO;
                    stopRecordingAtOnce();
                    deleteLocalFile();
                    Toast.makeText(RecordActivity.this,
                            TheLApp.getContext().getString(R.string.chat_activity_info_record_within_one_second),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            updataMediaUI();
        }
    };

    private void stopRecording() {
        // The recorder is stopped and released one second after the request, on the main looper.
        // The button is re-enabled only then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecorder != null) {
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                    lin_record.setEnabled(true);
                }
            }
        }, 1000);
    }

    /**
     * Stops and releases right away. A failing `stop`, which can happen when almost nothing was
     * recorded, is only logged, and the release still runs in the `finally` block.
     */
    private void stopRecordingAtOnce() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                Log.e(TAG, "stopRecordingAtOnce:" + e.getMessage());
            } finally {
                mRecorder.release();
                mRecorder = null;
                lin_record.setEnabled(true);
            }
        }
    }

    /**
     * Sends the file as a Base64 string together with `recordTime` as the duration. The loading
     * dialog it shows is closed in `handlerDataCallBack`.
     */
    private void sendVoiceAndStore(String bussinessType, String filePath) {
        DialogUtil.showLoading(this);
        String voiceTransCodeing = BusinessUtils.encodeBase64File(filePath);
        requestBussiness.modifyAACVoice(bussinessType, voiceTransCodeing, "" + recordTime);
    }

    private final Handler playHandler = new Handler();
    private int playingTime = 0;
    /**
     * While the state is PLAYING, it reposts itself every 1000 ms and shows elapsed over total
     * seconds with the elapsed digits colored. For example, at `playingTime` 12 and total 30 it
     * shows "12/30\"" with the first two characters colored.
     */
    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == PLAYING) {
                playHandler.postDelayed(this, 1000);
                int playingTimeLength = String.valueOf(playingTime).length();
                String timerStr;
                if (voiceMessage.length() > 0) {
                    timerStr = playingTime + "/" + recorderTotalTimes + "\"";
                } else {
                    timerStr = playingTime + "/" + recordTime + "\"";
                }

                Spannable sp = new SpannableString(timerStr);
                sp.setSpan(new ForegroundColorSpan(0xff88c332), 0, playingTimeLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txt_second.setText(sp);
                playingTime++;
            }
        }
    };

    /**
     * Pauses playback in `XiamiSDKUtil` if it is playing and remembers that in `isSongPlaying`, so
     * completion or `stopMedia` can resume it. It returns true only when the chosen file exists
     * and the player started; otherwise the caller leaves the state unchanged.
     */
    private boolean playMedia() {
        boolean isPlaying = false;
        try {
            if (XiamiSDKUtil.getInstance().isPlaying()) {
                XiamiSDKUtil.getInstance().pause();
                isSongPlaying = true;
            }

            String dataSource;
            // A server clip is played from its download cache, so a playback started before the
            // download finishes finds no file and returns false.
            if (voiceMessage.length() > 0) {// If the record is downloaded from web server, use the downloaded record.
                dataSource = TheLConstants.F_VOICE_ROOTPATH + getVoiceFileName();
            } else {
                dataSource = TheLConstants.F_VOICE_ROOTPATH + mFileName;
            }

            File file = new File(dataSource);
            if (file.exists()) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        state = PLAYING_NO;
                        playingTime = 0;
                        updataMediaUI();
                        if (isSongPlaying) {
                            XiamiSDKUtil.getInstance().play();
                            isSongPlaying = false;
                        }
                    }
                });
                mediaPlayer.prepare();
                mediaPlayer.start();
                isPlaying = true;
            }
        } catch (Exception e) {
            mediaPlayer.release();
            e.printStackTrace();
        }
        return isPlaying;
    }

    /**
     * The player is released only if it is currently playing. A player that has already finished
     * is released later by `onPause` or replaced in `playMedia`. Any exception is ignored.
     */
    private void stopMedia() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;

                    if (isSongPlaying) {
                        XiamiSDKUtil.getInstance().play();
                        isSongPlaying = false;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);

        try {
            // Pausing during a recording ends it at once: under 3 seconds the clip is deleted and
            // the screen goes back to record mode, otherwise it is kept as playable.
            if (mRecorder != null) {
                // A recorder that is still running is stopped and released when the activity
                // pauses.
                if (state == RECORD_ING || state == RECORD_ING_WARN) {
                    state = recordTime < MIN_TIME ? RECORD_NO : PLAYING_NO;
                }
                stopRecordingAtOnce();
                if (state == RECORD_NO) {
                    deleteLocalFile();
                }
                updataMediaUI();
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        // The result is always RESULT_OK, whether or not anything was uploaded or deleted.
        super.setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Downloads the server clip on a pool thread. The bytes are saved under the `getVoiceFileName`
     * name only when some were returned, and that is the name `initStatus` and `playMedia` look
     * for.
     */
    private class DownloadVoiceAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            byte[] data = Utils.loadByteFromUrl(voiceMessage);
            if (data.length > 0) {
                Utils.saveBytes(data, TheLConstants.F_VOICE_ROOTPATH, getVoiceFileName());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.closeLoading();
        }
    }

    /**
     * Bound to the main looper, so `stopRecording`'s delayed release runs on the UI thread and can
     * re-enable `lin_record`.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while another player's playback is paused on this screen's behalf; it is cleared once
     * that playback is resumed.
     */
    private boolean isSongPlaying = false;

}
