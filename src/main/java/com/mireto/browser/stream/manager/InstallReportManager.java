/*
 * Takes one ad APK from its link to the install screen and sends a tracking GET at each stage. The
 * caller either calls getRealUrl with a redirect link, whose JSON reply supplies clickid and
 * dstlink, or calls setDstlink and then downloadStartReport. The download-start reports go out,
 * then DownloadFileModel writes a .temp file, and onDownloadSuccess renames it to the final path.
 * That rename sends the download-success reports and starts the install step, which sends the
 * install-start reports before the install intent; installSuccessReport is public and not called
 * here. This object is also the OkHttp callback and tells the replies apart by request id, while
 * isInstallReportRunning marks a flow in progress.
 */
package com.mireto.browser.stream.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mireto.browser.download.constant.XDownloadConstants;
import com.mireto.browser.stream.bean.feed.NewsDataBean;
import com.mireto.browser.stream.publicutils.Constant;
import com.mireto.browser.stream.publicutils.FileUtils;
import com.mireto.browser.stream.publicutils.SystemUtils;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：下载和安装APK的时候上报功能<br>
 */
public class InstallReportManager extends StringCallback implements DownloadFileModel.DownloadFileListsner {

    /**
     * Used for the toast, the FileProvider lookup and the install intent; installApk does nothing
     * while it is null.
     */
    private Context mContext = null;
    private DownloadFileModel downloadFileModel = null;
    private String defaultFileDir = null;
    /**
     * Final APK path, defaultFileDir plus the name derived from dstlink; it stays null until
     * isApkFileExist or startDownloadApk assigns it.
     */
    private String downLoadFile = null;
    /**
     * Filled from the APK file only after installApk has started the install activity; empty until
     * then.
     */
    private String installApkPkgName = "";
    /**
     * The constructor fills these from the ad detail, and the report loops call size() on them, so
     * they must not be null.
     */
    private List<String> inst_downstart_urls = null;
    private List<String> inst_downsucc_urls = null;
    private List<String> inst_installstart_urls = null;
    private List<String> inst_installsucc_urls = null;
    /**
     * Download link, set by setDstlink or replaced by the dstlink field of the GET_REAL_URL reply.
     */
    private String dstlink = null;
    /**
     * Click id from the GET_REAL_URL reply; while it is null, report URLs are sent with their
     * placeholder unchanged.
     */
    private String curClinkId = null;

    /**
     * 开始下载的上报
     */
    private final int DOWNLOAD_START_REQUEST_ID = 10001;
    /**
     * 下载完成的汇报
     */
    private final int DOWNLOAD_SUC_REQUEST_ID = 10002;
    /**
     * 安装开始的上报
     */
    private final int INSTALL_START_REQUEST_ID = 10003;
    /**
     * 安装成功的上报
     */
    private final int INSTALL_SUC_REQUEST_ID = 10004;
    /**
     * 获取真实连接
     */
    private final int GET_REAL_URL = 10005;
    /**
     * 上报地址中需要替换为点击ID的占位符
     */
    private final String __CLICK_ID__ = "__CLICK_ID__";

    /**
     * Set by setDstlink or getRealUrl and cleared by setRunningFinished; getRealUrl ignores new
     * calls while it is true.
     */
    private boolean isInstallReportRunning = false;
    // 用户点击广告的时候是否已经上报了,如果是就不在进行上报
    private boolean isReported = false;

    /**
     * Created on the first download from the current thread, so that thread must have a Looper or
     * new Handler() throws.
     */
    private Handler mHandler = null;

    public boolean isRunning() {
        return isInstallReportRunning;
    }

    private void setRunningFinished() {
        isInstallReportRunning = false;
    }

    // 点击的时候汇报过，不再重复汇报
    public void setClickReported() {
        isReported = true;
    }


    public void setDstlink(String dstlink) {
        // Marking the flow running here means a later getRealUrl call is ignored until the flow
        // finishes.
        isInstallReportRunning = true;
        this.dstlink = dstlink;
    }

