/*
 * Stand-in for android.support.v4.app.Fragment (support library, not served in a usable build): a fragment hosted by
 * a FragmentActivity through a FragmentManager, which walks it through attach, create, view, start and resume and
 * back. Only the members the app and glide 3.7.0 call.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, ACTIVITY_CREATED = 2, STARTED = 3, RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mActivity;
    FragmentManager mFragmentManager;
    FragmentManager mChildFragmentManager;
    Fragment mParentFragment;
    Bundle mArguments;
    String mTag;
    int mContainerId;
    boolean mDetached;
    boolean mUserVisibleHint = true;
    View mView;
    ViewGroup mContainer;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public final FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) mChildFragmentManager = new FragmentManager(null, this);
        return mChildFragmentManager;
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    public View getView() {
        return mView;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    public void onAttach(Context context) {
        if (mActivity != null) onAttach((Activity) mActivity);
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    /** The inflater handed to onCreateView; DialogFragment builds its dialog here. */
    LayoutInflater inflater() {
        return LayoutInflater.from(mActivity);
    }

    /** Walks this fragment one step at a time to the given state, its children following. */
    void moveTo(int target) {
        while (mState < target) {
            if (mState == INITIALIZING) {
                onAttach((Context) mActivity);
                // Every lifecycle call here gets a null Bundle, and onSaveInstanceState is never
                // called, so fragment state does not survive recreation as it does in the support
                // library.
                onCreate(null);
            } else if (mState == CREATED) {
                mContainer = mContainerId != 0 ? mFragmentManager.container(mContainerId) : null;
                // The support library throws IllegalArgumentException when a container id has no
                // view; this stub leaves the fragment at CREATED and tries again on a later move.
                if (mContainerId != 0 && mContainer == null) {
                    // the container is off the screen (a pager filled before its first layout):
                    // the view waits for the next move
                    return;
                }
                mView = onCreateView(inflater(), mContainer, null);
                if (mView != null && mContainer != null) mContainer.addView(mView);
                onActivityCreated(null);
            } else if (mState == ACTIVITY_CREATED) {
                onStart();
            } else {
                onResume();
            }
            mState++;
            if (mChildFragmentManager != null) mChildFragmentManager.moveTo(mState);
        }
        while (mState > target) {
            if (mChildFragmentManager != null) mChildFragmentManager.moveTo(mState - 1);
            if (mState == RESUMED) {
                onPause();
            } else if (mState == STARTED) {
                onStop();
            } else if (mState == ACTIVITY_CREATED) {
                onDestroyView();
                if (mContainer != null && mView != null) mContainer.removeView(mView);
                mView = null;
                mContainer = null;
            } else {
                onDestroy();
                onDetach();
            }
            mState--;
        }
    }
}
