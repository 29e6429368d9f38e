package com.mireto.browser.web.callback;

import android.content.Context;
import android.webkit.DownloadListener;

import com.mireto.browser.web.manager.WebDownloadManager;

public class DownloadFileListener implements DownloadListener {

    private Context  mContext;
    private WebDownloadManager mWebDownloadManager;

    public DownloadFileListener(Context mContext) {
        this.mContext = mContext;
        // One manager is created per listener and reused for every download.
        mWebDownloadManager = new WebDownloadManager(mContext);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The prefix check is case-sensitive, and other schemes such as data: or blob: are dropped
        // with no message.
        if (url.startsWith("http://")){
            mWebDownloadManager.downloadStart(url,userAgent,contentDisposition,mimetype,contentLength);
        }else if (url.startsWith("https://")){
            mWebDownloadManager.downloadStart(url,userAgent,contentDisposition,mimetype,contentLength);
        }
    }
}
