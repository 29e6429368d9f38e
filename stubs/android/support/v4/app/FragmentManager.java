/*
 * Stand-in for android.support.v4.app.FragmentManager (support library): keeps the fragments of one host (a
 * FragmentActivity, or a parent fragment for its children), runs committed transactions on the main thread and moves
 * every fragment to its host's state, putting fragment views into their containers by id.
 */
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity mActivity;
    final Fragment mParent;
    final List<Fragment> mFragments = new ArrayList<>();
    private final List<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = Fragment.INITIALIZING;
    private boolean mExecuting;

    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            executePendingTransactions();
        }
    };

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = mFragments.size() - 1; tag != null && i >= 0; i--) {
            if (tag.equals(mFragments.get(i).mTag)) return mFragments.get(i);
        }
        return null;
    }

    public boolean executePendingTransactions() {
        // A nested call returns false here; the support library throws IllegalStateException when
        // transactions are already executing.
        if (mExecuting) return false;
        boolean any = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                mPending.remove(0).run();
                any = true;
            }
        } finally {
            mExecuting = false;
        }
        return any;
    }

    void enqueue(FragmentTransaction transaction) {
        mPending.add(transaction);
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
    }

    FragmentActivity activity() {
        return mParent != null ? mParent.mActivity : mActivity;
    }

    int state() {
        return mParent != null ? mParent.mState : mState;
    }

    void add(Fragment f, int containerId, String tag) {
        if (f.mFragmentManager != null && f.mFragmentManager != this) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (tag != null) f.mTag = tag;
        if (containerId != 0) f.mContainerId = containerId;
        f.mFragmentManager = this;
        f.mActivity = activity();
        f.mParentFragment = mParent;
        // Adding a fragment this manager already holds only updates its tag and container here;
        // the support library throws IllegalStateException in that case.
        if (!mFragments.contains(f)) mFragments.add(f);
        sync(f);
    }

    void remove(Fragment f) {
        if (!mFragments.remove(f)) return;
        f.moveTo(Fragment.INITIALIZING);
        f.mActivity = null;
        f.mFragmentManager = null;
        f.mParentFragment = null;
    }

    void sync(Fragment f) {
        f.moveTo(f.mDetached ? Math.min(state(), Fragment.CREATED) : state());
    }

    void moveTo(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mFragments)) sync(f);
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(mFragments)) {
            f.onLowMemory();
            if (f.mChildFragmentManager != null) f.mChildFragmentManager.dispatchLowMemory();
        }
    }

    ViewGroup container(int id) {
        View v = mParent != null ? (mParent.mView != null ? mParent.mView.findViewById(id) : null)
                : mActivity.findViewById(id);
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }
}
