/*
 * A TextView that paints its own background as a rounded rectangle in a settable color, filling
 * the view's bounds. The background is a ShapeDrawable whose custom shape reads the shared mRect
 * and mColor fields at draw time. onDraw sizes mRect to the view after the text is drawn. Because
 * a view draws its background before calling onDraw, each frame uses the size recorded on the
 * previous pass, and the very first pass uses an empty rect.
 */
package com.belvivo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class RoundedRectangleTextView extends TextView {
    private static final float ELLIPSIZE_COEFFICIENT = 12;
    private static final String TAG = RoundedRectangleTextView.class.getName();
    private RectF mRect;
    private ShapeDrawable mShapeDrawable;
    private int mColor = 0xffffff00;

    /**
     * Draws an 8-pixel-corner rounded rect over mRect. It creates mRect lazily because the
     * background can be drawn before onDraw has ever run.
     */
    private class MyShape extends Shape {

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // The color is applied on every draw, so a change from setCenterViewBGColor only shows
            // on the next redraw.
            paint.setColor(mColor);
            Log.d(TAG, "__________________ draw() _____________________ mRect = " + mRect);
            if (mRect == null) {
                mRect = new RectF();
            }
            canvas.drawRoundRect(mRect, 8, 8, paint);
        }

    }

    public RoundedRectangleTextView(Context context) {
        super(context);
        // Clearing the will-not-draw flag makes sure onDraw runs, since that is the only place
        // mRect gets its size.
        setWillNotDraw(false);
        drawDefaultBGColor();
        Log.d(TAG, "__________________ PatchView_New().1 _____________________");
    }

    public RoundedRectangleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        drawDefaultBGColor();
        Log.d(TAG, "__________________ PatchView_New().2 _____________________");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mRect == null) {
            mRect = new RectF();
        }

        // Left and top stay 0, so the rect is in the view's own coordinates. For example, a view
        // laid out from left 10 to right 110 gets a width of 100.
        mRect.right = getRight() - getLeft();
        mRect.bottom = getBottom() - getTop();
    }

    /**
     * Keeps one ShapeDrawable across calls but gives it a fresh MyShape each time, then installs
     * it as the background.
     */
    public void drawDefaultBGColor() {
        if (mShapeDrawable == null)
            mShapeDrawable = new ShapeDrawable();
        mShapeDrawable.setShape(new MyShape());
        super.setBackgroundDrawable(mShapeDrawable);
    }

    /**
     * Only stores the color and does not invalidate the view.
     */
    public void setCenterViewBGColor(int color) {
        Log.d(TAG, "__________________ setCenterViewBGColor() _____________________" + color);
        mColor = color;
    }

}
