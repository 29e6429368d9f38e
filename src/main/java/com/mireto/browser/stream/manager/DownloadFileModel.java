/*
 * Downloads a URL into a chosen directory and file name through OkHttpUtils' FileCallBack and
 * relays start, failure and success to an optional listener, passing the saved file's absolute
 * path on success. Progress updates arrive but are dropped.
 */
package com.mireto.browser.stream.manager;

import android.util.Log;

import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class DownloadFileModel {
    /**
     * May be null; each callback checks before calling it, so a download still runs with no one
     * notified.
     */
    private DownloadFileListsner downloadFileListsner = null;

    public interface DownloadFileListsner{
        public void onDownloadStart();

        public void onDownloadError(String msg);

        public void onDownloadSuccess(String path);
    }

    public DownloadFileModel(DownloadFileListsner downloadFileListsner){
        this.downloadFileListsner = downloadFileListsner;
    }

    /**
     * 下载文件到指定目录
     */
    public void downloadFile(String url, String fileDir, String fileName){
        // FileCallBack writes the body to fileDir/fileName; onBefore fires before the request,
        // then onError or onResponse reports the outcome.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(fileDir, fileName) {
                    @Override
                    public void onBefore(Request request, int id){
                        if(null != downloadFileListsner){
                            downloadFileListsner.onDownloadStart();
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("", "onError :" + e.getMessage());
                        if(null != downloadFileListsner){
                            // The message forwarded can be null, since getMessage may return null.
                            downloadFileListsner.onDownloadError(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        Log.e("", "onResponse :" + response.getAbsolutePath());
                        if(null != downloadFileListsner){
                            downloadFileListsner.onDownloadSuccess(response.getAbsolutePath());
                        }
                    }

                });
    }
}
