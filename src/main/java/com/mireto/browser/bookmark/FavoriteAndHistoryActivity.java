/*
 * Shows favorites and browsing history as two swipeable tabs, with favorites on page 0 and history
 * on page 1. Tapping an item posts it on the EventBus for loading and closes the screen. Editing a
 * favorite opens BookmarkEditorActivity, and the list reloads when the editor returns RESULT_OK.
 * The clear button appears only on the history page and only while history is not empty. That
 * empty flag arrives through the "bookmarker_history_empty" event and is re-applied to the current
 * page whenever it changes.
 */
package com.mireto.browser.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mireto.browser.BaseActivity;
import com.mireto.browser.R;
import com.mireto.browser.bookmark.fragment.FavoriteFragment;
import com.mireto.browser.bookmark.fragment.HistoryFragment;
import com.mireto.browser.bookmark.imp.OnItemClickListener;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.widget.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 历史记录显示书签收藏
 */
public class FavoriteAndHistoryActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, FavoriteFragment.OnEditorSaveListener {
    private SlidingTabLayout mTabLayout;
    private ViewPager mVp;
    /**
     * Filled in bindData; the same array feeds both the pager adapter's titles and the tab strip.
     */
    private String mTabTitles[] = new String[2];
    private BookmarkFragmentAdapter mPagerAdapter;
    /**
     * The order is fixed: index 0 is the FavoriteFragment and index 1 the HistoryFragment, and the
     * casts in onClick and onActivityResult depend on it.
     */
    private List<Fragment> mList;
    private TextView mTvClear;
    /**
     * Written only by the "bookmarker_history_empty" event and read by refreshClearBtn; it starts
     * false, so history counts as non-empty until told otherwise.
     */
    private boolean isEmptyInHistory = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_favorite_history);
        initWindow();
        // initView must run before bindData, because bindData sets the adapter on the ViewPager
        // that initView looks up.
        initView();
        bindData();
    }


    @Override
    public void initView() {
        mTvClear = findViewById(R.id.bookmark_favorite_history_clear);
        mTabLayout = findViewById(R.id.bookmark_favorite_history_tablayout);
        mVp = findViewById(R.id.bookmark_favorite_history_vp);
        findViewById(R.id.bookmark_favorite_history_back).setOnClickListener(this);
        // There are only two pages, so a limit of 2 keeps the other page alive when the user
        // switches tabs.
        mVp.setOffscreenPageLimit(2);
        // The listener is a field initializer, so it already exists here even though it is
        // declared further down.
        mVp.addOnPageChangeListener(mOnPageChangeListener);
        mTvClear.setOnClickListener(this);


    }

    @Override
    public void bindData() {
        mTabTitles[0] = getResources().getString(R.string.bookmark_edit_tab_favorite);
        mTabTitles[1] = getResources().getString(R.string.bookmark_edit_tab_history);
        mList = new ArrayList<>();
        FavoriteFragment favoriteFragment = new FavoriteFragment();
        favoriteFragment.setPopItemClickListener(this);
        // Both fragments get a "from" constant and this activity as a callback, so each knows
        // which list mode it shows.
        favoriteFragment.setFrom(BookmarkConstant.BOOKMARK_FROM_FAVORITE, this);
        mList.add(favoriteFragment);
        HistoryFragment historyFragment = new HistoryFragment();
        historyFragment.setFrom(BookmarkConstant.BOOKMARK_FROM_HISTORY, this);
        mList.add(historyFragment);
        mPagerAdapter = new BookmarkFragmentAdapter(getSupportFragmentManager(), mTabTitles, mList);
        mVp.setAdapter(mPagerAdapter);
        mTabLayout.setViewPager(mVp, mTabTitles);
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public void refreshUI() {

    }


    /**
     * Page 0 (favorites) always hides the button; page 1 shows it unless history is empty. For
     * example, history selected with isEmptyInHistory true gives GONE. Until the first page change
     * or event, the visibility comes from the layout.
     */
    public void refreshClearBtn(int pos) {
        if (pos == 0) {
            mTvClear.setVisibility(View.GONE);
            return;
        } else {
            if (isEmptyInHistory) {
                mTvClear.setVisibility(View.GONE);
            } else {
                mTvClear.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bookmark_favorite_history_back:
                finish();
                break;
            case R.id.bookmark_favorite_history_clear:
                // The loading dialog is shown before clearing starts; clearAllHistory closes it,
                // also when there is nothing to clear.
                getProgressTip().showLoadingDialog("清除数据中");
                ((HistoryFragment) mList.get(1)).clearAllHistory();
                break;
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            refreshClearBtn(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves the prebuilt fragments from the shared list instead of creating new ones, so getItem
     * returns the same instances the activity casts and calls.
     */
    private class BookmarkFragmentAdapter extends FragmentPagerAdapter {
        String[] tabTitles = new String[2];
        List<Fragment> mList;

        public BookmarkFragmentAdapter(FragmentManager fm, String[] tabTitles, List<Fragment> list) {
            super(fm);
            mList = list;
            this.tabTitles = tabTitles;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Guards against a title array shorter than the fragment list: with 2 titles, position
            // 2 would give "".
            return position >= tabTitles.length ? "" : tabTitles[position];
        }
    }

    /**
     * 响应dialog item 收藏夹的点击事件
     */
    @Override
    public void onItemClick(View view) {
        // The cast relies on the adapters having tagged the clicked view with its CookieInfo when
        // binding the row.
        CookieInfo item = (CookieInfo) view.getTag();
        // Hands the item to whichever subscriber handles the "feed_item_load_url" tag; this screen
        // then closes.
        EventBus.getDefault().post(new EventBusHamal("feed_item_load_url", item));
        normalFinish();
    }

    @Override
    public void onStartEdit(CookieInfo item) {
        // The item to edit is stored on the shared BookmarkHelper instance rather than in the
        // intent; the intent only carries the edit-website type.
        BookmarkHelper.getInstance().setEditorCookieInfo(item);
        Intent intent = new Intent();
        // Request code EDIT_FAVORITE comes back in onActivityResult, where the favorites list is reloaded.
        intent.putExtra(BookmarkConstant.BOOKMARK_TYPE_TAG, BookmarkConstant.BOOKMARK_TYPE_EDIT_WEBSITE);
        intent.setClass(this, BookmarkEditorActivity.class);
        startActivityForResult(intent, BookmarkHelper.EDIT_FAVORITE, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BookmarkHelper.EDIT_FAVORITE:
                // Only a successful edit reloads favorites; a cancelled editor leaves the list as
                // it is.
                if (resultCode == Activity.RESULT_OK) {
                    ((FavoriteFragment) mList.get(0)).onFresh();
                }
                break;
        }
    }


    @Override
    public void onEventMainThread(EventBusHamal busHamal) {
        super.onEventMainThread(busHamal);
        switch (busHamal.getTag()) {
            case "bookmarker_history_empty":
                // The payload must be a Boolean; true means the history list has no entries.
                isEmptyInHistory = (boolean) busHamal.getMessage();
                // Re-runs the page logic for the page now showing, so the clear button updates at
                // once, e.g. it hides while history is open and the event reports empty.
                mOnPageChangeListener.onPageSelected(mVp.getCurrentItem());
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
