/*
 * Implements IProgressTip by showing a DialogLoadingFragment through a FragmentManager, with an
 * optional delay posted on a supplied Handler. Every show overload funnels into the five-argument
 * version. That version replaces any queued show and, when it runs, dismisses the tracked dialog
 * and any dialog found by tag before adding a new one under TAG_LOADING_DLG. dismissLoadingDialog
 * removes the queued show and dismisses the tracked or tag-found dialog, so a dismiss issued
 * inside the delay window stops the dialog from appearing.
 */
package com.mireto.browser.widget.progress;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.widget.progress.callback.IProgressTip;
import com.mireto.utils.StringUtils;

public class ProgressDialogWindow implements IProgressTip {
    private FragmentManager mFragmentManager;
    private DialogLoadingFragment mLoadingBar = null;
    private Handler mHandler;
    private static final String TAG = ProgressDialogWindow.class.toString();
    private Runnable mLoadingDelayRunnable;

    public ProgressDialogWindow(FragmentManager fm, Handler handler) {
        this.mFragmentManager = fm;
        this.mHandler = handler;
    }

    public void showLoadingDialog(String msg) {
        // The overloads fill in defaults: delay 0 ms, cancelable true, no cancel listener.
        this.showLoadingDialog(msg, 0L);
    }

    public void showLoadingDialog(String msg, long delayTime) {
        this.showLoadingDialog(msg, true, delayTime);
    }

    public void showLoadingDialog(String msg, boolean canCancel) {
        this.showLoadingDialog(msg, canCancel, 0L);
    }

    public void showLoadingDialog(final String msg, final boolean canCancel, final long delayTime) {
        this.showLoadingDialog(msg, canCancel, delayTime, null);
    }

    /**
     * Only the newest pending runnable is tracked: an earlier delayed show that is still queued is
     * removed here, so dismissLoadingDialog cancels every show that has not run yet.
     */
    public void showLoadingDialog(final String msg, final boolean canCancel, final long delayTime, final DialogInterface.OnCancelListener listener) {
        if(this.mLoadingDelayRunnable != null) {
            this.mHandler.removeCallbacks(this.mLoadingDelayRunnable);
        }
        this.mLoadingDelayRunnable = new Runnable() {
            public void run() {
                // Both the tracked fragment and any fragment under the shared tag are dismissed,
                // since a fragment under the tag, such as one restored after recreation, need not
                // be the one held in mLoadingBar.
                if(ProgressDialogWindow.this.mLoadingBar != null) {
                    ProgressDialogWindow.this.mLoadingBar.dismissAllowingStateLoss();
                }

                if(ProgressDialogWindow.this.mFragmentManager != null) {
                    DialogLoadingFragment fragment = (DialogLoadingFragment)ProgressDialogWindow.this.mFragmentManager.findFragmentByTag(TAG_LOADING_DLG);
                    if(fragment != null) {
                        fragment.dismissAllowingStateLoss();
                    }

                    fragment = DialogLoadingFragment.newInstance();
                    // When StringUtils.isEmpty(msg) holds, the localized default loading text is
                    // shown instead.
                    fragment.setMessage(StringUtils.isEmpty(msg) ? AppBase.getInstance().getString(R.string.loading_progress_loading) : msg);
                    fragment.setCancelable(canCancel);
                    fragment.setOnCancelListener(listener);
                    fragment.show(ProgressDialogWindow.this.mFragmentManager, TAG_LOADING_DLG);
                    ProgressDialogWindow.this.mLoadingBar = fragment;
                }

            }
        };
        // Even with delayTime 0 the show runs later on the Handler's looper, so calling
        // dismissLoadingDialog right after this returns still cancels it.
        this.mHandler.postDelayed(this.mLoadingDelayRunnable, delayTime);
    }

    /**
     * Until the pending show runs, this reaches only a previously tracked dialog, if one exists.
     */
    public void updateLoadingDialogMessage(String msg) {
        if(this.mLoadingBar != null) {
            this.mLoadingBar.updateMessage(msg);
        }

    }

    public void dismissLoadingDialog() {
        if(this.mFragmentManager != null) {
            if(this.mLoadingDelayRunnable != null) {
                this.mHandler.removeCallbacks(this.mLoadingDelayRunnable);
                this.mLoadingDelayRunnable = null;
            }

            // Falls back to the tag lookup when no dialog is tracked, for example after this
            // object was recreated.
            if(this.mLoadingBar == null) {
                this.mLoadingBar = (DialogLoadingFragment)this.mFragmentManager.findFragmentByTag(TAG_LOADING_DLG);
            }

            if(this.mLoadingBar != null) {
                try {
                    this.mLoadingBar.dismissAllowingStateLoss();
                } catch (Exception e) {
                    Log.e(TAG, TAG + e.getLocalizedMessage());
                }
                // Cleared even if the dismissal threw, so later calls do not retry the same
                // fragment.
                this.mLoadingBar = null;
            }

        }
    }
}
