package com.mireto.browser.setting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.bookmark.FavoriteAndHistoryActivity;
import com.mireto.browser.download.DownloadActivity;
import com.mireto.browser.setting.ui.NightPopWindow;
import com.mireto.browser.setting.ui.SettingActivity;
import com.mireto.browser.setting.util.ColorUiUtil;
import com.mireto.browser.utils.activity.ActivityHelper;
import com.mireto.utils.DataKeeper;
import com.mireto.browser.widget.popup.BasePopupWindow;

/**
 * The browser's bottom menu over the home screen: bookmarks, downloads, day/night, settings and
 * quit. The stored DataKeeper int "theme" is 1 for day and 2 for night; unset counts as day.
 */
public class BottomPopWindow extends BasePopupWindow implements View.OnClickListener {
    private final Activity mActivity;
    private View mDimView;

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
        View view = createPopupById(R.layout.popup_bottom_menu);
        mDimView = view.findViewById(R.id.menu_dim);
        ((TextView) view.findViewById(R.id.menu_night)).setText(isNight(new DataKeeper(mContext))
                ? R.string.menu_night_off : R.string.menu_night_on);
        for (int id : new int[]{R.id.menu_bookmark, R.id.menu_download, R.id.menu_night, R.id.menu_setting, R.id.menu_quit}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    private static boolean isNight(DataKeeper keeper) {
        return keeper.getInt("theme") == 2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_bookmark:
                dismiss();
                ActivityHelper.getHelper().startActivity(mActivity, FavoriteAndHistoryActivity.class);
                break;
            case R.id.menu_download:
                dismiss();
                ActivityHelper.getHelper().startActivity(mActivity, DownloadActivity.class);
                break;
            case R.id.menu_setting:
                dismiss();
                ActivityHelper.getHelper().startActivity(mActivity, SettingActivity.class);
                break;
            case R.id.menu_night:
                onDayOrNight();
                break;
            case R.id.menu_quit:
                dismiss();
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the stored theme, applies its colours to the screen and plays the switch animation,
     * which closes this menu when it ends.
     */
    private void onDayOrNight() {
        DataKeeper keeper = new DataKeeper(mActivity);
        int mode = isNight(keeper) ? 1 : 2;
        keeper.saveInt("theme", mode).commit();
        mActivity.getTheme().applyStyle(mode == 1 ? R.style.ui_day : R.style.ui_night, true);
        ColorUiUtil.changeTheme(mActivity.getWindow().getDecorView(), mActivity.getTheme());
        new NightPopWindow(mActivity, mode, this).showPopupWindow();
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
        return mDimView;
    }
}
