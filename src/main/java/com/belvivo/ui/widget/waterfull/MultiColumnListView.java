package com.belvivo.ui.widget.waterfull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvivo.ui.widget.waterfull.internal.PLA_AbsListView;

/**
 * 瀑布流控件: two-column staggered list. Header rows take the full width; each item row goes into
 * the column that is shorter at that point, so rows of different heights fill both columns.
 * <p>
 * The list always holds one built-in header at position 0, the empty zero-height slot where the
 * PLA library keeps its pull-to-refresh header. Item positions therefore start at
 * getHeaderViewsCount(), and once the last item is on screen getLastVisiblePosition() is
 * getCount() - 1, which is also getCount() - getHeaderViewsCount() while no other header is added.
 */
public class MultiColumnListView extends PLA_AbsListView {

    private static final int COLUMN_COUNT = 2;

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View refreshHeader = new View(context);
        // Zero height keeps the built-in header out of sight while it still counts in
        // getHeaderViewsCount().
        refreshHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(refreshHeader);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        // Integer division: with 721 px inside the paddings each column is 360 px and the last
        // pixel stays empty.
        int columnWidth = innerWidth / COLUMN_COUNT;
        int headerCount = getHeaderViewsCount();

        int headersHeight = 0;
        int[] columnHeights = new int[COLUMN_COUNT];
        // A child's index is its list position with headers first, so i < headerCount selects the
        // header rows.
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row.getVisibility() == GONE) {
                continue;
            }
            if (i < headerCount) {
                row.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), getRowHeightSpec(row));
                headersHeight += row.getMeasuredHeight();
            } else {
                row.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), getRowHeightSpec(row));
                // The same shortest-column rule as onLayout, so the measured height matches where
                // rows are actually placed.
                columnHeights[getShortestColumn(columnHeights)] += row.getMeasuredHeight();
            }
        }
        int contentHeight = getPaddingTop() + headersHeight + getTallestColumn(columnHeights) + getPaddingBottom();
        // resolveSize may cap the height to the parent's spec; the full content height reaches the
        // base class through onRowsLaidOut.
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
    }

    /**
     * A fixed row height is kept; wrap_content and match_parent rows take the height they need.
     */
    private int getRowHeightSpec(View row) {
        LayoutParams lp = row.getLayoutParams();
        if (lp != null && lp.height >= 0) {
            return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int columnWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
        int headerCount = getHeaderViewsCount();

        int top = getPaddingTop();
        for (int i = 0; i < headerCount; i++) {
            View header = getChildAt(i);
            if (header.getVisibility() != GONE) {
                header.layout(left, top, left + header.getMeasuredWidth(), top + header.getMeasuredHeight());
                top += header.getMeasuredHeight();
            }
        }

        // Both columns start below the last header.
        int[] columnBottoms = new int[COLUMN_COUNT];
        for (int c = 0; c < COLUMN_COUNT; c++) {
            columnBottoms[c] = top;
        }
        for (int i = headerCount; i < getChildCount(); i++) {
            View item = getChildAt(i);
            if (item.getVisibility() == GONE) {
                continue;
            }
            int column = getShortestColumn(columnBottoms);
            int x = left + column * columnWidth;
            item.layout(x, columnBottoms[column], x + item.getMeasuredWidth(), columnBottoms[column] + item.getMeasuredHeight());
            columnBottoms[column] += item.getMeasuredHeight();
        }
        // The bottom of the taller column plus bottom padding; the base class keeps scrolling
        // within this height.
        onRowsLaidOut(getTallestColumn(columnBottoms) + getPaddingBottom());
    }

    // 左列优先：两列一样高时放在左列
    private int getShortestColumn(int[] columns) {
        int shortest = 0;
        for (int c = 1; c < columns.length; c++) {
            if (columns[c] < columns[shortest]) {
                shortest = c;
            }
        }
        return shortest;
    }

    private int getTallestColumn(int[] columns) {
        int tallest = 0;
        for (int height : columns) {
            tallest = Math.max(tallest, height);
        }
        return tallest;
    }
}
