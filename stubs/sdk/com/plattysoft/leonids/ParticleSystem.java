// Stand-in for the Leonids particle library (not served): each particle is an ImageView of the
// drawable, added over the activity content at the centre of the anchor, moved by its speed,
// acceleration and rotation for the time to live, then removed. emit() sends particles at the
// given rate until maxParticles have been sent.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final int drawableRes;
    private final long timeToLive;
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** speed in pixels per millisecond, angles in degrees (0 = right, 90 = down) */
    private float speedMin;
    private float speedMax;
    private int angleMin;
    private int angleMax;
    /** pixels per millisecond squared */
    private float acceleration;
    private int accelerationAngle;
    /** degrees per second */
    private float rotationSpeed;
    private int emitted;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableRes = drawableRes;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = minAngle;
        this.angleMax = maxAngle;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float degreesPerSecond) {
        this.rotationSpeed = degreesPerSecond;
        return this;
    }

    public void emit(final View emitter, int particlesPerSecond) {
        if (emitter == null || particlesPerSecond <= 0) {
            return;
        }
        final long interval = Math.max(1, 1000 / particlesPerSecond);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Emission ends for good after maxParticles particles have been sent in total. The
                // Leonids library instead keeps emitting until stopEmitting is called, and treats
                // maxParticles only as the number of particles alive at once, reusing each one
                // after its time to live.
                if (emitted >= maxParticles || activity.isFinishing()) {
                    return;
                }
                emitted++;
                addParticle(emitter);
                handler.postDelayed(this, interval);
            }
        });
    }

    private void addParticle(View emitter) {
        final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        int[] parentPos = new int[2];
        int[] anchorPos = new int[2];
        parent.getLocationInWindow(parentPos);
        emitter.getLocationInWindow(anchorPos);
        final float startX = anchorPos[0] - parentPos[0] + emitter.getWidth() / 2f;
        final float startY = anchorPos[1] - parentPos[1] + emitter.getHeight() / 2f;

        final ImageView particle = new ImageView(activity);
        particle.setImageResource(drawableRes);
        parent.addView(particle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
        double angle = Math.toRadians(angleMin + random.nextInt(Math.max(1, angleMax - angleMin + 1)));
        final float vx = (float) (speed * Math.cos(angle));
        final float vy = (float) (speed * Math.sin(angle));
        double accAngle = Math.toRadians(accelerationAngle);
        final float ax = (float) (acceleration * Math.cos(accAngle));
        final float ay = (float) (acceleration * Math.sin(accAngle));
        final float startRotation = random.nextInt(360);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                particle.setTranslationX(startX - particle.getWidth() / 2f + vx * t + ax * t * t / 2f);
                particle.setTranslationY(startY - particle.getHeight() / 2f + vy * t + ay * t * t / 2f);
                particle.setRotation(startRotation + rotationSpeed * t / 1000f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(particle);
            }
        });
        animator.start();
    }
}
