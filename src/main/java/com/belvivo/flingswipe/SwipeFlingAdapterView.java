/*
 * Lays out up to four adapter views as a stack inside an AdapterView and gives touch handling of
 * the top one to a FlingCardListener. Layout is driven by requestLayout, which the adapter's data
 * observer calls; onLayout either rebuilds all cards and attaches a new listener, or, during a
 * drag, rebuilds only the cards under the dragged one. Exit, click and scroll events go from the
 * card listener back to the registered onFlingListener, which owns the data and removes item 0
 * when a card leaves. setFlingListener has to be called before the first layout with an adapter,
 * since onLayout calls the listener without a null check.
 */
package com.belvivo.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Card stack ("Swipecards"): shows the first MAX_VISIBLE adapter items on top of each other, item 0
 * on top. Only the top card moves; its FlingCardListener sends it off the top and the stack then
 * asks the listener to drop the first item, after which the next card comes up.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * At most four cards are built; e.g. with 10 items, positions 0 to 3 are shown.
     */
    private static final int MAX_VISIBLE = 4;
    /**
     * While the adapter holds six or fewer items, every layout pass reports the count through
     * onAdapterAboutToEmpty, not just the first one.
     */
    private static final int MIN_ADAPTER_STACK = 6;

    private Adapter mAdapter;
    private DataSetObserver mDataSetObserver;
    private onFlingListener mFlingListener;
    private Context mContext;
    /** Child index of the top card (children are added bottom first). */
    private int LAST_OBJECT_IN_STACK = 0;
    /**
     * Set during onLayout so that changes made there do not start another layout through the
     * requestLayout override.
     */
    private boolean mInLayout = false;
    private View mActiveCard = null;
    private FlingCardListener flingCardListener;
    /**
     * Last drag point seen; a layout during a drag rebuilds the lower cards only when the point
     * has moved.
     */
    private PointF mLastTouchPoint;
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The activity the card listener shows its confirm dialogs on.
     */
    public void setContext(Context context) {
        // Read only when a new top card listener is made, so a change takes effect at the next
        // full rebuild.
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept so makeAndAddView can measure cards that are added later, during layout.
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    @Override
    public void requestLayout() {
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    /**
     * While the top card is being dragged only the cards under it are rebuilt; otherwise the whole
     * stack is rebuilt from adapter position 0 and a new top card listener is set.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        mInLayout = true;
        final int adapterCount = mAdapter.getCount();
        if (adapterCount == 0) {
            removeAllViewsInLayout();
        } else {
            View topCard = getChildAt(LAST_OBJECT_IN_STACK);
            // The same top card as before means the dragged card is kept as it is.
            if (mActiveCard != null && topCard != null && topCard == mActiveCard) {
                if (flingCardListener.isTouching()) {
                    PointF lastPoint = flingCardListener.getLastPoint();
                    if (mLastTouchPoint == null || !mLastTouchPoint.equals(lastPoint)) {
                        mLastTouchPoint = lastPoint;
                        // Removes the cards under the top one, which sits at child index
                        // LAST_OBJECT_IN_STACK; e.g. with 4 cards, children 0 to 2 go and
                        // positions 1 to 3 are added again beneath it.
                        removeViewsInLayout(0, LAST_OBJECT_IN_STACK);
                        layoutChildren(1, adapterCount);
                    }
                }
            } else {
                // Full rebuild: every card comes new from getView with no view reused, and the new
                // top card gets a new listener.
                removeAllViewsInLayout();
                layoutChildren(0, adapterCount);
                setTopView();
            }
        }
        mInLayout = false;

        if (adapterCount <= MIN_ADAPTER_STACK) {
            mFlingListener.onAdapterAboutToEmpty(adapterCount);
        }
    }

    private void layoutChildren(int startingIndex, int adapterCount) {
        // Stops at the smaller of the item count and MAX_VISIBLE, e.g. 2 items build positions 0
        // and 1.
        while (startingIndex < Math.min(adapterCount, MAX_VISIBLE)) {
            View newUnderChild = mAdapter.getView(startingIndex, null, this);
            if (newUnderChild.getVisibility() != GONE) {
                makeAndAddView(newUnderChild);
                // Each card is added at index 0, pushing earlier ones up, so when no view is
                // skipped this ends as the child index of position 0.
                LAST_OBJECT_IN_STACK = startingIndex;
            }
            startingIndex++;
        }
    }

    /**
     * Each card goes under the ones already added and is placed by its FrameLayout gravity.
     */
    private void makeAndAddView(View child) {
        // The cast needs FrameLayout params, which generateLayoutParams supplies when getView
        // inflates with this view as parent.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        // Index 0 puts the card beneath all cards already added, and true stops this add from
        // requesting a layout.
        addViewInLayout(child, 0, lp, true);

        if (child.isLayoutRequested()) {
            // Padding and margins are taken out of the saved parent specs before measuring the
            // card.
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
        } else {
            cleanupLayoutState(child);
        }

        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        int gravity = lp.gravity;
        // -1 is FrameLayout's unset gravity, which falls back to top and start.
        if (gravity == -1) {
            gravity = Gravity.TOP | Gravity.START;
        }
        final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        int childLeft;
        int childTop;
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                // Centres the card between the paddings, then shifts it by the margin difference;
                // e.g. width 1000, no padding, a card 800 wide and no margins give a left of 100.
                childLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - w) / 2 + lp.leftMargin - lp.rightMargin;
                break;
            case Gravity.END:
                childLeft = getWidth() + getPaddingRight() - w - lp.rightMargin;
                break;
            case Gravity.START:
            default:
                childLeft = getPaddingLeft() + lp.leftMargin;
                break;
        }
        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                childTop = (getHeight() + getPaddingTop() - getPaddingBottom() - h) / 2 + lp.topMargin - lp.bottomMargin;
                break;
            case Gravity.BOTTOM:
                childTop = getHeight() - getPaddingBottom() - h - lp.bottomMargin;
                break;
            case Gravity.TOP:
            default:
                childTop = getPaddingTop() + lp.topMargin;
                break;
        }
        child.layout(childLeft, childTop, childLeft + w, childTop + h);
    }

    /**
     * The top card gets the touch listener; its exits are passed on to the onFlingListener, and a
     * tap on it is an item click at position 0.
     */
    private void setTopView() {
        if (getChildCount() > 0) {
            mActiveCard = getChildAt(LAST_OBJECT_IN_STACK);
            if (mActiveCard != null) {
                // Item 0 is the data object passed back on exit and click.
                flingCardListener = new FlingCardListener(mContext, mActiveCard, mAdapter.getItem(0),
                        new FlingCardListener.FlingListener() {

                            @Override
                            public void onCardExited() {
                                // Clearing the active card before item 0 is removed makes the next
                                // layout rebuild the whole stack.
                                mActiveCard = null;
                                mFlingListener.removeFirstObjectInAdapter();
                            }

                            @Override
                            public void leftExit(Object dataObject) {
                                mFlingListener.onLeftCardExit(dataObject);
                            }

                            @Override
                            public void rightExit(Object dataObject) {
                                mFlingListener.onRightCardExit(dataObject);
                            }

                            @Override
                            public void onClick(Object dataObject) {
                                // A tap is reported as position 0, with the top card's view and
                                // the adapter id of item 0.
                                performItemClick(mActiveCard, 0, mAdapter.getItemId(0));
                            }

                            @Override
                            public void onScroll(float scrollProgressPercent) {
                                mFlingListener.onScroll(scrollProgressPercent);
                            }
                        });
                mActiveCard.setOnTouchListener(flingCardListener);
            }
        }
    }

    /**
     * Sends the top card off as a left exit, the same as swiping it away.
     */
    public void slideOut() {
        if (flingCardListener != null) {
            // Does nothing until a top card has been set up.
            flingCardListener.selectLeft();
        }
    }

    /**
     * Makes the next layout rebuild the stack from adapter position 0.
     */
    public void setActiveCardNULL() {
        mActiveCard = null;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old observer is unregistered so that changes in the previous adapter no longer
        // trigger a layout here.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return mActiveCard;
    }

    @Override
    public void setSelection(int position) {
        // The stack has no selection, so any call throws.
        throw new UnsupportedOperationException("Not supported");
    }

    public void setFlingListener(onFlingListener onFlingListener) {
        this.mFlingListener = onFlingListener;
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Makes inflated cards carry FrameLayout params, which makeAndAddView casts to and reads
        // gravity and margins from.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Both a change and an invalidation only ask for a layout; onLayout decides how much
            // to rebuild.
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    }

    /**
     * Set by the owner: removeFirstObjectInAdapter has to take item 0 out of the adapter and
     * notify it, so the observer asks for a new layout, while the exit methods receive the item
     * that left.
     */
    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }
}
