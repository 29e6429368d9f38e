/*
 * Loads a channel's news feed and mixes ads into it. requestNews asks NewsRequestModel for news,
 * and the HTTP callbacks arrive keyed by request id. The news response's interval_news sets how
 * many ads to collect. Ads are then requested one after another, and feedNewsToView splices them
 * into the news list and hands that list to the view. runStatus marks requests that are in flight,
 * isAllowRefresh drops further requestNews calls until a callback arrives, and reloadCount limits
 * how often a short feed is reloaded.
 */
package com.mireto.browser.stream.mvp.p;

import android.content.Context;

import com.mireto.browser.R;
import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.stream.bean.StreamInAppType;
import com.mireto.browser.stream.bean.feed.AdvDataBean;
import com.mireto.browser.stream.bean.feed.NewsDataBean;
import com.mireto.browser.stream.factory.AdvDataFactory;
import com.mireto.browser.stream.factory.AdvLinkFactory;
import com.mireto.browser.stream.factory.BaiduDataFactory;
import com.mireto.browser.stream.factory.IDataProduct;
import com.mireto.browser.stream.http.HttpRequestId;
import com.mireto.browser.stream.manager.SPManager;
import com.mireto.browser.stream.mvp.m.NewsRequestModel;
import com.mireto.browser.stream.mvp.v.INewsRequestView;
import com.mireto.browser.stream.publicutils.NetWorkCheckUtils;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;
import com.mireto.utils.DataKeeper;
import com.mireto.utils.LogUtils;
import com.mireto.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 新闻数据请求控制器
 */
public class NewsRequestPresenter extends StringCallback {
    private Context activity = null;
    private INewsRequestView iHttpRequestView = null;
    private NewsRequestModel httpRequestModel = null;
    private DataKeeper mDataKeeper = null;
    /**
     * This is true while a request id is in flight. It is set in onBefore and requestNews and
     * cleared on errors, on short or empty results, and after feeding; a missing key counts as not
     * running.
     */
    private volatile HashMap<Integer, Boolean> runStatus = new HashMap<>();
    private HashMap<Integer, Integer> reloadCount = new HashMap<>();
    /**
     * The current news list. Each news response replaces it, and feedNewsToView inserts ads into
     * it in place before passing this same list to the view.
     */
    private List<NewsDataBean> newsListTemp = new ArrayList<>();
    private List<NewsDataBean> advList = new ArrayList<>();
    private final int MAX_RELOAD_COUNT = 1;//最大重新加载数
    /**
     * The number of news items between ads, taken from the last news response; 0 or less means no
     * ads are fetched.
     */
    private int interval_news = 0;
    private int advRequestCount = 0;
    /**
     * requestNews clears this flag, and onError, onResponse or setAllowRefresh set it again, so
     * repeated requestNews calls in between do nothing.
     */
    private boolean isAllowRefresh = true;
    private int streamInAppType = 0;
    private AbsChannel mNewsChannelInfo;

    public NewsRequestPresenter(Context mActivity, INewsRequestView iHttpRequestView) {
        this.iHttpRequestView = iHttpRequestView;
        this.activity = mActivity;
        mDataKeeper = new DataKeeper(mActivity);
        httpRequestModel = new NewsRequestModel(mActivity, this);
    }

    /**
     * 设置频道id
     * @param channelInfo
     */
    public void setRequestCatId(AbsChannel channelInfo) {
        this.mNewsChannelInfo = channelInfo;
    }

    /**
     * The first call for an id stores 0 and later calls increment it, so with MAX_RELOAD_COUNT 1 a
     * short feed reloads once: 0 < 1 reloads, and the next short result stores 1 and stops.
     */
    private void setRequestCount(int requestId) {
        if (reloadCount.containsKey(requestId)) {
            int count = getRequestCount(requestId);
            reloadCount.put(requestId, ++count);
        } else {

            reloadCount.put(requestId, 0);
        }
    }

    private void resetRequestCount(int requestId) {
        reloadCount.put(requestId, 0);
    }

    private int getRequestCount(int requestId) {
        return reloadCount.containsKey(requestId) ? reloadCount.get(requestId) : 0;
    }

