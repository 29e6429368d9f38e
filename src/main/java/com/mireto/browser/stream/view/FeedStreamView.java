/*
 * Shows a news feed for one channel as a pull-to-refresh list whose feed requests go through a
 * NewsRequestPresenter, with this view receiving the start, success, failure and network-error
 * callbacks. Construction inflates the layout, builds the adapter and a footer row, may seed the
 * list with cached items for channel id 0, hooks pull-to-refresh and scroll-to-bottom, starts the
 * first request and registers a package-install receiver. The flags isClearWhenLoaded and
 * isInitRefresh mark a request as a refresh or an initial load; they are set before a request and
 * read and reset in the callbacks. When the list is empty, a loading animation or an error hint
 * shows in place of the rows.
 */
package com.mireto.browser.stream.view;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.stream.adapter.Action;
import com.mireto.browser.stream.adapter.ISRecyclerAdapter;
import com.mireto.browser.stream.bean.NetSateInfo;
import com.mireto.browser.stream.bean.feed.NewsDataBean;
import com.mireto.browser.stream.factory.BaiduDataFactory;
import com.mireto.browser.stream.factory.IDataProduct;
import com.mireto.browser.stream.http.HttpRequestId;
import com.mireto.browser.stream.mvp.p.NewsRequestPresenter;
import com.mireto.browser.stream.mvp.v.INewsRequestView;
import com.mireto.browser.stream.publicutils.NetWorkCheckUtils;
import com.mireto.browser.stream.receiver.AppInstallReceiver;
import com.mireto.utils.DataKeeper;

import java.util.List;
import java.util.Random;

public class FeedStreamView extends RelativeLayout implements INewsRequestView {

    public Application application;
    /**
     * Row limit kept by recycleItems; later items are dropped from the data.
     */
    private static final int MAX_ITEMS = 15;

    private Context context = null;
    private RefreshRecyclerView mRecyclerView;
    private ISRecyclerAdapter iSRecyclerAdapter = null;
    private NewsRequestPresenter httpRequestPresenter = null;
    private ISFooterView footer = null;
    private ImageView ivHint = null;
    private TextView tvHintTitle = null;
    private TextView tvHintSub = null;
    private View viewHint = null;
    private GradientTextView gtvLoading = null;
    private RelativeLayout mEmptyRoot;

    /**
     * First fully visible position, updated each time scrolling stops; the staggered-grid case
     * only ever stores 0 or -1.
     */
    private int mFirstPosition = -1;
    private AppInstallReceiver appInstallReceiver = null;
    /**
     * True while the pending request is a refresh rather than a load of more items; the callbacks
     * read it and set it back to false once a response arrives.
     */
    private boolean isClearWhenLoaded = false;

    /**
     * Volatile so a value written on another thread is seen by the next dispatchTouchEvent.
     */
    private volatile boolean disallowInterceptTouchEvent = false;
    private boolean isInterceptTouchEvent = false;
    /**
     * Set only by loadDataInit; it keeps the footer hidden while loading and shows it after
     * success.
     */
    private boolean isInitRefresh  = false;
    private boolean shouldScrollToTop = false;
    /**
     * Guards refreshByCat and refreshByCurCat so no new refresh starts while a news request is
     * under way.
     */
    private boolean isNewsLoading = false;

    // A view inflated from a layout has no channel given and shows the recommend channel (id 0).
    private AbsChannel mNewsChannelInfo = new AbsChannel(0L, null, null, null, true, false, null, null, null, 0, true, 0);

    /**
     * Item count saved by cancelAll and compared by notifiedDataIfNeeded.
     */
    private int mOldDataSize = 0;

    /**
     * Time of the last successful load, set by setUpdataTime; showTipsOrRefresh measures from it,
     * and 0 means no load has been recorded yet.
     */
    private long mOldRefreshTime = 0l;
    private long mOldTime = 0l;
    private final long mLoadPeriod = 1000l;
    /**
     * Five minutes, i.e. 300000 ms, the least gap between automatic refreshes in
     * showTipsOrRefresh.
     */
    private long mRefreshPeriod = 5*60*1000l;

    private DataKeeper mDataKeeper = null;

    /**
     * Sets the channel before init, so the first request asks for this channel rather than the
     * default one.
     */
    public FeedStreamView(Context context, AbsChannel newsChannelInfo) {
        super(context);
        mNewsChannelInfo = newsChannelInfo;
        init(context);
    }

