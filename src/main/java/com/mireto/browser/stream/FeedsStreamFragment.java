/*
 * Hosts one feed channel's stream inside a lazily loaded pager page. newInstance packs the
 * channel, a refresh flag and the page index into arguments. init reads the channel and index
 * back, builds a FeedStreamView for the channel and adds it to the inflated layout. Event-bus
 * messages then drive that view: scrolling, reloading, toggling pull-to-refresh and starting
 * refreshes. The stored index decides which page reacts to a restart.
 */
package com.mireto.browser.stream;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mireto.browser.BaseFragment;
import com.mireto.browser.R;
import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.stream.view.FeedStreamView;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.utils.network.Network;
import com.mireto.browser.widget.vp.LazyFragmentPagerAdapter;

public class FeedsStreamFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable {
    /**
     * Argument key under which newInstance stores the channel and init reads it back.
     */
    public final static String KEY = "key";
    private final static String REFRESH_SUPPORT = "refresh_support";
    private static final String CURRENTINDEX = "current_index";
    private AbsChannel mNewsChannel;
    private FeedStreamView mFeedStreamView;
    private FrameLayout mFeedStreamRoot;
    /**
     * Page position taken from the arguments; compared with the message of a "home_restart" event.
     */
    private int index;

    /**
     * AbsChannel goes through putSerializable, so it must be Serializable.
     */
    public static FeedsStreamFragment newInstance(AbsChannel channelInfo, boolean isRefreshSupport, int index) {
        Bundle args = new Bundle();
        args.putSerializable(KEY, channelInfo);
        args.putBoolean(REFRESH_SUPPORT, isRefreshSupport);
        args.putInt(CURRENTINDEX, index);
        FeedsStreamFragment fragment = new FeedsStreamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_feeds_stream;
    }

    @Override
    protected void init(View view) {
        // Arguments must have been set by newInstance; without them getArguments() returns null
        // and this line throws.
        mNewsChannel = (AbsChannel) getArguments().getSerializable(KEY);
        index = getArguments().getInt(CURRENTINDEX);
        ViewGroup viewGroup = (ViewGroup) view;
        // The view is built in code and appended to the inflated root, so it comes after any
        // children the layout already declares.
        mFeedStreamView = new FeedStreamView(getContext(), mNewsChannel);
        viewGroup.addView(mFeedStreamView);
        mFeedStreamRoot = view.findViewById(R.id.feed_stream_root);
        bindData();
    }

    @Override
    public void bindData() {
        super.bindData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFeedStreamView != null) {
            // Lets the refresh view hide whatever it is showing when the page is paused.
            mFeedStreamView.getRefreshRV().hideAllIfNeeded();
        }
    }

    @Override
    public void onDestroy() {
        if (mFeedStreamView != null) {
            // Unregistered before super.onDestroy so the view's install receiver does not outlive
            // the fragment.
            mFeedStreamView.unRegisterAppInstallReceiver();
        }
        super.onDestroy();
    }

    /**
     * 平滑滚动到顶部
     */
    public void smoothScrollToPostion(boolean isOpen) {
        // Animates the inner RecyclerView back to adapter position 0.
        mFeedStreamView.getRecyclerView().smoothScrollToPosition(0);
    }

    /**
     * 处理页面折叠后刷新
     */
    public void setCanRefresh(boolean isUnfold) {
        // Turns pull-to-refresh and nested scrolling on or off together. Any exception, such as a
        // NullPointerException before init, is swallowed.
        try {
            mFeedStreamView.getRefreshRV().getRefreshLayout().setEnableRefresh(isUnfold);
            mFeedStreamView.getRefreshRV().getRecyclerView().setNestedScrollingEnabled(isUnfold);
        } catch (Exception e) {
        }
    }

    @Override
    public void onEventMainThread(EventBusHamal event) {
        super.onEventMainThread(event);
        switch (event.getTag()) {
            case "scroll_to_top":
                if (mFeedStreamView != null) {
                    mFeedStreamView.scrollToTop();
                }
                break;
            case "home_restart":
                //首页重启时刷新当前页列表
                try {
                    // The message is the index of the page to reload. For example, a message of 2
                    // reloads only the fragment created with index 2, and a non-int message throws
                    // into the catch.
                    int index = (int) event.getMessage();
                    if (this.index == index) {
                        // Set before loadData so the existing items are cleared once the new data
                        // arrives, instead of being kept.
                        mFeedStreamView.setClearWhenLoaded(true);
                        mFeedStreamView.loadData();
                    }
                } catch (Exception e) {

                }
                break;
            case "nav_homne_click":
                if (mFeedStreamView != null) {
                    mFeedStreamView.stopRefresh();
                }
                break;
            case "feed_stream_tab_selected":
                if (mFeedStreamView != null) {
                    mFeedStreamView.onPageSelected((Integer) event.getMessage());
                }
                break;
            case "network_state_changed":
                Network network = (Network) event.getMessage();
                // Any network state other than NETWORK_NO triggers a reload.
                if (network != Network.NETWORK_NO) {
                    if (mFeedStreamView != null) {
                        mFeedStreamView.loadData();
                    }
                }
                break;
            case "feed_stream_state":
                boolean isUnfold = (boolean) event.getMessage();
                try {
                    mFeedStreamView.getRefreshRV().getRefreshLayout().setEnableRefresh(isUnfold);
                    mFeedStreamView.getRefreshRV().getRecyclerView().setNestedScrollingEnabled(isUnfold);
                } catch (Exception e) {
                }
                // When folded, the list also jumps to the top without animation.
                if (!isUnfold) {
                    mFeedStreamView.getRecyclerView().scrollToPosition(0);
                }
                break;
            case "refresh_stream":
                if (mFeedStreamView != null) {
                    mFeedStreamView.scrollToTop();
                    // The Handler posts to the current thread's looper. The auto refresh starts
                    // 100 ms after the scroll request, not in the same call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFeedStreamView.getRefreshRV().autoRefreshStart();
                        }
                    }, 100);
                }
                break;
        }
    }
}
