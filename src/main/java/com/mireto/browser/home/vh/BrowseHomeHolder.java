/*
 * Looks up the views of the main browser screen once and hands them out through getters, so other
 * code works with typed references instead of repeating findViewById. The constructor only keeps
 * the root; initView does every lookup, so each getter returns null until initView has run, and
 * also for any id the inflated layout lacks. Each lookup is cast to its field's type, so a layout
 * view of another class makes initView fail with ClassCastException.
 */
package com.mireto.browser.home.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.widget.favorite.DragLayer;
import com.mireto.browser.widget.favorite.Workspace;
import com.mireto.browser.widget.slidingtab.SlidingTabLayout;
import com.mireto.browser.widget.view.AbsBezierLayout;
import com.mireto.browser.widget.view.HomeRootView;
import com.mireto.browser.widget.view.InterceptRecyclerView;
import com.mireto.browser.widget.view.NewsViewPager;
import com.mireto.browser.widget.view.TransLayout;
import com.mireto.browser.widget.view.WebProgressBar;
import com.mireto.multiwindow.widget.AbsStackView;

/**
 * View holder for the browser's main screen (layout activity_browse_home): the home page, the
 * floating address bar, the bottom navigation bar and the multi-window manager.
 */
public class BrowseHomeHolder {

	/**
	 * Outer containers of the screen: main_root, the content wrapper and the home page root.
	 */
	private ViewGroup mMainRootView;
	private FrameLayout mContentWrapper;
	private HomeRootView mHomeRootView;
	/**
	 * Floating address bar: the bar itself plus its progress bar, refresh and securite images, and
	 * title text.
	 */
	private View mFloatSearchBar;
	private WebProgressBar mFloatSearchProgress;
	private ImageView mFloatSearchRefresh;
	private ImageView mFloatSearchSecurite;
	private TextView mFloatSearchTitle;
	/**
	 * Bottom navigation bar with back and forward images and the window-count text.
	 */
	private TransLayout mNavBottomBar;
	private ImageView mNavBack;
	private ImageView mNavForward;
	private TextView mNavWindowNum;
	/**
	 * Root views of the five bottom navigation entries (back, forward, menu, window, home), kept
	 * apart from the nav_back and nav_forward images inside them.
	 */
	private View mHomeNavBackRoot;
	private View mHomeNavForwardRoot;
	private View mHomeNavMenuRoot;
	private View mHomeNavWindowRoot;
	private View mHomeNavHomeRoot;
	/**
	 * Four home page sections of type TransLayout: head, news, top search bar and favorites.
	 */
	private TransLayout mHeadLayout;
	private TransLayout mNewsLayout;
	private TransLayout mTopSearchBar;
	private TransLayout mHomeFavorite;
	/**
	 * Entry points in the home head and top bar: search box, scan and top search, plus the pendant
	 * image.
	 */
	private View mHeadSearchBox;
	private View mHeadScan;
	private View mTopSearch;
	private ImageView mPendantImage;
	/**
	 * Weather panel: page, error view, icon and three text fields for temperature, status and
	 * address.
	 */
	private View mWeatherPage;
	private View mWeatherError;
	private ImageView mWeatherImage;
	private TextView mWeatherTemperature;
	private TextView mWeatherStatus;
	private TextView mWeatherAddress;
	/**
	 * Home lists: the category list is an InterceptRecyclerView, the website list a plain
	 * RecyclerView.
	 */
	private InterceptRecyclerView mCategoryList;
	private RecyclerView mWebsiteList;
	/**
	 * News area: channel view, sliding tab strip and pager.
	 */
	private View mNewsChannel;
	private SlidingTabLayout mNewsTab;
	private NewsViewPager mNewsPager;
	/**
	 * DragLayer and Workspace come from the favorite widget package, alongside the bezier layout.
	 */
	private AbsBezierLayout mBezierLayout;
	private DragLayer mDragLayer;
	private Workspace mWorkspace;
	/**
	 * Multi-window manager: its container, the AbsStackView of windows, and the bottom bar with
	 * back, create and notrace buttons.
	 */
	private View mTabsManagerLayout;
	private AbsStackView mStackView;
	private View mWindowBottombar;
	private View mWindowBack;
	private View mWindowCreate;
	private View mWindowNoTrace;
	/**
	 * The inflated screen that every lookup in initView searches; set once by the constructor.
	 */
	private View root;

	public BrowseHomeHolder(View root) {
		this.root = root;
	}

