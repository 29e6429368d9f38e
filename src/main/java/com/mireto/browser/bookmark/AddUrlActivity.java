/*
 * Hosts a three-tab pager for picking sites to add as bookmarks: hot sites, favorites and history,
 * each a fragment told its source through a BOOKMARK_FROM code. onCreate builds the caption bar,
 * whose back icon closes the screen and whose add icon opens BookmarkEditorActivity in add mode.
 * It then calls init, which wires views, events and data in that order. The private adapter serves
 * the fragment list and a parallel title array to the ViewPager, and SlidingTabLayout mirrors that
 * pager as tabs.
 */
package com.mireto.browser.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mireto.browser.CaptionActivity;
import com.mireto.browser.R;
import com.mireto.browser.bookmark.fragment.FavoriteFragment;
import com.mireto.browser.bookmark.fragment.HistoryFragment;
import com.mireto.browser.bookmark.fragment.HotSiteFragment;
import com.mireto.browser.home.BrowseHomeActivity;
import com.mireto.browser.widget.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AddUrlActivity extends CaptionActivity implements View.OnClickListener {
    /**
     * Request code used when BrowseHomeActivity launches this screen for a result.
     */
    public static final int REQUEST_ADD_URL = 1003;
    private ViewPager mViewPager;
    private SlidingTabLayout mTabLayout;

    /**
     * ctx must be a BrowseHomeActivity, because it is cast to one to call startActivityForResult;
     * any other Context throws ClassCastException.
     */
    public static void startAddUrlActivity(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, AddUrlActivity.class);
        ((BrowseHomeActivity) ctx).startActivityForResult(intent, REQUEST_ADD_URL);
    }

    /**
     * Returns the root of the inflated content layout, which is the first child of the
     * android.R.id.content container, so views are looked up inside it rather than in the caption
     * bar.
     */
    public View getContentView(Activity context) {
        ViewGroup decorView = context.findViewById(android.R.id.content);
        return decorView.getChildAt(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caption config must be built before init, because initView finds the pager and tabs
        // inside the content layout set here.
        getConfig().setContentLayout(R.layout.layout_add_url)
                .setTitleText(getString(R.string.bookmark_add_url_title))
                .setLeftIcon(R.drawable.icon_back).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        })
                .setRightIcon(R.drawable.icon_bookmark_add).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the editor in add mode; without this extra the editor defaults to edit
                // mode.
                intent.putExtra(BookmarkConstant.BOOKMARK_TYPE_TAG, BookmarkConstant.BOOKMARK_TYPE_ADD_WEBSITE);
                intent.setClass(AddUrlActivity.this, BookmarkEditorActivity.class);
                AddUrlActivity.this.startActivity(intent);
            }
        })
                .build();
        init();
    }

    @Override
    public void init() {
        // bindEvent runs before bindData, so the offscreen limit is set before the adapter is
        // attached.
        super.init();
        initView();
        bindEvent();
        bindData();
    }

    @Override
    public void initView() {
        super.initView();
        View decorView = getContentView(this);
        mViewPager = decorView.findViewById(R.id.add_url_vp);
        mTabLayout = decorView.findViewById(R.id.add_url_tablayout);
    }

    @Override
    public void bindData() {
        // Titles are indexed to match the fragment order added below: position 0 is hot sites, 1
        // is favorites and 2 is history.
        String[] tabTitle = new String[3];
        tabTitle[0] = getResources().getString(R.string.bookmark_add_tab_hotsite);
        tabTitle[1] = getResources().getString(R.string.bookmark_add_tab_favorite_add);
        tabTitle[2] = getResources().getString(R.string.bookmark_add_tab_history_add);

        List<Fragment> list = new ArrayList<>();
        HotSiteFragment hotSiteFragment = new HotSiteFragment();
        hotSiteFragment.setFrom(BookmarkConstant.BOOKMARK_FROM_HOTSITE);
        list.add(hotSiteFragment);

        FavoriteFragment favoriteFragment = new FavoriteFragment();
        favoriteFragment.setFrom(BookmarkConstant.BOOKMARK_FROM_MY_FAVORITE, null);
        list.add(favoriteFragment);

        HistoryFragment historyFragment = new HistoryFragment();
        historyFragment.setFrom(BookmarkConstant.BOOKMARK_FROM_MY_HISTORY, null);
        list.add(historyFragment);

        AddUrlFragmentPagerAdapter adapter = new AddUrlFragmentPagerAdapter(getSupportFragmentManager(), list, tabTitle);

        mViewPager.setAdapter(adapter);
        // Must follow setAdapter, because the tab layout reads its tabs from the pager's adapter.
        mTabLayout.setViewPager(mViewPager);

    }

    @Override
    public void bindEvent() {
        // A limit of 3 exceeds the two neighbours any of the three pages can have, so all
        // fragments stay alive when switching tabs.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * Serves fragments and titles from the lists passed in. The title array must be at least as
     * long as the fragment list, or getPageTitle throws for the extra positions.
     */
    private class AddUrlFragmentPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> mList;
        String[] tabTitles;

        public AddUrlFragmentPagerAdapter(FragmentManager fm, List<Fragment> list, String[] tabTitles) {
            super(fm);
            mList = list;
            this.tabTitles = tabTitles;
        }


        @Override
        public Fragment getItem(int position) {
            // Returns null for a null list rather than throwing; getCount reports 0 in that case,
            // so the pager never asks for an item.
            return mList == null ? null : mList.get(position);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to the base title when no titles were supplied or the array is empty.
            return tabTitles != null && tabTitles.length != 0 ? tabTitles[position] : super.getPageTitle(position);
        }
    }
}
