/*
 * Builds a screen whose layout is a shared caption bar above a content area, driven by one lazily
 * created Config per activity. A subclass fills the Config through its chained setters, in any
 * order, then calls build(). build() installs the caption layout, applies the title and both
 * icons, and inflates the chosen content layout into the caption's content container. Config is an
 * inner class, so build() works on the enclosing activity's window and views.
 */
package com.mireto.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A screen with a caption bar (left icon, title, right icon) above its content layout. Subclasses
 * describe both through getConfig() and call build(), which sets the content view.
 */
public class CaptionActivity extends BaseActivity {
    private Config mConfig;

    /**
     * Lazily creates the single Config, so repeated calls within one screen add to the same
     * settings rather than starting over.
     */
    public Config getConfig() {
        if (mConfig == null) {
            mConfig = new Config();
        }
        return mConfig;
    }

    public class Config {
        private int contentLayout;
        private String titleText;
        private int leftIcon;
        private int rightIcon;
        private View.OnClickListener leftClickListener;
        private View.OnClickListener rightClickListener;

        public Config setContentLayout(int layoutId) {
            this.contentLayout = layoutId;
            return this;
        }

        public Config setTitleText(String title) {
            this.titleText = title;
            return this;
        }

        public Config setLeftIcon(int resId) {
            this.leftIcon = resId;
            return this;
        }

        public Config setLeftClickListener(View.OnClickListener listener) {
            this.leftClickListener = listener;
            return this;
        }

        public Config setRightIcon(int resId) {
            this.rightIcon = resId;
            return this;
        }

        public Config setRightClickListener(View.OnClickListener listener) {
            this.rightClickListener = listener;
            return this;
        }

        /**
         * Sets the caption bar and the content layout as the screen's content.
         */
        public void build() {
            // Must come first: the findViewById lookups below only find views once this layout is
            // the screen's content view.
            setContentView(R.layout.activity_caption);
            TextView title = findViewById(R.id.caption_title);
            title.setText(titleText);
            bindIcon(findViewById(R.id.caption_left_icon), leftIcon, leftClickListener);
            bindIcon(findViewById(R.id.caption_right_icon), rightIcon, rightClickListener);
            // A content layout of 0, meaning setContentLayout was never called, leaves the content
            // area empty; attachToRoot true adds the inflated views straight into the container.
            if (contentLayout != 0) {
                ViewGroup content = findViewById(R.id.caption_content);
                LayoutInflater.from(CaptionActivity.this).inflate(contentLayout, content, true);
            }
        }

        private void bindIcon(ImageView icon, int resId, View.OnClickListener listener) {
            // An icon id of 0 hides the icon and skips the listener, so that side takes no taps;
            // for example, if setLeftIcon is never called, leftIcon stays 0 and the left icon is
            // GONE.
            if (resId == 0) {
                icon.setVisibility(View.GONE);
                return;
            }
            icon.setImageResource(resId);
            icon.setVisibility(View.VISIBLE);
            icon.setOnClickListener(listener);
        }
    }
}
