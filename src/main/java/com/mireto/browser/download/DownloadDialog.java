/*
 * Shows a centred, full-width dialog with cancel and confirm buttons and reports the choice to one
 * optional listener: false for cancel, true for confirm. Neither click dismisses the dialog here,
 * so closing it is up to the listener.
 */
package com.mireto.browser.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mireto.browser.R;

public class DownloadDialog extends Dialog implements View.OnClickListener {

    public DownloadDialog(@NonNull Context context) {
        // Without a theme argument, the add_dialog style is used.
        this(context, R.style.add_dialog);
    }

    public DownloadDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected DownloadDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window dialogWindow = this.getWindow();
        // The window settings are applied before super.onCreate and setContentView.
        dialogWindow.setGravity(Gravity.CENTER);
        // requestWindowFeature must come before setContentView; calling it after content is set
        // throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_download_dialog);
        // Set after setContentView so the window spans the full width and wraps its content
        // height.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.download_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.download_dialog_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_dialog_cancel:
                // The listener is optional; with none set, either button click does nothing.
                if (mOnDownLoadSureListener != null) {
                    mOnDownLoadSureListener.onStartDownload(false);
                }
                break;
            case R.id.download_dialog_sure:
                if (mOnDownLoadSureListener != null) {
                    mOnDownLoadSureListener.onStartDownload(true);
                }
                break;
        }
    }

    /**
     * Holds a single listener: setting a new one replaces the previous one, and null clears it.
     */
    private OnDownLoadSureListener mOnDownLoadSureListener;

    public void setOnDownLoadSureListener(OnDownLoadSureListener downLoadSureListener) {
        mOnDownLoadSureListener = downLoadSureListener;
    }

    public interface OnDownLoadSureListener {
        void onStartDownload(boolean isSure);
    }
}
