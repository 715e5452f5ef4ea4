/*
 * Shows one conversation read from the local message database and lets the user send text,
 * sticker, image and voice messages through SendMsgUtils. initChatUser finds the chat partner in
 * the launching intent, processBusiness resets the title, input area and list, and onResume
 * registers ChatReceiver and reloads from the database; onPause unregisters the receiver and
 * releases the recorder and the player. Database work runs on one single-thread executor in
 * submission order, and results reach the UI thread only if the conversation hasn't changed
 * meanwhile. Image and voice messages first request an upload token, are found again through
 * uploadingMsgs in handlerDataCallBack, are uploaded with the Qiniu UploadManager, and are sent
 * only after that.
 */
package com.belvivo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.MsgBean;
import com.belvivo.data.StickerBean;
import com.belvivo.data.StickerPackBean;
import com.belvivo.data.UploadTokenBean;
import com.belvivo.db.MessageDataBaseAdapter;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.message.MessageUtils;
import com.belvivo.message.MsgUtils;
import com.belvivo.message.SendMsgUtils;
import com.belvivo.message.XMPPConstants;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.StickerGridViewAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.CacheCleanUtils;
import com.belvivo.util.DateUtils;
import com.belvivo.util.EmojiUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.MD5Utils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一对一聊天：显示与对方的消息（会话表 = 对方 userId，系统消息为 "0000"），发送文字、图片、贴纸和语音消息，
 * 显示发送状态，进入即标为已读；点图片看大图，点语音播放。
 * 对方来自 to* extras，或通知/推送带来的 "msg_bean"（对方是那条消息的发送者）。
 */
public class ChatActivity extends BaseActivity {

    /**
     * 贴纸包增删后由 MomentsDataBaseAdapter / MyStickersActivity 置为 true，回到前台时重新读取贴纸
     */
    public static boolean needRefreshStickers = false;

    private LinearLayout lin_back;
    private LinearLayout lin_more;
    private TextView txt_title;
    private LinearLayout lin_chat_bg;
    private ListView listview;
    private LinearLayout lin_input;
    private EditText edit_input;
    private TextView txt_send;
    private TextView txt_photo;
    private TextView txt_sticker;
    private TextView txt_voice;
    private GridView grid_stickers;

    /**
     * Own user id read in processBusiness; it selects the database instance and forms part of
     * upload keys.
     */
    private String myUid;
    /**
     * May be empty for the system conversation, where only isSystem and tableName are used.
     */
    private String toUserId;
    private String toName;
    private String toAvatar;
    /**
     * Chooses between the read-only system conversation and a normal one; it drives the title, the
     * input area, the table and receiver filtering.
     */
    private int isSystem = MsgBean.IS_NOT_SYSTEM;
    /**
     * 会话表名：对方 userId，系统消息为 XMPPConstants.SYSTEM_TABLENAME
     */
    private String tableName;

    /**
     * Backing list of ChatAdapter, changed only on the UI thread; refreshData replaces its whole
     * contents.
     */
    private ArrayList<MsgBean> msgs = new ArrayList<MsgBean>();
    private ChatAdapter adapter;
    private ChatReceiver receiver;
    /**
     * Issues the upload-token requests, whose results come back in handlerDataCallBack.
     */
    private RequestBussiness requestBussiness;
    private ArrayList<StickerBean> stickers = new ArrayList<StickerBean>();
    /**
     * 正在上传的图片和语音消息：上传凭证请求的 MD5 -> 消息(filePath 为本地文件，msgText 先是七牛上的 key，上传后换成地址)
     */
    private HashMap<String, MsgBean> uploadingMsgs = new HashMap<String, MsgBean>();
    /**
     * Non-null only while a recording is running; stopRecording and onPause release it and set it
     * back to null.
     */
    private MediaRecorder mRecorder;
    private String recordPath;
    /**
     * Taken from elapsedRealtime so that clock changes during recording don't distort the measured
     * length.
     */
    private long recordStartTime;
    /**
     * Only one voice message plays at a time, because playVoice releases the previous player
     * first.
     */
    private MediaPlayer mediaPlayer;