    /**
     * 下载APK，已存在则直接安装
     */
    private void startDownloadApk() {
        String fileName = getFileNameFromUrl(dstlink);
        downLoadFile = defaultFileDir + "/" + fileName;
        if (isApkFileExist()) {
            startInstallApk();
        } else {
            // A partial file left by an earlier attempt is removed, so the new download starts
            // fresh under the same .temp name.
            File tempFile = new File(downLoadFile + ".temp");
            if (tempFile.exists()) {
                FileUtils.deleteGeneralFile(tempFile.getPath());
            }
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
                }
            });
            // The download goes to the .temp name and only onDownloadSuccess renames it, so
            // isApkFileExist never mistakes a half-written file for the finished APK.
            downloadFileModel.downloadFile(dstlink, defaultFileDir, fileName + ".temp");
        }
    }

    /**
     * newsDataBean must carry ad data with an ad detail, or these getter chains throw; the
     * download directory is created if it is missing.
     */
    public InstallReportManager(Context context, NewsDataBean newsDataBean) {
        mContext = context;
        downloadFileModel = new DownloadFileModel(InstallReportManager.this);
        defaultFileDir = XDownloadConstants.PRIZEBROWSER_DOWNLOAD_FILENAME;
        File file = new File(defaultFileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        inst_downstart_urls = newsDataBean.getAdvDataBean().getAdvDetail().getInst_downstart_url();
        inst_downsucc_urls = newsDataBean.getAdvDataBean().getAdvDetail().getInst_downsucc_url();
        inst_installstart_urls = newsDataBean.getAdvDataBean().getAdvDetail().getInst_installstart_url();
        inst_installsucc_urls = newsDataBean.getAdvDataBean().getAdvDetail().getInst_installsucc_url();
    }

    private void startInstallApk() {
        checkReportAndInstall();
        // The flag is cleared right after the install intent is sent, without waiting for the
        // install to finish.
        setRunningFinished();
    }

    public Boolean isApkNotExist() {
        // True only while no path has been computed; it says nothing about whether the file is on
        // disk.
        return downLoadFile == null;
    }

    public boolean isApkFileExist() {
        // Side effect: recomputes and stores downLoadFile from the current dstlink.
        String fileName = getFileNameFromUrl(dstlink);
        downLoadFile = defaultFileDir + "/" + fileName;
        File file = new File(downLoadFile);
        return file.exists();
    }

    private void checkReportAndInstall() {
        // The install happens either way; when install-start URLs exist, installStartReport sends
        // them first and then installs.
        if (inst_installstart_urls.size() == 0) {
            installApk(downLoadFile);
        } else {
            installStartReport();
        }
    }

    public void getRealUrl(String redrictUrl) {
        if (!isInstallReportRunning) {
            isInstallReportRunning = true;
            if (!TextUtils.isEmpty(redrictUrl)) {
                // The reply arrives in onResponse under GET_REAL_URL, which parses the real link
                // and continues with downloadStartReport.
                reportUrl(redrictUrl, GET_REAL_URL);
            }
        }
    }

    /**
     * 开始下载的时候 汇报出去
     */
    public void downloadStartReport() {
        // If the APK is already on disk, the start reports and the download are skipped and the
        // install runs at once.
        if (!isApkFileExist()) {
            for (int i = 0; i < inst_downstart_urls.size(); i++) {
                String inst_downstart_url = inst_downstart_urls.get(i);
                // The loop stops at the first empty entry, so entries after it are never sent;
                // setClickReported suppresses every entry.
                if (TextUtils.isEmpty(inst_downstart_url)) {
                    break;
                }
                if (!isReported) {
                    reportUrl(getClickIdUrl(inst_downstart_url), DOWNLOAD_START_REQUEST_ID);
                }
            }
            startDownloadApk();
        } else {
            startInstallApk();
        }
    }

    /**
     * 下载APK完成后发送的上报
     */
    private void downloadSuccessReport() {
        for (int i = 0; i < inst_downsucc_urls.size(); i++) {
            String inst_downsucc_url = inst_downsucc_urls.get(i);
            if (TextUtils.isEmpty(inst_downsucc_url)) {
                break;
            }
            if (!isReported) {
                reportUrl(getClickIdUrl(inst_downsucc_url), DOWNLOAD_SUC_REQUEST_ID);
            }
        }
        // The install runs only if the renamed final file is present.
        if (FileUtils.isFileExist(downLoadFile)) {
            startInstallApk();
        }
    }

    /**
     * 开始安装APK的时候发送的上报
     */
    private void installStartReport() {
        if (!isReported) {
            for (int i = 0; i < inst_installstart_urls.size(); i++) {
                String inst_installstart_url = inst_installstart_urls.get(i);
                reportUrl(getClickIdUrl(inst_installstart_url), INSTALL_START_REQUEST_ID);
            }
        }
        installApk(downLoadFile);

    }

    /**
     * 安装完成的时候汇报出去
     */
    public void installSuccessReport() {
        for (int i = 0; i < inst_installsucc_urls.size(); i++) {
            String inst_installsucc_url = inst_installsucc_urls.get(i);
            if (TextUtils.isEmpty(inst_installsucc_url)) {
                break;
            }
            if (!isReported) {
                reportUrl(getClickIdUrl(inst_installsucc_url), INSTALL_SUC_REQUEST_ID);
            }
        }
    }

    public String getInstallApkPkgName() {
        return installApkPkgName;
    }

    private void installApk(String apkUrl) {
        if (mContext != null) {
            File file = new File(apkUrl);
            Intent install = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(mContext, "com.mireto.browser.fileProvider", file);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else { //Android 7.0之前
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(install);
            // The package name is read from the APK file after the install screen is launched.
            installApkPkgName = SystemUtils.getApkFilePkgName(mContext, apkUrl);
        }
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadSuccess(String fileName) {
        // fileName is the .temp path; renaming it to downLoadFile is what counts as completion,
        // and a failed rename takes the error path.
        File file = new File(fileName);
        Boolean isSuccess = file.renameTo(new File(downLoadFile));
        if (isSuccess) {
            downloadSuccessReport();
        } else {
            onDownloadError("file rename failed!");
        }
        setRunningFinished();
    }

    @Override
    public void onDownloadError(String errorMsg) {
        setRunningFinished();
    }

    @Override
    public void onBefore(Request request, int id) {

    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only a failed GET_REAL_URL ends the flow; the other report failures are only logged.
        if (id == DOWNLOAD_START_REQUEST_ID) {
            Log.e("", "开始下载上报失败");
        } else if (id == DOWNLOAD_SUC_REQUEST_ID) {
            Log.e("", "下载完成的上报失败");
        } else if (id == INSTALL_START_REQUEST_ID) {
            Log.e("", "安装开始上报失败");
        } else if (id == INSTALL_SUC_REQUEST_ID) {
            Log.e("", "安装成功上报失败");
        } else if (id == GET_REAL_URL) {
            Log.e("", "获取实际连接失败");
            setRunningFinished();
        }
    }

    @Override
    public void onResponse(String response, int id) {
        if (id == DOWNLOAD_START_REQUEST_ID) {
            Log.e("", "开始下载的上报成功");
        } else if (id == DOWNLOAD_SUC_REQUEST_ID) {
            // A successful download-success report also clears the running flag.
            setRunningFinished();
            Log.e("", "下载完成的上报成功");
        } else if (id == INSTALL_START_REQUEST_ID) {
            Log.e("", "开始安装的上报成功");
        } else if (id == INSTALL_SUC_REQUEST_ID) {
            Log.e("", "安装完成的上报成功");
        } else if (id == GET_REAL_URL) {
            try {
                // Expects {"data": ...}, where data is a JSON object or a string holding one with
                // clickid and dstlink; a missing key throws JSONException and ends the flow.
                JSONObject dataObject = new JSONObject(response);
                String data = dataObject.getString("data");
                JSONObject jsondata = new JSONObject(data);
                curClinkId = jsondata.getString("clickid");
                dstlink = jsondata.getString("dstlink");
                downloadStartReport();
            } catch (JSONException e) {
                e.printStackTrace();
                setRunningFinished();
            }
        }
    }

    private String getClickIdUrl(String reportUrl) {
        String clickIdUrl = reportUrl;
        if (clickIdUrl.contains(__CLICK_ID__) && curClinkId != null) {
            clickIdUrl = clickIdUrl.replace(__CLICK_ID__, curClinkId);
        }
        return clickIdUrl;
    }

    private String getFileNameFromUrl(String url) {
        String fileName = "";
        String startStr = "fsname=";
        String endtStr = ".apk";
        if (url.contains(startStr)) {
            int startIndex = url.indexOf(startStr);
            String leftStr = url.substring(startIndex + startStr.length());
            if (leftStr.contains(endtStr)) {
                int endIndex = leftStr.indexOf(endtStr);
                fileName = leftStr.substring(0, endIndex);
                fileName = fileName + ".apk";
            }
        } else {
            if (url.contains("=")) {
                int index = url.lastIndexOf("=");
                String leftStr = url.substring(index + 1);
                fileName = fileName + leftStr;
                fileName = fileName + ".apk";
            }
        }
        // getName keeps only the last path segment, so "a/b.apk" becomes "b.apk"; an empty result
        // falls back to a name built from the current time in milliseconds.
        fileName = new File(fileName).getName();
        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + ".apk";
        }
        return fileName;
    }

    private void reportUrl(String url, int id) {
        // Asynchronous GET with the shared User-Agent; the id routes the reply to this object's
        // onResponse or onError.
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", Constant.UA)
                .id(id)
                .build()
                .execute(this);
    }

}