    /**
     * Called on each successful load, which restarts the five-minute wait in showTipsOrRefresh.
     */
    public void setUpdataTime() {
        this.mOldRefreshTime = System.currentTimeMillis();
    }

    public FeedStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = 21)
    public FeedStreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Views come first because initData uses the recycler view and footer; the receiver is
     * registered last because it takes the adapter built in initData as its listener.
     */
    private void init(Context context) {
        this.context = context;
        mDataKeeper = new DataKeeper(context);
        initViews();
        initData();
        registerAppInstallReceiver();
    }

    private void initViews() {
        // Inflates straight into this layout, so the found views are children of this view.
        View.inflate(context, R.layout.is_feed_stream_view, this);
        mEmptyRoot = findViewById(R.id.feed_empty_root);
        ivHint = findViewById(R.id.is_feed_stream_hint);
        tvHintTitle = findViewById(R.id.tv_feed_stream_hint_title);
        viewHint = findViewById(R.id.view_feed_stream_hint);
        gtvLoading = findViewById(R.id.gtv_news_loading_anim);
        tvHintSub = findViewById(R.id.tv_feed_stream_hint_sub);
        mRecyclerView = findViewById(R.id.is_view_infor_stream_wrv);
        mRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        footer = new ISFooterView(context);
        // The footer stays hidden until the list is scrolled to its end or an initial load
        // succeeds.
        footer.showFooter(false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        mEmptyRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    /**
     * The animation is shown only on an empty list; once rows exist the rows and footer show
     * progress instead.
     */
    private void showLoadingAnim() {
        if(iSRecyclerAdapter.getData().size() == 0) {
            gtvLoading.setVisibility(VISIBLE);
            hideHintView();
        }
    }

    /**
     * Like showLoadingAnim, this acts only while the list is empty, so a running animation is left
     * alone once data exists.
     */
    private void hideLoadingAnim() {
        if(iSRecyclerAdapter.getData().size() == 0) {
            gtvLoading.setVisibility(GONE);
            if(gtvLoading.isAnimRunning()) {
                gtvLoading.stop();
            }
        }
    }

    /**
     * With no data the full-size hint offers a retry by tap; with data only the hint is hidden and
     * the footer reports the failure.
     */
    private void showNetWorkError() {
        if(iSRecyclerAdapter.getData().size() == 0) {
            viewHint.setVisibility(VISIBLE);
            ivHint.setImageResource(R.drawable.icon_no_network);
            tvHintTitle.setText(R.string.no_net_tips);
            tvHintSub.setText(R.string.please_attach_net_again);
            viewHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        } else {
            hideHintView();
        }
    }

    /**
     * Same empty-list rule as showNetWorkError, with the data-error picture and text.
     */
    private void showDataLoadError() {
        if(iSRecyclerAdapter.getData().size() == 0) {
            viewHint.setVisibility(VISIBLE);
            ivHint.setImageResource(R.drawable.icon_load_data_error);
            tvHintTitle.setText(R.string.net_data_load_error);
            tvHintSub.setText(R.string.please_refresh_again);
        } else {
            hideHintView();
        }
    }

    private void hideHintView() {
        viewHint.setVisibility(GONE);
    }

    /**
     * Saves the current count so notifiedDataIfNeeded can later tell whether items arrived after
     * cancelling.
     */
    public void cancelAll() {
        httpRequestPresenter.cancelAllRequest();
        isNewsLoading = false;
        saveOldDataCount();
    }

    /**
     * Reads a stored value from DataKeeper; it is separate from mOldRefreshTime, which lives only
     * in memory.
     */
    public long getLastRefreshTime() {
        return (mDataKeeper.getLong("feeds.stream.refresh.time"));
    }

    /**
     * Notifies only if a count was saved and has grown; e.g. 10 saved and 15 now gives a full
     * redraw, while 0 saved never does.
     */
    public void notifiedDataIfNeeded() {
        if(mOldDataSize != 0 && mOldDataSize < getDatasCount()) {
            iSRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void saveOldDataCount() {
        mOldDataSize = getDatasCount();
    }

    public String getCurCat() {
        return mNewsChannelInfo.getCode();
    }

    public RecyclerView getRecyclerView() {
        return  mRecyclerView.getRecyclerView();
    }

    public int getDatasCount() {
         return iSRecyclerAdapter.getData().size();
    }

    public RefreshRecyclerView getRefreshRV() {
        return mRecyclerView;
    }

    public ISRecyclerAdapter getRefreshAdapter() {
        return iSRecyclerAdapter;
    }


    /**
     * Wires the presenter, adapter, footer and listeners, then starts the first request at the
     * end.
     */
    private void initData() {
        httpRequestPresenter = new NewsRequestPresenter(context,this);
        iSRecyclerAdapter = new ISRecyclerAdapter(context, null);

        mFirstPosition = 0;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        iSRecyclerAdapter.addFootView(footer);
        mRecyclerView.setAdapter(iSRecyclerAdapter);
        // Cached data is used only for channel id 0 and only while the adapter reports exactly one
        // row.
        if (mNewsChannelInfo.getId() == 0 && iSRecyclerAdapter.getItemCount() == 1) {
            String mFeedsStream = mDataKeeper.getString("feeds.stream.data");
            mDataKeeper.getInt("feeds.stream.type");
            IDataProduct<NewsDataBean> iDataProduct = null;
            iDataProduct = new BaiduDataFactory(mFeedsStream);
            List<NewsDataBean> dataBeans = null;
            try {
                // Takes the first 10 cached items; with fewer than 10, subList throws, the catch
                // leaves dataBeans null and nothing is added.
                dataBeans = iDataProduct.getDataList().subList(0, 10);

                hideHintView();

            } catch (IndexOutOfBoundsException e) {
            }
            if (dataBeans != null) {
                iSRecyclerAdapter.addAll(dataBeans);
            }
        }
        // A pull-to-refresh marks the request as a refresh before loading.
        mRecyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                isClearWhenLoaded = true;
                loadData();
            }
        });
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work happens only when scrolling stops, not on each scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastPosition = -1;
                    // GridLayoutManager extends LinearLayoutManager, so it must be tested before
                    // the linear case or that branch would catch it.
                    if (layoutManager instanceof GridLayoutManager) {
                        //通过LayoutManager找到当前显示的最后的item的position
                        lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        mFirstPosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();

                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        mFirstPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();

                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        //因为StaggeredGridLayoutManager的特殊性可能导致最后显示的item存在多个，所以这里取到的是一个数组
                        //得到这个数组后再取到数组中position值最大的那个就是最后显示的position值了
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastPosition = findMax(lastPositions);

                        int[] mFirstPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(mFirstPositions);
                        // Counts as top only if this view's first child is at or above y 0 and the
                        // first span shows item 0; otherwise -1 is stored.
                        if(getChildAt(0).getY()<=0&&mFirstPositions[0] == 0) {
                            mFirstPosition = 0;
                        }else {
                            mFirstPosition = -1;
                        }


                    }

                    //判断是否滚动到底部
                    if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {

                        // Reached when the last visible position is the final adapter position;
                        // e.g. with 21 rows, position 20 being visible starts the next load.
                        if(mRecyclerView != null) {
                            mRecyclerView.hideAllIfNeeded();
                        }
                        // The footer is shown after the request starts, so httpRequestStart has
                        // already set its loading state.
                        loadData();
                        footer.showFooter(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        loadData();
    }

    /****
     * 找到数组中的最大值
     * @param lastPositions
     * @return
     */
    private int findMax(int[] lastPositions) {
        // Starts from the first element and keeps the largest; e.g. [7, 9, 8] returns 9.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private volatile boolean isAppInstallReceiverRegisted = false;

    public void registerAppInstallReceiver() {
        // The flag keeps the receiver from being registered twice; either overload may run first,
        // and a later call of the listener overload only sets its listener.
        if(!isAppInstallReceiverRegisted) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REPLACED");
            filter.addDataScheme("package");
            appInstallReceiver = new AppInstallReceiver();
            // Registered on the view's context; unRegisterAppInstallReceiver must use the same
            // context and receiver object.
            context.registerReceiver(appInstallReceiver, filter);

            isAppInstallReceiverRegisted = true;
            // The adapter is the listener unless the other overload later sets one.
            appInstallReceiver.setAppInstallListener(iSRecyclerAdapter);
        }
    }


    /**
     * Registers only if not yet done, but always sets the given listener, replacing the adapter
     * set by the no-argument overload.
     */
    public void registerAppInstallReceiver(AppInstallReceiver.AppInstallListener appInstallListener) {
        if(!isAppInstallReceiverRegisted) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REPLACED");
            filter.addDataScheme("package");
            appInstallReceiver = new AppInstallReceiver();
            context.registerReceiver(appInstallReceiver, filter);

            isAppInstallReceiverRegisted = true;
        }
        appInstallReceiver.setAppInstallListener(appInstallListener);
    }

    /**
     * Clearing the flag lets a later call of either register overload register a new receiver.
     */
    public void unRegisterAppInstallReceiver() {
        if(isAppInstallReceiverRegisted) {
            context.unregisterReceiver(appInstallReceiver);
            isAppInstallReceiverRegisted = false;
        }
    }

    /**
     * Passed on unchanged to the presenter, which uses it for its requests.
     */
    public void setStreamInAppType(int streamInAppType) {
        httpRequestPresenter.setStreamInAppType(streamInAppType);
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // The channel is set on every request, so a channel changed by refreshByCat is used by the
        // next load.
        httpRequestPresenter.setRequestCatId(mNewsChannelInfo);
        httpRequestPresenter.requestNews();
    }

    /**
     * Marks the request as both a refresh and an initial load; httpRequestStart then hides the
     * footer and httpRequestSuccess shows it again.
     */
    public void loadDataInit() {

        isClearWhenLoaded = true;
        isInitRefresh = true;
        httpRequestPresenter.setRequestCatId(mNewsChannelInfo);
        httpRequestPresenter.requestNews();
    }

    public void scrollToTop() {
        mRecyclerView.getRecyclerView().scrollToPosition(0);
    }

    public void stopRefresh() {
        mRecyclerView.dismissSwipeRefresh();
    }

    /**
     * Stretches the list to the parent's height; the position argument is not read.
     */
    public void onPageSelected(int position) {
        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
        lp.height = LayoutParams.MATCH_PARENT;
        mRecyclerView.setLayoutParams(lp);
    }

    /**
     * canScrollVertically(-1) is false only when the list cannot move further up, so true here
     * means it is at the top.
     */
    public Boolean isScrollToTop() {
        return !mRecyclerView.getRecyclerView().canScrollVertically(-1);
    }

    public void addHeaderView(View v) {
        // The list's rows are cleared; the adapter lays them out again.
        mRecyclerView.getRecyclerView().removeAllViews();
        iSRecyclerAdapter.addHeaderView(v);
    }

    public void recycleItems() {
        // Keeps the first 15 items: the others leave the data, and the adapter is told which rows went.
        List<NewsDataBean> data = iSRecyclerAdapter.getData();
        if(data.size() > MAX_ITEMS) {
            // E.g. with 22 items, 7 go; with one header the adapter is told that 7 rows went,
            // starting at position 16.
            int removed = data.size() - MAX_ITEMS;
            data.subList(MAX_ITEMS, data.size()).clear();
            iSRecyclerAdapter.notifyItemRangeRemoved(iSRecyclerAdapter.getHeadersCount() + MAX_ITEMS, removed);
        }
    }

    private void showLoadDataSuccessView() {
        footer.showLoadSuccess();
    }

    /**
     * The footer failure view appears only with more than 2 items, the same threshold used in
     * httpRequestStart and networkError.
     */
    private void showLoadDataFailView() {
        List<NewsDataBean> itemBeanList = iSRecyclerAdapter.getData();
        if (itemBeanList != null && itemBeanList.size() > 2) {
            footer.showLoadFailView();
        }
    }


    public boolean shouldScrollToTop() {
        return shouldScrollToTop;
    }

    /**
     * True means the pending or last request was a refresh; the callbacks use it to choose the top
     * hint.
     */
    public boolean isRefreshAgain() {
        return isClearWhenLoaded;
    }

    public boolean ifHasNewsLoaded() {
        return (iSRecyclerAdapter.getData().size() > 0);
    }

    /**
     * 请求禁止touch事件
     * @param disallowInterceptTouchEvent
     */
    public void disallowInterceptTouchEvent(boolean disallowInterceptTouchEvent) {
        // Read on every touch dispatch; while true, each event asks the parent not to intercept.
        this.disallowInterceptTouchEvent = disallowInterceptTouchEvent;
    }

    public boolean isDisallowInterceptTouchEvent() {
        return disallowInterceptTouchEvent;
    }

    public boolean isInterceptTouchEvent() {
        return isInterceptTouchEvent;
    }

    /**
     * Records in isInterceptTouchEvent whether the parent was asked not to intercept this event,
     * then dispatches as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.isDisallowInterceptTouchEvent()) {
            //如果禁止touch事件，则告知父View及祖父View不能拦截touch事件
            isInterceptTouchEvent = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            isInterceptTouchEvent = false;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Sets the footer for the kind of request, then checks the cached IP held by
     * NetWorkCheckUtils.
     */
    @Override
    public void httpRequestStart(int requestId) {
        showLoadingAnim();
        if(requestId == HttpRequestId.GET_NEWS) {
            isNewsLoading = true;
            // An initial load hides the footer whatever the list holds.
            if(isInitRefresh) {
                footer.showFooter(false);
            } else {
                // A load of more items shows the footer's loading state only when more than 2
                // items exist.
                if(!isClearWhenLoaded) {
                    List<NewsDataBean> itemBeanList = iSRecyclerAdapter.getData();
                    if (itemBeanList != null && itemBeanList.size() > 2) {
                        footer.showLoadStartiew();
                    }
                } else {
                    // A refresh asks the presenter to clear and hides the footer until the
                    // response arrives.
                    httpRequestPresenter.clearAll();
                    footer.showFooter(false);
                }

            }
        }

        try {
            // Fetches the IP when it is null or at most one character long; any exception is
            // printed and ignored so the request goes on.
            if(NetWorkCheckUtils.ip == null || NetWorkCheckUtils.ip.length() <= 1){
                NetWorkCheckUtils.getNetIpFromNet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-allows refreshing, resets the flags and picks the failure display by list size.
     */
    @Override
    public void httpRequestFail(String result, int requestId) {
        httpRequestPresenter.setAllowRefresh(true);
        // Must run before isClearWhenLoaded is reset below, or the refresh hint would never show.
        if(isRefreshAgain()) {
            getRefreshRV().showHint("网络不给力，请稍候重试");
        }
        isNewsLoading = false;
        shouldScrollToTop = false;
        // Footer failure view only with more than 2 items; with none, showDataLoadError below
        // shows the full hint.
        showLoadDataFailView();

        if(isClearWhenLoaded) {
            isClearWhenLoaded = false;
        }

        if(isInitRefresh) {
            isInitRefresh = false;
        }

        // The swipe spinner is dismissed for every failure, not just refreshes.
        mRecyclerView.dismissSwipeRefresh();
        showDataLoadError();
        hideLoadingAnim();
    }

    /**
     * The result object is cast to a list of NewsDataBean both for the hint count and for the
     * adapter.
     */
    @Override
    public void httpRequestSuccess(Object obj, int requestId) {
        httpRequestPresenter.setAllowRefresh(true);
        setUpdataTime();
        hideHintView();
        // Checked before isClearWhenLoaded is reset; the hint states the number of items received,
        // e.g. 8 items give a count of 8.
        if(isRefreshAgain()) {
            mRecyclerView.showHint("已为您推荐"+((List<NewsDataBean>)obj).size()+"条新闻");
        }
        if(requestId == HttpRequestId.GET_NEWS) {
            shouldScrollToTop = false;
            isNewsLoading = false;
            hideLoadingAnim();
            // A refresh passes the result to addAllAsNoClear and ends the swipe spinner; a load of
            // more items appends through addAll with the recycler view.
            if(isClearWhenLoaded) {
                isClearWhenLoaded = false;
                iSRecyclerAdapter.addAllAsNoClear((List<NewsDataBean>) obj);

                // Only the initial load shows the footer here; other refreshes leave it as
                // httpRequestStart set it.
                if(isInitRefresh) {
                    isInitRefresh = false;
                    footer.showFooter(true);
                }
                mRecyclerView.dismissSwipeRefresh();
            } else {
                iSRecyclerAdapter.addAll(mRecyclerView.getRecyclerView(), (List<NewsDataBean>) obj);
            }

            // Tells the adapter which channel the shown items belong to.
            iSRecyclerAdapter.setCurCatId(mNewsChannelInfo);
        }
    }

    /**
     * Unlike httpRequestFail, this hides the footer view outright before choosing what to show.
     */
    @Override
    public void networkError(int requestId) {
        httpRequestPresenter.setAllowRefresh(true);
        shouldScrollToTop = false;
        isNewsLoading = false;
        footer.setVisibility(GONE);
        showNetWorkError();
        hideLoadingAnim();

        // For a refresh, the hint bar appears only if rows are still shown; an empty list relies
        // on the hint from showNetWorkError.
        if(isClearWhenLoaded) {
            mRecyclerView.dismissSwipeRefresh();
            isClearWhenLoaded = false;
            if (getDatasCount() != 0) {
                getRefreshRV().showHint(getResources().getString(R.string.net_work_error_hint));
            }
        }else {
            // For a load of more items, the footer failure view needs more than 2 items, as
            // elsewhere.
            List<NewsDataBean> itemBeanList = iSRecyclerAdapter.getData();
            if (itemBeanList != null && itemBeanList.size() > 2) {
                footer.showLoadFailView();
            }
        }
    }

    /**
     * With data, a manual tap may refresh or prompt and an automatic call does nothing; with no
     * data both load at once.
     */
    public void refreshByCatClick(AbsChannel catInfo, Boolean auto) {
        if(ifHasNewsLoaded()) {
            if(!auto) {
                showTipsOrRefresh(catInfo);
            }
        } else {
            refreshByCat(catInfo, auto);
        }
    }

    private void showTipsOrRefresh(AbsChannel catInfo) {

        Boolean scrollToTop = isScrollToTop();
        // Acts only when the list is at the top and a network is known.
        if(scrollToTop && NetSateInfo.networkType != NetSateInfo.NONET) {
            long curTime = System.currentTimeMillis();
            // E.g. a last load 6 minutes ago gives 360000 ms, past the 300000 ms period, so it
            // acts; 2 minutes ago does nothing.
            long time = Math.abs(curTime - mOldRefreshTime);
            if(time >= mRefreshPeriod) {
                // With no load recorded the gap equals the current time, so the first call only
                // stamps the time and refreshes nothing.
                if(mOldRefreshTime == 0l) {
                    mOldRefreshTime = curTime;
                } else {
                    mOldRefreshTime = curTime;
                    // Wi-Fi refreshes at once; 2G, 3G and 4G show a tap-to-load prompt
                    // instead; other types do nothing.
                    if (NetSateInfo.networkType == NetSateInfo.WIFI) {
                        refreshByCat(catInfo, true);
                    } else if (NetSateInfo.networkType == NetSateInfo.MOBILE_4G || NetSateInfo.networkType == NetSateInfo.MOBILE_3G || NetSateInfo.networkType == NetSateInfo.MOBILE_2G) {
                        setTipsClick(catInfo);
                    }
                }
            }
        }
    }

    private void setTipsClick(final AbsChannel catInfo) {
        // nextInt(8) gives 0 to 7, so the prompt shows a count from 10 to 17.
        int i = new Random().nextInt(8);
        getRefreshRV().showHintButton("您有" + (i+10) + "条新内容未读，点击获取");
        // Tapping hides the hint at once and refreshes the channel as an automatic refresh, so the
        // list is not forced to the top.
        getRefreshRV().getTopHintView().getBtnView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getRefreshRV().hideHintViewJust();
                refreshByCat(catInfo, true);
            }
        });
    }



    /**
     * Ignored while a news request is running; otherwise it switches channel, scrolls up and marks
     * a refresh.
     */
    public void refreshByCat(AbsChannel catInfo, Boolean auto) {
        if(!isNewsLoading) {
            // A manual call (auto false) asks for a scroll to the top, which shouldScrollToTop
            // reports.
            shouldScrollToTop = !auto;
            mNewsChannelInfo = catInfo;
            isClearWhenLoaded = true;
            scrollToTop();
            // With rows shown, the list's own refresh start is used; with none, the request is
            // made at once.
            if (ifHasNewsLoaded()) {
                mRecyclerView.autoRefreshStart();
            } else {
                loadData();
            }
        }
    }

    /**
     * Refreshes the current channel, also skipped while a request is running; it always sets
     * shouldScrollToTop.
     */
    public void refreshByCurCat() {
        if(!isNewsLoading) {
            shouldScrollToTop = true;
            isClearWhenLoaded = true;
            mRecyclerView.autoRefreshStart();
            scrollToTop();
            loadData();
        }
    }

    /**
     * Lets callers mark the next request as a refresh or a load of more items without starting it.
     */
    public void setClearWhenLoaded(boolean isClearWhenLoaded) {
        this.isClearWhenLoaded = isClearWhenLoaded;
    }

}
