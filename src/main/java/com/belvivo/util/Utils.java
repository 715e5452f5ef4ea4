/*
 * Static helpers that convert screen units, count text length, check report URLs and turn metric
 * strings into rounded imperial ones. They also raise an update notification from a cached version
 * reply, read the running task's base activity, download a URL into memory and write bytes to a
 * file. The only state is the notification id constant. saveBytes and saveBytesAppend both
 * delegate to writeBytes and differ only in the append flag. checkUpdata reads a preference that
 * other code stores, so it does nothing until that value exists.
 */
package com.belvivo.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belvivo.BuildConfig;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;
import com.belvivo.ui.activity.DownloadActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * 杂项工具
 */
public class Utils {

    /**
     * 新版本提醒通知的 id
     */
    private static final int UPDATE_NOTIFICATION_ID = 1000010;

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5, while 10 dp gives 15.5, truncated to 15.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Unlike dip2px this is not rounded, so 14 sp at scaledDensity 2.0 returns 28.0. scaledDensity
     * also follows the user's font size setting.
     */
    public static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 字数统计：ASCII 字符算 1，其它（中文等）算 2
     */
    public static int charCount(String text) {
        // Null counts as zero, and an empty string also ends at zero because the loop never runs.
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            // The loop counts UTF-16 units, so "ab中" gives 1 + 1 + 2 = 4, and a character stored
            // as a surrogate pair counts 2 + 2.
            count += text.charAt(i) < 128 ? 1 : 2;
        }
        return count;
    }

    /**
     * 只有非空的 http/https 地址才可以放进后台请求队列
     */
    public static boolean checkReportUrl(String url) {
        // Null and "" are rejected before trimming, so a whitespace-only string gets past here but
        // then fails both prefix tests.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        return (lower.startsWith("http://") && lower.length() > "http://".length())
                || (lower.startsWith("https://") && lower.length() > "https://".length());
    }

    /**
     * 升级判断：BusinessUtils.getLatestVersion stores the reply of the version request. When it
     * names a versionCode (at the top level or inside "data") above this build's, a notification
     * offers the update and opens DownloadActivity. Nothing happens when nothing newer is stored.
     */
    public static void checkUpdata() {
        String latest = SharedPrefUtils.getString(SharedPrefUtils.FILE_CACHE, SharedPrefUtils.LATEST_APK, "");
        if (TextUtils.isEmpty(latest)) {
            return;
        }
        int latestCode;
        try {
            // Malformed JSON throws, and the catch returns quietly without a notification.
            JSONObject obj = new JSONObject(latest);
            JSONObject data = JsonUtils.getJSONObject(obj, "data");
            // A missing versionCode reads as 0, which is never above a real build version code, so
            // such a reply shows nothing.
            latestCode = JsonUtils.getInt(data != null ? data : obj, "versionCode", 0);
        } catch (Exception e) {
            return;
        }
        // An equal code counts as not newer.
        if (latestCode <= BuildConfig.VERSION_CODE) {
            return;
        }
        Context context = TheLApp.getContext();
        Intent intent = new Intent(context, DownloadActivity.class);
        // The context here is the application context, not an activity, and starting an activity
        // from it needs NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT reuses one pending intent for this request code instead of creating
        // another on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, UPDATE_NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(context.getString(R.string.update));
        builder.setContentText(context.getString(R.string.info_version_outdate));
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        final Notification notification = builder.build();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 调用方在 onCreate 里检查，而每个界面 onResume 时清掉所有通知(BaseActivity.removeNotification)：等它显示后再发
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posting with the same id replaces an earlier update notification rather than
                // adding a second one.
                manager.notify(UPDATE_NOTIFICATION_ID, notification);
            }
        });
    }

    /**
     * 英寸（整数，四舍五入）
     */
    public static String cmToInches(String cm) {
        // "170" gives 170 / 2.54 = 66.93, returned as "67". Text that is not a number throws
        // NumberFormatException to the caller.
        return String.valueOf(Math.round(Double.parseDouble(cm) / 2.54));
    }

    /**
     * 磅（整数，四舍五入）
     */
    public static String kgToLbs(String kg) {
        // "60" gives 132.28, returned as "132".
        return String.valueOf(Math.round(Double.parseDouble(kg) * 2.2046226));
    }

    /**
     * 当前任务最底层 Activity 的类名，取不到时返回 ""
     */
    public static String getBaseActivity() {
        try {
            ActivityManager am = (ActivityManager) TheLApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for just one task, the top one, whose baseActivity is the first activity of
            // that task.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).baseActivity != null) {
                return tasks.get(0).baseActivity.getClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a missing task or a thrown exception, ends with "".
        return "";
    }

    /**
     * 下载 url 的内容；失败时返回空数组
     */
    public static byte[] loadByteFromUrl(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The read timeout applies to each read, not to the whole download.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // getResponseCode sends the request. Any status but 200 returns an empty array, the
            // same result as an empty 200 body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new byte[0];
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // The whole body is gathered in memory, 4 KB at a time, until end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            // The finally block also runs after the early non-200 return, when the stream is still
            // null, so the connection is always disconnected.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 写文件（覆盖）
     */
    public static void saveBytes(byte[] data, String dir, String fileName) {
        // Any existing content of the file is replaced.
        writeBytes(data, dir, fileName, false);
    }

    /**
     * 写文件（追加到末尾）
     */
    public static void saveBytesAppend(byte[] data, String dir, String fileName) {
        writeBytes(data, dir, fileName, true);
    }

    /**
     * Creates the folder when needed and writes data to dir/fileName. Errors are printed and
     * swallowed, so the caller gets no signal of failure.
     */
    private static void writeBytes(byte[] data, String dir, String fileName, boolean append) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // With append false the stream truncates an existing file; with true it writes after
            // the current end.
            out = new FileOutputStream(new File(folder, fileName), append);
            out.write(data);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // out stays null when opening the file failed, so there is nothing to close.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
