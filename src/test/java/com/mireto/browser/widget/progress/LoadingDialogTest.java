/*
 * Checks the loading tip of BaseActivity, which shows a message in a DialogLoadingFragment kept
 * under IProgressTip.TAG_LOADING_DLG. A null message falls back to the default loading string. A
 * later show replaces the text, and dismissing both hides the dialog and removes the fragment.
 * Fragment transactions run on the main looper, so each step idles before the fragment manager is
 * read.
 */
package com.mireto.browser.widget.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.mireto.browser.BaseActivity;
import com.mireto.browser.R;
import com.mireto.browser.widget.progress.callback.IProgressTip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    private static String shownMessage(BaseActivity activity) {
        // Finds the fragment by its tag and requires its dialog to be showing before returning the
        // message text shown in it.
        DialogLoadingFragment f = (DialogLoadingFragment) activity.getSupportFragmentManager().findFragmentByTag(IProgressTip.TAG_LOADING_DLG);
        assertTrue(f.getDialog().isShowing());
        return ((TextView) f.getView().findViewById(R.id.custom_round_progress_message)).getText().toString();
    }

    @Test
    public void loadingDialogShowsTheMessageAndGoesAwayWhenDismissed() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IProgressTip tip = activity.getProgressTip();

        tip.showLoadingDialog(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.loading_progress_loading), shownMessage(activity));

        tip.showLoadingDialog("清除数据中");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清除数据中", shownMessage(activity));
        // The dialog is kept before dismissal because afterwards the fragment can no longer be
        // found by its tag.
        Dialog dialog = ((DialogLoadingFragment) activity.getSupportFragmentManager().findFragmentByTag(IProgressTip.TAG_LOADING_DLG)).getDialog();

        tip.dismissLoadingDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(IProgressTip.TAG_LOADING_DLG));
    }

    @Test
    public void aDismissBeforeTheDelayCancelsEveryPendingShow() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IProgressTip tip = activity.getProgressTip();

        // Both shows are delayed by 500 ms, and the dismiss comes before either fires; after a
        // second of looper time no fragment exists, so both pending shows were dropped.
        tip.showLoadingDialog("第一次", 500L);
        tip.showLoadingDialog("第二次", 500L);
        tip.dismissLoadingDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(IProgressTip.TAG_LOADING_DLG));
    }
}
