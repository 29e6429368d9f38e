package com.mireto.browser.app;

import android.app.Application;

import com.mireto.browser.data.bean.ApiInfo;
import com.mireto.browser.utils.activity.ActivityHelper;
import com.mireto.utils.DataKeeper;
import com.mireto.download.OkGo;
import com.mireto.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the server's API config by name, the pending shortcut action, and the
 * browsing settings that new web views read.
 */
public class AppBase extends Application {
    /**
     * Set in onCreate. Null for code that runs before the Application is created.
     */
    private static AppBase sInstance;
    private final Map<String, ApiInfo> mApiInfos = new HashMap<>();
    private String[] mShortcutsData;
    private DataKeeper mDataKeeper;

    public static AppBase getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so anything the following init steps call can already use getInstance.
        sInstance = this;
        OkGo.getInstance().init(this);
        // Registered here, before any activity is created, so every activity's lifecycle is seen.
        registerActivityLifecycleCallbacks(ActivityHelper.getHelper());
        // The setting getters below need this, so they work only after onCreate.
        mDataKeeper = new DataKeeper(this);
    }

    /**
     * The API config entry with this name, or null when the config has none.
     */
    public ApiInfo getApiInfo(String name) {
        // The map is only touched under its own lock, so a get never overlaps a put from another
        // thread.
        synchronized (mApiInfos) {
            return mApiInfos.get(name);
        }
    }

    public void setApiInfo(String name, ApiInfo info) {
        synchronized (mApiInfos) {
            mApiInfos.put(name, info);
        }
    }

    /**
     * {action, payload} of a pending shortcut, or null.
     */
    public String[] getShortcutsData() {
        return mShortcutsData;
    }

    public void setShortcutsData(String[] shortcutsData) {
        this.mShortcutsData = shortcutsData;
    }

    /**
     * Incognito: no history is written. Kept in the "web_code_trace" setting, which the settings
     * screen and the multi-window button write.
     */
    public boolean getTraceless() {
        return mDataKeeper.getBool("web_code_trace");
    }

    public void setTraceless(boolean traceless) {
        mDataKeeper.saveBool("web_code_trace", traceless);
    }

    /**
     * No-image mode: on when the setting is on and the phone is on mobile data (4G), the same rule
     * the home screen applies when the setting changes.
     */
    public boolean getNoImageMode() {
        // On Wi-Fi images always load, whatever the setting.
        return mDataKeeper.getBool("no_img_mode") && NetworkUtils.is4G();
    }

    /**
     * Save-password setting.
     */
    public boolean getSavePassword() {
        return mDataKeeper.getBool("savepassword");
    }

    /**
     * Text zoom in percent; 100 when unset.
     */
    public int getTextZoom() {
        int size = mDataKeeper.getInt("fontsize");
        // A stored 0 or below counts as unset. Example: 0 gives 100, 120 stays 120.
        return size <= 0 ? 100 : size;
    }
}
