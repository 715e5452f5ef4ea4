/*
 * Keeps one socket session with the chat server alive and turns what it delivers into stored
 * messages, broadcasts and notifications. createClient builds the MsgClient once and connects; on
 * connect it authenticates, and an OK answer starts a sync, replays failed system messages and
 * starts the sender thread. Errors and failed pings go through reconnect, which retries after five
 * seconds. syncMsgs pulls batches after a stored cursor on a single worker thread, normalises each
 * message in onReceiveMsg, then saves the chat ones grouped by conversation. Connection state is
 * reported to registered callbacks through the main handler, and the isConnecting, isReconnecting
 * and isAutoPinging flags stop overlapping attempts.
 */
package com.belvivo.message;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.MomentsCheckBean;
import com.belvivo.data.MsgBean;
import com.belvivo.db.MessageDataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.net.UIDataListener;
import com.belvivo.tlmsgclient.IMsgClient;
import com.belvivo.tlmsgclient.MsgClient;
import com.belvivo.tlmsgclient.MsgListener;
import com.belvivo.tlmsgclient.MsgPacket;
import com.belvivo.tlmsgclient.RemoteRequest;
import com.belvivo.tlmsgclient.ResponseCallback;
import com.belvivo.ui.activity.ChatActivity;
import com.belvivo.ui.activity.MomentCommentActivity;
import com.belvivo.ui.activity.MomentsMsgsActivity;
import com.belvivo.ui.activity.MyCircleRequestsActivity;
import com.belvivo.ui.activity.StickerPackDetailActivity;
import com.belvivo.ui.activity.StickerStoreActivity;
import com.belvivo.ui.activity.TagDetailActivity;
import com.belvivo.ui.activity.TheLTabActivity;
import com.belvivo.ui.activity.UserInfoActivity;
import com.belvivo.ui.activity.VipConfigActivity;
import com.belvivo.ui.activity.WebViewActivity;
import com.belvivo.ui.activity.WriteMomentActivity;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.DateUtils;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ZIPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Msg相关
 */

public class MsgUtils {
    private static final String TAG = MsgUtils.class.getName();
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one client,
     * listener map and set of flags; the private constructor keeps it the only instance.
     */
    private static MsgUtils msgUtils = new MsgUtils();
    /**
     * Avatar of the most recent notification; showNotification recycles the previous one before
     * loading the next, so only one avatar bitmap is held by this field at a time.
     */
    private Bitmap bitmap;
    /**
     * Built once by createClient and kept across disconnect, so later connects reuse the same
     * client and listener; null until createClient succeeds, and the ping and send tasks skip
     * their work while it is null.
     */
    public IMsgClient client;
    /**
     * Set true only after the server answers the auth request with OK, and cleared on close,
     * error, reconnect and disconnect; a successful ping reports state 2 to listeners but does not
     * touch this flag.
     */
    private boolean connected = false;
    /**
     * 聊天服务器连接状态：0.未连接 1.连接中 2.连接成功
     */
    private int mConnectedState = 0;
    /**
     * Created with the no-argument constructor, so it runs posted work on the looper of the thread
     * that first loads MsgUtils; the post* methods, the five-second retry and the 30-second sync
     * check all go through it.
     */
    private Handler mMainHandler = new Handler();

    /**
     * One worker thread for sync requests and pending-message notices, so these requests go out in
     * the order they were submitted and never in parallel.
     */
    private ExecutorService sendMsgService = Executors.newSingleThreadExecutor();

    /**
     * Listeners keyed by activity name: registering the same name twice replaces the earlier
     * callback, and each state change calls every entry with the new state and an empty string.
     */
    private HashMap<String, IConnectionStatusCallback> mapStateListener = new HashMap<String, IConnectionStatusCallback>();


    /**
     * True from the moment connect starts an attempt until the auth reply, a close or an error
     * arrives; while set, further connect calls do not start a second attempt.
     */
    private boolean isConnecting = false;
    /**
     * True while a five-second retry is pending, so repeated failures within that window schedule
     * only one retry.
     */
    private boolean isReconnecting = false;

    /**
     * Time of the last notification sound, shared by showNotification and notifyNewMsg so the
     * one-second throttle applies across both paths.
     */
    private long lastSoundTime = 0;

    private MsgUtils() {

    }

    /**
     * Returns the instance built at class load; no lazy creation or locking is involved.
     */
    public static MsgUtils getInstance() {

        return msgUtils;
    }

