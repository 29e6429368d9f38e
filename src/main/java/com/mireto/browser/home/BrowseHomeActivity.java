/*
 * Runs the browser's main screen. A content wrapper holds either the home root view (search head,
 * category and website grids, favourite workspace, news pager and weather) or the active tab's
 * WebView, and a stack-view tab manager can be shown on top of it. mIsInMain, mTabsManagerUIShown
 * and mActiveTab record what is showing. switchToTab and switchToMain change the content, and
 * showTabs, hideTabs and selectTab open and close the manager. Config, location, weather, ad
 * widget and upgrade results are posted to mHandler, so handleMessage applies them on the main
 * thread. onCreate clears the static lists, starts ConfigTask and inflates the layout; init then
 * builds views, tabs and request objects before the network receiver starts the config request,
 * whose success runs loadData.
 */
package com.mireto.browser.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.mireto.browser.BaseActivity;
import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.bookmark.BookmarkHelper;
import com.mireto.browser.bookmark.async.AsyncTaskForWebSite;
import com.mireto.browser.bookmark.imp.IWebSiteRequest;
import com.mireto.browser.channel.TabsChannelActivity;
import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.constants.Constants;
import com.mireto.browser.data.bean.ApiInfo;
import com.mireto.browser.data.bean.AppInfo;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.data.bean.WeatherInfo;
import com.mireto.browser.data.bean.WebsitInfo;
import com.mireto.browser.data.proto.apiconfig.ApiConfigRsp;
import com.mireto.browser.data.proto.weather.WeatherInfoRsp;
import com.mireto.browser.data.proto.website.WebsiteInfoRsp;
import com.mireto.browser.download.broadcast.XDownloadReceiver;
import com.mireto.browser.download.listener.IXDownloadServiceCallback;
import com.mireto.browser.download.service.XDownloadService;
import com.mireto.browser.download.utils.AIDLUtils;
import com.mireto.browser.guide.config.InitializeConfig;
import com.mireto.browser.home.utils.AnimationHelper;
import com.mireto.browser.home.vh.BrowseHomeHolder;
import com.mireto.browser.http.require.aipconfig.AipConfigRequest;
import com.mireto.browser.http.require.aipconfig.ApiConfigCallback;
import com.mireto.browser.http.require.weather.IWeatherInfoCallback;
import com.mireto.browser.http.require.weather.WeatherInfoRequest;
import com.mireto.browser.http.require.website.IWebsitesRequestCallback;
import com.mireto.browser.http.require.website.WebsitesRequest;
import com.mireto.browser.model.favorite.ItemInfo;
import com.mireto.browser.search.SearchHomeActivity;
import com.mireto.browser.setting.BottomPopWindow;
import com.mireto.browser.setting.util.ColorUiUtil;
import com.mireto.browser.stack.adapter.KBTabAdapter;
import com.mireto.browser.stream.FeedsStreamFragment;
import com.mireto.browser.stream.adapter.FeedsStreamPageAdapter;
import com.mireto.browser.stream.publicutils.Constant;
import com.mireto.browser.upgrade.model.CheckUpgradeModel;
import com.mireto.browser.upgrade.widget.UpgradeSelfDialog;
import com.mireto.browser.utils.activity.ActivityHelper;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.utils.lbs.ILbsCallback;
import com.mireto.browser.utils.lbs.TencentLbsBuilder;
import com.mireto.browser.utils.mob.MobclickAgentUtils;
import com.mireto.browser.utils.network.INetworkStateChangeCallback;
import com.mireto.browser.utils.network.Network;
import com.mireto.browser.utils.network.NetworkConnectReceiver;
import com.mireto.browser.web.BrowserWebViewFactory;
import com.mireto.browser.web.Tab;
import com.mireto.browser.web.TabController;
import com.mireto.browser.web.UiController;
import com.mireto.browser.web.WebViewFactory;
import com.mireto.browser.website.adapter.HomeCategoryAdapter;
import com.mireto.browser.website.adapter.HomeWebsiteAdapter;
import com.mireto.browser.widget.favorite.DragController;
import com.mireto.browser.widget.stackview.AbsTabCard;
import com.mireto.browser.widget.view.AbsBezierLayout;
import com.mireto.browser.widget.view.HomeRootView;
import com.mireto.multiwindow.widget.AbsStackView;
import com.mireto.utils.CacheUtils;
import com.mireto.utils.DataKeeper;
import com.mireto.utils.EmptyUtils;
import com.mireto.utils.LogUtils;
import com.mireto.utils.NetworkUtils;
import com.mireto.utils.PermissionUtils;
import com.mireto.utils.RegexUtils;
import com.mireto.utils.TimeUtils;
import com.mireto.utils.ToastUtils;
import com.mireto.utils.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import greendao.DBChannelHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import zxing.activity.CaptureActivity;

/**
 * Acts as the UiController that TabController and its tabs call back into (titles, favicons, page
 * progress, tab count). It also listens for stack-view card dismissals, receives mHandler messages
 * through Handler.Callback, and takes upgrade results from XDownloadReceiver through
 * displayUpgradeDialog.
 */
