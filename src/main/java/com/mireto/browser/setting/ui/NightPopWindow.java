/*
 * A popup that plays a day-to-night or night-to-day frame animation, then after 1200 ms closes
 * itself and a given bottom popup. The mode constructor picks the drawable right after
 * super(context), using the image view that onCreatePopupView finds in the inflated layout. The
 * other constructors set no drawable and no bottom popup. The hooks for the animated view, the
 * show animation and the click-to-dismiss view all return null.
 */
package com.mireto.browser.setting.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.mireto.browser.R;
import com.mireto.browser.setting.BottomPopWindow;
import com.mireto.browser.widget.popup.BasePopupWindow;

public class NightPopWindow extends BasePopupWindow {

    /**
     * 1 selects the night-to-day drawable; any other value selects the day-to-night one.
     */
    private int mMode = 1;
    private ImageView mImageView;
    private Context mContext;
    private BottomPopWindow mPopWindow;

    public NightPopWindow(Context context) {
        super(context);
        this.mContext = context;
    }

    public NightPopWindow(Context context, int width, int height){
        super(context, width, height);
    }

    public NightPopWindow(Context context, int mode, BottomPopWindow popWindow) {
        super(context);
        this.mContext = context;
        mMode = mode;
        mImageView.setImageResource(mMode == 1 ? R.drawable.anim_night_to_day : R.drawable.anim_day_to_night);
        mPopWindow = popWindow;

    }

    @Override
    public View onCreatePopupView() {
        View view = createPopupById(R.layout.layout_night_window);
        mImageView = view.findViewById(R.id.set_night_iv);
        return view;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // The image resource must be an AnimationDrawable, or this cast fails; without one (the
        // other constructors set none) there is nothing to start.
        final AnimationDrawable animationDrawable = (AnimationDrawable) mImageView.getDrawable();
        if (animationDrawable != null && animationDrawable.isRunning() == false) {
            animationDrawable.start();
        }

        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, normally the main thread.
        Handler handler = new Handler();
        // The delay is 2 * 600 = 1200 ms after show, whether or not the frame animation has
        // finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the three-argument constructor sets mPopWindow and the animation.
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                // Dismisses only while still showing, so a popup that is already closed is left
                // alone.
                if (NightPopWindow.this.isShowing()) {
                    NightPopWindow.this.dismiss();
                }
            }
        },2*600);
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
    protected Animator initShowAnimator() {
        // Keeps the base class's show animator, while the view-animation hook above returns null.
        return super.initShowAnimator();
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }
}
