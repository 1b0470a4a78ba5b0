/*
 * Starts the platform's fade-in animation on the given view, loading it through the given context.
 */
package com.solnobex.free.authority;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Gives a tapped view a short fade as feedback.
 */
public class Animator {

    public void animateView(View v, Context context) {
        v.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }
}
