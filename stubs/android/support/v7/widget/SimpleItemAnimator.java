/*
 * Stand-in for android.support.v7.widget.SimpleItemAnimator (support library): the RecyclerView stand-in redraws
 * items in place without animation, so this only keeps its settings.
 */
package android.support.v7.widget;

public abstract class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    private boolean mSupportsChangeAnimations = true;

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        mSupportsChangeAnimations = supportsChangeAnimations;
    }
}
