package com.mireto.browser.stream.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.stream.FeedsStreamFragment;
import com.mireto.browser.widget.vp.LazyFragmentPagerAdapter;

import java.util.List;

/**
 * The feed pager's pages, one fragment per subscribed channel, titled with the channel's name.
 * It reads the caller's list itself, so a refilled list shows after notifyDataSetChanged. While
 * destroying is allowed, every page counts as changed and removed pages are really dropped.
 */
public class FeedsStreamPageAdapter extends LazyFragmentPagerAdapter {
    private final List<Fragment> fragments;
    /**
     * Off by default: pages count as unchanged and are kept.
     */
    private boolean allowDestroy = false;

    public FeedsStreamPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setAllowDestroy(boolean allowDestroy) {
        this.allowDestroy = allowDestroy;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Bundle args = fragments.get(position).getArguments();
        // A page without arguments or without a channel gets an empty title.
        AbsChannel channel = args == null ? null : (AbsChannel) args.getSerializable(FeedsStreamFragment.KEY);
        return channel == null ? "" : channel.getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
        return allowDestroy ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only then is removeItem called; otherwise pages scrolled away are kept.
        if (allowDestroy) {
            removeItem(position, object);
        }
    }
}
