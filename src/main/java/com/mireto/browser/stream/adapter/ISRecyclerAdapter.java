/*
 * Adapts a list of NewsDataBean items to view holders chosen by view type, and handles reporting
 * for ad items. Binding an ad starts a timed exposure report, and the report model's callback
 * treats the request id as the data index to mark that item's status. Touches on ad rows record
 * tap coordinates into a shared AdvPoint. The click listener then uses that point to build
 * redirect URLs and either opens a page through an event-bus message or starts a download tracked
 * per index by InstallReportManager. App-installed callbacks trigger the install report on the
 * matching manager.
 */
package com.mireto.browser.stream.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mireto.browser.R;
import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.stream.bean.AdvPoint;
import com.mireto.browser.stream.bean.feed.AdvDataBean;
import com.mireto.browser.stream.bean.feed.AdvDetailBean;
import com.mireto.browser.stream.bean.feed.NewsDataBean;
import com.mireto.browser.stream.factory.AdvBackHaulFactory;
import com.mireto.browser.stream.factory.IBackHaulData;
import com.mireto.browser.stream.holder.BaseViewHolder;
import com.mireto.browser.stream.holder.ItemHironzonOnePicVH;
import com.mireto.browser.stream.holder.ItemHorizonThreePicVH;
import com.mireto.browser.stream.holder.ItemHorizonTwoPicVH;
import com.mireto.browser.stream.holder.ItemImageVH;
import com.mireto.browser.stream.holder.ItemNonePicVH;
import com.mireto.browser.stream.holder.ItemRightPicVH;
import com.mireto.browser.stream.manager.InstallReportManager;
import com.mireto.browser.stream.mvp.m.AdvReportModel;
import com.mireto.browser.stream.mvp.v.IItemHandlerView;
import com.mireto.browser.stream.observer.NetObserver;
import com.mireto.browser.stream.publicutils.NetWorkCheckUtils;
import com.mireto.browser.stream.receiver.AppInstallReceiver;
import com.mireto.browser.stream.timer.ReportTimer;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.utils.mob.MobclickAgentUtils;
import com.mireto.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Feed adapter
 */
public class ISRecyclerAdapter extends RecyclerAdapter<NewsDataBean> implements AppInstallReceiver.AppInstallListener, NetObserver {

    /**
     * Adapter context, used for network checks, dialog strings and statistics.
     */
    private Context context = null;
    private IItemHandlerView iItemHandlerView = null;
    private AdvReportModel advReportModel = null;
    private OnItemClick mItemClick = null;
    /**
     * Download managers keyed by data index; appDownloadCheck accepts at most 10.
     */
    private SparseArray<InstallReportManager> installReportManagers = null;
    /**
     * Last 3G hint dialog shown, kept so dismissDialog can close it.
     */
    private AlertDialog mDialog;
    private OnItemCLickListener onItemCLickListener = null;
    /**
     * Single tap point shared by all rows. The touch listener writes it, and an ad click reads it
     * when building redirect URLs, so it holds the most recent ad touch.
     */
    private AdvPoint advPoint = new AdvPoint();
    private AbsChannel mNewsChannelInfo = null;
    //判断URL是否重定向（应对不同重定向方案对url进行分别处理）
    private boolean isUrlRedirect = false;

    /**
     * 设置当前栏目
     */
    public void setCurCatId(AbsChannel curChannelInfo) {
        mNewsChannelInfo = curChannelInfo;
    }

