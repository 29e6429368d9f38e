/*
 * Shows a loading state (progress bar plus loading text) and switches it to a failure state (icon
 * plus a caller's message) inside one content area. Each constructor inflates the same layout and
 * looks up the four children, so the public methods can be called right after construction. A
 * click listener set through setOnRefreshListener goes on the content area, so tapping anywhere in
 * it can start a retry. showLoadingView(true) resets the children to the loading state;
 * showLoadError only swaps the children and leaves the view's own visibility alone.
 */
package com.mireto.browser.stream.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.browser.R;

/****
 *描述:加载进度条及加载失败提示
 ****/
public class ISLoadingView extends RelativeLayout {
    /********声明全局变量**************/
    private TextView tvHint = null;		//提示错误文字
    private ImageView ivHint = null;	//显示提示图标
    private View bgView = null;		//内容区域
    private ProgressBar pbView = null;		//加载进度条

    /*****
     * 构造函数
     ****/
    public ISLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public ISLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ISLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ISLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /****
     * 功能：初始化
     * 参数：context	上下文
     * 返回值：无
     ****/
    private void initViews(Context context) {
        // inflate attaches the layout as children of this RelativeLayout, so the lookups below
        // must run after it or they would return null.
        inflate(context, R.layout.is_loading_view, this);
        bgView = findViewById(R.id.is_loading_view_bg);
        tvHint = findViewById(R.id.is_loading_view_hint);
        ivHint = findViewById(R.id.is_loading_view_hint_icon);
        pbView = findViewById(R.id.is_loading_view_pb);
    }

    /****
     * 功能：设置刷新监听接口
     * 参数：onClickListener监听接口
     ****/
    public void setOnRefreshListener(View.OnClickListener onClickListener) {
        // The listener goes on the background child rather than on this view, so the click area is
        // whatever that child covers in the layout.
        bgView.setOnClickListener(onClickListener);
    }

    /****
     * 功能：显示或隐藏加载框
     * 参数：isShow为true，表示显示，反之为false，表示影藏
     ****/
    public void showLoadingView(boolean isShow) {
        // Showing resets the text to the loading string and hides the error icon, which undoes an
        // earlier showLoadError.
        if(isShow == true) {
            ISLoadingView.this.setVisibility(View.VISIBLE);
			tvHint.setText(R.string.load_data_doing);
			tvHint.setVisibility(View.VISIBLE);
            pbView.setVisibility(View.VISIBLE);
            ivHint.setVisibility(View.GONE);
        }else {
            // Only the outer view is hidden; the children keep their states until the next show
            // resets them.
            ISLoadingView.this.setVisibility(View.GONE);
        }
    }

    /****
     * 功能：显示加载失败
     * 参数：提示信息
     ****/
    public void showLoadError(String hint_infor) {
        // The outer view's visibility is not changed, so after showLoadingView(false) the error
        // stays invisible until the view is shown again.
        tvHint.setText(hint_infor);
        tvHint.setVisibility(View.VISIBLE);
        ivHint.setVisibility(View.VISIBLE);
        pbView.setVisibility(View.GONE);
    }
}
