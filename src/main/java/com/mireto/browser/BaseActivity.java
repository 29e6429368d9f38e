package com.mireto.browser;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.utils.handler.HandlerBinder;
import com.mireto.browser.widget.progress.ProgressDialogWindow;
import com.mireto.browser.widget.progress.callback.IProgressTip;
import com.mireto.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens. Subclasses set their content and call the hooks (init, initView,
 * bindEvent, bindData) themselves; this class only supplies them. The screen receives the app's
 * events from the end of onCreate (onPostCreate, once the subclass has built its views, so sticky
 * events replayed on registration find them) until onDestroy, also while it is stopped.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Milliseconds of SystemClock.elapsedRealtime, which keeps counting when the wall clock is
     * changed.
     */
    private static final long FIRST_CLICK_INTERVAL = 1000;
    private IProgressTip mProgressTip;
    private long mLastClickTime;
    /**
     * Returning true tells the Handler the message is handled, so its own handleMessage does not
     * run after handleMsg.
     */
    private final Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handleMsg(msg);
            return true;
        }
    };
    /**
     * Declared after mHandlerCallback on purpose: fields initialise in textual order, so moving
     * this line up would pass a null callback.
     */
    private final HandlerBinder mHandlerBinder = new HandlerBinder(mHandlerCallback);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // EventBus throws when an object registers twice, so a subclass that registered itself
        // earlier must not trigger a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandlerBinder.resume(mHandlerCallback);
    }

    @Override
    protected void onPause() {
        mHandlerBinder.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHandlerBinder.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void init() {
    }

    /**
     * The normal window look: the status bar in the app's colour.
     */
    public void initWindow() {
        // setStatusBarColor exists only from API 21; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_normal));
        }
    }

    public void initView() {
    }

    public void bindEvent() {
    }

    public void bindData() {
    }

    public void refreshUI() {
    }

    @Override
    public void onClick(View v) {
        onWidgetClick(v);
    }

    public void onWidgetClick(View v) {
    }

    /**
     * False for a tap that follows the previous accepted one within a second (a repeated tap).
     */
    public boolean isFirstClick() {
        long now = SystemClock.elapsedRealtime();
        // Zero means no tap accepted yet. Example: accepted at 5000 ms, a tap at 5600 is refused
        // and a tap at 6000 is accepted. A refused tap does not move mLastClickTime.
        if (mLastClickTime != 0 && now - mLastClickTime < FIRST_CLICK_INTERVAL) {
            return false;
        }
        mLastClickTime = now;
        return true;
    }

    /**
     * The screen's main-thread handler; its messages reach handleMsg while the screen is in the
     * foreground and are dropped while it is paused.
     */
    public Handler getHandler() {
        return mHandlerBinder.getHandler();
    }

    protected void handleMsg(Message msg) {
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Receives every event of the app; subclasses override it and switch on the tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventBusHamal event) {
    }

    /**
     * The screen's loading dialog.
     */
    public IProgressTip getProgressTip() {
        // Created on first use and reused for the rest of the screen's life.
        if (mProgressTip == null) {
            mProgressTip = new ProgressDialogWindow(getSupportFragmentManager(), new Handler(Looper.getMainLooper()));
        }
        return mProgressTip;
    }

    public void normalFinish() {
        finish();
    }
}