    public ISRecyclerAdapter(Context context, IItemHandlerView iItemHandlerView) {
        super(context);
        this.installReportManagers = new SparseArray<InstallReportManager>();
        this.context = context;
        this.iItemHandlerView = iItemHandlerView;
        // Report callback: the request id is the data index passed by exposureReport, except
        // CLICK_GET_REAL_URL, which is ignored here. Ids at or past the list size are dropped.
        this.advReportModel = new AdvReportModel(context, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (id != AdvReportModel.CLICK_GET_REAL_URL && id < mData.size()) {
                    NewsDataBean newsDataBean = mData.get(id);
                    if (newsDataBean != null) {
                        if (newsDataBean.getAdvDataBean() != null) {
                            newsDataBean.getAdvDataBean().setReportStatus(AdvDataBean.REPORT_STATUS_SUC);
                        }

                    }
                    // On success the item is replaced even if it has no ad data; on error, only ad
                    // items are replaced.
                    replace(newsDataBean, id);
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (id != AdvReportModel.CLICK_GET_REAL_URL && id < mData.size()) {
                    NewsDataBean newsDataBean = mData.get(id);
                    if (newsDataBean != null && newsDataBean.getAdvDataBean() != null) {
                        newsDataBean.getAdvDataBean().setReportStatus(AdvDataBean.REPORT_STATUS_FAIL);
                        replace(newsDataBean, id);
                    }
                }
            }
        });
        onItemCLickListener = new OnItemCLickListener();
    }

    @Override
    public BaseViewHolder<NewsDataBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<NewsDataBean> holder = null;
        if (viewType == 0) {
            holder = new ItemNonePicVH(parent);
        } else if (viewType == 1) {
            holder = new ItemRightPicVH(parent);
        } else if (viewType == 2) {
            holder = new ItemHorizonTwoPicVH(parent);
        } else if (viewType == 3) {
            holder = new ItemHorizonThreePicVH(parent);
        } else if (viewType == 4) {
            holder = new ItemHironzonOnePicVH(parent);
        } else if (viewType == 5) {
            holder = new ItemImageVH(parent);
        } else {
            holder = new ItemNonePicVH(parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<NewsDataBean> holder, int position) {
        super.onBindViewHolder(holder, position);
        // Adapter positions include header rows. For example, with 1 header, position 3 maps to
        // data index 2, while position 0 gives -1 and is skipped.
        int pos = position - getHeadersCount();
        if (mData.size() > 0 && pos < mData.size() && pos >= 0) {
            final NewsDataBean newsDataBean = mData.get(pos);
            if (newsDataBean.getAdvDataBean() != null) {
                // Only ad items start an exposure report, and exposureReport itself skips ads that
                // were already reported.
                exposureReport(holder.itemView, pos);
            }
            holder.setTag(pos, newsDataBean);
            holder.bindHolder(newsDataBean);
            holder.setOnItemClickListener(onItemCLickListener);
            holder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The view tag is read back as the data index. Returning false lets the click
                    // listener still receive the tap.
                    int index = (int) v.getTag();
                    if (index < mData.size()) {
                        final NewsDataBean newsDataBean = mData.get(index);
                        if (newsDataBean.getAdvDataBean() != null) {
                            //获取组件点击位置
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    advPoint.donwX = (int) event.getX();
                                    advPoint.downY = (int) event.getY();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    advPoint.upX = (int) event.getX();
                                    advPoint.upY = (int) event.getY();
                                    // On release the holder may adjust the recorded point, and its
                                    // result replaces the shared advPoint.
                                    advPoint = holder.getAdvPoint(advPoint);
                                    break;
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Does nothing for out-of-range positions or non-ad items. For an unreported ad it hands the
     * view and item to a ReportTimer. When that timer calls reportStart, the impression URL is
     * sent with the position as request id, but only if the network is connected.
     */
    public void exposureReport(View view, int position) {
        if (position >= 0 && position < mData.size()) {
            final NewsDataBean newsDataBean = mData.get(position);
            if (newsDataBean.getAdvDataBean() != null) {
                if (!newsDataBean.getAdvDataBean().isReported()) {//广告是否上报过
                    final int index = position;
                    ReportTimer reportTimer = new ReportTimer(getContext(), new ReportTimer.OnReportListener() {
                        @Override
                        public void reportStart() {
                            if (NetWorkCheckUtils.isNetworkConnected(context)) {
                                advReportModel.exposureReport(newsDataBean.getAdvDataBean().getAdvDetail().getImpr_url(), index);
                            }
                        }
                    });
                    reportTimer.checkViewPosition(view, newsDataBean);
                } else {
                    Log.e("", "this adv has reported!");
                }
            }
        }
    }


    /**
     * Opens a URL by posting a "feed_item_load_url" event that carries the title and URL in a
     * CookieInfo, rather than navigating directly.
     */
    private void loadWebView(String title, String url) {
        CookieInfo cookieInfo = new CookieInfo();
        cookieInfo.setTitle(title);
        cookieInfo.setUrl(url);
        EventBus.getDefault().post(new EventBusHamal("feed_item_load_url", cookieInfo));
    }


    /**
     * Shared click listener for all rows; it reads the data index from the clicked view's tag.
     */
    public class OnItemCLickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The external click callback runs first, for every item, before the ad or news
            // handling.
            if (mItemClick != null) {
                mItemClick.OnClickListener();
            }
            final int index = (int) v.getTag();
            final NewsDataBean newsDataBean = mData.get(index);
            String tagName = newsDataBean.getTagName();
            if (newsDataBean.getAdvDataBean() == null) { //非广告
                loadWebView(newsDataBean.getTitle(), newsDataBean.getDetailUrl());
            } else {//广告
                AdvDetailBean advDetailBean = newsDataBean.getAdvDataBean().getAdvDetail();
                String dstlinkType = advDetailBean.getDetailType();
                IBackHaulData backHaulData = new AdvBackHaulFactory();
                // Redirect URLs are built from the ad's click URL and the last recorded tap point.
                final List<String> redirectUrl = backHaulData.getBackHaulUrl(advDetailBean.getClick_url(), advPoint);
                //item点击上报【点击上报字段jump_url】
                String clickUrl = advDetailBean.getJumpUrl();
                // Detail type "1" opens a page; "2" downloads an app. An empty jump URL, or the
                // literal text "null" or "[null]", falls back to the first redirect URL; a download
                // ad with neither does nothing.
                if (dstlinkType.equals("1")) {
                    if (TextUtils.isEmpty(clickUrl) || clickUrl.equals("null") || clickUrl.equals("[null]")) {
                        if (!newsDataBean.getAdvDataBean().isClickReported()) {
                            // The click report is sent only once per item; setItemClickReported
                            // below sets the flag after the first click.
                            advReportModel.clickReport(redirectUrl);
                        }
                        if (redirectUrl != null && redirectUrl.size() > 0) {
                            loadWebView(newsDataBean.getTitle(), redirectUrl.get(0));
                        }
                    } else {
                        if (!newsDataBean.getAdvDataBean().isClickReported()) {
                            advReportModel.clickReport(redirectUrl);
                        }
                        loadWebView(newsDataBean.getTitle(), clickUrl);
                    }
                    //判断广告是否上报点击进资讯(上报点击广告后修改标识位，下次点击不上报)
                    setItemClickReported(index);
                } else if (dstlinkType.equals("2") && (!TextUtils.isEmpty(clickUrl) || (redirectUrl != null && redirectUrl.size() > 0))) {
                    String downloadUrl;
                    if (TextUtils.isEmpty(clickUrl)) {
                        //使用重定向url跳转下载
                        downloadUrl = redirectUrl.get(0);
                        isUrlRedirect = true;
                    } else {
                        //直接跳转url下载
                        downloadUrl = clickUrl;
                        isUrlRedirect = false;
                    }
                    //判断网络(Wi-Fi直接下载，3G先提示)
                    if (NetWorkCheckUtils.isWifiActive(context)) {
                        appDownloadCheck(index, downloadUrl);
                    } else if (NetWorkCheckUtils.is3GActive(context)) {
                        show3GHintDialog(v, index, downloadUrl);
                    }
                }
            }
            // Statistics are sent for every click, ad or not, but only when the tag name is "推荐";
            // the event uses the data index.
            switch (tagName) {
                case "推荐":
                    MobclickAgentUtils.StatisticsClick(context, index, "feedlist_1_click");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refuses once 10 managers are stored, and refuses an index whose manager is still running.
     * Otherwise a new manager replaces any earlier one at that index.
     */
    private void appDownloadCheck(int index, String downloadUrl) {
        if (installReportManagers.size() >= 10) {
            Toast.makeText(getContext(), "two many download tasks", Toast.LENGTH_SHORT).show();

        } else if (installReportManagers.get(index) != null && installReportManagers.get(index).isRunning()) {
            Toast.makeText(getContext(), "正在下载", Toast.LENGTH_SHORT).show();
        } else {
            NewsDataBean newsDataBean = mData.get(index);
            InstallReportManager installReportManager = new InstallReportManager(getContext(), newsDataBean);
            installReportManagers.append(index, installReportManager);
            // Copies an earlier click report to the new manager, or marks the item click-reported
            // now, so the click report is not repeated.
            if (newsDataBean.getAdvDataBean().isClickReported()) {
                installReportManager.setClickReported();
            } else {
                setItemClickReported(index);
            }
            // isUrlRedirect was set by the click that led here. Redirect URLs go through
            // getRealUrl, while direct ones are used as they are and reported as a download start.
            if (isUrlRedirect) {
                //重定向处理下载url
                installReportManager.getRealUrl(downloadUrl);
            } else {
                //非重定向方式直接处理下载url
                installReportManager.setDstlink(downloadUrl);
                installReportManager.downloadStartReport();
                if (installReportManager.isApkFileExist()) {
                }
            }
        }
    }

    /**
     * Precondition: the item at this index has ad data.
     */
    private void setItemClickReported(int index) {
        final NewsDataBean newsDataBean = mData.get(index);
        newsDataBean.getAdvDataBean().setClickReportStatus(AdvDataBean.REPORT_STATUS_SUC);
        mData.set(index, newsDataBean);
    }

    /**
     * app安装成功后上报
     */
    private void reportSuccessInstall(String pkgName) {
        // Walks the managers in key order and reports only the first whose package name matches;
        // an unmatched package sends nothing.
        int size = installReportManagers.size();
        for (int i = 0; i < size; i++) {
            int key = installReportManagers.keyAt(i);
            if (installReportManagers.get(key).getInstallApkPkgName().equals(pkgName)) {
                installReportManagers.get(key).installSuccessReport();
                break;
            }
        }
    }

    public void setClick(OnItemClick click) {
        this.mItemClick = click;
    }

    /**
     * 非Wi-Fi网络下载前弹出提示
     */
    private void show3GHintDialog(View v, final int index, final String downloadUrl) {
        // The dialog is built on the clicked view's context, while its strings come from the
        // adapter context. With no view context, the download checks run without asking.
        Context context = v.getContext();
        if (context == null) {
            appDownloadCheck(index, downloadUrl);
        } else {
            mDialog = new AlertDialog.Builder(context).setCancelable(true).setTitle(this.context.getResources().getString(R.string.is_net_work_hint)).setMessage(this.context.getResources().getString(R.string.is_download_by_3g_hint)).setPositiveButton(this.context.getResources().getString(R.string.is_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming runs the same download checks as the Wi-Fi path; cancelling does
                    // nothing.
                    appDownloadCheck(index, downloadUrl);
                }
            }).setNegativeButton(this.context.getResources().getString(R.string.is_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }

    }

    @Override
    public void onAppInstalled(String pkgName) {
        // Install callbacks are routed to the download manager whose package name matches.
        reportSuccessInstall(pkgName);
    }

    @Override
    public void observerUpData() {

    }

    public interface OnItemClick {
        void OnClickListener();
    }

    /**
     * Closes the last 3G hint dialog, if one was shown.
     */
    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
