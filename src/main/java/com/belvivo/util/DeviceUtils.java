/*
 * Reads device and app facts (language, version, a device id, camera and storage state) and wraps
 * a few system actions (clipboard, camera capture). Every method is static and stateless. Version
 * lookups fall back to BuildConfig values, and getDeviceId falls back from ANDROID_ID to the
 * telephony id and then to "".
 */
package com.belvivo.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belvivo.BuildConfig;
import com.belvivo.TheLConstants;

import java.io.File;
import java.util.Locale;

/**
 * 设备相关信息与操作
 */
public class DeviceUtils {

    /**
     * 系统语言，形如 "zh_CN"、"en_US"
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Joins language and country, e.g. "zh_CN"; a locale without a country gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static int getVersionCode(Context context) {
        try {
            // Any failure, not just a missing package, falls back to the version code compiled
            // into the build.
            return getPackageInfo(context).versionCode;
        } catch (Exception e) {
            return BuildConfig.VERSION_CODE;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            return BuildConfig.VERSION_NAME;
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * 设备标识：ANDROID_ID，取不到时用 TelephonyManager 的设备号；都取不到返回 ""。
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            id = null;
        }
        // An empty ANDROID_ID is treated the same as a missing one or a failed lookup.
        if (TextUtils.isEmpty(id)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = tm.getDeviceId();
            } catch (Exception e) {
                // no READ_PHONE_STATE permission, or no telephony
                id = null;
            }
        }
        // Never returns null, so callers can concatenate the result directly.
        return id == null ? "" : id;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // A null text is copied as ""; the clip carries no label.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
        }
    }

    /**
     * 设备有摄像头，并且有应用能拍照
     */
    public static boolean isCameraEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Either the back-camera feature or "any camera" is enough; then some app must also handle
        // ACTION_IMAGE_CAPTURE.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && !pm.hasSystemFeature("android.hardware.camera.any")) {
            return false;
        }
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(pm) != null;
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 调用相机拍照，照片写到 TheLConstants.F_TAKE_PHOTO_ROOTPATH + fileName，结果请求码 777。
     */
    public static void captureImage(Activity activity, String fileName) {
        File dir = new File(TheLConstants.F_TAKE_PHOTO_ROOTPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName)));
        // The caller's onActivityResult must check for request code 777.
        activity.startActivityForResult(intent, 777);
    }

    public static boolean isNetworkEnabled(Context context) {
        // The context is not used; the answer comes only from PhoneUtils.
        return PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO;
    }
}
