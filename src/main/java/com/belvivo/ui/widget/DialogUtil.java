/*
 * Static helpers for a loading dialog, short toasts, confirm and alert dialogs and the moment
 * release chooser. The loading dialog is kept in one static field that showLoading fills and
 * dismissLoading empties, and both touch it only inside runOnMain. runOnMain runs the work at once
 * on the main thread and otherwise posts it to a main-looper Handler. The AlertDialog builders go
 * through show, which skips a finishing activity and catches a failing builder.show.
 * displayReleaseMomentDialog is the exception: it calls show directly on the calling thread,
 * without runOnMain.
 */
package com.belvivo.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.ui.activity.WriteMomentActivity;
import com.belvivo.ui.activity.WriteThemeMomentActivity;

/**
 * 静态的加载框、Toast、确认框。At most one loading dialog is open at a time; closeLoading closes it
 * whichever way it was opened. Everything may be called from any thread: the work is done on the
 * main thread.
 */
public class DialogUtil {

    /**
     * Bound to the main looper explicitly, whichever thread first loads this class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds only a dialog whose show() returned normally; a dialog that threw is never stored.
     */
    private static Dialog loadingDialog;

    /**
     * 加载框（返回键可以关闭）
     */
    public static void showLoading(Context context) {
        showLoading(context, true);
    }

    /**
     * 加载框（返回键不能关闭）
     */
    public static void showLoadingNoBack(Context context) {
        showLoading(context, false);
    }

    private static void showLoading(final Context context, final boolean cancelable) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Runs before the context checks, so a new call always closes the previous dialog,
                // even when it then shows nothing.
                dismissLoading();
                // A dialog needs a live activity window; without one there is nothing to show.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage(context.getString(R.string.info_loading));
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(false);
                try {
                    dialog.show();
                    // Stored only after show succeeds, so closeLoading never dismisses a dialog
                    // that never appeared.
                    loadingDialog = dialog;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 关闭加载框；没有打开的加载框时什么也不做
     */
    public static void closeLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    private static void dismissLoading() {
        Dialog dialog = loadingDialog;
        // Cleared before dismiss, so a dismiss that throws still leaves no dialog recorded and it
        // is not tried again.
        loadingDialog = null;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // the activity's window is already gone
            }
        }
    }

    /**
     * 短 Toast；空文字不显示
     */
    public static void showToastShort(Context context, final String text) {
        // Checked on the calling thread, so an empty or null text never posts anything to the main
        // thread.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The application context keeps the queued toast from holding on to an activity; a null
        // context falls back to TheLApp.getContext().
        final Context appContext = context != null ? context.getApplicationContext() : TheLApp.getContext();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        // null button texts fall through to the platform's own OK and Cancel strings.
        showConfirmDialog(context, title, message, null, null, onOk, null);
    }

    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener onOk,
                                         DialogInterface.OnClickListener onCancel) {
        showConfirmDialog(context, title, message, null, null, onOk, onCancel);
    }

    public static void showConfirmDialog(Context context, String title, String message, String okText, String cancelText,
                                         DialogInterface.OnClickListener onOk) {
        showConfirmDialog(context, title, message, okText, cancelText, onOk, null);
    }

    /**
     * 确认框：title 可为 "" 或 null（不显示标题）；按钮文字为 null 时用系统的“确定/取消”。Without an
     * onCancel listener the cancel button only closes the dialog; with one, the Back key counts as
     * the cancel button too.
     */
    public static void showConfirmDialog(final Context context, final String title, final String message, final String okText,
                                         final String cancelText, final DialogInterface.OnClickListener onOk,
                                         final DialogInterface.OnClickListener onCancel) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                builder.setMessage(message);
                builder.setPositiveButton(okText != null ? okText : context.getString(android.R.string.ok), onOk);
                builder.setNegativeButton(cancelText != null ? cancelText : context.getString(android.R.string.cancel), onCancel);
                // The cancel listener passes BUTTON_NEGATIVE as which, so onCancel cannot tell the
                // Back key from a press on the cancel button.
                if (onCancel != null) {
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onCancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
                show(context, builder);
            }
        });
    }

    /**
     * 单按钮提示框
     */
    public static void showAlert(final Context context, final String title, final String message,
                                 final DialogInterface.OnClickListener onOk) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                builder.setMessage(message);
                builder.setPositiveButton(context.getString(android.R.string.ok), onOk);
                // Not cancelable, so Back does not close it; only OK does, and onOk may be null.
                builder.setCancelable(false);
                show(context, builder);
            }
        });
    }

    /**
     * 发布日志的类型选择：图片、音乐、文字、视频打开 WriteMomentActivity（extra "releaseType"），话题打开 WriteThemeMomentActivity
     */
    public static void displayReleaseMomentDialog(final Activity activity) {
        // labels has one more entry than types: indexes 0 to 3 map to types, and index 4
        // (types.length) is the theme entry. Example: which 1 sends RELEASE_TYPE_MUSIC, and which
        // 4 opens WriteThemeMomentActivity.
        final String[] types = {WriteMomentActivity.RELEASE_TYPE_PHOTOS, WriteMomentActivity.RELEASE_TYPE_MUSIC,
                WriteMomentActivity.RELEASE_TYPE_TEXT, WriteMomentActivity.RELEASE_TYPE_VIDEO};
        String[] labels = {activity.getString(R.string.release_moment_photos), activity.getString(R.string.release_moment_music),
                activity.getString(R.string.release_moment_text), activity.getString(R.string.release_moment_video),
                activity.getString(R.string.release_moment_theme)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed before starting the next activity, so the chooser is not left open
                // behind it.
                dialog.dismiss();
                if (which == types.length) {
                    activity.startActivity(new Intent(activity, WriteThemeMomentActivity.class));
                    return;
                }
                Intent intent = new Intent(activity, WriteMomentActivity.class);
                intent.putExtra("releaseType", types[which]);
                activity.startActivity(intent);
            }
        });
        show(activity, builder);
    }

    private static void show(Context context, AlertDialog.Builder builder) {
        // A context that is not an Activity passes this check and relies on the catch below.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            builder.show();
        } catch (Exception e) {
            // no window to attach to (e.g. the activity is gone)
            e.printStackTrace();
        }
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs synchronously, so the dialog exists before the call
        // returns; from any other thread it only appears after the posted message runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
