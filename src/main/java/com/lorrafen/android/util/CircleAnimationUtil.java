/*
 * Draws a circle in the accent colour on the activity's decor view over the target view, animates
 * it to the centre of the destination view while scaling it to 30%, and removes it when the set
 * ends. The setters only store fields and return this for chaining. The activity, target and
 * destination must all be set before startAnimation, which dereferences each without checks. The
 * optional listener is added after the internal remover, on the same AnimatorSet.
 */
package com.lorrafen.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.lorrafen.android.R;

/**
 * Flies a circle from the target view to the destination view over the move duration, shrinking
 * it on the way, then calls the listener.
 */
public class CircleAnimationUtil {
    private Activity activity;
    private View targetView;
    private View destView;
    /**
     * Milliseconds; used when setMoveDuration is never called.
     */
    private int moveDuration = 800;
    private Animator.AnimatorListener listener;

    public CircleAnimationUtil attachActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CircleAnimationUtil setTargetView(View view) {
        this.targetView = view;
        return this;
    }

    public CircleAnimationUtil setDestView(View view) {
        this.destView = view;
        return this;
    }

    public CircleAnimationUtil setMoveDuration(int duration) {
        this.moveDuration = duration;
        return this;
    }

    public CircleAnimationUtil setAnimationListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void startAnimation() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] from = new int[2];
        int[] to = new int[2];
        targetView.getLocationInWindow(from);
        destView.getLocationInWindow(to);
        // The circle is as wide as the target but at least 16dp: with density 2.0 and a 20px
        // target, max(20, 32) gives 32px.
        int size = Math.max(targetView.getWidth(), (int) (16 * activity.getResources().getDisplayMetrics().density));

        final View circle = new View(activity);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(ContextCompat.getColor(activity, R.color.colorAccent));
        circle.setBackground(shape);
        decor.addView(circle, new FrameLayout.LayoutParams(size, size));
        circle.setX(from[0]);
        circle.setY(from[1]);

        AnimatorSet set = new AnimatorSet();
        // The end position centres the circle in the destination: a destination at x=900 with
        // width 100 and a circle of size 40 gives 900 + 30 = 930. The scale runs around the view's
        // default centre pivot, so the shrinking circle stays centred.
        set.playTogether(
                ObjectAnimator.ofFloat(circle, View.X, from[0], to[0] + (destView.getWidth() - size) / 2f),
                ObjectAnimator.ofFloat(circle, View.Y, from[1], to[1] + (destView.getHeight() - size) / 2f),
                ObjectAnimator.ofFloat(circle, View.SCALE_X, 1f, 0.3f),
                ObjectAnimator.ofFloat(circle, View.SCALE_Y, 1f, 0.3f));
        set.setDuration(moveDuration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decor.removeView(circle);
            }
        });
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
