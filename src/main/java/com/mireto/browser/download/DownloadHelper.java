/*
 * Starts downloads through the AIDL download service after requesting external storage read and
 * write permission with request code 200. Each public onDownload starts a new thread. One form
 * passes the caller's type and name through unchanged; the other derives the file name from the
 * URL with FileTypeUtil and the type from that name. If permission is denied, a short "保存失败" toast
 * is posted to the UI thread, which requires the stored context to be an Activity.
 */
package com.mireto.browser.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.mireto.browser.download.listener.IFileTypeCallback;
import com.mireto.browser.download.utils.AIDLUtils;
import com.mireto.browser.download.utils.FileTypeUtil;
import com.mireto.utils.PermissionUtils;
import com.mireto.utils.ToastUtils;

public class DownloadHelper {
    private IFileTypeCallback mCallback;
    /**
     * Used for the permission request, for starting the service and, on denial, for a cast to
     * Activity, so it must be an Activity.
     */
    private Context mContext;

    public DownloadHelper(Context context, IFileTypeCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * 功能描述 onDownload()开启线程下载
     *
     * @param url      url
     * @param fileType 文件类型
     * @param fileName 文件名
     */
    public void onDownload(final String url, final String fileType, final String fileName) {

        // Returns at once; the permission request and the service start happen on the new thread.
        new Thread(new InfoRunnable(url, fileType, fileName)).start();
    }


    /**
     * 功能描述 onDownload()开启线程下载
     *
     * @param urlString url地址
     */
    public void onDownload(String urlString) {
        // Same threading as the other overload, but the name and type are worked out from the URL
        // inside UrlRunnable.
        new Thread(new UrlRunnable(urlString)).start();
    }


    /**
     * 功能描述 UrlRunnable 从url解析文件名和类型后下载
     *
     */
    private class UrlRunnable implements Runnable{
        String urlString;
        public UrlRunnable(String urlString) {
            this.urlString = urlString;
        }

        @Override
        public void run() {
            // Trims whitespace, then removes every double quote from the name parsed from the URL;
            // for example, a parsed value of "\"a.apk\" " becomes a.apk.
            final String fileName = FileTypeUtil.handleUrl(urlString).trim().replace("\"", "");
            // The type is derived from the cleaned name, so quotes and spaces cannot affect it.
            final String fileType = FileTypeUtil.getFileIconAndTypeName(fileName);
            PermissionUtils.requestPermissions(mContext, 200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    AIDLUtils.onStartServiceDownload(mContext, urlString, fileType, fileName);
                }

                @Override
                public void onPermissionDenied(final String[] deniedPermissions) {
                    ( (Activity) mContext).runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            // Toasts must be shown on the main thread, while this callback may
                            // arrive on the worker thread, so the toast is posted through
                            // runOnUiThread.
                            ToastUtils.showShort("保存失败");
                        }
                    } );
                }
            });
        }
    }



    /**
     * 功能描述 InfoRunnable 按已知的文件类型和文件名下载
     *
     */
    private class InfoRunnable implements Runnable {

        String url;
        String fileType;
        String fileName;

        public InfoRunnable(String url ,String fileType, String fileName) {
            this.url = url;
            this.fileType = fileType;
            this.fileName=fileName;
        }

        @Override
        public void run() {
            // Same permission flow as UrlRunnable, except that the type and name arrive unchanged
            // from onDownload.
            PermissionUtils.requestPermissions(mContext, 200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    AIDLUtils.onStartServiceDownload(mContext, url, fileType, fileName);
                }

                @Override
                public void onPermissionDenied(final String[] deniedPermissions) {
                    ( (Activity) mContext).runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort("保存失败");
                        }
                    } );
                }
            });
        }
    }
}
