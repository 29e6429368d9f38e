package com.mireto.browser.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mireto.browser.utils.capture.CaptureHelper;
import com.mireto.browser.utils.capture.callback.ICaptureBitmapCallback;
import com.mireto.browser.utils.capture.entry.CaptureInfo;
import com.mireto.browser.web.callback.DownloadFileListener;
import com.mireto.browser.web.manager.ImageOperateManager;

import java.util.Map;

/**
 * One browser window: its WebView, the state of the page it shows and the snapshot its card
 * shows. Page events of the WebView are handed on to the WebViewController.
 */
public class Tab implements ICaptureBitmapCallback {

    private WebViewController mWebViewController;
    private Activity mActivity;
    private WebView mMainView;
    private CaptureHelper mCaptureHelper = new CaptureHelper();

    private String mUrl;
    private String mTitle;
    private Bitmap mFavicon;
    private Bitmap mCapture;
    private int mPageLoadProgress;
    /** True for a new tab and after insertBlank, until a page is loaded: the tab shows home. */
    private boolean mIsBlank = true;
    private boolean mNeedClearHistory;
    private boolean mUpdateThumbnail;

    /**
     * The controller must already hold its activity; the WebView's clients are installed here.
     */
    public Tab(WebViewController controller, WebView webView) {
        mWebViewController = controller;
        mActivity = controller.getActivity();
        mMainView = webView;
        setWebView();
    }