public class BrowseHomeActivity extends BaseActivity implements AbsStackView.OnChildDismissedListener, UiController,
        View.OnClickListener, Handler.Callback, View.OnLayoutChangeListener, IXDownloadServiceCallback {

    private static final String TAG = BrowseHomeActivity.class.getName();

    /**
     * Built as the activity is constructed, so it uses the main looper. Callbacks that run on
     * request threads post here, and their results are applied in handleMessage on the UI thread.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Only the config, upgrade-success, location, weather and ad-widget codes have a case in
     * handleMessage. Any other code reaches its default branch and does nothing.
     */
    private static final int MSG_ALL_CONFIG_SUC = 0x01;
    private static final int MSG_ALL_CONFIG_ERR = 0x02;
    private static final int MSG_UPGRADE_SUC = 0x03;
    private static final int MSG_UPGRADE_ERR = 0x04;
    private static final int MSG_NETWORK_STATE_CHANGED = 0x05;
    private static final int MSG_REGISTER_LBSSDK = 0x06;
    private static final int MSG_LOCATION_SUC = 0x07;
    private static final int MSG_LOCATION_ERR = 0x08;
    private static final int MSG_WEATHER_INFO_SUC = 0x09;
    private static final int MSG_WEATHER_INFO_ERR = 0x0A;
    private static final int MSG_AD_WIDGET_SUC = 0x0B;
    private static final int MSG_AD_WIDGET_ERR = 0x0C;
    private static final int MSG_CLASSIFY_SUC = 0x0D;
    private static final int MSG_CLASSIFY_ERR = 0x0E;
    private static final int MSG_PORT_SUC = 0x0F;
    private static final int MSG_PORT_ERR = 0x10;

    /**
     * True only while the slide-up in animateShowFromBottomToTop runs. isAnimating combines it
     * with the root view and stack view states.
     */
    private boolean mIsAnimating = false;
    /**
     * Set to true only when the showTabs animation ends. hideTabs and the selectTab completion set
     * it back to false. onBackPressed and the float-title click read it through isInTabManager.
     */
    private boolean mTabsManagerUIShown = false;
    /**
     * True while the home root view is in the content wrapper and false while a tab's WebView is.
     * Only switchToTab and switchToMain write it.
     */
    private boolean mIsInMain = true;
    /**
     * The tab whose WebView the content wrapper shows. addTab and selectTab also pass it to
     * mTabController.setActiveTab, and hideTabs reads it back from the controller, so both sides
     * agree on the current tab.
     */
    private Tab mActiveTab;
    private WebViewFactory mWebFactory;
    private KBTabAdapter mTabAdapter;
    private TabController mTabController;
    private NetworkConnectReceiver mNetworkConnectReceiver;
    /**
     * Holds the values this screen persists or reads across launches: the theme, the cached
     * weather JSON, the feed refresh time, the cached category and portal lists, the no-trace flag
     * and the install state.
     */
    private DataKeeper mDataKeeper;
    private BrowseHomeHolder mBrowseHomeHolder;
    /**
     * At most one location registration is kept here. loadData and the weather click remove the
     * old one before registering a new one, and onDestroy removes the last.
     */
    private TencentLbsBuilder mTencentLbsBuilder;
    private WeatherInfoRequest mWeatherInfoRequest;
    /**
     * mClassifyRequest and mPortRequest are built in bindData with a null callback, so this
     * activity gets no result from them. Only the ad widget and recommend requests report back
     * here.
     */
    private WebsitesRequest mAdWidgetRequest;
    private WebsitesRequest mClassifyRequest;
    private WebsitesRequest mPortRequest;
    private WebsitesRequest mRecommendRequest;
    private CheckUpgradeModel mCheckUpgradeModel;
    private DragController mDragController;
    private XDownloadReceiver mXDownloadReceiver;
    private HomeCategoryAdapter mCategoryAdapter;
    private HomeWebsiteAdapter mWebsiteAdapter;
    private UpgradeSelfDialog mUpgradeSelfDialog;
    /**
     * Starts true, so no upgrade dialog appears until displayUpgradeDialog has read "intall_state"
     * from mDataKeeper and found it false.
     */
    private boolean mInstallState = true;
    private FeedsStreamPageAdapter mStreamPageAdapter;
    private DBChannelHelper mDBChannelHelper;
    /**
     * The subscribed channels in pager order. Index i here matches fragment i in mNewsFragments,
     * and tip_channel_choose relies on that when it maps a channel to a tab position with indexOf.
     */
    private static List<AbsChannel> mChannelInfos;
    /**
     * Filled by ConfigTask once its background read ends. The same list objects are handed to the home
     * adapters in initView, so they must stay the same instances; replacing them with new lists
     * would disconnect the adapters.
     */
    private static List<WebsitInfo> mClassifyList = new ArrayList<>();
    /**
     * Feeds the website grid through mWebsiteAdapter. Like mClassifyList it is cleared in onCreate
     * and refilled in place by ConfigTask.
     */
    private static List<WebsitInfo> mPortList = new ArrayList<>();
    /**
     * Handed to FeedsStreamPageAdapter in bindNewsPage. tip_channel_change clears and refills this
     * same list, so the adapter sees the new fragments after notifyDataSetChanged.
     */
    private static List<Fragment> mNewsFragments;

    /**
     * Returns the root of the layout passed to setContentView, taken as the first child of
     * android.R.id.content. Called before setContentView, getChildAt(0) would return null.
     */
    public View getContentView(Activity context) {
        ViewGroup contentView = context.findViewById(android.R.id.content);
        return contentView.getChildAt(0);
    }

    /**
     * 根据外界（第三方）跳转浏览器，设置对应跳转导航地址
     *
     * @param intent
     */
    private void getSchemeData(final Intent intent) {
        // A data URI takes priority over shortcut data. Any exception in either branch is caught
        // with nothing done, so a malformed launch simply leaves the screen as it is.
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                // With a website_url query parameter, only that value is loaded. Without one, the
                // whole URI string is passed to loadUrl.
                final String websiteUrl = uri.getQueryParameter("website_url");
                String webSiteName;
                if (websiteUrl != null) {
                    webSiteName = websiteUrl;
                } else {
                    webSiteName = uri.toString();
                }
                loadUrl(webSiteName);
            } else {
                // Shortcut data is read as a two-element array of action and data. With no
                // shortcut data nothing is loaded, and an action that matches neither branch is
                // ignored.
                String[] shortcutsData = AppBase.getInstance().getShortcutsData();
                if (shortcutsData == null) return;
                String action = shortcutsData[0];
                String data = shortcutsData[1];
                if ("shortcuts_search".equals(action)) {
                    loadUrl(data);
                } else if ("shortcuts_scan".equals(action)) {
                    // The search engine prefix comes from the ApiInfo map that handleMessage fills
                    // from the config response. Before that response arrives the lookup may fail,
                    // and the exception ends this method.
                    ApiInfo searchUrlinfo = AppBase.getInstance().getApiInfo("url_search_engine");
                    String searchInfo = searchUrlinfo.getUrl();
                    String searchWord;
                    // Text that isPureURL accepts is loaded as is. Anything else is appended to
                    // the search engine prefix, so the word "news" becomes the prefix followed by
                    // "news".
                    if (RegexUtils.isPureURL(data)) {
                        searchWord = data;
                    } else {
                        searchWord = new StringBuffer(searchInfo).append(data).toString();
                    }
                    loadUrl(searchWord);
                }
            }
        } catch (Exception e) {
        }

    }

    private String getUserAgentString() {
        String userAgentString = "";
        // Prefers the active tab's WebView settings. Otherwise a throwaway WebView is created only
        // to read the default user agent. In init this runs after initView has created the first
        // tab, so the tab branch is the usual one.
        if (mActiveTab != null && mActiveTab.getWebView() != null){
            userAgentString = mActiveTab.getWebView().getSettings().getUserAgentString();
        } else {
            WebView mWebView = new WebView(BrowseHomeActivity.this);
            mWebView.layout(0,0,0,0);
            WebSettings settings = mWebView.getSettings();
            userAgentString = settings.getUserAgentString();
        }

        return userAgentString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DataKeeper must exist before InitializeConfig, ConfigTask and the theme check, all
        // of which read it.
        mDataKeeper = new DataKeeper(BrowseHomeActivity.this);
        InitializeConfig.init((mDataKeeper));
        // The clears must run before ConfigTask starts, because the task appends to these same
        // static lists when its background read ends.
        mClassifyList.clear();
        mPortList.clear();
        // The background read of the cached website lists starts before the layout is inflated.
        // initView then attaches adapters to the lists, which the task fills when the read ends.
        new ConfigTask().execute();
        setContentView(R.layout.activity_browse_home);
        // the night mode the menu stored (theme 2) comes back with the screen
        if (mDataKeeper.getInt("theme") == 2) {
            getTheme().applyStyle(R.style.ui_night, true);
            ColorUiUtil.changeTheme(getWindow().getDecorView(), getTheme());
        }
        // The holder wraps the inflated layout root, so it must come after setContentView, and its
        // views must be set up before init touches them.
        mBrowseHomeHolder = new BrowseHomeHolder(getContentView(this));
        mBrowseHomeHolder.initView();
        // Built before init because initView ends in bindNewsPage, which reads the subscribed
        // channel list from this helper.
        mDBChannelHelper = new DBChannelHelper(this);
        init();
        // Runs after init so that a tab exists; loadUrl does nothing while mActiveTab is null.
        getSchemeData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored shortcut data is cleared first, so a new intent without a data URI does not
        // replay the shortcut that launched the activity.
        AppBase.getInstance().setShortcutsData(null);
        getSchemeData(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The current page index is posted with the event. Any exception, such as a holder that is
        // not ready yet, is swallowed so the restart continues.
        try {
            int currentPage = mBrowseHomeHolder.getNewsPager().getCurrentItem();
            long mLastUpdateTime = mDataKeeper.getLong("feeds.stream.refresh.time");
            // 15 * 60 * 1000 is 900000 ms, or 15 minutes. If the feed was last refreshed 16
            // minutes ago, the sticky home_restart event is posted; after 10 minutes nothing is
            // sent.
            if (System.currentTimeMillis() - mLastUpdateTime > 15 * 60 * 1000) {
                EventBus.getDefault().postSticky(new EventBusHamal("home_restart", currentPage));
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The active tab follows the activity's lifecycle. Tabs that are not active are paused or
        // resumed only by showTabs, hideTabs and selectTab.
        if (mActiveTab != null) {
            mActiveTab.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mActiveTab != null) {
            mActiveTab.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what init and loadData registered: the two receivers and the location
        // registration. Each field is set to null so the cleanup is not repeated, and all of it
        // runs before super.onDestroy.
        if (mNetworkConnectReceiver != null) {
            unregisterReceiver(mNetworkConnectReceiver);
            mNetworkConnectReceiver = null;
        }
        if (mXDownloadReceiver != null) {
            unregisterReceiver(mXDownloadReceiver);
            mXDownloadReceiver = null;
        }
        if (mTencentLbsBuilder != null) {
            mTencentLbsBuilder.removeLbsSdk();
            mTencentLbsBuilder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN only requests a GC and finalization. TRIM_MEMORY_MODERATE also
        // drops the app, Glide and WebView caches. Every other level is ignored.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN://界面已不可见
                System.gc();
                System.runFinalization();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE://进程处于后台进程列表中部
                releaseCache();
                break;
            default:
                break;
        }
    }

    /**
     * @Title: releaseCache
     * @Description:清除缓存
     */
    private void releaseCache() {
        // Glide's memory clear runs here on the main thread, and the disk clear runs on its own
        // thread because Glide requires disk clearing off the main thread. With no active tab, the
        // exception at the WebView step skips the database deletes and is logged.
        try {
            CacheUtils.getInstance();
            CacheUtils.clearAllCache(BrowseHomeActivity.this);
            Glide.get(BrowseHomeActivity.this).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    com.bumptech.glide.Glide.get(BrowseHomeActivity.this).clearDiskCache();
                }
            }).start();
            // Cache and form data are cleared only in the active tab's WebView. The two WebView
            // databases are then deleted by name.
            mActiveTab.getWebView().clearCache(true);
            mActiveTab.getWebView().clearFormData();
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            LogUtils.e("error", "onTrimMemory:e==>" + e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the scan button's CaptureActivity launch and 200 from the
        // SearchHomeActivity launches. Code 400 (the channel screen) and any other code reach the
        // default branch.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // The tab's history is flagged and cleared before the result loads. Missing
                    // extras or a missing "result" throw a NullPointerException, which is caught,
                    // logged and shown as a toast.
                    mActiveTab.setNeedClearHistory(true);
                    mActiveTab.clearHistory();
                    try {
                        ApiInfo searchUrlinfo = AppBase.getInstance().getApiInfo("url_search_engine");
                        String searchInfo = searchUrlinfo.getUrl();
                        String urlInfo = data.getExtras().getString("result");
                        String searchWord;
                        // Uses the same rule as the shortcut scan in getSchemeData: a pure URL
                        // loads directly, and anything else is appended to the search engine
                        // prefix.
                        if (RegexUtils.isPureURL(urlInfo)) {
                            searchWord = urlInfo;
                        } else {
                            searchWord = new StringBuffer(searchInfo).append(urlInfo).toString();
                        }
                        loadUrl(searchWord);
                    } catch (NullPointerException e) {
                        LogUtils.e("error", "扫描结果异常:" + e.toString());
                        showToast("扫描结果异常");
                    }
                }
                break;
            case 200:
                if (resultCode == RESULT_OK) {
                    mActiveTab.setNeedClearHistory(true);
                    mActiveTab.clearHistory();
                    try {
                        // The search screen returns a ready URL, so no search prefix is added
                        // here.
                        String url = data.getExtras().getString("result");
                        loadUrl(url);
                    } catch (NullPointerException e) {
                        LogUtils.e("error", "搜索结果异常:" + e.toString());
                        showToast("搜索结果异常");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // All back presses are ignored during any transition, so the stack view, the root view and
        // the slide-up cannot be interrupted halfway.
        if (!isAnimating()) {
            // The tab manager is closed first. Only when it is hidden does back act on the page or
            // the home screen.
            if (isInTabManager()) {
                hideTabs(true);
            } else {
                if (!mIsInMain) {
                    // While browsing, back walks the WebView history first. When the history is
                    // exhausted, the tab is blanked, stopped and cleared, and the home screen is
                    // shown.
                    if (mActiveTab.canGoBack()) {
                        mActiveTab.goBack();
                        return;
                    }
                    mActiveTab.insertBlank();
                    mActiveTab.stopLoading();
                    mActiveTab.clearWebHistory();
                    mActiveTab.clearTabData();
                    switchToMain();
                    return;
                }
                // On the home page the action depends on the root view mode. In favourite mode, back
                // leaves the workspace edit state first, then returns home. News mode returns to
                // normal. Otherwise the app goes to the launcher.
                if (mBrowseHomeHolder.getHomeRootView().getMode() == HomeRootView.MODE_FAVORITE) {
                    if (mBrowseHomeHolder.getWorkspace().isEditableMode()) {
                        mBrowseHomeHolder.getWorkspace().onBackPressed();
                    } else {
                        mBrowseHomeHolder.getHomeRootView().back2Home();
                    }
                } else if (mBrowseHomeHolder.getHomeRootView().getMode() == HomeRootView.MODE_NEWS) {
                    mBrowseHomeHolder.getHomeRootView().back2Normal();
                } else {
                    ActivityHelper.getHelper().categoryHome(this);
                }
            }
        }
    }

    /**
     * 权限申请
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are passed on to PermissionUtils, which matches them to the request that was
        // made.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void init() {
        super.init();
        // The order matters. initView creates the first tab and, through bindData, the request
        // objects. The network receiver registered after it may start a config request at once,
        // and that request's success calls loadData, which needs those objects.
        initWindow();
        initView();
        bindEvent();

        initNetworkReceiver();

        initXDownloadBack();

        //获取当前UA
        Constant.UA = getUserAgentString();
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // 天气失败
        mBrowseHomeHolder.getWeatherError().setOnClickListener(this);

        // The listener registered here is onLayoutChange, which has an empty body.
        mBrowseHomeHolder.getNavBottomBar().addOnLayoutChangeListener(this);
        mBrowseHomeHolder.getPendantImage().setOnClickListener(this);

        // 搜索区域
        mBrowseHomeHolder.getHeadSearchBox().setOnClickListener(this);
        mBrowseHomeHolder.getHeadScan().setOnClickListener(this);
        mBrowseHomeHolder.getTopSearch().setOnClickListener(this);
        // 新闻栏
        mBrowseHomeHolder.getNewsChannel().setOnClickListener(this);
        // 导航栏
        mBrowseHomeHolder.getHomeNavBackRoot().setOnClickListener(this);
        mBrowseHomeHolder.getHomeNavForwardRoot().setOnClickListener(this);
        mBrowseHomeHolder.getHomeNavMenuRoot().setOnClickListener(this);
        mBrowseHomeHolder.getHomeNavWindowRoot().setOnClickListener(this);
        mBrowseHomeHolder.getHomeNavHomeRoot().setOnClickListener(this);
        // 多窗口及浮动搜索栏
        mBrowseHomeHolder.getWindowNoTrace().setOnClickListener(this);
        mBrowseHomeHolder.getWindowBack().setOnClickListener(this);
        mBrowseHomeHolder.getWindowCreate().setOnClickListener(this);
        mBrowseHomeHolder.getFloatSearchRefresh().setOnClickListener(this);
        mBrowseHomeHolder.getFloatSearchTitle().setOnClickListener(this);

        // 新闻流
        mBrowseHomeHolder.getNewsPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().postSticky(new EventBusHamal("feed_stream_tab_selected", position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mBrowseHomeHolder.getBezierLayout().addScrollListener(new AbsBezierLayout.OnScrollListener() {
            @Override
            public void onScroll(int direction, float rate) {
                // The horizontal direction drives the category grid and the vertical one the news area. A
                // rate of -1.0 enables scrolling or intercepting and 0.0 disables it. For
                // the vertical direction, the sticky feed-state events are sent only at exactly those two
                // rates, while intermediate rates switch the pager and root view off.
                switch (direction) {
                    case HomeRootView.DIRECTION_HORIZONTAL:
                        // The category grid may intercept touches only when the horizontal rate is
                        // exactly -1.0.
                        mBrowseHomeHolder.getCategoryList().setAllowIntercept(rate == -1.0F);
                        break;
                    case HomeRootView.DIRECTION_VERTICAL:
                        if (rate == -1.0F) {
                            EventBus.getDefault().postSticky(new EventBusHamal("feed_stream_state", true));
                            mBrowseHomeHolder.getNewsTab().setScrollable(true);
                        } else if (rate == 0.0F) {
                            EventBus.getDefault().postSticky(new EventBusHamal("feed_stream_state", false));
                            mBrowseHomeHolder.getNewsTab().setScrollable(false);
                        }
                        mBrowseHomeHolder.getNewsPager().setCanScroll(rate == -1.0F);
                        mBrowseHomeHolder.getHomeRootView().setAllowIntercept(rate == -1.0F);
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // 导航区
        mBrowseHomeHolder.getHeadLayout().setTransYEnable(true);
        mBrowseHomeHolder.getHeadLayout().setTransXEnable(true);
        mBrowseHomeHolder.getHeadLayout().initTranslationY(0, -100);
        mBrowseHomeHolder.getHeadLayout().initTranslationX(0, -ViewUtil.getScreenSize(this).x);

        // 分类区域
        mCategoryAdapter = new HomeCategoryAdapter(this, mClassifyList, this);
        mBrowseHomeHolder.getCategoryList().setAdapter(mCategoryAdapter);
        // Both grids use five columns.
        mBrowseHomeHolder.getCategoryList().setLayoutManager(new GridLayoutManager(this, 5));
        // Change animations are off, so the full redraw after ConfigTask does not cross-fade the
        // items.
        mBrowseHomeHolder.getCategoryList().getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) mBrowseHomeHolder.getCategoryList().getItemAnimator()).setSupportsChangeAnimations(false);
        // 网址区域
        mWebsiteAdapter = new HomeWebsiteAdapter(this, mPortList, this);
        mBrowseHomeHolder.getWebsiteList().setAdapter(mWebsiteAdapter);
        mBrowseHomeHolder.getWebsiteList().setLayoutManager(new GridLayoutManager(this, 5));
        mBrowseHomeHolder.getWebsiteList().getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) mBrowseHomeHolder.getWebsiteList().getItemAnimator()).setSupportsChangeAnimations(false);

        mBrowseHomeHolder.getTopSearchBar().setTransYEnable(true);
        // The news pager starts locked. It is unlocked only when the bezier layout reports rate
        // -1.0 for the vertical direction.
        mBrowseHomeHolder.getNewsPager().setCanScroll(false);
        // The bar's height is only known after layout. The listener removes itself and then sets a
        // range from minus the bar height (hidden above) to 0. For a 150 px bar that is -150 to 0.
        mBrowseHomeHolder.getTopSearchBar().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBrowseHomeHolder.getTopSearchBar().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mBrowseHomeHolder.getTopSearchBar().initTranslationY(-mBrowseHomeHolder.getTopSearchBar().getHeight(), 0);
            }
        });
        // 新闻流
        mBrowseHomeHolder.getNewsLayout().setTransYEnable(true);
        mBrowseHomeHolder.getNewsLayout().setTransXEnable(true);
        mBrowseHomeHolder.getNewsLayout().initTranslationX(0, -ViewUtil.getScreenSize(this).x);
        // The news area's vertical range is 0 to -(head height - top bar height). With a 600 px
        // head and a 150 px bar it can rise by 450 px, which stops it just under the top bar.
        mBrowseHomeHolder.getNewsLayout().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBrowseHomeHolder.getNewsLayout().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mBrowseHomeHolder.getNewsLayout().
                        initTranslationY(0, -mBrowseHomeHolder.getHeadLayout().getHeight() + mBrowseHomeHolder.getTopSearchBar().getHeight());
            }
        });
        // 多窗口界面
        mTabAdapter = new KBTabAdapter(this, this);
        mBrowseHomeHolder.getStackView().setAdapter(mTabAdapter);
        mBrowseHomeHolder.getStackView().setOnChildDismissedListener(this);
        // 拖拽区域
        mDragController = new DragController(this, mBrowseHomeHolder.getDragLayer());
        mBrowseHomeHolder.getDragLayer().setup(mDragController);

        mBrowseHomeHolder.getHomeFavorite().setTransXEnable(true);
        // The favourite panel's horizontal range runs from the screen width to 0, so it starts one
        // screen to the right.
        mBrowseHomeHolder.getHomeFavorite().initTranslationX(ViewUtil.getScreenSize(this).x, 0);
        // Each view attached here follows the root view's scroll state through the translation
        // ranges set above.
        mBrowseHomeHolder.getHomeRootView().attachScrollStateListener(mBrowseHomeHolder.getTopSearchBar());
        mBrowseHomeHolder.getHomeRootView().attachScrollStateListener(mBrowseHomeHolder.getHeadLayout());
        mBrowseHomeHolder.getHomeRootView().attachScrollStateListener(mBrowseHomeHolder.getNewsLayout());
        mBrowseHomeHolder.getHomeRootView().attachScrollStateListener(mBrowseHomeHolder.getNavBottomBar());
        mBrowseHomeHolder.getHomeRootView().attachScrollStateListener(mBrowseHomeHolder.getBezierLayout());
        mBrowseHomeHolder.getHomeRootView().attachScrollStateListener(mBrowseHomeHolder.getHomeFavorite());
        // After layout, the root view's final distances are set to the screen width and the head
        // layout's measured height.
        mBrowseHomeHolder.getHomeRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBrowseHomeHolder.getNewsLayout().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mBrowseHomeHolder.getHomeRootView().setFinalDistance(ViewUtil.getScreenSize(BrowseHomeActivity.this).x, mBrowseHomeHolder.getHeadLayout().getMeasuredHeight());
            }
        });

        mDragController.addDropTarget(mBrowseHomeHolder.getWorkspace());
        mDragController.addDragListener(mBrowseHomeHolder.getHomeRootView());

        // The controller and the WebView factory must exist before the first tab is created. The
        // controller calls back into this activity for both.
        mTabController = new TabController(this, this);
        mWebFactory = new BrowserWebViewFactory(this);

        // At least one tab always exists after start-up. It is created without animation, so
        // mActiveTab is set before bindData, getSchemeData and getUserAgentString run.
        if (mTabController.getTabCount() <= 0) {
            addTab(false);
        }

        bindData();
        bindNewsPage();
    }

    private void bindNewsPage() {
        // New channel and fragment lists are built on each call. Fragment i gets channel i and its
        // index i.
        mChannelInfos = new ArrayList<>();
        mChannelInfos.addAll(mDBChannelHelper.getSubscribedList());
        mNewsFragments = new ArrayList<>();
        for (int i = 0; i < mChannelInfos.size(); i++) {
            mNewsFragments.add(FeedsStreamFragment.newInstance(mChannelInfos.get(i), true, i));
        }
        mStreamPageAdapter = new FeedsStreamPageAdapter(getSupportFragmentManager(), mNewsFragments);
        mBrowseHomeHolder.getNewsPager().setAdapter(mStreamPageAdapter);
        // Up to three pages on each side of the current one are kept alive.
        mBrowseHomeHolder.getNewsPager().setOffscreenPageLimit(3);
        mBrowseHomeHolder.getNewsTab().setViewPager(mBrowseHomeHolder.getNewsPager());
    }

    @Override
    public void bindData() {
        super.bindData();
        // The request objects are created here but not sent. loadData sends them after a config
        // response, so this must run before the network receiver is registered.
        mWeatherInfoRequest = new WeatherInfoRequest(this, mIWeatherInfoCallback);
        mAdWidgetRequest = new WebsitesRequest(this, mAdWidgetCallback);
        mClassifyRequest = new WebsitesRequest(this, null);
        mPortRequest = new WebsitesRequest(this, null);
        mRecommendRequest = new WebsitesRequest(this, mRecommendCallback);
        mCheckUpgradeModel = new CheckUpgradeModel(this, mUpgradeCheckListener);

        // The last saved weather JSON is shown at once, before any network request. An empty or
        // missing value shows the error view, which restarts location when tapped.
        String weatherInfo = "";
        try {
            weatherInfo = mDataKeeper.getString("weather.info");
        } catch (Exception e) {

        }

        if (weatherInfo == null || "".equals(weatherInfo)) {
            mBrowseHomeHolder.getWeatherPage().setVisibility(View.GONE);
            mBrowseHomeHolder.getWeatherError().setVisibility(View.VISIBLE);
        } else {
            mBrowseHomeHolder.getWeatherPage().setVisibility(View.VISIBLE);
            mBrowseHomeHolder.getWeatherError().setVisibility(View.GONE);
            try {
                // The cached JSON is drawn only when it holds at least one weather entry. A parse
                // failure is logged, and the page stays visible with whatever the layout shows.
                WeatherInfoRsp weatherInfoRsp = new Gson().fromJson(weatherInfo, WeatherInfoRsp.class);
                if (weatherInfoRsp.weather != null && !weatherInfoRsp.weather.isEmpty()) {
                    refreshWeatherView(weatherInfoRsp);
                }
            } catch (Exception e) {
                LogUtils.e("error_weather:" + e.toString());
            }
        }
    }

    private void loadData() {
        // a registration still waiting for its fix is released before a new one takes its place
        if (mTencentLbsBuilder != null) {
            mTencentLbsBuilder.removeLbsSdk();
        }
        // Location results arrive on mILbsCallback. The city is then posted as MSG_LOCATION_SUC
        // and sent as a weather request, whose result is drawn by refreshWeatherView.
        mTencentLbsBuilder = new TencentLbsBuilder(this)
                .setAllowCache(true)
                .setAllowGPS(false)
                .setInterval(10000)
                .setRequestLevel(3)
                .setLbsCallback(mILbsCallback)
                .registerLbsSdk();

        // Each config success resends all five requests. A later network change therefore
        // refreshes the ad widget, the lists, the recommendations and the upgrade check together.
        mAdWidgetRequest.sendAdWidgetRequest();
        mClassifyRequest.sendClassifyRequest();
        mPortRequest.sendPortalRequest();
        mRecommendRequest.sendWebsiteRequest();
        mCheckUpgradeModel.sendUpgradeRequest();
    }

    private void refreshWeatherView(final WeatherInfoRsp rsp) {
        // Only a response with status "OK" and a non-empty weather list is drawn. Anything else
        // leaves the current view unchanged, and only the first entry is used.
        if (rsp != null && "OK".equals(rsp.status) && rsp.weather != null && !rsp.weather.isEmpty()) {
            final WeatherInfo mWeatherInfo = rsp.weather.get(0);
            String city = mWeatherInfo.getCity_name();
            String temper = mWeatherInfo.getNow().getTemperature() + getString(R.string.weather_temperature);
            String quality = mWeatherInfo.getNow().getAir_quality().getCity().quality;
            String status = mWeatherInfo.getNow().getText();
            mWeatherInfo.getNow().getAir_quality().getCity().getPm25();
            // The weather code is used directly as an index into Constants.WeatherIcons, so it
            // must lie within that array's range.
            int wIndex = mWeatherInfo.getNow().getCode();

            mBrowseHomeHolder.getWeatherPage().setVisibility(View.VISIBLE);
            mBrowseHomeHolder.getWeatherError().setVisibility(View.GONE);
            mBrowseHomeHolder.getWeatherImage().setImageDrawable(getResources().getDrawable(Constants.WeatherIcons[wIndex]));
            mBrowseHomeHolder.getWeatherTemperature().setText(temper);
            mBrowseHomeHolder.getWeatherStatus().setText(status);
            mBrowseHomeHolder.getWeatherAddress().setText(city);
        }
    }

    /**
     * 注册网络状态监听广播
     */
    private void initNetworkReceiver() {
        // The receiver is unregistered in onDestroy. Its callback (mNetworkStateChangeCallback)
        // sends a config request and posts a network_state_changed event.
        mNetworkConnectReceiver = new NetworkConnectReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered for connectivity changes. Each change triggers a new config request, and
        // through it a fresh loadData. The sticky connectivity broadcast delivered on register
        // starts the first one; with none to replay, the start-up request is sent here.
        Intent sticky = registerReceiver(mNetworkConnectReceiver, filter);
        mNetworkConnectReceiver.setNetworkStateChangeCallback(mNetworkStateChangeCallback);
        if (sticky == null) {
            new AipConfigRequest(BrowseHomeActivity.this, mApiConfigCallback).sendRequest();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is dropped while isAnimating is true, so no tap can start a second
        // transition mid-way.
        return isAnimating() ? false : super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWidgetClick(View v) {
        // Each case below starts from the clicked view's id. The launches use request codes 200
        // (search) and 100 (scan), which onActivityResult handles, and 400 (channels), which it
        // does not.
        switch (v.getId()) {
            case R.id.home_head_search_box:
                ActivityHelper.getHelper().startActivity(this, SearchHomeActivity.class, 200);
                MobclickAgentUtils.StatisticsClick(BrowseHomeActivity.this, "search_box_click");
                break;
            case R.id.top_search:
                ActivityHelper.getHelper().startActivity(this, SearchHomeActivity.class, 200);
                break;
            case R.id.home_head_scan:
                ActivityHelper.getHelper().startActivity(this, CaptureActivity.class, 100);
                MobclickAgentUtils.StatisticsClick(BrowseHomeActivity.this, "scan_click");
                break;
            case R.id.pendant_image:
                MobclickAgent.onEvent(this, "ad_widget_click");
                // The tag is the first ad widget entry, stored by handleMessage when the widget
                // loaded. Without a tag or a URL the click is only counted.
                WebsitInfo websitInfo = (WebsitInfo) v.getTag(R.id.ad_widget);
                if (websitInfo != null && websitInfo.getUrl() != null) {
                    loadUrl(websitInfo.getUrl());
                }
                MobclickAgentUtils.StatisticsClick(BrowseHomeActivity.this, "ad_widget_click");
                break;
            case R.id.home_news_channel:
                // The title of the channel now selected is passed to the channel screen. Channel
                // changes made there come back as tip_channel_change and tip_channel_choose
                // events.
                String newsTitle = mStreamPageAdapter.getPageTitle(mBrowseHomeHolder.getNewsTab().getCurrentTab()).toString();
                Bundle bundle = new Bundle();
                bundle.putString("title", newsTitle);
                ActivityHelper.getHelper().startActivity(this, TabsChannelActivity.class, 400, bundle);
                MobclickAgentUtils.StatisticsClick(BrowseHomeActivity.this, "channel_plus_click");
                break;
            case R.id.float_search_refresh:
                if (mActiveTab != null) {
                    // The progress bar is visible from onPageStarted until the progress reaches
                    // 100, so one button acts as stop during a load and as reload afterwards.
                    if (mBrowseHomeHolder.getFloatSearchProgress().getVisibility() == View.VISIBLE) {
                        mActiveTab.stopLoading();
                    } else {
                        mActiveTab.reloadPage();
                    }
                }
                break;
            case R.id.float_search_title:
                // 打开搜索界面并带上当前页面地址和标题
                if (!isInTabManager()) {
                    bundle = new Bundle();
                    bundle.putString("action_url", mActiveTab.getLastHistory());
                    bundle.putString("action_title", mActiveTab.getTitle());
                    ActivityHelper.getHelper().startActivity(this, SearchHomeActivity.class, 200, bundle);
                }
                break;
            case R.id.home_nav_back_root:
                // Works like onBackPressed while browsing, except that tab data is not cleared. On
                // the home screen the button does nothing.
                if (!isInMain()) {
                    if (mActiveTab != null && mActiveTab.canGoBack()) {
                        mActiveTab.goBack();
                    } else {
                        mActiveTab.insertBlank();
                        mActiveTab.stopLoading();
                        mActiveTab.clearWebHistory();
                        switchToMain();
                    }
                }
                break;
            case R.id.home_nav_forward_root:
                // On the home screen with forward history, the tab's WebView is shown again where
                // it was left, with no navigation. While browsing, the WebView goes forward.
                if (mActiveTab.canGoForward() && isInMain()) {
                    switchToTab();
                } else if (mActiveTab.canGoForward() && isInBrowse()) {
                    mActiveTab.goForward();
                }
                break;
            case R.id.home_nav_menu_root:
                BottomPopWindow.showAtLocation(this, (ViewGroup) mBrowseHomeHolder.getMainRootView());
                break;
            case R.id.home_nav_window_root:
                showTabs();
                break;
            case R.id.home_nav_home_root:
                if (isInMain()) {
                    // News mode is left with a sticky event for the feed plus back2Normal; any other
                    // mode goes back2Home.
                    if (mBrowseHomeHolder.getHomeRootView().getMode() == HomeRootView.MODE_NEWS) {
                        EventBus.getDefault().postSticky(new EventBusHamal("nav_homne_click", true));
                        mBrowseHomeHolder.getHomeRootView().back2Normal();
                    } else {
                        mBrowseHomeHolder.getHomeRootView().back2Home();
                    }
                } else {
                    // From a page, home blanks and stops the active tab and clears its history
                    // before the home view replaces the WebView.
                    mActiveTab.insertBlank();
                    mActiveTab.stopLoading();
                    mActiveTab.clearWebHistory();
                    switchToMain();
                }
                break;
            case R.id.multi_window_back:
                hideTabs(true);
                break;
            case R.id.multi_window_create:
                // A new tab is added only when the controller allows it; otherwise a toast says
                // the window limit is reached.
                if (mTabController.canCreateNewTab()) {
                    addTab(true);
                } else {
                    ToastUtils.showShort("窗口已达到上线");
                }
                break;
            case R.id.multi_window_notrace:
                // The button turns no-trace browsing on and off; AppBase reads this setting, so it applies at once.
                boolean noTrace = !mDataKeeper.getBool("web_code_trace");
                mDataKeeper.saveBool("web_code_trace", noTrace).commit();
                ToastUtils.showShort(noTrace ? "无痕浏览已开启" : "无痕浏览已关闭");
                break;
            case R.id.weather_error:
            case R.id.weather_page:
                // Tapping the weather page (or the error view shown in its place) starts a new
                // location request, which leads to a weather request in the same way loadData does.
                if (mTencentLbsBuilder != null) {
                    mTencentLbsBuilder.removeLbsSdk();
                }
                mTencentLbsBuilder = new TencentLbsBuilder(this)
                        .setAllowCache(true)
                        .setAllowGPS(false)
                        .setInterval(10000)
                        .setRequestLevel(3)
                        .setLbsCallback(mILbsCallback)
                        .registerLbsSdk();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ALL_CONFIG_SUC:
                ApiConfigRsp configRsp = (ApiConfigRsp) msg.obj;
                // A null response is rerouted as an error message and logged, so loadData does not
                // run.
                if (configRsp == null) {
                    mHandler.obtainMessage(MSG_ALL_CONFIG_ERR, "configRsp is null").sendToTarget();
                    break;
                }
                try {
                    List<ApiInfo> apis = configRsp.data;
                    // Each ApiInfo is stored under its own name. This is the map that
                    // getSchemeData and onActivityResult read "url_search_engine" from. A failure
                    // partway is swallowed and loadData still runs.
                    for (int i = 0; i < apis.size(); i++) {
                        AppBase.getInstance().setApiInfo(apis.get(i).getName(), apis.get(i));
                    }
                } catch (Exception e) {
                }
                loadData();
                break;
            case MSG_ALL_CONFIG_ERR:
                LogUtils.e("error", "主接口异常：" + msg.obj);
                break;
            case MSG_UPGRADE_SUC:
                AppInfo mAppInfo = (AppInfo) msg.obj;
                // The upgrade info goes to the download service tagged as coming from home.
                // displayUpgradeDialog acts only on the matching "fromhome" action.
                AIDLUtils.doUpgradeInfo(this, mAppInfo, XDownloadService.START_UPGRADE_INFO_FROMHOME);
                break;
            case MSG_LOCATION_SUC:
                String city = (String) msg.obj;
                // The weather request is keyed by the city name alone; the district from the
                // location callback is not used.
                mWeatherInfoRequest.sendRequest(city);
                break;
            case MSG_LOCATION_ERR:
                LogUtils.e("error", "定位失败：" + msg.obj);
                break;
            case MSG_WEATHER_INFO_SUC:
                WeatherInfoRsp weatherInfoRsp = (WeatherInfoRsp) msg.obj;
                refreshWeatherView(weatherInfoRsp);
                break;
            case MSG_WEATHER_INFO_ERR:
                LogUtils.e("error", "天气获取失败：" + msg.obj);
                break;
            case MSG_AD_WIDGET_SUC:
                // The list comes from mAdWidgetCallback.onSuccess. Only its first entry is shown.
                List<WebsitInfo> adWidgets = (List<WebsitInfo>) msg.obj;
                try {
                    // An empty or missing widget list hides the pendant.
                    WebsitInfo mWebsitInfo = adWidgets.get(0);
                    mBrowseHomeHolder.getPendantImage().setVisibility(View.VISIBLE);
                    mBrowseHomeHolder.getPendantImage().setTag(R.id.ad_widget, mWebsitInfo);
                    // The icon is loaded as a bitmap with the memory cache skipped and all disk
                    // cache variants kept.
                    com.bumptech.glide.Glide.with(this).load(mWebsitInfo.getIcon()).asBitmap().
                            skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(mBrowseHomeHolder.getPendantImage());
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    LogUtils.e("error", "无广告挂件" + e.toString());
                    mBrowseHomeHolder.getPendantImage().setVisibility(View.GONE);
                }
                break;
            case MSG_AD_WIDGET_ERR:
                LogUtils.e("error", "广告挂件失败：" + msg.obj);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Sent from the location registration. Both outcomes are posted to mHandler, so the weather
     * request starts on the main thread.
     */
    ILbsCallback mILbsCallback = new ILbsCallback() {
        @Override
        public void onSuccess(String city, String districtName) {
            super.onSuccess(city, districtName);
            mHandler.obtainMessage(MSG_LOCATION_SUC, city).sendToTarget();
        }

        @Override
        public void onError(String msg) {
            super.onError(msg);
            mHandler.obtainMessage(MSG_LOCATION_ERR, msg).sendToTarget();
        }
    };

    /**
     * Used by initNetworkReceiver and mNetworkStateChangeCallback. The request id is ignored, so
     * overlapping requests each end in their own loadData.
     */
    ApiConfigCallback mApiConfigCallback = new ApiConfigCallback() {
        @Override
        public void onSuccess(ApiConfigRsp configRsp, int requestId) {
            mHandler.obtainMessage(MSG_ALL_CONFIG_SUC, configRsp).sendToTarget();
        }

        @Override
        public void onError(String msg, int requestId) {
            mHandler.obtainMessage(MSG_ALL_CONFIG_ERR, msg).sendToTarget();
        }
    };

    private boolean allowUpgrad = false;
    /**
     * 自升级回调
     */
    CheckUpgradeModel.OnUpgradeCheckListener mUpgradeCheckListener = new CheckUpgradeModel.OnUpgradeCheckListener() {
        @Override
        public void onError(Call call, Exception e, int requestId) {
        }

        @Override
        public void onSuccess(AppInfo appInfos, int requestId) {
            if (EmptyUtils.isNotEmpty(appInfos)) {
                // appInfos的状态为空说明有更新
                if (EmptyUtils.isEmpty(appInfos.getStatus_code())) {
                    mHandler.obtainMessage(MSG_UPGRADE_SUC, appInfos).sendToTarget();
                }
            }
        }
    };

    /**
     * Both outcomes are posted to mHandler. Success is drawn by refreshWeatherView, and errors are
     * only logged.
     */
    IWeatherInfoCallback mIWeatherInfoCallback = new IWeatherInfoCallback() {
        @Override
        public void onError(String msg, int requestId) {
            mHandler.obtainMessage(MSG_WEATHER_INFO_ERR, msg).sendToTarget();
        }

        @Override
        public void onSuccess(WeatherInfoRsp weatherInfoRsp, int requestId) {
            mHandler.obtainMessage(MSG_WEATHER_INFO_SUC, weatherInfoRsp).sendToTarget();
        }
    };

    /**
     * On error only the exception text is posted, and handleMessage logs it.
     */
    IWebsitesRequestCallback mAdWidgetCallback = new IWebsitesRequestCallback() {
        @Override
        public void onSuccess(List<WebsitInfo> adWidgets, int requestId) {
            mHandler.obtainMessage(MSG_AD_WIDGET_SUC, adWidgets).sendToTarget();
        }

        @Override
        public void onError(Call call, Exception e, int requestId) {
            mHandler.obtainMessage(MSG_AD_WIDGET_ERR, e.toString()).sendToTarget();
        }
    };

    /**
     * The recommended sites go to AsyncTaskForWebSite, and the favourite list it returns replaces
     * the workspace contents. This result does not pass through mHandler.
     */
    IWebsitesRequestCallback mRecommendCallback = new IWebsitesRequestCallback() {
        @Override
        public void onSuccess(List<WebsitInfo> websites, int requestId) {
            new AsyncTaskForWebSite(BrowseHomeActivity.this, websites, 0, new IWebSiteRequest() {
                @Override
                public void onSuccessForFavorite(ArrayList<ItemInfo> favoriteList) {
                    mBrowseHomeHolder.getWorkspace().notifyDataSetChanged(favoriteList);
                }
            }).execute();
        }

        @Override
        public void onError(Call call, Exception e, int requestId) {
            LogUtils.e("error", "推荐收藏下载失败：" + e.toString());
        }
    };

    /**
     * Every connectivity change sends a new config request, which leads to a fresh loadData. It
     * also posts a sticky event carrying the new network mode.
     */
    private INetworkStateChangeCallback mNetworkStateChangeCallback = new INetworkStateChangeCallback() {
        @Override
        public void onStateChanged(Network mode) {
            new AipConfigRequest(BrowseHomeActivity.this, mApiConfigCallback).sendRequest();
            EventBus.getDefault().postSticky(new EventBusHamal("network_state_changed", mode));
        }
    };

    @Override
    public void onEventMainThread(EventBusHamal busHamal) {
        super.onEventMainThread(busHamal);
        switch (busHamal.getTag()) {
            case "feed_item_load_url":
                CookieInfo cookieInfo = (CookieInfo) busHamal.getMessage();
                loadUrl(cookieInfo.getUrl());
                break;
            case "add_website":
                mBrowseHomeHolder.getWorkspace().notifyDataSetChanged();
                break;
            case "setting_no_trace":
                // The no-trace setting goes to AppBase, but only while a tab exists.
                if(mActiveTab != null){
                    AppBase.getInstance().setTraceless((boolean) busHamal.getMessage());
                }
                break;
            case "setting_save_psw":
                if (mActiveTab != null) {
                    // This setting and the next two change only the active tab's WebView settings.
                    // Other tabs keep their settings.
                    mActiveTab.getWebView().getSettings().setSavePassword((boolean) busHamal.message);
                }
                break;
            case "setting_no_img":
                if (mActiveTab != null) {
                    // Images are blocked only when the setting is on and the network is 4G. With
                    // the setting on over Wi-Fi, images still load.
                    mActiveTab.getWebView().getSettings().setBlockNetworkImage(NetworkUtils.is4G() && (boolean) busHamal.message);
                }
                break;
            case "setting_font_size":
                if (mActiveTab != null) {
                    mActiveTab.getWebView().getSettings().setTextZoom((int) busHamal.message);
                }
                break;
            case "tip_channel_change":
                // Destroying old fragments is allowed only during this rebuild. The lists are
                // refilled in place for the pager adapter, and the tab strip is refreshed, before
                // destruction is turned off again.
                mStreamPageAdapter.setAllowDestroy(true);
                try {
                    List<AbsChannel> channels = mDBChannelHelper.getSubscribedList();
                    mChannelInfos.clear();
                    mChannelInfos.addAll(channels);
                    mNewsFragments.clear();
                    for (int i = 0; i < mChannelInfos.size(); i++) {
                        mNewsFragments.add(FeedsStreamFragment.newInstance(channels.get(i), true, i));
                    }
                } catch (Exception e) {
                    LogUtils.e("error", "信息流tab变化异常:" + e.toString());
                }
                mStreamPageAdapter.notifyDataSetChanged();
                mBrowseHomeHolder.getNewsTab().notifyDataSetChanged();
                mStreamPageAdapter.setAllowDestroy(false);
                break;
            case "tip_channel_choose":
                try {
                    // The message is a channel id, and -1 means no channel was chosen. The
                    // position is found by indexOf, so it depends on how AbsChannel compares the
                    // instance the helper returns with the stored one.
                    long mChannelId = (long) busHamal.getMessage();
                    if (mChannelId != -1) {
                        AbsChannel channel = mDBChannelHelper.getChannelById(mChannelId);
                        int position = mChannelInfos.indexOf(channel);
                        if (position != -1) {
                            mBrowseHomeHolder.getNewsTab().setCurrentTab(position);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("error", "信息流tab变化异常:" + e.toString());
                }
                break;
            case "feed_stream_tab_selected":
                // Selecting a news page from outside news mode moves the root view into news mode.
                if (mBrowseHomeHolder.getHomeRootView().getMode() != HomeRootView.MODE_NEWS) {
                    mBrowseHomeHolder.getHomeRootView().backNewsMode();
                }
                break;
        }
    }

    public boolean isAnimating() {
        // True while any of three transitions runs: the root view's scroll, the stack view's card
        // animation or the slide-up in animateShowFromBottomToTop.
        return mBrowseHomeHolder.getHomeRootView().isAnimating() ||
                mBrowseHomeHolder.getStackView().isAnimating() ||
                mIsAnimating;
    }

    public boolean isInMain() {
        return mIsInMain;
    }

    public boolean isInBrowse() {
        return !mIsInMain;
    }

    public boolean isInTabManager() {
        return mTabsManagerUIShown;
    }

    public Tab getActiveTab() {
        return mActiveTab;
    }

    /**
     * 添加新窗口
     *
     * @param animate
     */
    private void addTab(boolean animate) {
        // With animation, the home view is shown for the tab that was active before. The content
        // wrapper then slides up from the bottom, and on completion the tab manager is hidden
        // without animation and the nav bar is raised.
        if (animate) {
            switchToMain();
            mBrowseHomeHolder.getContentWrapper().bringToFront();
            animateShowFromBottomToTop(mBrowseHomeHolder.getContentWrapper(), new Runnable() {
                @Override
                public void run() {
                    hideTabs(false);
                    mBrowseHomeHolder.getNavBottomBar().bringToFront();
                    initWindow();
                }
            });
        }
        // The new tab is created and made active in both places only after that, so mActiveTab
        // points at it even while the slide runs.
        mActiveTab = buildTab();
        mTabController.setActiveTab(mActiveTab);
    }

    /**
     * 移除窗口
     *
     * @param pos
     */
    private void removeTab(int pos) {
        // Removes by position in the controller. The card has already been dismissed in the stack
        // view.
        mTabController.removeTab(pos);
    }

    private Tab buildTab() {
        return mTabController.createNewTab();
    }

    @SuppressLint("NewApi")
    public void showTabs() {
        // Nothing happens during an animation or when the controller has no current position (-1).
        if (!isAnimating()) {
            int currentPosition = mTabController.getCurrentPosition();
            if (currentPosition != -1) {
                // The active tab is captured before the adapter gets the tab list, so its card
                // shows the page as it is now.
                mActiveTab.capture();
                mTabAdapter.updateData(mTabController.getTabs());
                mBrowseHomeHolder.getTabsManagerLayout().bringToFront();
                mBrowseHomeHolder.getTabsManagerLayout().setVisibility(View.VISIBLE);
                getWindow().setStatusBarColor(getResources().getColor(R.color.windowGrayL));
                mBrowseHomeHolder.getStackView().animateShow(currentPosition, mBrowseHomeHolder.getContentWrapper(),
                        mBrowseHomeHolder.getTabsManagerLayout(), true, new Runnable() {
                            @Override
                            public void run() {
                                mBrowseHomeHolder.getContentWrapper().setVisibility(View.GONE);
                                mBrowseHomeHolder.getNavBottomBar().setVisibility(View.GONE);
                                mTabsManagerUIShown = true;
                                if (mActiveTab != null) {
                                    mActiveTab.pause();
                                }
                            }
                        });
                View selectedChild = mBrowseHomeHolder.getStackView().getSelectedChild();
                if (selectedChild != null) {
                    ((AbsTabCard) selectedChild.findViewById(R.id.absTabCard)).active(true, 350, 40, null);
                }
                AnimationHelper.animateShowFromAlpha(mBrowseHomeHolder.getWindowBottombar(), true, true,
                        300, 40, null);
            }
        }
    }

    public void animateShowFromBottomToTop(View view, final Runnable onCompleteRunnable) {
        // The content wrapper is made visible before the slide, which starts one screen height
        // down and moves to 0 over 500 ms. mIsAnimating blocks touches and back until
        // onAnimationEnd.
        mBrowseHomeHolder.getContentWrapper().setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", ViewUtil.getScreenSize(this).y, 0);
        anim.setDuration(500L);
        anim.start();
        mIsAnimating = true;
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimating = false;
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
            }
        });
    }

    public void hideTabs(boolean animated) {
        // Nothing happens during an animation or with no current position. The content, the nav
        // bar and mTabsManagerUIShown are restored at once, not when the close animation ends.
        if (!isAnimating()) {
            int position = mTabController.getCurrentPosition();
            if (position != -1) {
                // The active tab is read again from the controller, because the tab list may have
                // changed while the manager was open. When the active tab was closed, the new
                // current tab is shown as selectTab shows it.
                Tab current = mTabController.getCurrentTab();
                if (current != mActiveTab) {
                    mActiveTab = current;
                    if (mActiveTab.isBlank()) {
                        switchToMain();
                    } else {
                        updateFloatSearchBar();
                        switchToTab();
                    }
                }
                // The tab that will be shown is resumed before the close animation starts.
                if (mActiveTab != null) {
                    mActiveTab.resume();
                }
                // With animation, the tab manager layout is hidden in the completion runnable.
                // Without it, only initWindow runs here.
                if (animated) {
                    mBrowseHomeHolder.getStackView().animateShow(position, mBrowseHomeHolder.getContentWrapper(),
                            mBrowseHomeHolder.getTabsManagerLayout(), false, new Runnable() {
                                @Override
                                public void run() {
                                    initWindow();
                                    mBrowseHomeHolder.getTabsManagerLayout().setVisibility(View.GONE);
                                }
                            });
                    View selectedChild = mBrowseHomeHolder.getStackView().getSelectedChild();
                    if (selectedChild != null) {
                        ((AbsTabCard) selectedChild.findViewById(R.id.absTabCard)).active(false, 350, 40, null);
                    }
                    AnimationHelper.animateShowFromAlpha(mBrowseHomeHolder.getWindowBottombar(), false, true, 300,
                            40, null);
                } else {
                    initWindow();
                }
                mBrowseHomeHolder.getContentWrapper().setVisibility(View.VISIBLE);
                mBrowseHomeHolder.getNavBottomBar().setVisibility(View.VISIBLE);
                mTabsManagerUIShown = false;
            }
        }
    }

    public void loadUrl(final String url) {
        // Nothing happens without an active tab. The WebView stays hidden until onPageStarted
        // makes it visible again, and the float bar shows the security icon and the loading text
        // until the title arrives.
        if (mActiveTab != null) {
            mActiveTab.setWebVisibility(View.GONE);
            mBrowseHomeHolder.getFloatSearchSecurite().setImageBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_securite));
            mBrowseHomeHolder.getFloatSearchTitle().setText(getString(R.string.loading_progress_loading));
            // The history is cleared before each load, so back from the new page does not return
            // to the page that was shown before.
            mActiveTab.setNeedClearHistory(true);
            mActiveTab.getWebView().clearHistory();
            mActiveTab.loadUrl(url, null, true);
            // Runs every time so that loads started from the home screen (grid icons, feed items,
            // scans) show the WebView.
            switchToTab();
        }
    }

    private void switchToTab() {
        // The home root view is removed from the wrapper and the tab's WebView is added in its
        // place. The WebView is attached only when it has no parent, so a repeat call does not add
        // it twice.
        if (mBrowseHomeHolder.getHomeRootView().getParent() != null) {
            mBrowseHomeHolder.getContentWrapper().removeView(mBrowseHomeHolder.getHomeRootView());
        }
        WebView webView = mActiveTab.getWebView();
        if (webView != null && webView.getParent() == null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            }
            // The top margin of the dp43 dimension leaves room for the float search bar above the
            // page. Existing layout params are reused when the WebView has them.
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp43);
            mBrowseHomeHolder.getContentWrapper().addView(webView, lp);
        }
        mIsInMain = false;
        // The float search bar is made visible, raised and fully opaque.
        while (mBrowseHomeHolder.getFloatSearchBar().getVisibility() == View.GONE) {
            mBrowseHomeHolder.getFloatSearchBar().setVisibility(View.VISIBLE);
            mBrowseHomeHolder.getFloatSearchBar().bringToFront();
            mBrowseHomeHolder.getFloatSearchBar().setAlpha(1);
        }
        mBrowseHomeHolder.getNavBack().setImageBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.nav_back_dark));
        // The forward icon is dark only when the tab can go forward, matching what the forward
        // button will do.
        Bitmap bitmap = mActiveTab.canGoForward() ? BitmapFactory.decodeResource(getResources(), R.drawable.nav_forward_dark)
                : BitmapFactory.decodeResource(getResources(), R.drawable.nav_forward_gray);
        mBrowseHomeHolder.getNavForward().setImageBitmap(bitmap);
    }

    private void switchToMain() {
        // The home view is reattached only when it has no parent. The WebView is detached but kept
        // by the tab, so switchToTab can show it again unchanged.
        while (mBrowseHomeHolder.getFloatSearchBar().getVisibility() == View.VISIBLE) {
            mBrowseHomeHolder.getFloatSearchBar().setVisibility(View.GONE);
        }
        if (mBrowseHomeHolder.getHomeRootView().getParent() == null) {
            mBrowseHomeHolder.getContentWrapper().addView(mBrowseHomeHolder.getHomeRootView());
        }
        mBrowseHomeHolder.getHomeRootView().bringToFront();
        WebView webView = mActiveTab.getWebView();
        if (webView != null) {
            mBrowseHomeHolder.getContentWrapper().removeView(webView);
        }
        // Loading stops whenever the home view is shown, and both arrow icons turn gray.
        mActiveTab.stopLoading();
        mIsInMain = true;
        mBrowseHomeHolder.getNavBack().setImageBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.nav_back_gray));
        mBrowseHomeHolder.getNavForward().setImageBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.nav_forward_gray));
    }

    private void onTabClosed(int pos) {
        // If the closed tab was the last one, a new tab is added with the slide-up, so the
        // controller always keeps at least one tab.
        removeTab(pos);
        if (mTabController.getTabCount() <= 0) {
            addTab(true);
        }
    }

    @Override
    public void onChildDismissed(int i) {
        // The stack view reports a dismissed card by position, and the tab at that position is
        // removed from the controller.
        onTabClosed(i);
    }

    @Override
    public void onWebsiteIconClicked(String data) {
        // Grid icons from both adapters pass their URL through loadUrl, which switches to the tab
        // view.
        loadUrl(data);
    }

    @Override
    public void onCategoryIconClicked(String data) {
        loadUrl(data);
    }

    @Override
    public void selectTab(final Tab tab) {
        // Ignored during an animation or when the controller does not know the tab (-1). The tab
        // becomes active before the stack view animation, so the content switch below acts on it.
        if (!isAnimating()) {
            int position = mTabController.getTabPosition(tab);
            if (position != -1) {
                mActiveTab = tab;
                mTabController.setActiveTab(mActiveTab);
                mBrowseHomeHolder.getStackView().selectTab(position, new Runnable() {
                    @Override
                    public void run() {
                        mBrowseHomeHolder.getContentWrapper().setVisibility(View.VISIBLE);
                        mBrowseHomeHolder.getNavBottomBar().setVisibility(View.VISIBLE);
                        mBrowseHomeHolder.getTabsManagerLayout().setVisibility(View.GONE);
                        mTabsManagerUIShown = false;
                        initWindow();
                    }
                });
                View selectedChild = mBrowseHomeHolder.getStackView().getSelectedChild();
                if (selectedChild != null) {
                    ((AbsTabCard) selectedChild.findViewById(R.id.absTabCard)).active(false, 350,
                            40, null);
                }
                AnimationHelper.animateShowFromAlpha(mBrowseHomeHolder.getWindowBottombar(), false, true,
                        300, 40, null);
                // A blank tab shows the home screen. Any other tab refreshes the float bar from
                // its state and shows its WebView.
                if (!mActiveTab.isBlank()) {
                    updateFloatSearchBar();
                    switchToTab();
                } else {
                    switchToMain();
                }
                if (mActiveTab != null) {
                    mActiveTab.resume();
                }
            }
        }
    }

    private void updateFloatSearchBar() {
        // The progress bar is hidden only for a finished page. A tab still loading keeps the bar,
        // which onProgressChanged keeps updating.
        if (100 == mActiveTab.getPageLoadProgress()) {
            mBrowseHomeHolder.getFloatSearchProgress().setVisibility(View.GONE);
        }
        String title = mActiveTab.getTitle();
        // "about:blank" is never shown as a title. The favicon replaces the security icon only
        // when the tab has one.
        if (!"about:blank".equals(title)) {
            mBrowseHomeHolder.getFloatSearchTitle().setText(mActiveTab.getTitle());
        }
        if (mActiveTab != null && mActiveTab.getFavicon() != null) {
            Bitmap bitmap = mActiveTab.getFavicon();
            mBrowseHomeHolder.getFloatSearchSecurite().setImageBitmap(bitmap);
        }
    }

    @Override
    public void closeTab(Tab tab) {
        // The stack view animates the card away at the tab's position. The controller removes the
        // tab when onChildDismissed reports it.
        mBrowseHomeHolder.getStackView().closeTab(mTabController.getTabPosition(tab));
    }

    @Override
    public void onTabCountChanged() {//窗口数量变化
        // The window button's label shows the controller's tab count as text.
        mBrowseHomeHolder.getNavWindowNum().setText(mTabController.getTabCount() + "");
    }

    @Override
    public void onTabDataChanged(Tab tab) {//窗口数据发生变化
        // Any tab data change redraws every card, not only the changed tab's card.
        mTabAdapter.notifyDataSetChanged();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public TabController getTabController() {
        return mTabController;
    }

    @Override
    public WebViewFactory getWebViewFactory() {
        return mWebFactory;
    }

    @Override
    public void onSetWebView(Tab tab, WebView webView) {
    }

    @Override
    public void onReceivedTitle(Tab tab, final String title) {
        // The float bar shows the active tab; pages loading in other tabs leave it alone.
        if (tab == mActiveTab && !"about:blank".equals(title)) {
            mBrowseHomeHolder.getFloatSearchTitle().setText(title);
        }
    }

    @Override
    public void onFavicon(Tab tab, WebView view, Bitmap icon) {
        // Favicons from tabs that are not active are ignored.
        if (tab != mActiveTab) {
            return;
        }
        mBrowseHomeHolder.getFloatSearchSecurite().setImageBitmap(icon);
    }

    @Override
    public void onPageStarted(Tab tab, WebView webView, Bitmap favicon) {
        // Every tab's WebView is made visible here, reversing the GONE set in loadUrl. Only the
        // active tab changes the float bar.
        tab.setWebVisibility(View.VISIBLE);
        if (tab != mActiveTab) {
            return;
        }
        // For the active tab the refresh button shows the clear icon and the progress bar starts.
        // The float-refresh click reads that bar's visibility to choose between stopping and
        // reloading.
        mBrowseHomeHolder.getFloatSearchRefresh().setImageBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_web_clear));
        mBrowseHomeHolder.getFloatSearchProgress().setVisibility(View.VISIBLE);
        mBrowseHomeHolder.getFloatSearchProgress().start();
    }

    @Override
    public void onPageFinished(Tab tab) {
        if (tab == mActiveTab) {
            mBrowseHomeHolder.getFloatSearchRefresh().setImageBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_loadbar_refresh));
        }
        // Every finished tab is marked for a new thumbnail and the cards are redrawn, so the tab
        // manager shows current previews.
        tab.shouldUpdateThumbnail(true);
        mTabAdapter.notifyDataSetChanged();
        if (tab == mActiveTab && !"about:blank".equals(tab.getTitle())) {
            mBrowseHomeHolder.getFloatSearchTitle().setText(tab.getTitle());
        }

        // Only URLs starting with "http", which covers https, are saved to history. A page such as
        // about:blank is not recorded.
        if (tab.getUrl().startsWith("http")) { // 记录历史
            CookieInfo mCookieInfo = new CookieInfo();
            mCookieInfo.setId(null);
            mCookieInfo.setTags(0);
            mCookieInfo.setUrl(tab.getUrl());
            mCookieInfo.setTitle(tab.getTitle());
            mCookieInfo.setTimestamp(TimeUtils.getNowMills());
            mCookieInfo.setTemp("collect_type_site");
            BookmarkHelper.getInstance().saveToHistory(this, mCookieInfo);
        }

        // The arrow icons are updated only for the active tab while browsing, and forward follows
        // the WebView's own history.
        if (isInBrowse() && tab == mActiveTab) {
            mBrowseHomeHolder.getNavBack().setImageBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.nav_back_dark));
            Bitmap bitmap = tab.getWebView().canGoForward() ? BitmapFactory.decodeResource(getResources(), R.drawable.nav_forward_dark)
                    : BitmapFactory.decodeResource(getResources(), R.drawable.nav_forward_gray);
            mBrowseHomeHolder.getNavForward().setImageBitmap(bitmap);
        }
    }

    @Override
    public void onProgressChanged(Tab tab) {
        // Only the active tab drives the progress bar. At 100 it completes and hides, and the
        // visibility check makes that happen once per load.
        if (tab != mActiveTab) {
            return;
        }
        mBrowseHomeHolder.getFloatSearchProgress().setProgress(tab.getPageLoadProgress());
        if (100 == tab.getPageLoadProgress()
                && mBrowseHomeHolder.getFloatSearchProgress().getVisibility() != View.GONE) {
            mBrowseHomeHolder.getFloatSearchProgress().complete();
            mBrowseHomeHolder.getFloatSearchProgress().setVisibility(View.GONE);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    private void initXDownloadBack() {
        // The receiver is registered before its callback is attached, and onDestroy unregisters
        // it. Its callback is this activity's displayUpgradeDialog.
        mXDownloadReceiver = new XDownloadReceiver();
        onRegisterXDownloadReceiver(mXDownloadReceiver);
        mXDownloadReceiver.registXDownloadCallback(this);
    }

    private void onRegisterXDownloadReceiver(XDownloadReceiver xDownloadReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        // Only this one action is received, which is the action displayUpgradeDialog checks.
        intentFilter.addAction("com.mireto.xdownloadservice.fromhome");
        // From Android 14 on (targetSdk 34), a receiver of an app's own action must say whether
        // other apps may reach it; XDownloadService is in this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Context.RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU), which is the level this
            // check uses. Older versions use the two-argument overload.
            registerReceiver(xDownloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(xDownloadReceiver, intentFilter);
        }
    }

    /**
     * 显示更新弹窗
     *
     * @param appInfo
     * @param isTaskInexist
     * @param action
     */
    @Override
    public void displayUpgradeDialog(AppInfo appInfo, boolean isTaskInexist, String action) {
        // The install state is read again on each call. The dialog appears only when it is false,
        // appInfo is present and the action is the home action.
        if (EmptyUtils.isNotEmpty(mDataKeeper)) {
            mInstallState = mDataKeeper.getBool("intall_state");
        }
        if (!mInstallState && appInfo != null && action.equals("com.mireto.xdownloadservice.fromhome")) {
            // A dialog is built only once, and only when isTaskInexist is true. Later calls reuse
            // it and show it if it is hidden. If construction throws, the field stays null and
            // nothing is shown.
            if (mUpgradeSelfDialog == null && isTaskInexist) {
                try {
                    mUpgradeSelfDialog = new UpgradeSelfDialog(BrowseHomeActivity.this, R.style.upgrade_dialog, appInfo, true);
                } catch (Exception e) {

                }
            }
            if (EmptyUtils.isNotEmpty(mUpgradeSelfDialog)) {
                if (!mUpgradeSelfDialog.isShowing()) {
                    mUpgradeSelfDialog.show();
                }
            }
        }
    }

    /**
     * Reads the cached classify and portal lists off the main thread, then adds them to the static
     * lists on the main thread and redraws both grids.
     */
    class ConfigTask extends AsyncTask<String,String,String> {
        /**
         * The task fills its own lists on the background thread. The static lists that the
         * adapters read are touched only in onPostExecute on the main thread.
         */
        private final List<WebsitInfo> classifyList = new ArrayList<>();
        private final List<WebsitInfo> portList = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            try {
                // A missing key or bad JSON throws, is logged and leaves that list empty. The two
                // reads are separate, so a failed category read does not stop the portal read.
                classifyList.addAll(new Gson().fromJson(mDataKeeper.getString("classify.info.v2"), WebsiteInfoRsp.class).data);
            }catch(Exception e){
                LogUtils.e("classify","initConfigData error"+e.toString());
            }
            try {
                portList.addAll(new Gson().fromJson(mDataKeeper.getString("port.info.v2"), WebsiteInfoRsp.class).data);
            }catch(Exception e){
                LogUtils.e("classify","initConfigData error"+e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Appends to the static lists without clearing them, which depends on onCreate having
            // cleared them before the task started.
            mClassifyList.addAll(classifyList);
            mPortList.addAll(portList);
            // Both grids are redrawn only here, once the cached entries have been added.
            mCategoryAdapter.notifyDataSetChanged();
            mWebsiteAdapter.notifyDataSetChanged();
        }
    }
}
