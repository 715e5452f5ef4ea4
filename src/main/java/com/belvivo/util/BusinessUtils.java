/*
 * Static helpers shared across the app: a foreground check, logout clean-up, two server fetches
 * whose replies are saved to preferences, and file, bitmap, sound and id helpers. Both fetches go
 * through RequestBussiness with a DefaultNetworkHelper wrapping a UIDataListener; onDataChanged
 * writes to SharedPrefUtils, and onErrorHappened does nothing. clearUserData resets the session
 * held in RequestConstants as well as the login fields stored through ShareFileUtils.
 */
package com.belvivo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.belvivo.BuildConfig;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BasicInfoBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.net.UIDataListener;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 业务相关的静态工具
 */
public class BusinessUtils {

    /**
     * 应用是否在前台（本进程是前台进程）
     */
    public static boolean isAppOnForeground() {
        Context context = TheLApp.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The running-process list can be null, which is read as "not in the foreground".
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package counts, so a secondary process named
            // "<package>:remote" is never matched.
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 退出登录：清掉 ShareFileUtils.saveUserData 保存的登录信息和内存中的会话。Other preferences
     * (device_id, settings, ...) stay.
     */
    public static void clearUserData() {
        // The in-memory session is cleared first, so requests made from now on carry an empty key
        // and id even before the stored copies are overwritten.
        RequestConstants.key = "";
        RequestConstants.id = "";
        RequestConstants.messageUser = "";
        RequestConstants.messagePassword = "";

        ShareFileUtils.setString(ShareFileUtils.KEY, "");
        ShareFileUtils.setString(ShareFileUtils.ID, "");
        ShareFileUtils.setString(ShareFileUtils.MESSAGE_USER, "");
        ShareFileUtils.setString(ShareFileUtils.MESSAGE_PASSWORD, "");
        ShareFileUtils.setString(ShareFileUtils.USER_NAME, "");
        ShareFileUtils.setString(ShareFileUtils.USER_THEL_ID, "");
        ShareFileUtils.setString(ShareFileUtils.AVATAR, "");
        ShareFileUtils.setString(ShareFileUtils.EMAIL, "");
        ShareFileUtils.setString(ShareFileUtils.BIND_CELL, "");
        ShareFileUtils.setString(ShareFileUtils.BIND_WX, "");
        ShareFileUtils.setString(ShareFileUtils.BIND_FB, "");
        ShareFileUtils.setString(ShareFileUtils.BIND_SINA, "");
        // HAS_LOGGED is reset after all the stored login fields have been blanked.
        ShareFileUtils.setBoolean(ShareFileUtils.HAS_LOGGED, false);
    }

    /**
     * 登录后获取用户的基本信息：会员等级和直播权限/参数
     */
    public static void getBasicInfo() {
        new RequestBussiness().getBasicInfo(new DefaultNetworkHelper(new UIDataListener() {
            @Override
            public void onDataChanged(RequestCoreBean coreBean) {
                // A failure code, or a payload of another type, leaves the level and the stored
                // live settings unchanged.
                if (coreBean.responseValue != RequestConstants.RESPONSE_SUCCESS
                        || !(coreBean.responseDataObj instanceof BasicInfoBean)) {
                    return;
                }
                BasicInfoBean info = (BasicInfoBean) coreBean.responseDataObj;
                TheLConstants.level = info.level;
                // Live settings go to the FILE_LIVE file: the permission as an int, and size,
                // frame rate and bitrates as the strings the server sent.
                SharedPrefUtils.setInt(SharedPrefUtils.FILE_LIVE, SharedPrefUtils.LIVE_PERMITION, info.perm);
                SharedPrefUtils.setString(SharedPrefUtils.FILE_LIVE, SharedPrefUtils.LIVE_WIDTH, info.liveWidth);
                SharedPrefUtils.setString(SharedPrefUtils.FILE_LIVE, SharedPrefUtils.LIVE_HEIGHT, info.liveHeight);
                SharedPrefUtils.setString(SharedPrefUtils.FILE_LIVE, SharedPrefUtils.LIVE_FPS, info.liveFps);
                SharedPrefUtils.setString(SharedPrefUtils.FILE_LIVE, SharedPrefUtils.LOWEST_BPS, info.lowestBps);
                SharedPrefUtils.setString(SharedPrefUtils.FILE_LIVE, SharedPrefUtils.LIVE_BPS, info.liveBps);
            }

            @Override
            public void onErrorHappened(VolleyError error, RequestCoreBean coreBean) {
            }
        }));
    }

    /**
     * 获取最新版本信息，原样存到 SharedPrefUtils.FILE_CACHE / LATEST_APK，由 Utils.checkUpdata 读取
     */
    public static void getLatestVersion() {
        new RequestBussiness().getLatestVersion(new DefaultNetworkHelper(new UIDataListener() {
            @Override
            public void onDataChanged(RequestCoreBean coreBean) {
                // Any JSON reply is kept (the version reply need not carry result=1); failures
                // and unparsable replies leave the stored one.
                if (coreBean.responseValue == RequestConstants.RESPONSE_SUCCESS
                        || coreBean.responseValue == RequestConstants.RESPONSE_ERRORDATA) {
                    // The reply text is saved raw, and the parsing is left to the reader.
                    SharedPrefUtils.setString(SharedPrefUtils.FILE_CACHE, SharedPrefUtils.LATEST_APK, coreBean.responseDataStr);
                }
            }

            @Override
            public void onErrorHappened(VolleyError error, RequestCoreBean coreBean) {
            }
        }));
    }

    /**
     * 文件内容的 Base64 编码；读取失败返回 ""
     */
    public static String encodeBase64File(String path) {
        // The whole file is read into memory before encoding; Base64.DEFAULT also breaks the
        // output into lines of 76 characters.
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty file also yields "", the same as a file that could not be read.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 聊天消息的唯一 id
     */
    public static String generateMsgId() {
        // A random UUID with its dashes removed gives 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 请求头 User-Agent，如 "theL/2.12.1 (Android 9; Pixel 3)"
     */
    public static String generateUA() {
        // Version 2.12.1 on an Android 9 Pixel 3 gives "theL/2.12.1 (Android 9; Pixel 3)".
        return "theL/" + getAppVersionName(TheLApp.getContext()) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the version name compiled into the build if the package manager cannot
            // find its own package.
            return BuildConfig.VERSION_NAME;
        }
    }

    /**
     * 下载图片；失败返回 null。Each call decodes a new Bitmap, so the caller may recycle it.
     */
    public static Bitmap getBitmapFromUrl(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each get 10 seconds; a timeout, a bad URL or an error status
            // makes getInputStream throw, which leads to null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            in = conn.getInputStream();
            // decodeStream also returns null when the bytes are not an image.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                // The stream is closed before the connection is released.
                conn.disconnect();
            }
        }
    }

    public static List<BasicNameValuePair> getListFromMap(HashMap<String, String> map) {
        // A null map gives an empty list; the order follows HashMap iteration, which
        // MD5Utils.generateSignature makes irrelevant by sorting.
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }

    /**
     * 播放音效（R.raw 资源）
     */
    public static void playSound(int rawRes) {
        playNotificationSound(TheLApp.getContext(), rawRes);
    }

    /**
     * 播放消息提示音（R.raw 资源），播完释放
     */
    public static void playNotificationSound(Context context, int rawRes) {
        // MediaPlayer.create returns an already prepared player, or null when the resource cannot
        // be played, in which case nothing sounds.
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player == null) {
            return;
        }
        // No reference to the player is kept, so releasing it on completion is the only clean-up,
        // and nothing else can stop it.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
