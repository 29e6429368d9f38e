/*
 * Inflates a SpringView from frame_spring_web, without a parent and in OVERLAP mode. It supplies
 * the browser, through IWebLayout, with that view as the page container and the WebView found
 * inside it.
 */
package com.mireto.browser.websitting;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mireto.browser.R;
import com.mireto.browser.widget.spring.SpringView;
import com.mireto.f2core.IWebLayout;

/**
 * 浏览器加载网页布局
 **/

public class WebLayout implements IWebLayout {

	private final SpringView mRefreshLayout;

	private Activity mActivity;
	private WebView mWebView = null;

	public WebLayout(Activity activity) {
		this.mActivity = activity;
		mRefreshLayout = (SpringView) LayoutInflater.from(activity).inflate(R.layout.frame_spring_web, null);
		mRefreshLayout.setType(SpringView.Type.OVERLAP);
		mWebView = mRefreshLayout.findViewById(R.id.frame_web_view);
	}


	@NonNull
	@Override
	public ViewGroup getLayout() {
		return mRefreshLayout;
	}

	@Nullable
	@Override
	public WebView getWebView() {
		return mWebView;
	}
}