    /**
     * 数据库读写按提交顺序在一个线程里执行
     */
    private ExecutorService refreshExecutorService = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no usable chat partner the activity closes before data is loaded or listeners are
        // set.
        if (!initChatUser(getIntent())) {
            finish();
            return;
        }
        requestBussiness = new RequestBussiness();
        processBusiness();
        setListener();
        // Stickers are loaded once here; later reloads happen in onResume, and only when
        // needRefreshStickers is set.
        loadStickers();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 通知以 REORDER_TO_FRONT 打开时可能换了聊天对象；onResume 随后重新加载
        if (initChatUser(intent)) {
            processBusiness();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        // 只在前台时接收广播；离开期间的变化在这里从数据库重新读取
        registerReceiver();
        // The flag is static, so another screen can mark the stickers stale while this one is in
        // the background.
        if (needRefreshStickers) {
            loadStickers();
        }
        showChatBg();
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
        // Any exception from unregistering is swallowed so that the recorder and the player are
        // still released.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        // Leaving during a recording releases the recorder without the duration check and upload
        // done in stopRecording.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        // Playback stops as soon as the screen leaves the foreground.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 读取聊天对象，没有对象时返回 false 且不改动当前对象
     */
    private boolean initChatUser(Intent intent) {
        String userId;
        String name;
        String avatar;
        int system;
        // When present, the "msg_bean" extra takes precedence over the to* extras.
        MsgBean msgBean = (MsgBean) intent.getSerializableExtra("msg_bean");
        if (msgBean != null) {
            // 通知/推送：对方是这条消息的发送者
            userId = msgBean.fromUserId;
            name = msgBean.fromNickname;
            avatar = msgBean.fromAvatar;
            system = msgBean.isSystem;
        } else {
            userId = intent.getStringExtra("toUserId");
            name = intent.getStringExtra("toName");
            avatar = intent.getStringExtra("toAvatar");
            system = intent.getIntExtra("isSystem", MsgBean.IS_NOT_SYSTEM);
        }
        // Only a system conversation may lack a user id; for example, IS_NOT_SYSTEM with an empty
        // toUserId returns false and leaves the current partner as it was.
        if (system != MsgBean.IS_SYSTEM && TextUtils.isEmpty(userId)) {
            return false;
        }
        toUserId = userId;
        toName = name;
        toAvatar = avatar;
        isSystem = system;
        // All system messages share one fixed table, whatever the userId.
        tableName = isSystem == MsgBean.IS_SYSTEM ? XMPPConstants.SYSTEM_TABLENAME : toUserId;
        return true;
    }

    @Override
    protected void processBusiness() {
        // Reread on every call, so a switched partner always pairs with the current account's
        // database.
        myUid = ShareFileUtils.getString("id", "");
        // MsgUtils 的 Handler 建在第一次加载它的线程上（推送直接打开本界面时它可能还没加载）：
        // 先在主线程取一次，已读回执在发送线程里用到它时才不会在那里初始化
        MsgUtils.getInstance();
        if (isSystem == MsgBean.IS_SYSTEM) {
            // 系统消息只能看，不能回复
            txt_title.setText(getString(R.string.messages_adapter_system_msgs));
            lin_input.setVisibility(View.GONE);
        } else {
            txt_title.setText(toName);
            lin_input.setVisibility(View.VISIBLE);
        }
        // Emptying the list here means a switched conversation never briefly shows the previous
        // partner's messages before refreshData fills it.
        msgs.clear();
        // The adapter is created once and reused when onNewIntent calls this method again.
        if (adapter == null) {
            adapter = new ChatAdapter();
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                finish();
            }
        });
        lin_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // 聊天设置：背景按屏幕大小裁剪；结果 10006 表示清空了聊天记录
                Intent intent = new Intent(ChatActivity.this, ChatOperationsActivity.class);
                // Passes the table name rather than the raw user id, so the system conversation
                // has its own settings key.
                intent.putExtra("userId", tableName);
                intent.putExtra("width", AppInit.displayMetrics.widthPixels);
                intent.putExtra("height", AppInit.displayMetrics.heightPixels);
                startActivityForResult(intent, 1);
            }
        });
        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMsg();
            }
        });
        txt_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // onActivityResult looks only at the result code, not at request code 2.
                startActivityForResult(new Intent(ChatActivity.this, SelectLocalImagesActivity.class), 2);
            }
        });
        txt_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the sticker grid; opening it hides the soft keyboard first.
                if (grid_stickers.getVisibility() == View.VISIBLE) {
                    grid_stickers.setVisibility(View.GONE);
                } else {
                    ViewUtils.hideSoftInput(ChatActivity.this, edit_input);
                    grid_stickers.setVisibility(View.VISIBLE);
                }
            }
        });
        grid_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 贴纸消息的内容是贴纸的 JSON(img、packId 等)，见 MessageUtils.getStickerUrl
                SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean(MsgBean.MSG_TYPE_STICKER, JSON.toJSONString(stickers.get(position)), MsgBean.IS_NOT_SYSTEM, toUserId, toName, toAvatar));
                refreshData();
            }
        });
        // 按住说话，松开发送
        txt_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, so the view also receives the UP or CANCEL
                // event that stops the recording.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                    stopRecording();
                }
                return true;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only image and voice rows react to a click; the photo viewer gets a one-item
                // list holding the message's msgText.
                MsgBean msgBean = msgs.get(position);
                if (MsgBean.MSG_TYPE_IMAGE.equals(msgBean.msgType)) {
                    ArrayList<String> photos = new ArrayList<String>();
                    photos.add(msgBean.msgText);
                    Intent intent = new Intent(ChatActivity.this, UserInfoPhotoActivity.class);
                    intent.putStringArrayListExtra("photos", photos);
                    startActivity(intent);
                } else if (MsgBean.MSG_TYPE_VOICE.equals(msgBean.msgType)) {
                    playVoice(msgBean);
                }
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.chat_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_more = (LinearLayout) findViewById(R.id.lin_more);
        txt_title = (TextView) findViewById(R.id.txt_title);
        lin_chat_bg = (LinearLayout) findViewById(R.id.lin_chat_bg);
        listview = (ListView) findViewById(R.id.listview);
        lin_input = (LinearLayout) findViewById(R.id.lin_input);
        edit_input = (EditText) findViewById(R.id.edit_input);
        txt_send = (TextView) findViewById(R.id.txt_send);
        txt_photo = (TextView) findViewById(R.id.txt_photo);
        txt_sticker = (TextView) findViewById(R.id.txt_sticker);
        txt_voice = (TextView) findViewById(R.id.txt_voice);
        grid_stickers = (GridView) findViewById(R.id.grid_stickers);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thel.action.broadcast");
        intentFilter.addAction("com.thel.send.msg.succeed.receipt.broadcast");
        intentFilter.addAction("com.thel.send.msg.fail.receipt.broadcast");
        intentFilter.addAction("com.thel.receive.receipt.broadcast");
        // A new receiver object is created on each resume; onPause unregisters whichever one is
        // current.
        receiver = new ChatReceiver();
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 发送文字消息：SendMsgUtils 存入待发送队列和会话表（状态为发送中）并发送，随后重新读取会话
     */
    private void sendTextMsg() {
        // Input that is only whitespace trims to empty and is ignored, leaving the field
        // unchanged.
        String text = edit_input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MsgBean msgBean = MsgUtils.getInstance().createMsgBean(MsgBean.MSG_TYPE_TEXT, text, MsgBean.IS_NOT_SYSTEM, toUserId, toName, toAvatar);
        SendMsgUtils.getInstance().sendMessage(msgBean);
        edit_input.setText("");
        refreshData();
    }

    /**
     * 从数据库读取正在使用的贴纸包里的所有贴纸(没有贴纸的贴纸包也会带一条空的记录)
     */
    private void loadStickers() {
        // The flag is cleared before reading, so it ends up false even if this reload finds no
        // stickers.
        needRefreshStickers = false;
        stickers.clear();
        for (StickerPackBean pack : MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).getStickerPacksInUseWithStickers()) {
            for (StickerBean sticker : pack.stickers) {
                // Skips the empty placeholder entries that packs without stickers carry.
                if (!TextUtils.isEmpty(sticker.img)) {
                    stickers.add(sticker);
                }
            }
        }
        grid_stickers.setAdapter(new StickerGridViewAdapter(stickers));
        // The sticker button is hidden when no sticker is available at all.
        txt_sticker.setVisibility(stickers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * 图片和语音：先取七牛上传凭证(key = 目录 + 我的 id + "/" + 文件 MD5 + 扩展名)，上传成功后才发送消息
     */
    private MsgBean uploadAndSend(String msgType, String filePath, String rootPath) {
        // The extension is taken from the last '.' in the path, for example ".aac" from
        // "/dir/123.aac"; files with identical content in the same folder get the same key.
        String key = rootPath + myUid + "/" + MD5Utils.calculateMD5(new File(filePath)) + filePath.substring(filePath.lastIndexOf("."));
        // msgText holds the storage key for now; handlerDataCallBack swaps in the full address
        // after the upload.
        MsgBean msgBean = MsgUtils.getInstance().createMsgBean(msgType, key, MsgBean.IS_NOT_SYSTEM, toUserId, toName, toAvatar);
        msgBean.filePath = filePath;
        DialogUtil.showLoading(this);
        // The map key is the MD5 that getUploadToken returns for this request; handlerDataCallBack
        // uses rcb.contentMD5 to find the message again.
        uploadingMsgs.put(requestBussiness.getUploadToken(new DefaultNetworkHelper(this), System.currentTimeMillis() + "", "", key), msgBean);
        // Returned before the upload finishes, so callers can still set fields such as voiceTime
        // or the image size, which go out when the message is sent.
        return msgBean;
    }

    /**
     * 录音存在本会话的语音文件夹里(清空聊天记录时一起删除)，格式与 RecordActivity 相同
     */
    private void startRecording() {
        // Each conversation gets its own voice folder, and mkdirs does nothing harmful if the
        // folder already exists.
        File dir = new File(TheLConstants.F_MSG_VOICE_ROOTPATH + tableName);
        dir.mkdirs();
        // The file name is the start time in milliseconds, so successive recordings don't
        // overwrite each other.
        recordPath = dir.getPath() + "/" + System.currentTimeMillis() + ".aac";
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(recordPath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            mRecorder.start();
            recordStartTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 松开：不到一秒的录音丢掉，否则上传后发送语音消息(voiceTime 为秒数)
     */
    private void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        // Whole seconds by integer division: 1999 ms gives 1 and is sent, while 999 ms gives 0 and
        // is discarded.
        long seconds = (SystemClock.elapsedRealtime() - recordStartTime) / 1000;
        try {
            mRecorder.stop();
        } catch (Exception e) {
            // 刚开始就停止时没有录到内容
            seconds = 0;
        }
        mRecorder.release();
        mRecorder = null;
        // Too-short recordings are deleted from disk and never uploaded.
        if (seconds < 1) {
            new File(recordPath).delete();
            DialogUtil.showToastShort(this, getString(R.string.chat_activity_info_record_within_one_second));
        } else {
            // voiceTime is set on the returned message while the upload is still pending, so it is
            // included when the message is finally sent.
            uploadAndSend(MsgBean.MSG_TYPE_VOICE, recordPath, RequestConstants.UPLOAD_FILE_ROOT_PATH_VOICE).voiceTime = "" + seconds;
        }
    }

    /**
     * 播放语音：自己发的还有本地文件时播放文件，否则播放地址(收到的消息 filePath 就是地址)
     */
    private void playVoice(MsgBean msgBean) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            // The local path is used only while that file still exists; otherwise msgText, the
            // uploaded address, is played.
            mediaPlayer.setDataSource(msgBean.filePath != null && new File(msgBean.filePath).exists() ? msgBean.filePath : msgBean.msgText);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Asynchronous preparation keeps a remote source from blocking the UI thread; playback
            // begins in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A source that can't be played is only logged; the user sees nothing.
            e.printStackTrace();
        }
    }

    /**
     * 从数据库读取本会话的消息，并把收到的未读消息标为已读
     */
    private void refreshData() {
        // The table is captured now, so a later onNewIntent can't change which conversation this
        // task reads.
        final String table = tableName;
        refreshExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                MessageDataBaseAdapter dbAdapter = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), myUid);
                final ArrayList<MsgBean> list = dbAdapter.getMsgsByUserId(table);
                // Runs on the executor thread before the UI update, so the rows passed to the list
                // already carry HAD_READ.
                markRead(dbAdapter, table, list);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 读取期间换了聊天对象时丢弃旧结果
                        if (!table.equals(tableName)) {
                            return;
                        }
                        msgs.clear();
                        msgs.addAll(list);
                        adapter.notifyDataSetChanged();
                        if (!msgs.isEmpty()) {
                            // Scrolls to the newest message, the last in the list.
                            listview.setSelection(msgs.size() - 1);
                        }
                    }
                });
            }
        });
    }

    /**
     * 普通会话：每条未读的收到消息经 SendMsgUtils.sendReceipt 标为已读（会话未读数随之减一）并回执给对方；
     * 系统消息没有回执，直接把会话未读数清零。有变化时通知 TheLTabActivity 重新统计未读总数。
     */
    private void markRead(MessageDataBaseAdapter dbAdapter, String table, ArrayList<MsgBean> list) {
        boolean changed = false;
        if (XMPPConstants.SYSTEM_TABLENAME.equals(table)) {
            // The unread count is reset by rewriting the chat entry from its last message; with no
            // last message nothing changes and no broadcast is sent.
            if (dbAdapter.getChatUnreadCount(table) > 0) {
                MsgBean lastMsg = dbAdapter.getChatLastMsg(table);
                if (lastMsg != null) {
                    dbAdapter.insertNewChat(lastMsg, true, 0);
                    changed = true;
                }
            }
        } else {
            for (MsgBean msgBean : list) {
                // Only incoming unread rows qualify; for example, three of them produce three
                // receipts but still a single broadcast.
                if (MsgBean.MSG_DIRECTION_TYPE_INCOME.equals(msgBean.msgDirection) && msgBean.hadRead == MsgBean.HAD_NOT_READ) {
                    SendMsgUtils.getInstance().sendReceipt(msgBean);
                    msgBean.hadRead = MsgBean.HAD_READ;
                    changed = true;
                }
            }
        }
        // At most one broadcast per pass, however many rows changed.
        if (changed) {
            Intent intent = new Intent();
            intent.setAction("com.thel.update.unread.msg.count.completely");
            TheLApp.getContext().sendBroadcast(intent);
        }
    }

    /**
     * 清空聊天记录（ChatOperationsActivity 返回 10006），与 MessagesActivity 删除会话相同
     */
    private void clearMessages() {
        final String table = tableName;
        // The list is emptied on the UI thread at once; the database deletion runs on the executor
        // after any tasks already queued.
        msgs.clear();
        adapter.notifyDataSetChanged();
        refreshExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                MessageDataBaseAdapter dbAdapter = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), myUid);
                if (XMPPConstants.SYSTEM_TABLENAME.equals(table)) {
                    dbAdapter.deleteSystemMessage();
                } else {
                    dbAdapter.dropTable(table);
                    // 删除文件夹【语音消息】
                    try {
                        CacheCleanUtils.deleteFilesByDirectory(TheLConstants.F_MSG_VOICE_ROOTPATH + table);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The unread total is recounted even when nothing in the conversation was unread.
                Intent intent = new Intent();
                intent.setAction("com.thel.update.unread.msg.count.completely");
                TheLApp.getContext().sendBroadcast(intent);
            }
        });
    }

    /**
     * 聊天背景：偏好 chat_bg 里本会话的图片，没有时用全部聊天的 "all"；"reset" 表示本会话用默认背景
     */
    private void showChatBg() {
        // Example: with no entry for this table and "all" set to an existing file, that file is
        // used; "reset" for this table skips "all" and leaves no background.
        String bgPath = SharedPrefUtils.getString(SharedPrefUtils.FILE_NAME_CHAT_BG, tableName, "");
        if (TextUtils.isEmpty(bgPath)) {
            bgPath = SharedPrefUtils.getString(SharedPrefUtils.FILE_NAME_CHAT_BG, "all", "");
        }
        Drawable bg = null;
        if (!TextUtils.isEmpty(bgPath) && !"reset".equals(bgPath) && new File(bgPath).exists()) {
            bg = Drawable.createFromPath(bgPath);
        }
        // Passing null clears a background set earlier, for example after the user resets it in
        // the settings screen.
        lin_chat_bg.setBackgroundDrawable(bg);
    }

    /**
     * 按 packetId 更新列表里一条消息的状态（数据库已由消息层更新）
     */
    private void updateMsgStatus(String packetId, String status) {
        if (TextUtils.isEmpty(packetId)) {
            return;
        }
        // Only the first row with a matching packetId changes, and only its copy in memory.
        for (MsgBean msgBean : msgs) {
            if (packetId.equals(msgBean.packetId)) {
                msgBean.msgStatus = status;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing depends only on the result code, not on which request started the other screen.
        if (resultCode == 10006) {
            clearMessages();
        } else if (resultCode == 10005 || resultCode == 10009) {
            // 相册选的或拍的照片：压缩后上传，再发送图片消息
            String path = data.getStringExtra(resultCode == 10005 ? "local_image_path" : "image_output_path");
            String name = ImageUtils.getPicName();
            // The compressed copy written to the photo folder is what gets uploaded, not the
            // picked original; if compression fails the user is asked to choose again.
            if (!TextUtils.isEmpty(path) && ImageUtils.handleLocalPic(path, TheLConstants.F_TAKE_PHOTO_ROOTPATH, name, 1000, 1000, 70, false)) {
                List<Integer> size = ImageUtils.measurePicWidthAndHeight(TheLConstants.F_TAKE_PHOTO_ROOTPATH + name);
                MsgBean msgBean = uploadAndSend(MsgBean.MSG_TYPE_IMAGE, TheLConstants.F_TAKE_PHOTO_ROOTPATH + name, RequestConstants.UPLOAD_FILE_ROOT_PATH_CHAT);
                // The size is stored as strings after uploadAndSend returns and before the upload
                // ends, so it goes out with the message.
                msgBean.msgWidth = "" + size.get(0);
                msgBean.msgHeight = "" + size.get(1);
            } else {
                DialogUtil.showToastShort(this, getString(R.string.info_rechoise_photo));
            }
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/v1/qiniu/upload-token".equals(rcb.requestType)) {
            // remove lets each token response be used only once; responses for unknown or already
            // handled requests are ignored.
            final MsgBean msgBean = uploadingMsgs.remove(rcb.contentMD5);
            if (msgBean == null) {
                return;
            }
            String token = ((UploadTokenBean) rcb.responseDataObj).uploadToken;
            // Uploads under the key computed in uploadAndSend, which is still in msgText at this
            // point.
            new UploadManager().put(new File(msgBean.filePath), msgBean.msgText, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // The loading dialog closes on both success and failure.
                    DialogUtil.closeLoading();
                    // The upload counts only with HTTP 200 and a returned key equal to the
                    // requested one; otherwise the message is not sent.
                    if (info != null && info.statusCode == 200 && msgBean.msgText.equals(key)) {
                        msgBean.msgText = RequestConstants.FILE_BUCKET + key;
                        SendMsgUtils.getInstance().sendMessage(msgBean);
                        refreshData();
                    } else {
                        DialogUtil.showToastShort(ChatActivity.this, getString(R.string.message_network_error));
                    }
                }
            }, null);
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    private class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.thel.action.broadcast".equals(action)) {
                // 新消息已存入数据库：属于本会话时重新读取
                MsgBean msgBean = (MsgBean) intent.getSerializableExtra("msg_bean");
                if (msgBean == null) {
                    return;
                }
                // In the system conversation any system message triggers a reload; otherwise only
                // non-system messages from the current partner do.
                if (isSystem == MsgBean.IS_SYSTEM ? msgBean.isSystem == MsgBean.IS_SYSTEM
                        : msgBean.isSystem != MsgBean.IS_SYSTEM && toUserId.equals(msgBean.fromUserId)) {
                    refreshData();
                }
            } else if ("com.thel.send.msg.succeed.receipt.broadcast".equals(action)) {
                // The "receipt" extra carries the packetId of the message concerned.
                updateMsgStatus(intent.getStringExtra("receipt"), MsgBean.MSG_STATUS_SUCCEEDED);
            } else if ("com.thel.send.msg.fail.receipt.broadcast".equals(action)) {
                updateMsgStatus(intent.getStringExtra("receipt"), MsgBean.MSG_STATUS_FAILED);
            } else if ("com.thel.receive.receipt.broadcast".equals(action)) {
                // 对方已读
                updateMsgStatus(intent.getStringExtra("receipt"), MsgBean.MSG_STATUS_RECEIVED);
            }
        }
    }

    /**
     * Renders msgs as rows: alignment by direction, a date line, image or text content, and a
     * status line for own messages.
     */
    private class ChatAdapter extends BaseAdapter {

        private LayoutInflater mInflater = LayoutInflater.from(ChatActivity.this);

        class HoldView {
            LinearLayout lin_msg;
            TextView txt_time;
            TextView txt_msg;
            SimpleDraweeView img_msg;
            TextView txt_status;
        }

        @Override
        public int getCount() {
            return msgs.size();
        }

        @Override
        public Object getItem(int position) {
            return msgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // Recycled rows reuse the holder stored in the view's tag instead of looking up the
            // child views again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.chat_listitem, parent, false);
                holdView = new HoldView();
                holdView.lin_msg = (LinearLayout) convertView.findViewById(R.id.lin_msg);
                holdView.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holdView.txt_msg = (TextView) convertView.findViewById(R.id.txt_msg);
                holdView.img_msg = (SimpleDraweeView) convertView.findViewById(R.id.img_msg);
                holdView.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }

            MsgBean msgBean = msgs.get(position);
            // Any direction other than OUTGOING is treated as a received message.
            boolean outgoing = MsgBean.MSG_DIRECTION_TYPE_OUTGOING.equals(msgBean.msgDirection);
            // 我发的靠右，收到的靠左
            holdView.lin_msg.setGravity(outgoing ? Gravity.RIGHT : Gravity.LEFT);
            holdView.txt_time.setText(getMsgTimeShow(msgBean.msgTime));

            String imageUrl = getMsgImageUrl(msgBean);
            // Each row shows the image or the text, never both, and sets both visibilities every
            // time so a recycled row is reset.
            if (!TextUtils.isEmpty(imageUrl)) {
                holdView.img_msg.setVisibility(View.VISIBLE);
                holdView.img_msg.setImageURI(Uri.parse(imageUrl));
                holdView.txt_msg.setVisibility(View.GONE);
            } else {
                holdView.img_msg.setVisibility(View.GONE);
                holdView.txt_msg.setVisibility(View.VISIBLE);
                holdView.txt_msg.setText(getMsgContent(msgBean, outgoing));
            }

            // Status appears only on own messages; received rows hide it so a recycled row doesn't
            // keep an old status.
            if (outgoing) {
                holdView.txt_status.setVisibility(View.VISIBLE);
                holdView.txt_status.setText(getMsgStatusText(msgBean.msgStatus));
            } else {
                holdView.txt_status.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * 图片和贴纸消息显示为图片；取不到地址时返回 ""，按文字显示
         */
        private String getMsgImageUrl(MsgBean msgBean) {
            if (MsgBean.MSG_TYPE_IMAGE.equals(msgBean.msgType)) {
                return ImageUtils.buildNetPictureUrl(msgBean.msgText);
            } else if (MsgBean.MSG_TYPE_STICKER.equals(msgBean.msgType)) {
                return MessageUtils.getStickerUrl(msgBean.msgText);
            }
            return "";
        }

        /**
         * 文字消息显示原文（带表情图），其他类型显示一行说明；收到的系统消息前面加上是谁
         */
        private CharSequence getMsgContent(MsgBean msgBean, boolean outgoing) {
            String content;
            // Text returns right away, so the sender prefix below never applies to text messages.
            if (MsgBean.MSG_TYPE_TEXT.equals(msgBean.msgType)) {
                return EmojiUtils.getInstace(EmojiUtils.DEFAULT_SIZE).getExpressionString(TheLApp.getContext(), msgBean.msgText);
            } else if (MsgBean.MSG_TYPE_IMAGE.equals(msgBean.msgType)) {
                content = getString(R.string.message_info_photo);
            } else if (MsgBean.MSG_TYPE_STICKER.equals(msgBean.msgType)) {
                content = getString(R.string.message_info_sticker);
            } else if (MsgBean.MSG_TYPE_VOICE.equals(msgBean.msgType)) {
                content = getString(R.string.message_info_voice);
            } else if (MsgBean.MSG_TYPE_MAP.equals(msgBean.msgType)) {
                content = getString(R.string.message_info_location);
            } else if (MsgBean.MSG_TYPE_SECRET_KEY.equals(msgBean.msgType)) {
                content = getString(R.string.message_text_secretKey);
            } else if (MsgBean.MSG_TYPE_HIDDEN_LOVE.equals(msgBean.msgType)) {
                content = getString(R.string.message_text_hiddenLove);
            } else if (MsgBean.MSG_TYPE_WINK.equals(msgBean.msgType)) {
                content = getString(R.string.message_text_wink);
            } else if (MsgBean.MSG_TYPE_FOLLOW.equals(msgBean.msgType)) {
                content = getString(R.string.message_text_follow);
            } else if (MsgBean.MSG_TYPE_UNFOLLOW.equals(msgBean.msgType)) {
                content = getString(R.string.message_text_unfollow);
            } else if (MsgBean.MSG_TYPE_MATCH.equals(msgBean.msgType)) {
                content = getString(R.string.match_perfect_match_line1);
            } else if (MsgBean.MSG_TYPE_REQUEST.equals(msgBean.msgType)) {
                content = getString(R.string.chat_activity_msg_request);
            } else {
                // Unknown types fall back to the raw msgText.
                content = msgBean.msgText;
            }
            // Only received system messages with a sender name get the name in front, for example
            // "Alice " followed by the text.
            if (msgBean.isSystem == MsgBean.IS_SYSTEM && !outgoing && !TextUtils.isEmpty(msgBean.fromNickname)) {
                content = msgBean.fromNickname + " " + content;
            }
            return content;
        }

        private String getMsgStatusText(String msgStatus) {
            if (MsgBean.MSG_STATUS_SENDING.equals(msgStatus)) {
                return getString(R.string.chat_activity_msg_sending);
            } else if (MsgBean.MSG_STATUS_SUCCEEDED.equals(msgStatus)) {
                return getString(R.string.chat_activity_msg_sent);
            } else if (MsgBean.MSG_STATUS_FAILED.equals(msgStatus)) {
                return getString(R.string.chat_activity_msg_failed);
            } else if (MsgBean.MSG_STATUS_RECEIVED.equals(msgStatus)) {
                return getString(R.string.chat_activity_msg_read);
            }
            // A null or unknown status shows an empty line.
            return "";
        }

        /**
         * 今天的消息显示 "今天 HH:mm"，更早的显示日期和时间
         */
        private String getMsgTimeShow(Long msgTime) {
            if (msgTime == null) {
                return "";
            }
            String day = DateUtils.getFormatTimeFromMillis(msgTime, "yyyy-MM-dd");
            // Compares calendar days as formatted strings, so a message from 23:59 yesterday shows
            // its full date.
            if (day.equals(DateUtils.getFormatTimeNow("yyyy-MM-dd"))) {
                return getString(R.string.chat_activity_today) + " " + DateUtils.getFormatTimeFromMillis(msgTime, "HH:mm");
            }
            return DateUtils.getFormatTimeFromMillis(msgTime, "yyyy-MM-dd HH:mm");
        }
    }
}
