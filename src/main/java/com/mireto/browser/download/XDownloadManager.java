package com.mireto.browser.download;

import android.content.Context;

import com.mireto.browser.download.utils.AIDLUtils;
import com.mireto.utils.EmptyUtils;

public class XDownloadManager {


    /**
     * onStartServiceDownload()开启下载服务
     * <p>
     * Aidl 方式传输下载
     *
     * @param context:Context 上下文
     * @param url：String                        链接
     * @param type：String                       下载的文件类型
     * @param fileName：String                   下载文件的文件名
     */
    public static void onStartServiceDownload(Context context, String url,
                                              String type, String fileName) {

        // Empty or null values for url or type make the call do nothing; fileName is not checked.
        if (EmptyUtils.isNotEmpty(url) && EmptyUtils.isNotEmpty(type)) {
            AIDLUtils.onStartServiceDownload(context, url, type, fileName);
        }
    }


    /**
     * onStartServiceUpgrade()开启下载服务
     * <p>
     * Aidl 方式传输下载，升级
     *
     * @param context:Context 上下文
     * @param url：String                     链接
     * @param name：String                    名称
     * @param iconUrl：String                 图标链接
     * @param md5：String                     下载的md5
     */
    public static void onStartServiceUpgrade(Context context, String url,
                                             String name, String iconUrl, String md5) {

        // iconUrl may be empty; url, name and md5 are required, otherwise nothing happens.
        if (EmptyUtils.isNotEmpty(url) && EmptyUtils.isNotEmpty(name) && EmptyUtils.isNotEmpty(md5)) {
            AIDLUtils.startServiceUpgrade( context, url, name, iconUrl, md5 );
        }
    }

    /**
     * onStartService()开启下载服务
     * @param context 上下文
     */
    public static void onStartService(Context context) {
        // A null context makes the call do nothing.
        if (EmptyUtils.isNotEmpty(context)) {
            AIDLUtils.startService(context);
        }
    }

}
