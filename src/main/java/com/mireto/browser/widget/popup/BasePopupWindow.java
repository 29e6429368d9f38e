/*
 * Wraps a focusable PopupWindow that is shown centred over the activity's content view. The
 * constructor calls onCreatePopupView, initAnimaView and getClickToDismissView before subclass
 * field initializers run, so those hooks can rely only on mContext and on what they build
 * themselves. showPopupWindow plays the optional view Animation and Animator. dismiss consults
 * callDismissAtOnce and onBeforeDismiss.
 */
package com.mireto.browser.widget.popup;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * Base of the full-window popups: the subclass builds its content in onCreatePopupView, which runs
 * inside the constructor, and may animate initAnimaView when the popup shows.
 */
public abstract class BasePopupWindow implements BasePopup, PopupController {
    protected Context mContext;
    private PopupWindow mPopupWindow;
    private View mAnimaView;

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Context context, int w, int h) {
        mContext = context;
        View popupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        // The final true makes the popup focusable, so it receives key events such as back.
        mPopupWindow = new PopupWindow(popupView, w, h, true);
        // A background drawable, here fully transparent, is what lets PopupWindow close on outside
        // touches on older Android releases.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        // The dismiss view must already exist here, since this runs right after onCreatePopupView
        // in the constructor.
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through dismiss so the subclass hooks still decide whether the popup
                    // closes.
                    dismiss();
                }
            });
        }
    }

    protected View createPopupById(int layoutRes) {
        return LayoutInflater.from(mContext).inflate(layoutRes, null);
    }

    public void showPopupWindow() {
        // mContext must be an Activity; otherwise this cast throws ClassCastException.
        View anchor = ((Activity) mContext).findViewById(android.R.id.content);
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        Animation animation = initShowAnimation();
        if (animation != null && mAnimaView != null) {
            mAnimaView.startAnimation(animation);
        }
        Animator animator = initShowAnimator();
        if (animator != null) {
            animator.start();
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Closes at once when callDismissAtOnce says so, otherwise only when onBeforeDismiss allows it.
     */
    public void dismiss() {
        // With the default callDismissAtOnce returning true, onBeforeDismiss is never called; a
        // subclass must return false there for its onBeforeDismiss to decide.
        if (callDismissAtOnce() || onBeforeDismiss()) {
            mPopupWindow.dismiss();
        }
    }

    protected abstract Animation initShowAnimation();

    protected Animator initShowAnimator() {
        return null;
    }

    /**
     * A view that closes the popup when tapped, or null.
     */
    public abstract View getClickToDismissView();

    @Override
    public boolean callDismissAtOnce() {
        return true;
    }

    @Override
    public boolean onBeforeDismiss() {
        return true;
    }
}
