package com.belvivo.ui.widget.waterfull.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Scrolling list of adapter rows under the waterfall view. Every row view is made up front: the
 * header views first, then one view per adapter item, so a child's index is its list position.
 * The subclass places the rows in onLayout and hands back the content height; this class scrolls
 * the content through the view's own scrollY (drag and fling) and reports to the OnScrollListener
 * the way AbsListView does: onScroll after every layout and scroll step, onScrollStateChanged when
 * a drag starts, a fling starts and the scrolling stops.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

    // 惯性滚动每一帧的间隔
    private static final int FLING_FRAME_DELAY = 16;

    private ListAdapter mAdapter;
    private final ArrayList<View> mHeaderViews = new ArrayList<View>();
    /**
     * mItemViews and mItemViewTypes run in step: entry i is the row and view type of adapter item
     * i.
     */
    private final ArrayList<View> mItemViews = new ArrayList<View>();
    private final ArrayList<Integer> mItemViewTypes = new ArrayList<Integer>();

    private OnScrollListener mOnScrollListener;
    /**
     * The listener hears only real changes of this state; see reportScrollStateChange.
     */
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private Drawable mSelector;

    /** Height of all laid out rows, paddings included. */
    private int mContentHeight;
    /** Row that setSelection asked for before the rows were placed; applied at the next layout. */
    private int mPendingPosition = -1;
    private int mPendingOffset;

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private boolean mIsBeingDragged;
    private float mLastMotionY;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change rebuilds every item row, offering the old rows back to getView.
            refreshItemViews(true);
        }

        @Override
        public void onInvalidated() {
            refreshItemViews(true);
        }
    };

    /**
     * Set on every item row that has no click listener of its own, so a tap on a row reaches the
     * OnItemClickListener with the row's list position.
     */
    private final OnClickListener mItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The child index is the list position, because headers come first and every item row
            // is a child.
            int position = indexOfChild(v);
            if (position >= mHeaderViews.size() && mAdapter != null) {
                // Adapter position is list position minus the header count: with one header,
                // position 3 asks getItemId(2).
                performItemClick(v, position, mAdapter.getItemId(position - mHeaderViews.size()));
            }
        }
    };

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the fling before getCurrY is read; the final position
            // is applied on the last frame too.
            boolean more = mScroller.computeScrollOffset();
            scrollContentTo(mScroller.getCurrY());
            // IDLE is reported once when the fling runs out; abortFling removes this runnable, so
            // an aborted fling reports nothing here.
            if (more && !mScroller.isFinished()) {
                postDelayed(this, FLING_FRAME_DELAY);
            } else {
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    };

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    /**
     * A new adapter gets new row views; a data change of the same adapter passes each old row to
     * getView as its convertView.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistered first so the old adapter's changes no longer rebuild this list.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // false: rows from the old adapter must not reach the new adapter as convertViews.
        refreshItemViews(false);
    }

    private void refreshItemViews(boolean reuseRows) {
        // Copied before the lists are cleared, so the old rows stay available for reuse after
        // leaving the view.
        ArrayList<View> oldViews = new ArrayList<View>(mItemViews);
        ArrayList<Integer> oldTypes = new ArrayList<Integer>(mItemViewTypes);
        // Item rows sit right after the headers, so this removes exactly the adapter rows and
        // keeps the headers.
        removeViews(mHeaderViews.size(), mItemViews.size());
        mItemViews.clear();
        mItemViewTypes.clear();

        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            View convertView = null;
            // A row is reused only at the same position with the same view type;
            // IGNORE_ITEM_VIEW_TYPE rows are always made fresh.
            if (reuseRows && i < oldViews.size() && type != Adapter.IGNORE_ITEM_VIEW_TYPE && oldTypes.get(i) == type) {
                convertView = oldViews.get(i);
            }
            View row = mAdapter.getView(i, convertView, this);
            // A click listener set by the adapter is kept; a reused row already carries
            // mItemClickListener.
            if (!row.hasOnClickListeners()) {
                row.setOnClickListener(mItemClickListener);
            }
            mItemViews.add(row);
            mItemViewTypes.add(type);
            addView(row);
        }
    }

    /**
     * Header rows come before the adapter's rows, in the order they were added.
     */
    public void addHeaderView(View v) {
        // Inserted at the header count, ahead of every item row, so a child's index stays its list
        // position.
        addView(v, mHeaderViews.size());
        mHeaderViews.add(v);
    }

    public void removeHeaderView(View v) {
        if (mHeaderViews.remove(v)) {
            removeView(v);
        }
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    /**
     * @return number of rows, header rows included
     */
    public int getCount() {
        return mHeaderViews.size() + mItemViews.size();
    }

    private boolean isRowOnScreen(View row) {
        int top = getScrollY();
        int bottom = top + getHeight();
        // A row touching the top edge counts (bottom >= top); a row starting exactly at the bottom
        // edge does not.
        return row.getVisibility() != GONE && row.getTop() < bottom && row.getBottom() >= top;
    }

    /**
     * In two columns the rows on screen are not one run of positions; this is the smallest
     * position shown, 0 when nothing is shown.
     */
    public int getFirstVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isRowOnScreen(getChildAt(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @return the largest position shown, -1 when nothing is shown
     */
    public int getLastVisiblePosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (isRowOnScreen(getChildAt(i))) {
                return i;
            }
        }
        return -1;
    }

    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
        invokeOnItemScrollListener();
    }

    private void invokeOnItemScrollListener() {
        if (mOnScrollListener != null) {
            int first = getFirstVisiblePosition();
            int last = getLastVisiblePosition();
            // With no row on screen, first is 0 and last is -1, giving a count of 0.
            int visibleCount = last >= first ? last - first + 1 : 0;
            // totalItemCount includes the header rows, as in AbsListView.
            mOnScrollListener.onScroll(this, first, visibleCount, getCount());
        }
    }

    private void reportScrollStateChange(int newState) {
        // Repeated states are dropped, so callers may report IDLE without checking the current
        // state.
        if (newState != mScrollState) {
            mScrollState = newState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    public void setSelection(int position) {
        goToTop(position, 0);
    }

    /**
     * Scrolls so that the row at position starts y pixels below the top; goToTop(0, 0) shows the
     * top of the list. A running fling stops first.
     */
    public void goToTop(int position, int y) {
        // The fling is stopped before IDLE is reported, so no pending frame can move the list
        // after the jump.
        abortFling();
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
        // While a layout is pending the rows' tops are stale, so the jump waits for onRowsLaidOut.
        if (isLayoutRequested()) {
            mPendingPosition = position;
            mPendingOffset = y;
        } else {
            scrollToRow(position, y);
        }
    }

    private void scrollToRow(int position, int y) {
        View row = getChildAt(position);
        if (row != null) {
            // The top padding is subtracted, so position 0 with y 0 gives scrollY 0; out-of-range
            // values are clamped.
            scrollContentTo(row.getTop() - getPaddingTop() - y);
        }
    }

    /**
     * Called by the subclass at the end of onLayout with the height of everything it placed.
     */
    protected void onRowsLaidOut(int contentHeight) {
        mContentHeight = contentHeight;
        // Applied once, after mContentHeight is updated, so the clamp uses the new height.
        if (mPendingPosition >= 0) {
            int position = mPendingPosition;
            mPendingPosition = -1;
            scrollToRow(position, mPendingOffset);
        }
        // 数据变少时把滚动位置收回到内容范围内
        scrollContentTo(getScrollY());
        // Reported even when scrollY did not change, because the rows may have moved.
        invokeOnItemScrollListener();
    }

    private int getMaxScrollY() {
        // Content shorter than the view gives 0, meaning no scrolling.
        return Math.max(0, mContentHeight - getHeight());
    }

    private void scrollContentTo(int y) {
        y = Math.max(0, Math.min(y, getMaxScrollY()));
        if (y != getScrollY()) {
            scrollTo(getScrollX(), y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        invokeOnItemScrollListener();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(mContentHeight, getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Once a drag has begun, every move goes straight to onTouchEvent without another slop
        // test.
        if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                trackVelocity(ev);
                // A touch on a running fling stops it and goes on as a drag
                if (!mScroller.isFinished()) {
                    abortFling();
                    startDrag(mLastMotionY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                // Beyond the touch slop the gesture becomes a drag and is taken away from the
                // child row.
                if (Math.abs(ev.getY() - mLastMotionY) > mTouchSlop) {
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap on a row: the row handles it
                endDrag();
                break;
            default:
                break;
        }
        // Returning false lets the child row keep the events, so taps reach its click listener.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                if (!mScroller.isFinished()) {
                    abortFling();
                    startDrag(mLastMotionY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!mIsBeingDragged && Math.abs(y - mLastMotionY) > mTouchSlop) {
                    startDrag(y);
                }
                if (mIsBeingDragged) {
                    // Truncated to whole pixels; the fraction stays in mLastMotionY. From 100.0 to
                    // 97.6, dy is 2 and mLastMotionY becomes 98.0, keeping 0.4.
                    int dy = (int) (mLastMotionY - y);
                    if (dy != 0) {
                        scrollContentTo(getScrollY() + dy);
                        mLastMotionY -= dy;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float velocityY = mVelocityTracker.getYVelocity();
                    // No fling when the content cannot scroll; IDLE is reported at once instead.
                    if (Math.abs(velocityY) > mMinimumVelocity && getMaxScrollY() > 0) {
                        // Negated: an upward finger (negative velocity) scrolls further down
                        // (larger scrollY).
                        fling(-(int) velocityY);
                    } else {
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                }
                endDrag();
                break;
            default:
                break;
        }
        // Every event is consumed, a DOWN on empty space included, so the moves that follow arrive
        // here.
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            // Obtained on demand and recycled in endDrag, so each gesture starts with a new
            // tracker.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void startDrag(float y) {
        mIsBeingDragged = true;
        mLastMotionY = y;
        if (getParent() != null) {
            // Stops an enclosing scrolling parent from taking the gesture while the drag lasts.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    private void endDrag() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void fling(int velocityY) {
        // Held to 0..getMaxScrollY(), with no overscroll.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, getMaxScrollY());
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
        // Frames are driven by reposting mFlingRunnable every FLING_FRAME_DELAY ms.
        post(mFlingRunnable);
    }

    private void abortFling() {
        removeCallbacks(mFlingRunnable);
        mScroller.forceFinished(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A queued fling frame must not run once the view has left the window.
        abortFling();
    }

    /**
     * The selector is drawn behind a pressed row, as AbsListView does by default.
     */
    public void setSelector(Drawable selector) {
        if (mSelector != null) {
            mSelector.setCallback(null);
        }
        mSelector = selector;
        if (mSelector != null) {
            mSelector.setCallback(this);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the selector's own invalidations redraw this view.
        return who == mSelector || super.verifyDrawable(who);
    }

    @Override
    public void childDrawableStateChanged(View child) {
        super.childDrawableStateChanged(child);
        // A row turning pressed or released moves the selector
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mSelector != null) {
            // Only adapter rows get the selector; header rows never show it.
            for (View row : mItemViews) {
                if (row.isPressed()) {
                    mSelector.setBounds(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
                    mSelector.draw(canvas);
                }
            }
        }
        super.dispatchDraw(canvas);
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