    /**
     * Sends a one-off notice to another user as a 'direct:to:<id>' request on the worker thread;
     * both the reply and any error are ignored, so the caller gets no delivery result.
     */
    public void sendPendingMsg(final String toUserId, final String content) {
        sendMsgService.execute(new Runnable() {
            @Override
            public void run() {
                // The null check happens when the task runs, not when it is queued, so a notice
                // queued before createClient succeeds is silently dropped.
                if (client != null) {
                    client.request("direct:to:" + toUserId, content).enqueue(new ResponseCallback() {
                        @Override
                        public void onError(Throwable error) {

                        }

                        @Override
                        public void onResponse(MsgPacket msppacket) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Handles a 'direct:from' request from the server: the code must split into exactly three
     * colon-separated parts, the third being the sender id, e.g. 'direct:from:42' gives userId 42.
     * Payload type 'text' becomes a typing broadcast and 'voice' a speaking broadcast; other
     * types, codes with another part count and JSON errors send nothing.
     */
    private void receivePendingMsg(RemoteRequest remoteRequest) {
        try {
            String[] arr = remoteRequest.getCode().split(":");
            if (arr.length == 3) {
                JSONObject jsonObject = new JSONObject(remoteRequest.getPayload());
                String type = jsonObject.getString("type");
                Intent intent = new Intent();
                if ("text".equals(type)) {
                    intent.setAction("com.thel.action.broadcast.pending.msg.typing");
                } else if ("voice".equals(type)) {
                    intent.setAction("com.thel.action.broadcast.pending.msg.speaking");
                } else {
                    return;
                }
                intent.putExtra("userId", arr[2]);
                TheLApp.getContext().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each post* method hands the state change to the main handler so listeners are called on its
     * looper, whatever thread the socket callback ran on.
     */
    private void postConnecting() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                connecting();
            }
        });
    }

    /**
     * Sets state 1 and tells every registered listener; connecting, connectionFailed and
     * connectionScuessed differ only in the state value they store and send.
     */
    private void connecting() {
        mConnectedState = 1;
        for (Iterator<String> iterator = mapStateListener.keySet().iterator(); iterator.hasNext(); ) {
            String activityName = iterator.next();
            mapStateListener.get(activityName).connectionStatusChanged(mConnectedState, "");
        }
    }

    /**
     * Public so other code can report a failed connection through the main handler; it changes the
     * reported state only and leaves the socket and the flags as they are.
     */
    public void postConnectionFailed() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionFailed();
            }
        });
    }

    private void connectionFailed() {
        mConnectedState = 0;
        for (Iterator<String> iterator = mapStateListener.keySet().iterator(); iterator.hasNext(); ) {
            String activityName = iterator.next();
            mapStateListener.get(activityName).connectionStatusChanged(mConnectedState, "");
        }
    }

    private void postConnectionScuessed() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionScuessed();
            }
        });
    }

    private void connectionScuessed() {
        mConnectedState = 2;
        for (Iterator<String> iterator = mapStateListener.keySet().iterator(); iterator.hasNext(); ) {
            String activityName = iterator.next();
            mapStateListener.get(activityName).connectionStatusChanged(mConnectedState, "");
        }
    }

    /**
     * The callback is not told the current state on registration, only later changes; it stays
     * registered until unRegisterConnectionStatusCallback is called with the same name or the map
     * is cleared.
     */
    public void registerConnectionStatusCallback(String activityName, IConnectionStatusCallback cb) {
        mapStateListener.put(activityName, cb);
    }

    public void unRegisterConnectionStatusCallback(String activityName) {
        mapStateListener.remove(activityName);
    }

    /**
     * Drops every listener; state changes after this reach no one until a new callback registers.
     */
    public void clearConnectionStatusCallback() {
        mapStateListener.clear();
    }

    /**
     * 创建Socket
     */
    public void createClient() {
        // Only the first call builds the client and attaches the listener; later calls skip
        // straight to connect, reusing the existing client. If construction throws, the method
        // returns without connecting and client stays null.
        if (client == null) {
            try {
                client = new MsgClient(RequestConstants.msgServerHost, RequestConstants.msgServerPort);
                // Socket events drive the whole session from here: onConnect authenticates,
                // onRemoteRequest reacts to server pushes, and onClosed and onError reset the
                // flags before reporting failure or retrying.
                client.setMsgListener(new MsgListener() {
                    @Override
                    public void onConnect(IMsgClient client) {
                        try {
                            // The auth payload carries the stored key, client and app versions,
                            // device id, last known coordinates and language; coordinates default
                            // to '0.0' and the device id to a fresh random UUID when nothing is
                            // stored, and that random value is not saved here, so it can differ on
                            // each connect.
                            client.request("auth",
                                    new JSONObject()
                                            .put("key", ShareFileUtils.getString("key", ""))
                                            .put("version", TheLConstants.MSG_CLIENT_VERSION)
                                            .put("os", "Android")
                                            .put("appver", DeviceUtils.getVersionName(TheLApp.getContext()))
                                            .put("deviceId", ShareFileUtils.getString("device_id", UUID.randomUUID().toString()))
                                            .put("lat", ShareFileUtils.getString("latitude", "0.0"))
                                            .put("lng", ShareFileUtils.getString("longitude", "0.0"))
                                            .put("lang", DeviceUtils.getLanguage())
                                            .toString()).enqueue(new ResponseCallback() {
                                @Override
                                public void onError(Throwable throwable) {
                                    // Both flags must be cleared before reconnect, because
                                    // reconnect only schedules a retry while isReconnecting is
                                    // false and connect only starts while isConnecting is false.
                                    isConnecting = false;
                                    isReconnecting = false;
                                    if (throwable != null) {
                                        throwable.printStackTrace();
                                    }
                                    reconnect();
                                }

                                @Override
                                public void onResponse(MsgPacket packet) {
                                    isConnecting = false;
                                    isReconnecting = false;
                                    // A reply other than OK clears the flags but neither
                                    // reconnects nor reports a state, so listeners keep the
                                    // 'connecting' state until another event arrives.
                                    if ("OK".equals(packet.getCode())) {
                                        connected = true;
                                        // Order after a good auth: mark connected, pull pending
                                        // messages, tell listeners, resend failed system messages,
                                        // then start the outgoing send thread.
                                        syncMsgs();
                                        Log.i(TAG, "消息服务连接成功");
                                        postConnectionScuessed();
                                        sendFailedSystemMsgs();
                                        SendMsgUtils.getInstance().startSendThread();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRemoteRequest(RemoteRequest request) {
                        Log.i(TAG, "收到服务器请求-- code:" + request.getPacket().getCode() + " payload:" + request.getPacket().getPayload());
                        try {
                            // The server gets its OK before the request is handled; if writing
                            // that reply fails, the listener's own onError runs, marking the link
                            // down and scheduling a reconnect, yet the request below is still
                            // handled.
                            request.response("OK", "");
                        } catch (IOException e) {
                            e.printStackTrace();
                            onError(e);
                        }

                        // 'incoming' means new messages are waiting and triggers a sync; codes
                        // starting with 'direct:from' carry typing or speaking notices; any other
                        // code is acknowledged and otherwise ignored.
                        if (!TextUtils.isEmpty(request.getCode())) {
                            if ("incoming".equals(request.getCode())) {
                                syncMsgs();
                            } else if (request.getCode().startsWith("direct:from")) {
                                receivePendingMsg(request);
                            }

                        }
                    }

                    @Override
                    public void onClosed(IMsgClient client) {
                        Log.e(TAG, "连接被关闭了");
                        // A close reports failure but does not call reconnect, so no retry is
                        // scheduled from here; retries come from onError, auth errors and failed
                        // pings.
                        connected = false;
                        isConnecting = false;
                        isReconnecting = false;
                        postConnectionFailed();
                    }

                    @Override
                    public void onError(Exception ex) {
                        connected = false;
                        isConnecting = false;
                        isReconnecting = false;
                        Log.e(TAG, "连接出错了");
                        if (ex != null) {
                            ex.printStackTrace();
                        }
                        reconnect();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // 连接
        connect();
    }

    /**
     * Starts one attempt: with no network it reports failure and returns; otherwise it reports
     * 'connecting' and asks the client to connect, and the outcome arrives later through the
     * listener's onConnect or onError. createClient must have built client first.
     */
    public void connect() {

        // 如果网络不通，则取消连接
        if (PhoneUtils.getNetWorkType() == PhoneUtils.TYPE_NO) {
            isConnecting = false;
            postConnectionFailed();
            return;
        }


        // The flag turns repeated calls into no-ops until the attempt finishes; it is cleared in
        // the auth callbacks, onClosed and onError.
        if (!isConnecting) {
            isConnecting = true;

            postConnecting();

            try {
                client.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 重连（5s)
     */
    private void reconnect() {
        // Listeners hear about the failure on every call, even when a retry is already pending.
        postConnectionFailed();

        connected = false;

        // 如果网络不通，则取消连接
        if (PhoneUtils.getNetWorkType() == PhoneUtils.TYPE_NO) {
            isReconnecting = false;
            return;
        }

        if (!isReconnecting) {
            isReconnecting = true;

            // Closing first means the delayed connect starts from a closed client rather than the
            // one that just failed.
            disconnect();

            Log.i(TAG, "5s后开始重新连接");
            // Example: errors at 0 s and 2 s schedule only the retry from 0 s, which calls connect
            // at 5 s; connect still skips the attempt if isConnecting has been set in the
            // meantime.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "开始重新连接");
                    connect();
                }
            }, 5 * 1000);
        }
    }

    /**
     * Builds and posts a custom notification: what 1 takes the chat branch and any other value the
     * moments branch, though only 2 enables the moments sound setting. The tap intent carries the
     * bean as 'msg_bean' plus startApp and fromPage extras, and image1 is only set below when the
     * rounded avatar bitmap is non-null.
     */
    public void showNotification(MsgBean msgBean, int what) {
        recycleBitmap();
        bitmap = BusinessUtils.getBitmapFromUrl(msgBean.fromAvatar);
        bitmap = ImageUtils.getRoundedCornerBitmap(bitmap, 2);
        Intent intent = new Intent();
        // Unless the app's base activity is the welcome screen, the tap brings an existing target
        // activity to the front instead of stacking a new one.
        if (!Utils.getBaseActivity().equals("com.belvivo.ui.activity.WelcomeActivity")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        if (what == 1) {
            if (!TextUtils.isEmpty(msgBean.messageTo)) {
                // messageTo chooses the tap target: e.g. '6' opens the web view with advertUrl,
                // '8' opens the profile whose id is in advertTitle, '100' opens circle requests,
                // and unlisted numbers such as 9 or 10 fall back to chat. A non-numeric value
                // makes parseInt throw out of this method, so no notification is shown.
                switch (Integer.parseInt(msgBean.messageTo)) {
                    case 0:
                    case 1:
                        intent.setClass(TheLApp.getContext(), TheLTabActivity.class);
                        break;
                    case 2:
                        // For cases 2, 3, 7, 8 and 12, advertTitle carries the target's topic
                        // name, moment id, user id or sticker pack id rather than a title.
                        intent.setClass(TheLApp.getContext(), WriteMomentActivity.class);
                        intent.putExtra("topic_name", msgBean.advertTitle);
                        intent.putExtra("fromAD", false);
                        break;
                    case 3:
                        intent.setClass(TheLApp.getContext(), TagDetailActivity.class);
                        intent.putExtra("topic_name", msgBean.advertTitle);
                        break;
                    case 4:
                        intent.setClass(TheLApp.getContext(), ChatActivity.class);
                        break;
                    case 5:
                        intent.setClass(TheLApp.getContext(), TheLTabActivity.class);
                        intent.putExtra("where_to_go", "TWO");
                        intent.putExtra("goto_tab", 1);
                        break;
                    case 6:
                        intent.setClass(TheLApp.getContext(), WebViewActivity.class);
                        intent.putExtra("url", msgBean.advertUrl);
                        intent.putExtra("site", "ad");
                        intent.putExtra("title", msgBean.advertTitle);
                        break;
                    case 7:
                        intent.setClass(TheLApp.getContext(), MomentCommentActivity.class);
                        intent.putExtra("moment_id", msgBean.advertTitle);
                        break;
                    case 8:
                        intent.putExtra("userId", msgBean.advertTitle);
                        intent.setClass(TheLApp.getContext(), UserInfoActivity.class);
                        break;
                    case 11:
                        intent.setClass(TheLApp.getContext(), StickerStoreActivity.class);
                        break;
                    case 12:
                        intent.setClass(TheLApp.getContext(), StickerPackDetailActivity.class);
                        // If advertTitle is not a number, the pack screen opens without an id
                        // extra.
                        try {
                            intent.putExtra("id", Long.valueOf(msgBean.advertTitle));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 13:
                        intent.setClass(TheLApp.getContext(), VipConfigActivity.class);
                        break;
                    case 100://圈子请求
                        intent.setClass(TheLApp.getContext(), MyCircleRequestsActivity.class);
                        break;
                    default:
                        intent.setClass(TheLApp.getContext(), ChatActivity.class);
                        break;
                }
            } else {
                intent.setClass(TheLApp.getContext(), ChatActivity.class);
            }
        } else {
            intent.setClass(TheLApp.getContext(), MomentsMsgsActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg_bean", msgBean);
        intent.putExtras(bundle);
        intent.putExtra("startApp", "DefaultActivity");
        intent.putExtra("fromPage", "notification");
        PendingIntent pendingIntent;
        NotificationManager mNotificationManager = (NotificationManager) TheLApp.getContext()
                .getSystemService("notification");
        RemoteViews contentView = new RemoteViews(TheLApp.getContext().getPackageName(), R.layout.notification_layout);
        contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
        // Chat notifications show a type label instead of the content; only 'text' has its own
        // label too, so msgText itself appears just for types not listed here.
        if (what == 1) {
            contentView.setTextViewText(R.id.text, msgBean.fromNickname);
            if (bitmap != null) {
                contentView.setImageViewBitmap(R.id.image1, bitmap);
            }
            contentView.setTextViewText(R.id.time, DateUtils.getFormatTimeFromMillis(msgBean.msgTime, "HH:mm"));
            if ("text".equals(msgBean.msgType)) {
                contentView.setTextViewText(R.id.text1, TheLApp.getContext().getString(R.string.message_info_text));
            } else if ("image".equals(msgBean.msgType)) {
                contentView.setTextViewText(R.id.text1, TheLApp.getContext().getString(R.string.message_info_photo));
            } else if ("newVoice".equals(msgBean.msgType)) {
                contentView.setTextViewText(R.id.text1, TheLApp.getContext().getString(R.string.message_info_voice));
            } else if ("Sticker".equals(msgBean.msgType)) {
                contentView.setTextViewText(R.id.text1, TheLApp.getContext().getString(R.string.message_info_sticker));
            } else if ("Match".equals(msgBean.msgType)) {
                contentView.setTextViewText(R.id.text1, TheLApp.getContext().getString(R.string.match_perfect_match_line1));
            } else if ("request".equals(msgBean.msgType)) {
                // msgText holds JSON with requestStatus and requestType; requestType 0 chooses the
                // partner wording and any other value the bff wording. Example: status 1 with type
                // 1 shows the bff-accepted line. Status -2 leaves text1 blank but still notifies;
                // any other status or a parse failure returns with no notification.
                try {
                    JSONObject jsonObject = new JSONObject(msgBean.msgText);
                    int requestStatus = Integer.parseInt(jsonObject.getString("requestStatus"));
                    int requestType = Integer.parseInt(jsonObject.getString("requestType"));
                    switch (requestStatus) {
                        case 0://有新的好友请求或者bff请求
                            contentView.setTextViewText(R.id.text1, requestType == 0 ? TheLApp.getContext().getString(R.string.my_circle_requests_act_partner_request) : TheLApp.getContext().getString(R.string.my_circle_requests_act_bff_request));
                            break;
                        case 1://已经添加了新的朋友
                            contentView.setTextViewText(R.id.text1, requestType == 0 ? TheLApp.getContext().getString(R.string.my_circle_requests_act_partner_request_accepted) : TheLApp.getContext().getString(R.string.my_circle_requests_act_bff_request_accepted));
                            break;
                        case -1://已拒绝了好友或者bff请求
                            contentView.setTextViewText(R.id.text1, requestType == 0 ? TheLApp.getContext().getString(R.string.my_circle_requests_act_partner_request_refused) : TheLApp.getContext().getString(R.string.my_circle_requests_act_bff_request_refused));
                            break;
                        case -3://已取消了好友请求或者bff请求
                            contentView.setTextViewText(R.id.text1, requestType == 0 ? TheLApp.getContext().getString(R.string.my_circle_requests_act_canceled_partner) : TheLApp.getContext().getString(R.string.my_circle_requests_act_canceled_bff));
                            break;
                        case -2://已从朋友中删除
                            break;
                        default:
                            return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                contentView.setTextViewText(R.id.text1, msgBean.msgText);
            }
        } else {
            // The literal msgText 'Anonymous' hides the sender: a stock icon and label replace
            // avatar and nickname.
            if (!"Anonymous".equals(msgBean.msgText)) {
                if (bitmap != null) {
                    contentView.setImageViewBitmap(R.id.image1, bitmap);
                }
                contentView.setTextViewText(R.id.text, msgBean.fromNickname);
            } else {
                contentView.setImageViewResource(R.id.image1, R.drawable.icon_user_anonymous);
                contentView.setTextViewText(R.id.text, TheLApp.getContext().getString(R.string.moments_msgs_notification_anonymous));
            }
            // Moment notices show the current time rather than msgTime, and types other than the
            // four listed leave text1 unset.
            contentView.setTextViewText(R.id.time, DateUtils.getFormatTimeNow("HH:mm"));
            if ("Emoji".equals(msgBean.msgType)) {
                contentView.setTextViewText(R.id.text1, TheLApp.getContext().getString(R.string.moments_msgs_notification_emoji));
            } else if ("moments_comment".equals(msgBean.msgType)) {
                contentView.setTextViewText(R.id.text1, TheLApp.getContext().getString(R.string.moments_msgs_notification_comment));
            } else if ("mention".equals(msgBean.msgType)) {
                contentView.setTextViewText(R.id.text1, TheLApp.getContext().getString(R.string.moments_msgs_notification_mention));
            } else if ("reply".equals(msgBean.msgType)) {
                contentView.setTextViewText(R.id.text1, TheLApp.getContext().getString(R.string.moments_msgs_notification_reply));
            }
        }
        // Two fixed slots: beans with a messageTo use id and request code 1000002, all others
        // 1000001. A new notification in a slot replaces the one shown there, and
        // FLAG_UPDATE_CURRENT swaps the extras of the existing PendingIntent, so only the latest
        // message per slot is reachable.
        if (!TextUtils.isEmpty(msgBean.messageTo)) {
            pendingIntent = PendingIntent.getActivity(TheLApp.getContext(), 1000002, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(TheLApp.getContext(), 1000001, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(TheLApp.getContext());
        mBuilder.setContent(contentView);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setLights(3000, 3000, 3000);
        // && binds tighter than ||, so this reads as (what 1 and message sound on) or (what 2 and
        // activity sound on); both settings default to on.
        if (what == 1 && ShareFileUtils.getBoolean("message_sound", true)
                || what == 2 && ShareFileUtils.getBoolean("activity_sound", true)) {
            //如果距离上次播放声音超过1秒，进行
            long time = System.currentTimeMillis();
            // lastSoundTime moves on every qualifying call, even a silent one, so a steady burst
            // stays quiet: notices at 0, 600 and 1200 ms sound only at 0, since each gap is 600
            // ms.
            if ((time - lastSoundTime) > 1000) {
                Uri uri = Uri.parse("android.resource://com.belvivo/2131099651");
                mBuilder.setSound(uri);
            }
            lastSoundTime = time;
        }
        if (!TextUtils.isEmpty(msgBean.messageTo)) {
            mNotificationManager.notify(1000002, mBuilder.build());
        } else {
            mNotificationManager.notify(1000001, mBuilder.build());
        }
    }

    /**
     * 回收图片
     */
    public void recycleBitmap() {
        // The field is not nulled afterwards; the isRecycled check keeps a second call from
        // recycling the same bitmap again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 关闭Socket
     */
    public void disconnect() {
        // Marks the link down first, then closes the socket but keeps client, so createClient or
        // connect can reopen it later; close errors are only logged.
        connected = false;
        try {
            if (client != null) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isAutoPinging = false;

    private ExecutorService autoPingEcutorService = Executors.newSingleThreadExecutor();

    /**
     * Checks the link with a 'ping' request: 'pong' reports state 2, while any other code or an
     * error resets the flags and calls reconnect. Without network it reports state 0 at once,
     * calling connectionFailed on the calling thread instead of posting to the main handler.
     */
    public void autoPingServer() {

        if (PhoneUtils.getNetWorkType() == PhoneUtils.TYPE_NO) {// 如果网络不通，则取消连接
            isAutoPinging = false;

            connectionFailed();

            return;
        }

        // isAutoPinging only covers the time until the task starts: run clears it before sending,
        // so a second call can queue another ping while the first reply is still pending.
        if (!isAutoPinging) {
            if (client == null) {
                isAutoPinging = false;
            } else {
                isAutoPinging = true;

                autoPingEcutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        isAutoPinging = false;

                        client.request("ping", "").enqueue(new ResponseCallback() {
                            @Override
                            public void onError(Throwable throwable) {
                                Log.e(TAG, "ping不通，重连");
                                isAutoPinging = false;
                                isConnecting = false;
                                isReconnecting = false;
                                reconnect();
                                if (throwable != null) {
                                    throwable.printStackTrace();
                                }
                            }

                            @Override
                            public void onResponse(MsgPacket packet) {
                                isAutoPinging = false;
                                if (!"pong".equals(packet.getCode())) {
                                    Log.e(TAG, "ping不通，重连");
                                    isConnecting = false;
                                    isReconnecting = false;
                                    reconnect();
                                } else {
                                    Log.i(TAG, "ping成功");
                                    // A pong reports success to the listeners through the main
                                    // thread, since this callback may run off the main thread.
                                    postConnectionScuessed();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    private long lastSyncTime = 0;

    /**
     * Asks the server for everything after the stored cursor and handles the reply in the response
     * callback. The cursor lives in preferences file 'msg' under 'cursor_<user id>', starting at
     * 0, and moves only when an OK reply carries a second field, after that reply's messages are
     * processed.
     */
    private void syncMsgs() {

        // 如果网络不通，则取消连接
        if (PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO) {

            sendMsgService.execute(new Runnable() {
                @Override
                public void run() {
                    if (client != null) {
                        try {
                            client.request("sync", new JSONObject()
                                    .put("lastSync", SharedPrefUtils.getLong("msg", "cursor_" + ShareFileUtils.getString("id", ""), 0))
                                    .toString()).enqueue(new ResponseCallback() {
                                @Override
                                public void onError(Throwable error) {
                                    if (error != null) {
                                        error.printStackTrace();
                                        Log.e(TAG, "sync出错了");
                                    }
                                }

                                @Override
                                public void onResponse(MsgPacket packet) {
                                    // The reply code reads like 'OK,<next cursor>[,more]'.
                                    // Example: 'OK,1500,more' stores the messages, sets the cursor
                                    // to 1500 and syncs again at once; 'OK,1500' stops there. A
                                    // code that starts with OK but whose first field differs, such
                                    // as 'OKAY', passes this test but does nothing below.
                                    if (packet.getCode() != null && packet.getCode().startsWith("OK")) {
                                        Log.i(TAG, "sync成功了");
                                        String code = packet.getCode();
                                        String[] stringArr = code.split(",");

                                        if (stringArr.length > 0) {
                                            if ("OK".equals(stringArr[0])) {
                                                // The payload is zipped; when unzipping yields null
                                                // nothing is stored, but the cursor below still
                                                // advances.
                                                String data = ZIPUtils.unZipByteToString(packet.getPayload(), 65535);
                                                if (data != null) {
                                                    try {
                                                        JSONArray jsArray = new JSONArray(data);
                                                        if (jsArray.length() > 0) {
                                                            MessageDataBaseAdapter dbAdatper = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));

                                                            Map<String, ArrayList<MsgBean>> msgsMap = new HashMap<String, ArrayList<MsgBean>>();
                                                            ArrayList<MsgBean> arr;
                                                            for (int i = 0, len = jsArray.length(); i < len; i++) {
                                                                try {
                                                                    String str = jsArray.getString(i);
                                                                    // Each element is parsed on its own and its errors
                                                                    // are caught inside the loop, so one bad element
                                                                    // does not drop the rest of the batch. Like and
                                                                    // check entries are skipped entirely.
                                                                    MsgBean msgBean = JSON.parseObject(str, MsgBean.class);
                                                                    if (!"Like".equals(msgBean.msgType) && !"check".equals(msgBean.msgType)) {
                                                                        // onReceiveMsg runs first and rewrites fields such
                                                                        // as isSystem and msgText on the bean, so the
                                                                        // grouping below uses the rewritten values: a 'wink'
                                                                        // gets isSystem 1 and is filed under the system
                                                                        // conversation '0000'.
                                                                        onReceiveMsg(msgBean, dbAdatper);

                                                                        // 如果不是黑名单添加和移除，且packetId和fromUserId均存在，则保存消息
                                                                        if (!"blackremove".equals(msgBean.msgType) && !"blackadd".equals(msgBean.msgType) && !"request".equals(msgBean.msgType) && !TextUtils.isEmpty(msgBean.packetId) && !TextUtils.isEmpty(msgBean.fromUserId) && !"Emoji".equals(msgBean.msgType) && !"moments_comment".equals(msgBean.msgType) && !"mention".equals(msgBean.msgType) && !"reply".equals(msgBean.msgType) && !"request".equals(msgBean.msgType)) {
                                                                            if (!TextUtils.isEmpty(msgBean.msgType)) {
                                                                                String targetId;
                                                                                if (msgBean.isSystem == 0) {
                                                                                    targetId = msgBean.fromUserId;
                                                                                } else {
                                                                                    // System messages from any sender share the target
                                                                                    // id '0000'; user messages are grouped by sender, so
                                                                                    // batchSaveMessages gets one list per conversation.
                                                                                    targetId = "0000";
                                                                                }
                                                                                if ((arr = msgsMap.get(targetId)) == null) {
                                                                                    arr = new ArrayList<MsgBean>();
                                                                                    msgsMap.put(targetId, arr);

                                                                                }
                                                                                arr.add(msgBean);
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            // One batch write per reply, made only when at least
                                                            // one message qualified.
                                                            if (msgsMap.size() > 0) {
                                                                dbAdatper.batchSaveMessages(msgsMap);
                                                            }

                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                if (stringArr.length > 1) { // 更新cursor
                                                    try {
                                                        SharedPrefUtils.setLong("msg", "cursor_" + ShareFileUtils.getString("id", ""), Long.parseLong(stringArr[1]));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // 'more' starts the next sync straight from this
                                                    // callback, so a large backlog drains as a chain of
                                                    // requests, each starting from the cursor just
                                                    // saved.
                                                    if (stringArr.length > 2) { // 还有更多的消息
                                                        if ("more".equals(stringArr[2])) {
                                                            syncMsgs();
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    } else {
                                        Log.e(TAG, "sync数据出错:" + packet.getCode());
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

        // Every call stamps lastSyncTime and schedules a check 30 s later that syncs only if no
        // newer call came since. Example: calls at 0 s and 10 s; the check from 0 s fires at 30 s,
        // sees 20 s and skips, and the one from 10 s fires at 40 s and syncs. This runs even
        // without network, so the check keeps rescheduling itself.
        lastSyncTime = System.currentTimeMillis();

        // 30秒内保证同步一次
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastSyncTime >= 29 * 1000) {
                    Log.i(TAG, "30秒内保证同步一次");
                    syncMsgs();
                }
            }
        }, 30 * 1000);

    }


    /**
     * Applies one synced message to local state before the caller decides whether to store it:
     * 'received' entries are read receipts, and anything else is treated as incoming, marked
     * unread and normalised by msgType. All changes are made on the bean itself.
     */
    private void onReceiveMsg(MsgBean msgBean, MessageDataBaseAdapter dbAdatper) {
        Intent dataIntent;
        if ("received".equals(msgBean.type)) {

            // Receipts from 'appServer' or with a missing id are ignored; otherwise the stored
            // message is marked received and a broadcast carries the sender id and packet id.
            if (!TextUtils.isEmpty(msgBean.fromUserId) && !TextUtils.isEmpty(msgBean.packetId) && !"appServer".equals(msgBean.fromUserId)) {
                dbAdatper.updateMsgToReceived(msgBean.fromUserId, msgBean.packetId);
                dataIntent = new Intent();
                dataIntent.setAction("com.thel.receive.receipt.broadcast");
                dataIntent.putExtra("userId", msgBean.fromUserId);
                dataIntent.putExtra("receipt", msgBean.packetId);
                TheLApp.getContext().sendBroadcast(dataIntent);
            }
        } else {
            // '1' marks the message as incoming, the opposite of the '0' that createMsgBean sets
            // on outgoing ones.
            msgBean.msgDirection = "1";
            msgBean.hadRead = 0;

            if (!TextUtils.isEmpty(msgBean.msgType)) {
                // Image and voice messages carry their file location in msgText, which is copied
                // to filePath. Several types below swap msgText for a local placeholder string,
                // and the isSystem value set here decides which conversation the message is saved
                // under.
                if (msgBean.msgType.equals("image")) {
                    msgBean.filePath = msgBean.msgText;
                    msgBean.isSystem = 0;
                } else if (msgBean.msgType.equals("newVoice")) {
                    msgBean.filePath = msgBean.msgText;
                    msgBean.hadPlayed = 0;
                    msgBean.isSystem = 0;
                } else if (msgBean.msgType.equals("secretKey")) {// 密语
                    msgBean.msgText = TheLApp.getContext().getString(R.string.message_text_secretKey);
                    msgBean.isSystem = 0;
                } else if (msgBean.msgType.equals("HiddenLove")) {// 爱语
                    msgBean.msgText = TheLApp.getContext().getString(R.string.message_text_hiddenLove);
                    msgBean.isSystem = 0;
                } else if (msgBean.msgType.equals("wink")) {
                    msgBean.msgText = TheLApp.getContext().getString(R.string.message_text_wink);
                    msgBean.isSystem = 1;
                } else if (msgBean.msgType.equals("follow")) {
                    msgBean.msgText = TheLApp.getContext().getString(R.string.message_text_follow);
                    msgBean.isSystem = 1;
                } else if (msgBean.msgType.equals("unfollow")) {
                    msgBean.msgText = TheLApp.getContext().getString(R.string.message_text_unfollow);
                    msgBean.isSystem = 1;
                } else if (msgBean.msgType.equals("Match")) {
                    msgBean.isSystem = 0;
                } else if (msgBean.msgType.equals("map")) {
                    msgBean.msgText = TheLApp.getContext().getString(R.string.message_info_location);
                    msgBean.isSystem = 0;
                } else if (msgBean.msgType.equals("text") || msgBean.msgType.equals("Sticker")) {
                    msgBean.isSystem = 0;
                } else if (msgBean.msgType.equals("blackadd")) {
                    // 被屏蔽的我的临时会话列表
                    String blockMeList = ShareFileUtils.getString("block_me_list", "");
                    String fromUserId = "[" + msgBean.fromUserId + "]";

                    if (!blockMeList.contains(fromUserId)) {
                        blockMeList += fromUserId;
                        ShareFileUtils.setString("block_me_list", blockMeList);
                    }
                } else if (msgBean.msgType.equals("blackremove")) {
                    // 被屏蔽的我的临时会话列表
                    String blockMeList = ShareFileUtils.getString("block_me_list", "");
                    String fromUserId = "[" + msgBean.fromUserId + "]";
                    if (blockMeList.contains(fromUserId)) {
                        // replace removes every occurrence of the bracketed id, leaving the rest
                        // of the list in order.
                        blockMeList = blockMeList.replace(fromUserId, "");
                        ShareFileUtils.setString("block_me_list", blockMeList);
                    }
                } else if (msgBean.msgType.equals("request")) {
                    //圈子添加请求,记录数量及状态，控制小红点
                    if (!TextUtils.isEmpty(msgBean.msgText)) {
                        // A synthetic chat row with userId 'circleRequest' and messageTo '100'
                        // stands for the circle-request entry; its stored unread count is read
                        // back and raised by one for each incoming request, and msgText 'show'
                        // turns on its badge.
                        MsgBean requestMsg = new MsgBean();
                        requestMsg.msgType = "request";
                        requestMsg.userId = "circleRequest";
                        requestMsg.msgTime = msgBean.msgTime;
                        requestMsg.messageTo = "100";
                        //展示小红点标识
                        requestMsg.msgText = "show";
                        dbAdatper.insertNewChat(requestMsg, true, dbAdatper.getChatUnreadCount(requestMsg.userId) + 1);
                        //产生通知信息
                        if (!BusinessUtils.isAppOnForeground()) {
                            // The notification is built from the incoming bean, not requestMsg, so
                            // its text comes from the requestStatus and requestType in
                            // msgBean.msgText.
                            showNotification(msgBean, 1);
                        }
                    }

                } else if ("Emoji".equals(msgBean.msgType)
                        || "moments_comment".equals(msgBean.msgType)
                        || "mention".equals(msgBean.msgType)
                        || "reply".equals(msgBean.msgType)) {
                    // In the background a moments notification is shown; in the foreground the
                    // server is asked for fresh counts instead, and its reply updates the
                    // circle-request row, the unread comment count and the check flag, then
                    // broadcasts the result.
                    if (!BusinessUtils.isAppOnForeground()) {
                        showNotification(msgBean, 2);
                    } else {
                        RequestBussiness requestBussiness = new RequestBussiness();
                        requestBussiness.checkMoments(new DefaultNetworkHelper(new UIDataListener() {
                            @Override
                            public void onDataChanged(RequestCoreBean rcb) {
                                if (RequestConstants.RESPONSE_SUCCESS == rcb.responseValue) {
                                    if (rcb.responseDataObj != null) {
                                        MomentsCheckBean result = (MomentsCheckBean) rcb.responseDataObj;
                                        MessageDataBaseAdapter dbAdapter = MessageDataBaseAdapter.getInstance(TheLApp.getContext(),
                                                ShareFileUtils.getString("id", ""));
                                        //将check写入数据库
                                        MsgBean msgBean = dbAdapter.getChatLastMsg("circleRequest");
                                        if (msgBean == null) {
                                            msgBean = new MsgBean();
                                            msgBean.msgType = "request";
                                            msgBean.userId = "circleRequest";
                                            msgBean.msgTime = System.currentTimeMillis();
                                        }
                                        //有未读请求时，显示小红点
                                        if (result.requestNotReadNum > 0) {
                                            msgBean.msgText = "show";
                                        }
                                        dbAdapter.insertNewChat(msgBean, true, result.requestNotReadNum);
                                        //将未读评论数写入SharedPreferences
                                        ShareFileUtils.setInt("unreadMomentsMsgNum", result.notReadCommentNum);
                                        //判断是否有新check，有的話修改状态
                                        if (result.notReadCheckRemind != 0) {
                                            ShareFileUtils.setBoolean("newCheck", true);
                                            //发送更新消息小红点的广播
                                            Intent getCheckIntent = new Intent();
                                            getCheckIntent.setAction("com.thel.new.check.action.broadcast");
                                            TheLApp.getContext().sendBroadcast(getCheckIntent);
                                        }
                                        //发送更新朋友圈消息界面的广播
                                        Intent refreshCountIntent = new Intent();
                                        refreshCountIntent.setAction("com.thel.moments.check.action.broadcast");
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("moments_check_bean", result);
                                        refreshCountIntent.putExtras(mBundle);
                                        TheLApp.getContext().sendBroadcast(refreshCountIntent);
                                    }
                                }
                            }

                            // A failed check request changes nothing.
                            @Override
                            public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {

                            }

                        }));
                    }
                } else if (!TextUtils.isEmpty(msgBean.msgType)) {
                    msgBean.msgText = TheLApp.getContext().getString(R.string.info_version_outdate);
                    msgBean.isSystem = 0;
                }
            }
        }
    }

    /**
     * 展示消息通知
     *
     * @param msgBean
     */
    public void notifyNewMsg(MsgBean msgBean) {

        // In the foreground a message without messageTo only plays the throttled sound; in the
        // background, or for any message with messageTo, a full notification is shown. The
        // 'msg_bean' broadcast is sent in every case.
        if (BusinessUtils.isAppOnForeground() && TextUtils.isEmpty(msgBean.messageTo)) {
            if (ShareFileUtils.getBoolean("message_sound", true)) {
                //如果距离上次播放声音超过1秒，进行
                long time = System.currentTimeMillis();
                if ((time - lastSoundTime) > 1000) {
                    BusinessUtils.playNotificationSound(TheLApp.getContext(), R.raw.sound_msg); // 播放消息接收音效
                }
                lastSoundTime = time;
            }
        } else {
            showNotification(msgBean, 1);
        }

        Intent dataIntent = new Intent();
        dataIntent.setAction("com.thel.action.broadcast");
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg_bean", msgBean);
        dataIntent.putExtras(bundle);
        TheLApp.getContext().sendBroadcast(dataIntent);

    }

    /**
     * Guards against a nested call on the same thread; synchronized already keeps other threads
     * out until the method returns.
     */
    private boolean isSendingFailedSysMsgs = false;

    /**
     * 发送失败的系统消息
     */
    private synchronized void sendFailedSystemMsgs() {
        // Called after a good auth: each stored failed system message gets status '2' and is
        // handed straight to SendMsgUtils. Any exception stops the loop silently, and finally
        // clears the flag so the next login can try again.
        if (isSendingFailedSysMsgs) {
            return;
        }

        isSendingFailedSysMsgs = true;

        try {
            MessageDataBaseAdapter db = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));

            ArrayList<MsgBean> msgs = db.getFailedSystemMsgs();

            for (MsgBean msg : msgs) {
                msg.msgStatus = "2";
                // 直接发送系统消息
                SendMsgUtils.getInstance().sendMsg(msg);
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            isSendingFailedSysMsgs = false;
        }
    }


    /**
     * Builds an outgoing message from the current user's stored profile: a fresh packet id, the
     * current time, direction '0' and hadRead 1. toMessageUser is 'acountuser' followed by the
     * target id; nothing is stored or sent here.
     */
    public MsgBean createMsgBean(String msgType, String msgText, int isSystem, String toUserId, String toUserNickName, String toUserAvatar) {
        MsgBean msgBean = new MsgBean();
        msgBean.packetId = BusinessUtils.generateMsgId();
        msgBean.msgType = msgType;
        msgBean.msgText = msgText;
        msgBean.msgTime = System.currentTimeMillis();
        msgBean.msgDirection = "0";
        msgBean.fromUserId = ShareFileUtils.getString("id", "");
        msgBean.fromNickname = ShareFileUtils.getString("name", "");
        msgBean.fromAvatar = ShareFileUtils.getString("avatar", "");
        msgBean.fromMessageUser = ShareFileUtils.getString("message_user", "");
        msgBean.toUserId = toUserId;
        msgBean.toUserNickname = toUserNickName;
        msgBean.toAvatar = toUserAvatar;
        msgBean.toMessageUser = "acountuser" + toUserId;
        msgBean.hadRead = 1;
        msgBean.isSystem = isSystem;
        return msgBean;
    }


    /**
     * handleMessage is empty, so any message sent to this handler is dropped.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
}
