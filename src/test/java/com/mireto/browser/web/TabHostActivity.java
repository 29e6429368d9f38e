package com.mireto.browser.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.webkit.WebView;

import com.mireto.browser.stack.adapter.KBTabAdapter;
import com.mireto.multiwindow.widget.AbsStackView;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host for tabs and the tab manager until the launcher comes in: joins TabController,
 * BrowserWebViewFactory, KBTabAdapter and AbsStackView as the launcher does, and records the
 * callbacks it receives.
 */
public class TabHostActivity extends Activity implements UiController, AbsStackView.OnChildDismissedListener {
    TabController tabs;
    WebViewFactory factory;
    KBTabAdapter adapter;
    AbsStackView stack;
    final List<String> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stack = new AbsStackView(this);
        FrameLayout root = new FrameLayout(this);
        root.addView(stack);
        setContentView(root);
        factory = new BrowserWebViewFactory(this);
        tabs = new TabController(this, this);
        adapter = new KBTabAdapter(this, this);
        stack.setAdapter(adapter);
        stack.setOnChildDismissedListener(this);
    }

    @Override public void onTabCountChanged() { events.add("count " + tabs.getTabCount()); }
    @Override public void onTabDataChanged(Tab tab) { adapter.notifyDataSetChanged(); }
    @Override public void selectTab(Tab tab) { tabs.setActiveTab(tab); events.add("select " + tabs.getTabPosition(tab)); }
    @Override public void closeTab(Tab tab) { stack.closeTab(tabs.getTabPosition(tab)); }
    @Override public void onChildDismissed(int position) { tabs.removeTab(position); events.add("dismissed " + position); }
    @Override public void onCategoryIconClicked(String url) { }
    @Override public void onWebsiteIconClicked(String url) { }
    @Override public Activity getActivity() { return this; }
    @Override public Context getContext() { return this; }
    @Override public WebViewFactory getWebViewFactory() { return factory; }
    @Override public TabController getTabController() { return tabs; }
    @Override public void onSetWebView(Tab tab, WebView view) { events.add("set"); }
    @Override public void onPageStarted(Tab tab, WebView view, Bitmap favicon) { events.add("started " + tab.getUrl()); }
    @Override public void onPageFinished(Tab tab) { events.add("finished " + tab.getTitle()); }
    @Override public void onProgressChanged(Tab tab) { events.add("progress " + tab.getPageLoadProgress()); }
    @Override public void onFavicon(Tab tab, WebView view, Bitmap icon) { events.add("icon"); }
    @Override public void onReceivedTitle(Tab tab, String title) { events.add("title " + title); }
}
