/*
 * Contract for showing, updating and dismissing a loading dialog, with overloads for message,
 * cancelability, show delay and cancel listener.
 */
package com.mireto.browser.widget.progress.callback;

import android.content.DialogInterface;

public interface IProgressTip {
    /**
     * Fragment tag under which implementations add and find the loading dialog.
     */
    String TAG_LOADING_DLG = "loadingbar";

    void showLoadingDialog(String msg);

    void showLoadingDialog(String msg, long delayTime);

    void showLoadingDialog(String msg, boolean canCancel);

    void showLoadingDialog(String msg, boolean canCancel, long delayTime);

    void showLoadingDialog(String msg, boolean canCancel, long delayTime, DialogInterface.OnCancelListener listener);

    void updateLoadingDialogMessage(String msg);

    void dismissLoadingDialog();
}
