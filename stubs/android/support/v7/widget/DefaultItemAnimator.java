/*
 * Stand-in for android.support.v7.widget.DefaultItemAnimator (support library): the animator every RecyclerView
 * stand-in starts with; items change in place without animation.
 */
package android.support.v7.widget;

public class DefaultItemAnimator extends SimpleItemAnimator {
}
