/*
 * Shared download constants: storage paths, the edit-mode values compared by DownloadListAdapter,
 * screen and install keys, and the two list types. The paths read
 * Environment.getExternalStorageDirectory once, when the class is first loaded, so they stay fixed
 * for the process.
 */
package com.mireto.browser.download.constant;

import android.os.Environment;

import java.io.File;

/**
 * 常量集合类
 */
public class XDownloadConstants {
    // 线程池核心线程数
    public static final int COREPOOLSIZE = 3;
    public static final String AUTHORITY_STORE = "market.example";
    //app  md5
    public static final String APP_MD5 = "app_md5";
    /**
     * The default package path comes out as the external storage root, then com.mireto.browser,
     * then download, then com.mireto.browser.apk.
     */
    public static final String PACKAGE_FILENAME = "com.mireto.browser";
    //  下载缓存的文件统一路径
    public static final String PRIZEBROWSER_FILENAME = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + PACKAGE_FILENAME;
    //本地下载目录文件夹
    public static final String PRIZEBROWSER_DOWNLOAD_FILENAME = PRIZEBROWSER_FILENAME + File.separator + "download";
    //下载文件的后缀
    public static final String DOWNLOAD_APK = ".apk";
    //本地默认下载文件名
    public static final String PRIZEBROWSER_DOWNLOAD_APKNAME = PACKAGE_FILENAME + DOWNLOAD_APK;
    //默认下载路径
    public static final String PRIZEBROWSER_DOWNLOAD_APKFILENAME = PRIZEBROWSER_DOWNLOAD_FILENAME + File.separator +
            PRIZEBROWSER_DOWNLOAD_APKNAME;
    //下载目录名
    public static final String DOWNLOAD_FILENAME = "download";
    // 编辑模式
    public static final int EDIT_NORMAL = 0;
    /**
     * DownloadListAdapter treats every editState other than EDIT_NORMAL as edit mode, showing
     * checkboxes and hiding the action controls.
     */
    public static final int EDIT_PRESS = 1;

    //相应标识
    public static final String INSTALL_STATE = "intall_state";
    public static final String SCREEN_ON = "screen_on";
    public static final String INSTALL_SCREEN_OFF = "screen_off";
    // 锁屏，解锁 广播动作
    public static final String SCREEN_OFF = "screen_off";
    public static final String SCREEN_PRESENT = "screen_present";
    public static final String SCREEN_COMPLETED = "screen_complete";
    //下载列表的类型，根据类型传（TYPE_ING《正在下载的页面》，TYPE_FINISH《下载完成的页面》）创建空白页面和数据刷新
    public final static String FRAGMENT_LIST_TYPE = "downloadlist_type";
    //正在下载
    public final static int TYPE_ING = 0;
    //下载完成
    public final static int TYPE_FINISH = 1;
}
