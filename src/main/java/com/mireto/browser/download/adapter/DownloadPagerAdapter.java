/*
 * Feeds a fixed list of fragments and their titles to a ViewPager by position, with titles[i]
 * labelling fragment i, so the array must be at least as long as the list or getPageTitle throws.
 */
package com.mireto.browser.download.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class DownloadPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mDownList;
    private String mTitles[];

    public DownloadPagerAdapter(FragmentManager fm, List<Fragment> downloadList, String[] titles) {
        super(fm);
        this.mDownList = downloadList;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mDownList.get(position);
    }

    @Override
    public int getCount() {
        return mDownList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged drop all pages and rebuild them through
        // getItem instead of keeping existing ones.
        return POSITION_NONE;
    }
}
