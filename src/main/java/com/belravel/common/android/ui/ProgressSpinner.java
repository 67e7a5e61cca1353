/*
 * A ProgressBar, set indeterminate in every constructor, that spins itself with a view animation
 * while shown. startAnimation makes it visible and starts a rotation. stopAnimation clears the
 * animation before hiding the view.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

/**
 * Loading spinner: {@link #startAnimation()} shows and spins it, {@link #stopAnimation()} hides it.
 */
public class ProgressSpinner extends ProgressBar {

    public ProgressSpinner(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public ProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public ProgressSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    public void startAnimation() {
        setVisibility(View.VISIBLE);
        // Turns about its own centre (0.5 of its width and height), once a second, forever and at
        // a constant speed.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        // Calls the inherited View.startAnimation(Animation); a new call replaces any rotation
        // already running.
        startAnimation(rotate);
    }

    public void stopAnimation() {
        clearAnimation();
        setVisibility(View.GONE);
    }
}
