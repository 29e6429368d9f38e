/*
 * Holds a single hint TextView inflated from a layout; callers set its text and visibility
 * directly or take the view itself through getTextView. Two private helpers load show and hide
 * animation resources, override their durations, and clear any running animation on the text
 * before starting the new one. The hide animation sets the text GONE when it ends, so once it
 * finishes the text takes no layout space.
 */
package com.mireto.browser.stream.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.browser.R;

public class ISTopHintView extends RelativeLayout{
    private Context context = null;
    private TextView tvHint = null;
    /*****
     * 构造函数
     ****/
    public ISTopHintView(Context context) {
        super(context);
        initViews(context);
    }

    public ISTopHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ISTopHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ISTopHintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /****
     * 功能：初始化
     * 参数：context	上下文
     * 返回值：无
     ****/
    private void initViews(Context c) {
        // The field is assigned before inflate because the inflate call reads the field, not the
        // parameter.
        this.context = c;
        inflate(context, R.layout.is_view_top_hint, this);
        tvHint = findViewById(R.id.is_view_top_result_hint);
    }

    /****
     * 内存新闻，信息流刷新，显示结果
     * 参数：result为字符串信息
     * 返回值：无
     ****/
    public void setHintInfor(String result) {
        // Only the text changes; whether it is visible is controlled separately through
        // showHintView.
        tvHint.setText(result);
    }

    public void showNetWorkErrorView() {
    }

    /**
     * 功能：影藏或显示回调文字控件
     * @param isPull true：表示显示，false：表示隐藏
     */
    public void showHintView(boolean isPull) {
        // GONE rather than INVISIBLE, so the hidden text takes no space in this RelativeLayout.
        if(isPull == true) {
            tvHint.setVisibility(View.VISIBLE);
        }
        else {
            tvHint.setVisibility(View.GONE);
        }
    }

    /*****
     * 功能：获取回调文字控件
     * 参数：无
     * 返回：获取文字提示控件
     *****/
    public TextView getTextView() {
        // Returns the same instance this view holds, so a caller's changes to it show up here and
        // in showHintView.
        return tvHint;
    }

    /****
     * 功能：出现动画
     * 参数：无
     * 返回：无
     ****/
    private void startShowAnim() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.is_view_top_show_anim);
        // Replaces whatever duration the resource declares: 5 * 1000 = 5000 ms.
        anim.setDuration(5 * 1000);//显示时间5S
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                tvHint.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
        // Clearing first stops any running show or hide animation, so the new one starts from its
        // first frame instead of replacing one halfway through.
        tvHint.clearAnimation();//清除动画
        tvHint.startAnimation(anim);//开始播放动画
    }

    /****
     * 隐藏动画
     * 参数：无
     * 返回：无
     ****/
    private void startHideAnim() {
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.is_view_top_hide_anim);
        outAnim.setInterpolator(new DecelerateInterpolator());
        // 1 * 1000 = 1000 ms, with a decelerate interpolator that also replaces the resource's
        // own.
        outAnim.setDuration(1 * 1000);
        outAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation only changes how the text is drawn; setting GONE at the end is
                // what actually removes it from the layout.
                tvHint.setVisibility(View.GONE);
            }
        });
        tvHint.clearAnimation();
        tvHint.startAnimation(outAnim);
    }
}
