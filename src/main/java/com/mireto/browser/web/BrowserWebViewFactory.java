/*
 * Creates browser WebViews and applies the app-wide AppBase preferences for no-image mode,
 * password saving and text zoom to each view as it is built.
 */
package com.mireto.browser.web;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.mireto.browser.app.AppBase;
import com.mireto.f2core.F2DefaultWebSettings;
import com.mireto.utils.DataKeeper;

public class BrowserWebViewFactory implements WebViewFactory {

    private Context mContext;
    private Activity mActivity;
    private DataKeeper mDataKeeper;

    public BrowserWebViewFactory(Context mContext) {
        this.mContext = mContext;
        // The context must be an Activity, or this cast throws.
        this.mActivity = (Activity) mContext;
        this.mDataKeeper = new DataKeeper(mContext);
    }

    @Override
    public WebView createWebView() {

        // Uses no attributes and the framework's default WebView style. Settings are read when the
        // view is created, so later preference changes don't reach views that already exist.
        WebView w = instantiateWebView(null, android.R.attr.webViewStyle);
        new F2DefaultWebSettings.Builder()
                .setWebview(w)
                .setBlockNetworkImage(AppBase.getInstance().getNoImageMode())
                .setSavePassword(AppBase.getInstance().getSavePassword())
                .setTextZoom(AppBase.getInstance().getTextZoom())
                .build();
        return w;
    }

    private WebView instantiateWebView(AttributeSet attrs, int defStyle) {
        return new WebView(mContext, attrs, defStyle);
    }
}
