package com.mireto.browser.widget.vp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * A fragment pager adapter that adds a {@link Laziable} fragment only when its page becomes the
 * primary one, so the offscreen pages of a pager do not all start their work at once. Other
 * fragments are added as soon as the pager asks for their page. getItem must return the same
 * fragment for a position while the list is unchanged.
 */
public abstract class LazyFragmentPagerAdapter extends PagerAdapter {

    /**
     * Marks a fragment to be added only when its page is shown.
     */
    public interface Laziable {
    }

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;
    private final SparseArray<Fragment> mLazyItems = new SparseArray<>();
    private final Set<Fragment> mAdded = new HashSet<>();

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    private FragmentTransaction transaction() {
        // All operations up to finishUpdate go into one transaction.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        return mCurTransaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        // A fragment added before is attached again rather than added a second time.
        if (mAdded.contains(fragment)) {
            transaction().attach(fragment);
        } else if (fragment instanceof Laziable) {
            // A lazy fragment is only recorded here; setPrimaryItem adds it when its page becomes
            // primary.
            mLazyItems.put(position, fragment);
        } else {
            add(container, position, fragment);
        }
        if (fragment != mCurrentPrimaryItem) {
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The match is by identity, which is why getItem must return the same fragment for a
        // position.
        if (mLazyItems.get(position) == fragment) {
            mLazyItems.remove(position);
            add(container, position, fragment);
        }
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    private void add(ViewGroup container, int position, Fragment fragment) {
        // The tag carries the container id and the position, in the same form as the support
        // library's FragmentPagerAdapter.
        transaction().add(container.getId(), fragment, "android:switcher:" + container.getId() + ":" + position);
        mAdded.add(fragment);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A lazy fragment that was never added has nothing to detach; only its record is dropped.
        if (!dropLazy(position, object)) {
            transaction().detach((Fragment) object);
        }
    }

    /**
     * Takes the fragment out of the fragment manager for good.
     */
    protected void removeItem(int position, Object object) {
        if (!dropLazy(position, object)) {
            transaction().remove((Fragment) object);
            mAdded.remove(object);
        }
        // The primary is forgotten, so the next setPrimaryItem marks its fragment visible even if
        // the same object returns.
        if (object == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    private boolean dropLazy(int position, Object object) {
        if (mLazyItems.get(position) == object) {
            mLazyItems.remove(position);
            return true;
        }
        return false;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // The commit runs at once, so the fragments' views exist before the pager calls
            // isViewFromObject. Allowing state loss avoids a throw after the state is saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A lazy fragment not yet added has no view, so no page view matches it until it is shown.
        return ((Fragment) object).getView() == view;
    }
}
