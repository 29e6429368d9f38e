package com.mireto.browser.home.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Small view animations of the home screen.
 */
public class AnimationHelper {

    /**
     * Fades the view in (it becomes VISIBLE first) or out (it becomes GONE at the end). Without
     * animation the end state is set at once. onEnd may be null.
     */
    public static void animateShowFromAlpha(final View v, final boolean show, boolean animate, int duration,
                                            int delay, final Runnable onEnd) {
        if (v == null) {
            return;
        }
        // Cancels any fade in progress, so two animations never run on the view at once.
        v.animate().cancel();
        if (!animate) {
            v.setAlpha(1f);
            v.setVisibility(show ? View.VISIBLE : View.GONE);
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        if (show) {
            // Starts from transparent so the fade-in shows even if the view was already visible.
            v.setAlpha(0f);
            v.setVisibility(View.VISIBLE);
        }
        v.animate().alpha(show ? 1f : 0f).setDuration(duration).setStartDelay(delay)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cleared because the listener stays on the view's animator and would fire
                        // again for later animations.
                        v.animate().setListener(null);
                        if (!show) {
                            v.setVisibility(View.GONE);
                            // Alpha is reset so a later plain setVisibility(VISIBLE) shows the
                            // view opaque.
                            v.setAlpha(1f);
                        }
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                }).start();
    }
}
