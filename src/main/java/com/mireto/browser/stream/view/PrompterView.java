package com.mireto.browser.stream.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mireto.browser.R;

/**
 * The one-line hint over the top of the feed list ("已为您推荐N条新闻", errors), optionally as a
 * tappable button. It slides in when shown and out when hidden.
 */
public class PrompterView extends FrameLayout {
    private TextView tvHint;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mGone = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public PrompterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.is_view_top_hint, this);
        // The layout's first child must be the hint TextView; the cast fails otherwise.
        tvHint = (TextView) getChildAt(0);
        // Starts hidden, so the first show plays the slide-in.
        setVisibility(GONE);
    }

    /**
     * Shows the text until hidden.
     */
    public void show(String text) {
        showText(text, false);
    }

    /**
     * Shows the text as a button; its listener goes on getBtnView().
     */
    public void showButton(String text) {
        showText(text, true);
    }

    private void showText(String text, boolean button) {
        // Cancels a pending hide, so a new text is not taken away by an earlier hide call.
        mHandler.removeCallbacks(mGone);
        tvHint.setText(text);
        // A plain hint takes no taps, and the listener set for an earlier button is dropped.
        tvHint.setClickable(button);
        if (!button) {
            tvHint.setOnClickListener(null);
        }
        // Slides in only from hidden; while already shown, only the text is replaced.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.is_view_top_show_anim));
        }
    }

    /**
     * Slides out over the duration, then is gone.
     */
    public void hide(int durationMs) {
        // Already gone: there is nothing to animate, and no hide is queued.
        if (getVisibility() == GONE) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.is_view_top_hide_anim);
        anim.setDuration(durationMs);
        startAnimation(anim);
        mHandler.removeCallbacks(mGone);
        // The animation does not change visibility, so GONE is set once the same duration has
        // passed.
        mHandler.postDelayed(mGone, durationMs);
    }

    public View getBtnView() {
        return tvHint;
    }
}
