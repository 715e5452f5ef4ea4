package com.belvivo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wefika.flowlayout.FlowLayout;

/**
 * FlowLayout of a limited height (the common tags of a match card) that can tell whether its tags
 * run past that height.
 */
public class MyFlowLayout extends FlowLayout {

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs a laid out view: true when a shown child ends below the bottom padding edge.
     */
    public boolean isBeyondHeight() {
        // Child positions are relative to this view, so the limit is in the same coordinates as
        // getBottom.
        int limit = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space, so they are skipped whatever their old bounds were.
            if (child.getVisibility() != GONE && child.getBottom() > limit) {
                return true;
            }
        }
        return false;
    }

    public static class LayoutParams extends FlowLayout.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
