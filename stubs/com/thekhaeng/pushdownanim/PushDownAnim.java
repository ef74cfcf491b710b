// Stand-in for the PushDownAnim library: only the members this app calls.
package com.thekhaeng.pushdownanim;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class PushDownAnim {
    public static final int MODE_SCALE = 0;

    private final View view;
    private float scale = 0.97f;

    private PushDownAnim(View view) {
        this.view = view;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static PushDownAnim setPushDownAnimTo(View view) {
        final PushDownAnim anim = new PushDownAnim(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    anim.press(v, anim.scale);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    anim.press(v, 1f);
                }
                return false; // let the view handle the click
            }
        });
        return anim;
    }

    /** Only MODE_SCALE is known: the view shrinks to {@code scale} while pressed. */
    public PushDownAnim setScale(int mode, float scale) {
        this.scale = scale;
        return this;
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    private void press(View v, float to) {
        v.animate().cancel();
        v.animate().scaleX(to).scaleY(to).setDuration(50).start();
    }
}
