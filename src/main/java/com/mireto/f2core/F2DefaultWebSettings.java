/*
 * Building applies one fixed set of WebSettings to the builder's WebView inside the constructor.
 * It then stores the resulting user agent in F2WebConfig for the rest of the app. Only image
 * blocking, password and form saving, and text zoom vary; by default images load, saving is on and
 * text is at 100. setWebview must be called before build, since the constructor reads the
 * WebView's settings.
 */
package com.mireto.f2core;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Browser defaults for a WebView: scripts, storage, zoom and cache, plus the user's image, password
 * and text size choices.
 */
public class F2DefaultWebSettings {

    private final WebSettings mSettings;

    private F2DefaultWebSettings(Builder builder) {
        mSettings = builder.webView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setDomStorageEnabled(true);
        mSettings.setDatabaseEnabled(true);
        // LOAD_DEFAULT uses cached data under the normal HTTP cache rules.
        mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mSettings.setSupportZoom(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        mSettings.setBuiltInZoomControls(true);
        mSettings.setDisplayZoomControls(false);
        // Pages lay out at their viewport meta width and open zoomed out to fit the screen.
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setAllowFileAccess(true);
        mSettings.setLoadsImagesAutomatically(true);
        mSettings.setBlockNetworkImage(builder.blockNetworkImage);
        mSettings.setSavePassword(builder.savePassword);
        // Form-data saving follows the password choice; there is no separate switch for it.
        mSettings.setSaveFormData(builder.savePassword);
        mSettings.setTextZoom(builder.textZoom);
        // Each later build overwrites this, so it holds the agent of the most recently set-up
        // WebView.
        F2WebConfig.F2WEBCORE_USER_AGENT = mSettings.getUserAgentString();
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public static class Builder {
        private WebView webView;
        private boolean blockNetworkImage;
        private boolean savePassword = true;
        /**
         * A percentage, where 100 is normal size.
         */
        private int textZoom = 100;

        public Builder setWebview(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setBlockNetworkImage(boolean blockNetworkImage) {
            this.blockNetworkImage = blockNetworkImage;
            return this;
        }

        public Builder setSavePassword(boolean savePassword) {
            this.savePassword = savePassword;
            return this;
        }

        public Builder setTextZoom(int textZoom) {
            this.textZoom = textZoom;
            return this;
        }

        /**
         * Applies the settings to the WebView given by setWebview.
         */
        public F2DefaultWebSettings build() {
            // The settings take effect here, during construction.
            return new F2DefaultWebSettings(this);
        }
    }
}
