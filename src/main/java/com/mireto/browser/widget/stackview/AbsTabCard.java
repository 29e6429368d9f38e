package com.mireto.browser.widget.stackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mireto.browser.R;

/**
 * The card of one tab in the tab manager: a snapshot of the tab under a title bar. The title bar
 * (the card's chrome) shows while the card is active in the manager and fades out when the card
 * turns back into the page.
 */
public class AbsTabCard extends FrameLayout {

    public AbsTabCard(Context context) {
        super(context);
    }

    public AbsTabCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows (active) or hides the card's title bar over duration ms after delay ms; onEnd may be
     * null.
     */
    public void active(boolean active, int duration, int delay, final Runnable onEnd) {
        // Without a title bar, onEnd runs at once, on the calling thread.
        View head = findViewById(R.id.tab_card_head);
        if (head == null) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        // The alpha jumps to the start value, so each call runs a full fade, whatever state a
        // previous fade stopped in.
        head.animate().cancel();
        head.setAlpha(active ? 0f : 1f);
        head.animate().alpha(active ? 1f : 0f).setDuration(duration).setStartDelay(delay)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                }).start();
    }
}
