/*
 * The time left lives in mRemainTime: start makes a CountDownTimer whose onTick and onFinish write
 * it and call invalidate, and onDraw renders it through getTimeText. onMeasure sizes the view to
 * the text "00:00:00" plus padding. stop cancels and drops the timer; start calls it first and
 * onDetachedFromWindow calls it too. The listener hears only a natural finish, never a stop.
 */
package com.belvivo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.belvivo.R;

import java.util.Locale;

/**
 * 倒计时控件: draws the time left as "HH:MM:SS", ticking every second, and tells the
 * OnCountdownEndListener when it reaches zero. It stops by itself when it leaves the window.
 */
public class CountdownView extends View {

    /**
     * One tick per second, each tick redrawing the view.
     */
    private static final long INTERVAL = 1000;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CountDownTimer mTimer;
    private long mRemainTime;
    private OnCountdownEndListener mOnCountdownEndListener;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
        mTextPaint.setColor(getResources().getColor(R.color.main_color));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Starts counting down from millis, replacing any running countdown.
     */
    public void start(long millis) {
        // Cancels any earlier timer first, so two timers never write mRemainTime at once.
        stop();
        mRemainTime = millis;
        // Draws the starting value at once, before the first tick arrives.
        invalidate();
        mTimer = new CountDownTimer(millis, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRemainTime = millisUntilFinished;
                invalidate();
            }

            @Override
            public void onFinish() {
                // Set to zero explicitly, since the last onTick may still have left a value up to
                // a second.
                mRemainTime = 0;
                invalidate();
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd();
                }
            }
        };
        mTimer.start();
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        mOnCountdownEndListener = onCountdownEndListener;
    }

    /**
     * Seconds are rounded up, so 1500 ms left shows 00:00:02 and 00:00:00 shows only at the end.
     */
    private String getTimeText() {
        // Example: 3725000 ms gives 3725 s, shown as 01:02:05; %02d is only a minimum width, so
        // 100 hours or more print extra hour digits.
        long seconds = (mRemainTime + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // resolveSize lets an exact or at-most parent spec override this wanted size.
        int contentWidth = (int) Math.ceil(mTextPaint.measureText("00:00:00")) + getPaddingLeft() + getPaddingRight();
        int contentHeight = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // to center the glyphs; with ascent -22 and descent 6 the shift is +8.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(getTimeText(), x, y, mTextPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here leaves the listener uncalled, as if the countdown had never ended.
        stop();
    }

    public interface OnCountdownEndListener {
        void onEnd();
    }
}
