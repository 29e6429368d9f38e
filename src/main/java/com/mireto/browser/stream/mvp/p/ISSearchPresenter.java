/*
 * Runs a news search and reports its progress to an ISearchRequestView. doSearch passes the view's
 * search key to an ISSearchModel that was given this presenter. The inherited HTTP callbacks then
 * report back: onBefore signals the start, onError passes on the exception message, and onResponse
 * parses the response twice through the shared FeedStreamsDatasManager before showing the result.
 * The isRunning flag blocks new searches until onError or onResponse clears it.
 */
package com.mireto.browser.stream.mvp.p;

import android.app.Activity;

import com.mireto.browser.stream.bean.feed.FeedStreamsItem;
import com.mireto.browser.stream.bean.feed.FeedStreamsItemDatas;
import com.mireto.browser.stream.manager.FeedStreamsDatasManager;
import com.mireto.browser.stream.mvp.m.ISSearchModel;
import com.mireto.browser.stream.mvp.v.ISearchRequestView;
import com.mireto.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

/**
 *新闻搜索控制器
 */
public class ISSearchPresenter extends StringCallback{
    private Activity activity = null;
    private ISearchRequestView iSearchRequestView = null;
    private ISSearchModel iSSearchModel = null;
    private FeedStreamsDatasManager datasManager = null;
    private volatile boolean isRunning = false;

    public ISSearchPresenter(Activity mActivity, ISearchRequestView iSearchRequestView) {
        this.activity = mActivity;
        this.iSearchRequestView = iSearchRequestView;
        this.iSSearchModel = new ISSearchModel(mActivity,this);
        this.datasManager = FeedStreamsDatasManager.getInstance();
    }

    public void doSearch(){
        // A call made while a search is pending is dropped, not queued.
        if(!isRunning){
            isRunning = true;
            iSSearchModel.doSearch(iSearchRequestView.getSearchKey());
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        iSearchRequestView.searchFail(e.getMessage());
        isRunning = false;
    }

    @Override
    public void onResponse(String response, int id) {
        // The flag is cleared before parsing, so an exception thrown while parsing does not block
        // later searches.
        isRunning = false;
        ArrayList<FeedStreamsItem> rawItems = datasManager.parseItemDatas(response);
        ArrayList<FeedStreamsItemDatas> listDatas = datasManager.parseItemData(rawItems);
        iSearchRequestView.showSearchResult(listDatas);
    }

    @Override
    public void onBefore(Request request, int id) {
        iSearchRequestView.searchStart();
        super.onBefore(request, id);
    }
}
