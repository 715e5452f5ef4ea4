/*
 * Reports whether a scrollable view is at its top, and treats a null view as at the top.
 */
package com.belvivo.dragTopLayout;

import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class AttachUtil {
    public static boolean isAdapterViewAttach(AbsListView absListView) {
        // An empty list, or a first child whose top is not above the list's top edge, counts as at
        // the top.
        return absListView == null || absListView.getChildCount() <= 0 || absListView.getChildAt(0).getTop() >= 0;
    }

    public static boolean isScrollViewAttach(ScrollView scrollView) {
        return scrollView == null || scrollView.getScrollY() <= 0;
    }

    public static boolean isWebViewAttach(WebView webView) {
        return webView == null || webView.getScrollY() <= 0;
    }
}