	/**
	 * Call after the layout is inflated and before any getter; calling again repeats every lookup
	 * against the same root.
	 */
	public void initView() {
		mMainRootView = root.findViewById(R.id.main_root);
		mContentWrapper = root.findViewById(R.id.content_wrapper);
		mHomeRootView = root.findViewById(R.id.home_root_view);
		mFloatSearchBar = root.findViewById(R.id.float_search_bar);
		mFloatSearchProgress = root.findViewById(R.id.float_search_progress);
		mFloatSearchRefresh = root.findViewById(R.id.float_search_refresh);
		mFloatSearchSecurite = root.findViewById(R.id.float_search_securite);
		mFloatSearchTitle = root.findViewById(R.id.float_search_title);
		mNavBottomBar = root.findViewById(R.id.nav_bottom_bar);
		mNavBack = root.findViewById(R.id.nav_back);
		mNavForward = root.findViewById(R.id.nav_forward);
		mNavWindowNum = root.findViewById(R.id.nav_window_num);
		mHomeNavBackRoot = root.findViewById(R.id.home_nav_back_root);
		mHomeNavForwardRoot = root.findViewById(R.id.home_nav_forward_root);
		mHomeNavMenuRoot = root.findViewById(R.id.home_nav_menu_root);
		mHomeNavWindowRoot = root.findViewById(R.id.home_nav_window_root);
		mHomeNavHomeRoot = root.findViewById(R.id.home_nav_home_root);
		mHeadLayout = root.findViewById(R.id.head_layout);
		mNewsLayout = root.findViewById(R.id.news_layout);
		mTopSearchBar = root.findViewById(R.id.top_search_bar);
		mHomeFavorite = root.findViewById(R.id.home_favorite);
		mHeadSearchBox = root.findViewById(R.id.home_head_search_box);
		mHeadScan = root.findViewById(R.id.home_head_scan);
		mTopSearch = root.findViewById(R.id.top_search);
		mPendantImage = root.findViewById(R.id.pendant_image);
		mWeatherPage = root.findViewById(R.id.weather_page);
		mWeatherError = root.findViewById(R.id.weather_error);
		mWeatherImage = root.findViewById(R.id.weather_image);
		mWeatherTemperature = root.findViewById(R.id.weather_temperature);
		mWeatherStatus = root.findViewById(R.id.weather_status);
		mWeatherAddress = root.findViewById(R.id.weather_address);
		mCategoryList = root.findViewById(R.id.category_list);
		mWebsiteList = root.findViewById(R.id.website_list);
		mNewsChannel = root.findViewById(R.id.home_news_channel);
		mNewsTab = root.findViewById(R.id.news_tab);
		mNewsPager = root.findViewById(R.id.news_pager);
		mBezierLayout = root.findViewById(R.id.bezier_layout);
		mDragLayer = root.findViewById(R.id.drag_layer);
		mWorkspace = root.findViewById(R.id.workspace);
		mTabsManagerLayout = root.findViewById(R.id.tabs_manager_layout);
		mStackView = root.findViewById(R.id.stack_view);
		mWindowBottombar = root.findViewById(R.id.window_bottombar);
		mWindowBack = root.findViewById(R.id.multi_window_back);
		mWindowCreate = root.findViewById(R.id.multi_window_create);
		mWindowNoTrace = root.findViewById(R.id.multi_window_notrace);
	}

	/**
	 * Like every getter here, returns the stored reference with no lookup of its own.
	 */
	public ViewGroup getMainRootView() {
		return mMainRootView;
	}

	public FrameLayout getContentWrapper() {
		return mContentWrapper;
	}

	public HomeRootView getHomeRootView() {
		return mHomeRootView;
	}

	public View getFloatSearchBar() {
		return mFloatSearchBar;
	}

	public WebProgressBar getFloatSearchProgress() {
		return mFloatSearchProgress;
	}

	public ImageView getFloatSearchRefresh() {
		return mFloatSearchRefresh;
	}

	public ImageView getFloatSearchSecurite() {
		return mFloatSearchSecurite;
	}

	public TextView getFloatSearchTitle() {
		return mFloatSearchTitle;
	}

	public TransLayout getNavBottomBar() {
		return mNavBottomBar;
	}

	public ImageView getNavBack() {
		return mNavBack;
	}

	public ImageView getNavForward() {
		return mNavForward;
	}

	public TextView getNavWindowNum() {
		return mNavWindowNum;
	}

	public View getHomeNavBackRoot() {
		return mHomeNavBackRoot;
	}

	public View getHomeNavForwardRoot() {
		return mHomeNavForwardRoot;
	}

	public View getHomeNavMenuRoot() {
		return mHomeNavMenuRoot;
	}

	public View getHomeNavWindowRoot() {
		return mHomeNavWindowRoot;
	}

	public View getHomeNavHomeRoot() {
		return mHomeNavHomeRoot;
	}

	public TransLayout getHeadLayout() {
		return mHeadLayout;
	}

	public TransLayout getNewsLayout() {
		return mNewsLayout;
	}

	public TransLayout getTopSearchBar() {
		return mTopSearchBar;
	}

	public TransLayout getHomeFavorite() {
		return mHomeFavorite;
	}

	public View getHeadSearchBox() {
		return mHeadSearchBox;
	}

	public View getHeadScan() {
		return mHeadScan;
	}

	public View getTopSearch() {
		return mTopSearch;
	}

	public ImageView getPendantImage() {
		return mPendantImage;
	}

	public View getWeatherPage() {
		return mWeatherPage;
	}

	public View getWeatherError() {
		return mWeatherError;
	}

	public ImageView getWeatherImage() {
		return mWeatherImage;
	}

	public TextView getWeatherTemperature() {
		return mWeatherTemperature;
	}

	public TextView getWeatherStatus() {
		return mWeatherStatus;
	}

	public TextView getWeatherAddress() {
		return mWeatherAddress;
	}

	public InterceptRecyclerView getCategoryList() {
		return mCategoryList;
	}

	public RecyclerView getWebsiteList() {
		return mWebsiteList;
	}

	public View getNewsChannel() {
		return mNewsChannel;
	}

	public SlidingTabLayout getNewsTab() {
		return mNewsTab;
	}

	public NewsViewPager getNewsPager() {
		return mNewsPager;
	}

	public AbsBezierLayout getBezierLayout() {
		return mBezierLayout;
	}

	public DragLayer getDragLayer() {
		return mDragLayer;
	}

	public Workspace getWorkspace() {
		return mWorkspace;
	}

	public View getTabsManagerLayout() {
		return mTabsManagerLayout;
	}

	public AbsStackView getStackView() {
		return mStackView;
	}

	public View getWindowBottombar() {
		return mWindowBottombar;
	}

	public View getWindowBack() {
		return mWindowBack;
	}

	public View getWindowCreate() {
		return mWindowCreate;
	}

	public View getWindowNoTrace() {
		return mWindowNoTrace;
	}
}
