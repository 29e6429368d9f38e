/*
 * Stand-in for android.support.v4.app.FragmentTransaction (support library): records add/remove/attach/detach and
 * hands them to its FragmentManager on commit (run on the main thread) or at once on commitNow.
 */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction implements Runnable {
    private static final int ADD = 1, REMOVE = 2, ATTACH = 3, DETACH = 4;

    private final FragmentManager mManager;
    private final List<Object[]> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    private FragmentTransaction op(int cmd, Fragment f, int containerId, String tag) {
        mOps.add(new Object[]{cmd, f, containerId, tag});
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(ADD, fragment, 0, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, fragment, containerViewId, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, fragment, 0, null);
    }

    public FragmentTransaction attach(Fragment fragment) {
        return op(ATTACH, fragment, 0, null);
    }

    public FragmentTransaction detach(Fragment fragment) {
        return op(DETACH, fragment, 0, null);
    }

    public int commit() {
        // commit never checks for saved state here, while the support library's commit throws
        // IllegalStateException after onSaveInstanceState.
        return commitAllowingStateLoss();
    }

    public int commitAllowingStateLoss() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
        mManager.enqueue(this);
        return -1;
    }

    public void commitNowAllowingStateLoss() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
        run();
    }

    @Override
    public void run() {
        for (Object[] op : mOps) {
            Fragment f = (Fragment) op[1];
            switch ((Integer) op[0]) {
                case ADD:
                    mManager.add(f, (Integer) op[2], (String) op[3]);
                    break;
                case REMOVE:
                    mManager.remove(f);
                    break;
                default:
                    f.mDetached = (Integer) op[0] == DETACH;
                    if (mManager.mFragments.contains(f)) mManager.sync(f);
            }
        }
    }
}
