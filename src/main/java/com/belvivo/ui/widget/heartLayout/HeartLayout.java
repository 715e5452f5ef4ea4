package com.belvivo.ui.widget.heartLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * 点赞飘心: each addHeart puts a heart at the bottom centre that grows in, floats up to the top on
 * a random curve while fading out, and is removed at the end.
 */
public class HeartLayout extends RelativeLayout {

    private static final long DURATION = 3000;

    private final Random mRandom = new Random();

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param color             fill colour of the heart; 0 leaves only the border drawable
     * @param heartResId        heart shape, tinted with color
     * @param heartBorderResId  drawn over the heart as it is
     */
    public void addHeart(int color, int heartResId, int heartBorderResId) {
        // mutate() keeps the colour filter on this heart alone instead of tinting every drawable
        // loaded from the same resource.
        Drawable heart = getResources().getDrawable(heartResId).mutate();
        heart.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        Drawable border = getResources().getDrawable(heartBorderResId).mutate();
        final ImageView heartView = new ImageView(getContext());
        heartView.setImageDrawable(new LayerDrawable(new Drawable[]{heart, border}));

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(heartView, params);
        // The border's height stands for the heart's height, so the heart ends with its top at the
        // top of the layout.
        animateHeart(heartView, border.getIntrinsicHeight());
    }

    /**
     * The x offset follows a cubic curve with two random bends; the first tenth of the way the
     * heart grows from half to full size.
     */
    private void animateHeart(final View heartView, int heartHeight) {
        // Clamped at 0, so a layout not yet measured or shorter than the heart gives no downward
        // travel.
        final float rise = Math.max(getHeight() - heartHeight, 0);
        final float halfWidth = getWidth() / 2f;
        // Each offset lies within a quarter of the width either side: at 400 px wide, halfWidth is
        // 200 and an offset falls between -100 and 100.
        final float bend1 = (mRandom.nextFloat() - 0.5f) * halfWidth;
        final float bend2 = (mRandom.nextFloat() - 0.5f) * halfWidth;
        final float endX = (mRandom.nextFloat() - 0.5f) * halfWidth;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float u = 1 - t;
                // Cubic Bézier from 0 through bend1 and bend2 to endX; at t = 0 the offset is 0,
                // at t = 1 it is endX.
                heartView.setTranslationX(3 * u * u * t * bend1 + 3 * u * t * t * bend2 + t * t * t * endX);
                heartView.setTranslationY(-rise * t);
                heartView.setAlpha(1 - t);
                // 0.5 at t = 0, 1.0 at t = 0.1 (0.5 + 5 × 0.1), then held at full size.
                float scale = t < 0.1f ? 0.5f + 5 * t : 1f;
                heartView.setScaleX(scale);
                heartView.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each heart removes itself, so hearts do not build up as children of the layout.
                removeView(heartView);
            }
        });
        animator.start();
    }
}