    private void setWebView() {
        mMainView.setWebViewClient(mWebViewClient);
        mMainView.setWebChromeClient(mWebChromeClient);
        mMainView.setDownloadListener(new DownloadFileListener(mActivity));
        // Returning false hands the long press back to the WebView, e.g. for text selection; only
        // images with a URL are downloaded.
        mMainView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = mMainView.getHitTestResult();
                if (result != null && result.getExtra() != null
                        && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    ImageOperateManager.downloadImage(mActivity, result.getExtra());
                    return true;
                }
                return false;
            }
        });
        // The controller is told last, after this tab's clients and listeners are on the view.
        mWebViewController.onSetWebView(this, mMainView);
    }

    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Any page start, back and forward included, takes the tab off home.
            mIsBlank = false;
            mUrl = url;
            mFavicon = favicon;
            mPageLoadProgress = 0;
            mWebViewController.onPageStarted(Tab.this, view, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mUrl = url;
            // onPageStarted never resets the title, so without resetPage the previous page's title
            // stays; the WebView's title is used only when none is held.
            if (mTitle == null) {
                mTitle = view.getTitle();
            }
            mPageLoadProgress = 100;
            // Drops the pages before this one, so back does not return to the previous site.
            if (mNeedClearHistory) {
                // Reset first, so each request clears the history only once.
                mNeedClearHistory = false;
                view.clearHistory();
            }
            mWebViewController.onPageFinished(Tab.this);
        }
    };

    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mPageLoadProgress = newProgress;
            mWebViewController.onProgressChanged(Tab.this);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mTitle = title;
            mWebViewController.onReceivedTitle(Tab.this, title);
            onTabDataChanged();
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            mFavicon = icon;
            mWebViewController.onFavicon(Tab.this, view, icon);
            onTabDataChanged();
        }
    };

    private void onTabDataChanged() {
        // Only a UiController hears of title and icon changes.
        if (mWebViewController instanceof UiController) {
            ((UiController) mWebViewController).onTabDataChanged(this);
        }
    }

    public WebView getWebView() {
        return mMainView;
    }

    /**
     * @param resetPage true to drop the title, icon and progress of the previous page at once, so
     *                  they are not shown while the new page starts.
     */
    public void loadUrl(String url, Map<String, String> headers, boolean resetPage) {
        // A destroyed tab ignores loads.
        if (mMainView == null) {
            return;
        }
        mIsBlank = false;
        if (resetPage) {
            clearTabData();
        }
        mUrl = url;
        // With no headers, the one-argument load is used.
        if (headers == null) {
            mMainView.loadUrl(url);
        } else {
            mMainView.loadUrl(url, headers);
        }
    }

    public void reloadPage() {
        if (mMainView != null) {
            mMainView.reload();
        }
    }

    public void stopLoading() {
        if (mMainView != null) {
            mMainView.stopLoading();
        }
    }

    /**
     * On home (the WebView taken off the screen), forward is possible while the WebView still
     * holds the page the tab left.
     */
    public boolean canGoForward() {
        if (mMainView == null) {
            return false;
        }
        if (mIsBlank && mMainView.getParent() == null) {
            return mMainView.getUrl() != null;
        }
        return mMainView.canGoForward();
    }

    public void goForward() {
        if (mMainView != null) {
            mMainView.goForward();
        }
    }

    public boolean canGoBack() {
        return mMainView != null && mMainView.canGoBack();
    }

    public void goBack() {
        if (mMainView != null) {
            mMainView.goBack();
        }
    }

    /**
     * Whether the history is cleared again once the next page has finished.
     */
    public void setNeedClearHistory(boolean needClearHistory) {
        mNeedClearHistory = needClearHistory;
    }

    public void clearHistory() {
        if (mMainView != null) {
            mMainView.clearHistory();
        }
    }

    public void clearWebHistory() {
        // Also cancels a pending clear-after-load request.
        mNeedClearHistory = false;
        clearHistory();
    }

    public void clearTabData() {
        mTitle = null;
        mUrl = null;
        mFavicon = null;
        mPageLoadProgress = 0;
    }

    public void insertBlank() {
        mIsBlank = true;
    }

    public boolean isBlank() {
        return mIsBlank;
    }

    public int getPageLoadProgress() {
        return mPageLoadProgress;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    /**
     * The URL of the WebView's current history entry, or of the last load when it has none.
     */
    public String getLastHistory() {
        // The current item is null when the WebView has no history; mUrl is used then.
        WebBackForwardList list = mMainView == null ? null : mMainView.copyBackForwardList();
        WebHistoryItem item = list == null ? null : list.getCurrentItem();
        return item != null ? item.getUrl() : mUrl;
    }

    public void setWebVisibility(int visibility) {
        if (mMainView != null) {
            mMainView.setVisibility(visibility);
        }
    }

    public void resume() {
        if (mMainView != null) {
            mMainView.onResume();
        }
    }

    public void pause() {
        if (mMainView != null) {
            mMainView.onPause();
        }
    }

    /**
     * Takes the card snapshot: the page, or for a blank tab the home screen.
     */
    public void capture() {
        // Cleared first; getCapture takes a new snapshot again only after
        // shouldUpdateThumbnail(true).
        mUpdateThumbnail = false;
        CaptureHelper.Builder builder = mCaptureHelper.build()
                .setContext(mActivity)
                .setWebView(mMainView)
                .setRootLayout(mActivity.findViewById(android.R.id.content))
                .setUrl(mUrl)
                .setPosition(mWebViewController.getTabController().getTabPosition(this))
                .setCaptureBitmapCallback(this);
        // A blank tab shows home, so the content root is captured instead of the WebView.
        if (mIsBlank) {
            builder.captureLayout();
        } else {
            builder.captureWebView();
        }
    }

    @Override
    public void onCaptureBitmap(CaptureInfo captureInfo) {
        // A failed capture keeps the previous snapshot instead of clearing it.
        if (captureInfo.getBitmap() != null) {
            mCapture = captureInfo.getBitmap();
        }
    }

    /**
     * Marks the snapshot as stale: the next getCapture of a page takes a new one.
     */
    public void shouldUpdateThumbnail(boolean update) {
        mUpdateThumbnail = update;
    }

    public Bitmap getCapture() {
        // A blank tab's snapshot is never retaken here, only by an explicit capture.
        if (mUpdateThumbnail && !mIsBlank) {
            capture();
        }
        return mCapture;
    }

    /**
     * Takes the WebView off the screen and frees it; the tab is not used afterwards.
     */
    void destroy() {
        if (mMainView != null) {
            // Order: off the screen, then stop loading, then destroy.
            detachWebView();
            mMainView.stopLoading();
            mMainView.destroy();
            // Null marks the tab as destroyed; the null checks then make its WebView calls do
            // nothing.
            mMainView = null;
        }
    }

    void detachWebView() {
        // A detached view has no parent, and then nothing is removed.
        if (mMainView != null && mMainView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mMainView.getParent()).removeView(mMainView);
        }
    }
}
