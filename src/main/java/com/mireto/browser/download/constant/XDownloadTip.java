/*
 * Names the EventBusHamal keys the download screens post and match on. DownloadListAdapter posts
 * its keys as sticky events, and since EventBus keeps one sticky event per class, a late
 * subscriber sees only the latest EventBusHamal, whatever its key.
 */
package com.mireto.browser.download.constant;

public class XDownloadTip {
    // 开始下载任务
    public static final String TIP_DOWNLOADTASK_START = "downloadtask_start";
    // 删除下载任务---下载进程删除动作
    public static final String TIP_DOWNLOADTASK_DELETE = "downloadtask_delete";
    //更新下载列表
    public static final String TIP_DOWNLOADTASK_UPDATE = "downloadtask_update";
    //下载结束--更新下载列表（加入下载完成的任务）
    public static final String TIP_DOWNLOADTASK_END = "downloadtask_end";
    //正在下载页面提示任务数量
    public static final String TIP_DOWNLOADTASK_NUMBER = "downloadtask_number";
    //下载编辑（EDIT_NORMAL，EDIT_PRESS）
    public static final String TIP_DOWNLOADTASK_EDIT = "downloadtask_edit";

}
