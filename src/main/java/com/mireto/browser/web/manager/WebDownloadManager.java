package com.mireto.browser.web.manager;

import android.content.Context;

import com.mireto.browser.download.DownloadHelper;
import com.mireto.browser.download.utils.FileTypeUtil;
import com.mireto.utils.EmptyUtils;

public class WebDownloadManager {

    private Context context;
    private DownloadHelper mDownloadHelper;

    public WebDownloadManager(Context context) {
        this.context = context;
        mDownloadHelper = new DownloadHelper(context,null);
    }

    /**
     * A null or empty contentDisposition (the header is missing) downloads by url alone.
     */
    public void downloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength){
        String fileName = "";
        if (contentDisposition != null && contentDisposition.indexOf("filename=") != -1){
            // Takes the value after the first "filename=" up to the next parameter and removes
            // quotes; for example, attachment; filename="a.pdf"; size=1 gives a.pdf.
            fileName = contentDisposition.split("filename=")[1].split(";")[0];
            fileName = fileName.replace("\"","").trim();
            String icon = FileTypeUtil.getFileIconAndTypeName(fileName);
            mDownloadHelper.onDownload(url,icon,fileName);
        }else {
            if (EmptyUtils.isNotEmpty(mimetype)){
                // Both branches make the same call; without a file name the helper gets only the
                // url.
                mDownloadHelper.onDownload(url);
            }else mDownloadHelper.onDownload(url);
        }
    }
}