    private boolean isRelaodOver(int requestId) {
        return getRequestCount(requestId) >= MAX_RELOAD_COUNT ? true : false;
    }

    public void clearAll() {
        newsListTemp.clear();
        advList.clear();
    }

    /**
     * @param inAppType 左侧新闻
     *                  天气详情
     */
    public void setStreamInAppType(int inAppType) {
        this.streamInAppType = inAppType;
    }

    public void requestWeatherNews() {
        streamInAppType = StreamInAppType.WEATHER;
        requestNews();
    }

    public void requestLeftNews() {
        streamInAppType = StreamInAppType.LEFT;
        requestNews();
    }

    public void setAllowRefresh(boolean isAllowRefresh) {
        this.isAllowRefresh = isAllowRefresh;
    }

    /**
     * 请求左侧新闻数据
     */
    public void requestNews() {
        if (isAllowRefresh) {
            isAllowRefresh = false;
            int requestId = HttpRequestId.GET_NEWS;
            // Skips the request while GET_NEWS is in flight; an absent key means it never ran.
            if (!runStatus.containsKey(requestId) || !runStatus.get(requestId)) {
                runStatus.put(requestId, true);
                // With no connection the view gets networkError and GET_NEWS is marked idle
                // without any HTTP call.
                if (!NetWorkCheckUtils.isNetworkConnected(activity)) {
                    iHttpRequestView.networkError(requestId);
                    runStatus.put(requestId, false);
                } else {
                    httpRequestModel.requestLeftNews(mNewsChannelInfo);
                }
            }
        }
    }

    public void requestAdv(Boolean isPicAd) {
        httpRequestModel.getAdvInfos(isPicAd);
    }

    public void requestAdvLink() {
        httpRequestModel.getAdvLink();
    }

    /**
     * 广告请求数
     *
     * @return
     */
    private int getAdvLoadCount() {
        // This uses integer division and requires more items than the interval. For example, 23
        // items at interval 5 give 4 ads. Exactly 5 items give 0, yet onResponse still requests
        // one ad, and that ad is fed because 1 is not below 0.
        int advCount = 0;
        if (interval_news > 0 && newsListTemp.size() > interval_news) {
            advCount = newsListTemp.size() / interval_news;
        }
        return advCount;
    }


    /**
     * 填充新闻到adapter
     */
    private void feedNewsToView() {
        // Each ad goes after another interval of news, past the i ads already inserted: for an
        // interval of 5 the ads land at indexes 5, 11 and 17.
        int advCount = advList.size();
        for (int i = 0; i < advCount; i++) {
            try {
                if (i == 0) {
                    newsListTemp.add((i + 1) * interval_news, advList.remove(0));
                } else {
                    newsListTemp.add((i + 1) * interval_news + i, advList.remove(0));
                }
            } catch (IndexOutOfBoundsException e) {
                LogUtils.e("e:" + e.toString());
                break;
            }
        }
        iHttpRequestView.httpRequestSuccess(newsListTemp, HttpRequestId.GET_NEWS);
        // GET_NEWS is marked idle only after the view has received the list.
        runStatus.put(HttpRequestId.GET_NEWS, false);
    }

    /**
     * 取消某个请求
     *
     * @param requestId
     */
    public void cancelRequest(int requestId) {
        // The request id serves as the OkHttpUtils cancel tag, and only ids marked running are
        // cancelled.
        if (runStatus.containsKey(requestId) && runStatus.get(requestId)) {
            OkHttpUtils.getInstance().cancelTag(requestId);
        }
    }

    /**
     * 取消所有请求
     */
    public void cancelAllRequest() {
        cancelRequest(HttpRequestId.GET_NEWS);
        cancelRequest(HttpRequestId.GET_ADV);
        cancelRequest(HttpRequestId.GET_AD_LINK);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        isAllowRefresh = true;
        runStatus.put(id, false);
        String errorInfo = "";
        // e is null when onResponse forwards an empty ad result here, so errorInfo stays empty.
        if (e != null) {
            errorInfo = e.getMessage();
        }
        if (id == HttpRequestId.GET_NEWS) {
            iHttpRequestView.httpRequestFail(errorInfo, id);
        } else if (id == HttpRequestId.GET_ADV) {
            // A failed ad request still shows the news, with any ads collected so far, when news
            // exists.
            if (newsListTemp.size() > 0) {
                runStatus.put(HttpRequestId.GET_ADV, false);
                feedNewsToView();
            } else {
                iHttpRequestView.httpRequestFail(errorInfo, id);
            }
        }
    }

