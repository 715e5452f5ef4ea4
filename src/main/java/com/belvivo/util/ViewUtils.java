package com.belvivo.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.belvivo.R;

/**
 * View 相关的小工具
 */
public class ViewUtils {

    /**
     * 防止重复点击：the view is disabled for the given time and then enabled again.
     */
    public static void preventViewMultipleClick(final View view, int millis) {
        disableFor(view, millis);
    }

    /**
     * 防止重复触摸：a disabled view no longer passes touches to its OnTouchListener, so the same
     * disable/enable cycle blocks touches for the given time.
     */
    public static void preventViewMultipleTouch(final View view, int millis) {
        disableFor(view, millis);
    }

    /**
     * Every call posts its own enable. If calls overlap, the view is enabled again when the
     * earliest one is due, not the latest.
     */
    private static void disableFor(final View view, int millis) {
        if (view == null) {
            return;
        }
        // The view is disabled before the enable is posted, so it stays off for at least millis.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInput(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // Focus comes first because the input method attaches to the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a request, not an order; the system may leave the keyboard hidden.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 下拉刷新控件的统一样式
     */
    public static void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
    }

    /**
     * Row view of the adapter position (headers included), or null when that row is not on
     * screen.
     */
    public static View getListViewItemByPosition(int position, ListView listView) {
        // Example: first = 10 with 5 children gives last = 14. Position 12 maps to child index 2,
        // and 15 gives null.
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (position < first || position > last) {
            return null;
        }
        return listView.getChildAt(position - first);
    }
}
