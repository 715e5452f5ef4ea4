/*
 * Debug-only wrappers over Log.d and Log.v.
 */
package com.belvivo.util;

import android.util.Log;

import com.belvivo.BuildConfig;

/**
 * 调试日志：只在 debug 包中输出
 */
public class Vlog {

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // Concatenating turns a null msg into the text "null".
            Log.d(tag, "" + msg);
        }
    }

    public static void v(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.v(tag, "" + msg);
        }
    }
}
