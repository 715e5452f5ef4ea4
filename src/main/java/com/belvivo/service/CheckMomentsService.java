package com.belvivo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.belvivo.TheLApp;
import com.belvivo.data.MomentsCheckBean;
import com.belvivo.data.MsgBean;
import com.belvivo.db.MessageDataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.net.UIDataListener;
import com.belvivo.util.ShareFileUtils;

/**
 * 前台时定时检测好友动态、评论和圈子请求的未读数（/friend/stay/moments/notRead），
 * 结果写入消息数据库和 SharedPreferences 并广播给各界面。app 不在前台时由 actionStop 停止。
 */
public class CheckMomentsService extends Service implements UIDataListener {

    // 检测间隔
    private static final long CHECK_INTERVAL = 60 * 1000;

    public static boolean isServiceStarted = false;

    private Handler handler = new Handler();

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // 已退出登录则停止检测
            if (TextUtils.isEmpty(ShareFileUtils.getString("key", ""))) {
                stopSelf();
                return;
            }
            new RequestBussiness().checkMoments(new DefaultNetworkHelper(CheckMomentsService.this));
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static void actionStart(Context context) {
        context.startService(new Intent(context, CheckMomentsService.class));
    }

    public static void actionStop(Context context) {
        context.stopService(new Intent(context, CheckMomentsService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isServiceStarted = true;
        handler.post(checkRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkRunnable);
        isServiceStarted = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDataChanged(RequestCoreBean rcb) {
        // 只有 responseValue 为 1 且有数据才算成功，失败时等下一次检测
        if (RequestConstants.RESPONSE_SUCCESS != rcb.responseValue || rcb.responseDataObj == null) {
            return;
        }
        MomentsCheckBean result = (MomentsCheckBean) rcb.responseDataObj;
        MessageDataBaseAdapter dbAdapter = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
        //将check写入数据库：圈子请求会话的未读数设为服务器返回的数量
        MsgBean msgBean = dbAdapter.getChatLastMsg("circleRequest");
        if (msgBean == null) {
            msgBean = new MsgBean();
            msgBean.msgType = "request";
            msgBean.userId = "circleRequest";
            msgBean.msgTime = System.currentTimeMillis();
        }
        //有未读请求时，显示小红点
        if (result.requestNotReadNum > 0) {
            msgBean.msgText = MsgBean.SHOW_CIRCLE_REQUEST_CHAT;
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
        Bundle bundle = new Bundle();
        bundle.putSerializable("moments_check_bean", result);
        refreshCountIntent.putExtras(bundle);
        TheLApp.getContext().sendBroadcast(refreshCountIntent);
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        // 网络错误忽略，等下一次检测
    }
}
