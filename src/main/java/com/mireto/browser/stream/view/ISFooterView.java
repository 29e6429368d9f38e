/*
 * Shows the feed footer: a progress bar and a status text from the is_view_feed_footer layout.
 * Each showLoad... method makes the footer visible and sets both the spinner and the text for its
 * state. showFooter only toggles visibility and leaves the last state's spinner and text as they
 * were.
 */
package com.mireto.browser.stream.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mireto.browser.R;

/**
 * The footer row of the feed list: hidden, loading, failed (tap to retry) or loaded.
 */
public class ISFooterView extends FrameLayout {
    private final ProgressBar pbLoading;
    private final TextView tvState;

    public ISFooterView(Context context) {
        super(context);
        inflate(context, R.layout.is_view_feed_footer, this);
        pbLoading = findViewById(R.id.is_feed_footer_pb);
        tvState = findViewById(R.id.is_feed_footer_text);
    }

    /**
     * Shows the footer in its current state, or hides it.
     */
    public void showFooter(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden footer takes no room in the list.
            setVisibility(GONE);
        }
    }

    public void showLoadStartiew() {
        setVisibility(VISIBLE);
        // Only the loading state shows the spinner; the fail and success states hide it.
        pbLoading.setVisibility(View.VISIBLE);
        tvState.setText(R.string.is_footer_loading);
    }

    public void showLoadFailView() {
        setVisibility(VISIBLE);
        pbLoading.setVisibility(View.GONE);
        tvState.setText(R.string.is_footer_load_fail);
    }

    public void showLoadSuccess() {
        setVisibility(VISIBLE);
        pbLoading.setVisibility(View.GONE);
        tvState.setText(R.string.is_footer_load_success);
    }
}
