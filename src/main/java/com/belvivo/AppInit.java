/*
 * Keeps one shared instance whose init stores the given context's display metrics in a static
 * field that other code reads afterwards.
 */
package com.belvivo;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 应用级的初始化数据(屏幕尺寸)；每个界面创建时都会调用 init，可重复调用
 */
public class AppInit {

    private static AppInit instance = new AppInit();

    public static DisplayMetrics displayMetrics;

    public static AppInit getInstance() {
        return instance;
    }

    public void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}
