/*
 * Shows a full-screen, undimmed loading dialog with a Pacman indicator and a message line. The
 * message lives in a field so it can be set before the view exists, saved across recreation, and
 * copied to the TextView in onCreateView; updateMessage also writes it live. Showing commits with
 * state loss allowed. Each dismissal path hides the indicator first, and either skips the base
 * call when the fragment has no FragmentManager or logs an IllegalStateException instead of
 * throwing.
 */
package com.mireto.browser.widget.progress;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.widget.avliv.AVLoadingIndicatorView;
import com.mireto.browser.widget.avliv.indicator.PacmanIndicator;

public class DialogLoadingFragment extends DialogFragment {
    private static final String KEY_MSG = "msg";
    private DialogInterface.OnCancelListener mOnCancelListener;
    private String mMessage;
    private TextView mMessageText;
    private AVLoadingIndicatorView mLoadingIndicatorView;
    private static final String TAG = DialogLoadingFragment.class.toString();

    public DialogLoadingFragment() {
        // Starts as an empty string so a dialog shown without setMessage displays blank text.
        this.mMessage = "";
    }

    public static DialogLoadingFragment newInstance() {
        return new DialogLoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation the saved message replaces the empty default, since fields set before
        // recreation are gone.
        if(savedInstanceState != null) {
            this.mMessage = savedInstanceState.getString(KEY_MSG);
        }

        View view = inflater.inflate(R.layout.fragment_progress_dialog_default, container, false);
        this.mMessageText = view.findViewById(R.id.custom_round_progress_message);
        this.mLoadingIndicatorView = view.findViewById(R.id.custom_round_progress_view);
        mLoadingIndicatorView.setIndicator(new PacmanIndicator());
        this.mMessageText.setText(this.mMessage);
        this.initDialogWindow();
        // The listener can only be attached here, once the dialog exists; a listener passed to
        // setOnCancelListener after this point is stored but never applied.
        if(this.mOnCancelListener != null) {
            this.getDialog().setOnCancelListener(this.mOnCancelListener);
        }

        return view;
    }

    /**
     * Called from onCreateView, so the dialog already exists here.
     */
    private void initDialogWindow() {
        // ColorDrawable(0) is fully transparent and the dim flag is cleared, so only the layout's
        // own content covers the activity.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Saves the message under KEY_MSG so onCreateView can restore it.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_MSG, this.mMessage);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only stores the text; it reaches the screen at the next onCreateView, so call it before
     * showing.
     */
    public void setMessage(String msg) {
        this.mMessage = msg;
    }

    /**
     * Stores the text and, if the view is already inflated, sets the label and forces it visible.
     */
    public void updateMessage(String msg) {
        this.mMessage = msg;
        if(this.mMessageText != null) {
            mMessageText.setText(msg);
            mMessageText.setVisibility(View.VISIBLE);
        }

    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.mOnCancelListener = listener;
    }

    @Override
    public void dismiss() {
        if (mLoadingIndicatorView != null){
            mLoadingIndicatorView.hide();
        }
        // getFragmentManager is null when the fragment is not attached; the base dismiss is then
        // skipped and only a warning is logged.
        if (getFragmentManager()!=null){
            super.dismiss();
        }else{
            Log.w(TAG,"dismiss null pointer");
        }
    }

    public void dismissAllowingStateLoss() {
        if (mLoadingIndicatorView != null){
            mLoadingIndicatorView.hide();
        }
        if (getFragmentManager()!=null){
            super.dismissAllowingStateLoss();
        }else{
            Log.w(TAG,"dismiss null pointer");
        }

    }
    /**
     * Commits with commitAllowingStateLoss, so showing after onSaveInstanceState does not throw,
     * but the dialog may be lost on restore; the indicator is only touched if an earlier inflation
     * left one.
     */
    public void show(FragmentManager manager, String tag) {
        if (mLoadingIndicatorView != null){
            mLoadingIndicatorView.show();
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /**
     * Same as above, but adds to the caller's transaction and returns the commit identifier.
     */
    public int show(FragmentTransaction transaction, String tag) {
        if (mLoadingIndicatorView != null){
            mLoadingIndicatorView.show();
        }
        return transaction.add(this, tag).commitAllowingStateLoss();
    }

    public void onDismiss(DialogInterface dialog){
        if (mLoadingIndicatorView != null){
            mLoadingIndicatorView.hide();
        }

        // An IllegalStateException from the base dismissal is logged rather than propagated.
        try {
            super.onDismiss(dialog);
        } catch (IllegalStateException e) {
            Log.e(TAG, "onBackPressed", e);
        }
    }

}
