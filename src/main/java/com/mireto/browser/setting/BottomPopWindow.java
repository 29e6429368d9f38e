/*
 * Inflates the menu layout once, labels the night item from the stored theme and routes all eight
 * items through onClick to the OnMenuItemClickListener methods. Most actions dismiss the menu
 * first and then act. The page actions (add favourite, refresh, share) go through currentTab and
 * act on a non-blank tab only. The night item flips the stored theme and restyles the activity in
 * place.
 */
package com.mireto.browser.setting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.bookmark.BookmarkHelper;
import com.mireto.browser.bookmark.FavoriteAndHistoryActivity;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.download.DownloadActivity;
import com.mireto.browser.setting.callback.OnMenuItemClickListener;
import com.mireto.browser.setting.ui.NightPopWindow;
import com.mireto.browser.setting.ui.SettingActivity;
import com.mireto.browser.setting.util.ColorUiUtil;
import com.mireto.browser.utils.activity.ActivityHelper;
import com.mireto.browser.utils.share.ShareUtils;
import com.mireto.browser.web.Tab;
import com.mireto.browser.web.UiController;
import com.mireto.utils.DataKeeper;
import com.mireto.utils.ToastUtils;
import com.mireto.browser.widget.popup.BasePopupWindow;

/**
 * The browser's bottom menu over the home screen: add the page to favourites, bookmarks, refresh,
 * share, downloads, day/night, settings and quit. The page is the current tab of the hosting
 * activity when it is a UiController. The stored DataKeeper int "theme" is 1 for day and 2 for
 * night; unset counts as day.
 */
public class BottomPopWindow extends BasePopupWindow implements View.OnClickListener, OnMenuItemClickListener {
    /**
     * Host used to start activities, find the current tab, read and change its theme and finish on
     * quit.
     */
    private final Activity mActivity;
    private View mDimView;

    /**
     * Private, so instances come only from showAtLocation, which shows the window at once.
     */
    private BottomPopWindow(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * Opens the menu over the activity's content.
     */
    public static BottomPopWindow showAtLocation(Activity activity, ViewGroup parent) {
        BottomPopWindow window = new BottomPopWindow(activity);
        window.showPopupWindow();
        return window;
    }

    @Override
    public View onCreatePopupView() {
        // At night the item offers to switch night mode off, otherwise to switch it on.
        View view = createPopupById(R.layout.popup_bottom_menu);
        mDimView = view.findViewById(R.id.menu_dim);
        ((TextView) view.findViewById(R.id.menu_night)).setText(isNight(new DataKeeper(mContext))
                ? R.string.menu_night_off : R.string.menu_night_on);
        // One listener serves all eight items; onClick dispatches on the view id.
        for (int id : new int[]{R.id.menu_favorite, R.id.menu_bookmark, R.id.menu_refresh, R.id.menu_share,
                R.id.menu_download, R.id.menu_night, R.id.menu_setting, R.id.menu_quit}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    private static boolean isNight(DataKeeper keeper) {
        // Only 2 means night; 1 and any other stored value read as day.
        return keeper.getInt("theme") == 2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_favorite:
                Tab tab = currentTab();
                // With no tab or a blank tab nothing happens and, since only onAddUrl dismisses,
                // the menu stays open.
                if (tab != null && !tab.isBlank()) {
                    CookieInfo cookieInfo = new CookieInfo();
                    cookieInfo.setTitle(tab.getTitle());
                    cookieInfo.setUrl(tab.getUrl());
                    onAddUrl(cookieInfo);
                }
                break;
            case R.id.menu_bookmark:
                onFavorite();
                break;
            case R.id.menu_refresh:
                onRefresh();
                break;
            case R.id.menu_share:
                onShare();
                break;
            case R.id.menu_download:
                onDownloadFile();
                break;
            case R.id.menu_setting:
                onSetting();
                break;
            case R.id.menu_night:
                // Reads the stored theme afresh and asks for the other one: night gives 1,
                // anything else gives 2.
                onDayOrNight(isNight(new DataKeeper(mActivity)) ? 1 : 2);
                break;
            case R.id.menu_quit:
                onQuit();
                break;
            default:
                break;
        }
    }

    /**
     * The hosting activity's current tab, or null when it hosts no tabs.
     */
    private Tab currentTab() {
        return mActivity instanceof UiController
                ? ((UiController) mActivity).getTabController().getCurrentTab() : null;
    }

    @Override
    public void onQuit() {
        // The popup is dismissed before its activity finishes.
        dismiss();
        mActivity.finish();
    }

    @Override
    public void onAddUrl(CookieInfo cookieInfo) {
        dismiss();
        // Saves the page as a site favourite with an empty third argument. The success toast
        // follows the call directly.
        BookmarkHelper.getInstance().saveUrlToFavorite(mActivity, cookieInfo.getTitle(), cookieInfo.getUrl(), "",
                "collect_type_site");
        ToastUtils.showShort(R.string.bookmark_add_url_added_success);
    }

    @Override
    public void onFavorite() {
        dismiss();
        ActivityHelper.getHelper().startActivity(mActivity, FavoriteAndHistoryActivity.class);
    }

    @Override
    public void onSetting() {
        dismiss();
        ActivityHelper.getHelper().startActivity(mActivity, SettingActivity.class);
    }

    /**
     * Stores the theme (1 day, 2 night), applies its colours to the screen and plays the switch
     * animation, which closes this menu when it ends.
     */
    @Override
    public void onDayOrNight(int mode) {
        // Stored first, so isNight and the night item's label see the new mode next time.
        new DataKeeper(mActivity).saveInt("theme", mode).commit();
        // applyStyle with force true overrides the attributes already in the theme; this has to
        // happen before changeTheme, which recolours the view tree from that theme.
        mActivity.getTheme().applyStyle(mode == 1 ? R.style.ui_day : R.style.ui_night, true);
        ColorUiUtil.changeTheme(mActivity.getWindow().getDecorView(), mActivity.getTheme());
        new NightPopWindow(mActivity, mode, this).showPopupWindow();
    }

    @Override
    public void onRefresh() {
        dismiss();
        Tab tab = currentTab();
        // Only a non-blank tab is reloaded; the menu closes either way.
        if (tab != null && !tab.isBlank()) {
            tab.reloadPage();
        }
    }

    @Override
    public void onShare() {
        dismiss();
        Tab tab = currentTab();
        // With no page, null title and URL are passed to ShareUtils.
        boolean page = tab != null && !tab.isBlank();
        new ShareUtils(mActivity).shareText(page ? tab.getTitle() : null, page ? tab.getUrl() : null);
    }

    @Override
    public void onDownloadFile() {
        dismiss();
        ActivityHelper.getHelper().startActivity(mActivity, DownloadActivity.class);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        // The dim view found in onCreatePopupView.
        return mDimView;
    }
}