    @Override
    public void onResponse(String response, int id) {
        isAllowRefresh = true;
        if (id == HttpRequestId.GET_NEWS) {
            IDataProduct<NewsDataBean> listDatas = new BaiduDataFactory(response);
            if (listDatas == null) {
                return;
            }
            interval_news = listDatas.getInterval_news();
            // A missing base response counts as failure: the user sees a toast, the id is marked
            // idle, and the view gets an empty error message.
            if (listDatas.getBaseRespone() == null) {
                ToastUtils.showShort(R.string.feed_stream_error);
                runStatus.put(id, false);
                iHttpRequestView.httpRequestFail("", id);
                return;
            }
            if(listDatas.getBaseRespone() != null){
                SPManager.getInstance(activity).setBaiduId(listDatas.getBaseRespone().getBaiduId());
            }
            newsListTemp = listDatas.getDataList();
            if (newsListTemp.size() > 0) {
                // The list takes one of three paths. It fetches ads first when it holds at least
                // one interval. It is shown at once under 5 items. Otherwise, with the interval at
                // 0 or larger than a list of 5 or more, it is fed directly.
                if (interval_news > 0 && newsListTemp.size() >= interval_news) {
                    advRequestCount = getAdvLoadCount();
                    requestAdv(false);
                } else if (newsListTemp.size() < 5) {
                    iHttpRequestView.httpRequestSuccess(newsListTemp, HttpRequestId.GET_NEWS);
                    runStatus.put(id, false);
                    setRequestCount(id);
                    if (!isRelaodOver(id)) {
                        requestNews();
                    }
                } else {
                    /*如果没有广告，则直接加载数据*/
                    feedNewsToView();
                }
            } else {
                iHttpRequestView.httpRequestFail("", id);
                runStatus.put(id, false);
            }
            // The raw response and its id are saved for every news response that gets past the
            // early returns above.
            mDataKeeper.saveString("feeds.stream.data",
                    response).commit();
            mDataKeeper.saveInt("feeds.stream.type", id).commit();
        } else if (id == HttpRequestId.GET_ADV) {
            // Only the first parsed ad is kept, wrapped in a NewsDataBean so that it can sit in
            // the news list.
            IDataProduct<AdvDataBean> advs = new AdvDataFactory(response);
            advs.parseData();
            if (advs.getDataList().size() > 0) {
                AdvDataBean advDataBean = advs.getDataList().get(0);
                NewsDataBean bean = new NewsDataBean();
                bean.setAdvDataBean(advDataBean);
                resetRequestCount(HttpRequestId.GET_NEWS);
                advList.add(bean);
                // Ads are fetched one per request until advRequestCount is reached; if 4 are
                // needed, three more requests follow the first.
                if (advList.size() < advRequestCount) {
                    requestAdv(false);
                } else {
                    feedNewsToView();
                }
            } else {
                onError(null, null, id);
            }
        } else if (id == HttpRequestId.GET_AD_LINK) {
            // Only the first parsed link goes to the view, and an empty result reports nothing.
            AdvLinkFactory adLinkFactory = new AdvLinkFactory(response);
            adLinkFactory.parseData();
            if (adLinkFactory.getDataList().size() > 0) {
                iHttpRequestView.httpRequestSuccess(adLinkFactory.getDataList().get(0), HttpRequestId.GET_AD_LINK);
            }
        }
        // This runs for every id, not only news; the early returns above skip it.
        mDataKeeper.saveLong("feeds.stream.refresh.time", System.currentTimeMillis());
    }

    @Override
    public void onBefore(Request request, int id) {
        // The id is marked running when the HTTP layer starts it, and the view is notified before
        // the base callback runs.
        runStatus.put(id, true);
        iHttpRequestView.httpRequestStart(id);
        super.onBefore(request, id);
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return super.parseNetworkResponse(response, id);
    }
}
