package com.belvivo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.belvivo.message.MsgUtils;
import com.belvivo.util.ShareFileUtils;

/**
 * 保持消息服务器连接的 Service：登录状态下启动时建立连接（MsgUtils），停止时断开
 */
public class MsgConnectService extends Service {

    public static void actionStart(Context context) {
        context.startService(new Intent(context, MsgConnectService.class));
    }

    public static void actionStop(Context context) {
        context.stopService(new Intent(context, MsgConnectService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 未登录时不连接
        if (TextUtils.isEmpty(ShareFileUtils.getString("key", ""))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!MsgUtils.getInstance().isConnected()) {
            MsgUtils.getInstance().createClient();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // 断开消息连接
        MsgUtils.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
