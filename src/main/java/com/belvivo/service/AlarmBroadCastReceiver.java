package com.belvivo.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.belvivo.R;
import com.belvivo.ui.activity.MatchFragmentActivity;
import com.belvivo.util.BusinessUtils;

/**
 * 匹配倒计时结束的闹钟（MatchView 设置）：app 不在前台时通知用户有新的匹配可以看了，
 * 点击打开匹配页面。前台时匹配页面自己的倒计时会重新加载，不再通知。
 */
public class AlarmBroadCastReceiver extends BroadcastReceiver {

    public static final String ACTION_MATCH = "com.thel.match.countdown.end";

    private static final int NOTIFICATION_ID_MATCH = 1000003;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_MATCH.equals(intent.getAction()) || BusinessUtils.isAppOnForeground()) {
            return;
        }
        Intent matchIntent = new Intent(context, MatchFragmentActivity.class);
        matchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_MATCH, matchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.match_new_matches_available));
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID_MATCH, builder.build());
    }
}
