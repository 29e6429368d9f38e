/*
 * The spinner and the send button are stored in the activity's fields and also wired to the
 * activity's methods, while the two text fields are only stored. Missing ids make construction
 * throw with the quoted field or method name.
 */
package com.mireto.browser.setting.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mireto.browser.R;

/**
 * Binds FeedBackActivity's views, forwards the spinner's selection to onItemSelected and the send
 * button's clicks to onClick; unbind undoes every step.
 */
public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private FeedBackActivity target;

  /**
   * Kept only so unbind can remove their listeners.
   */
  private View viewSettingSpinner;

  private View viewFeedbackSendBtn;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // The spinner is cast to AdapterView to attach the selection listener.
    view = Utils.findRequiredView(source, R.id.setting_spinner, "field 'mSettingSpinner' and method 'onItemSelected'");
    target.mSettingSpinner = Utils.castView(view, R.id.setting_spinner, "field 'mSettingSpinner'", Spinner.class);
    viewSettingSpinner = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // The selection arguments are passed through unchanged: the adapter view, the row view,
        // the position and the row id.
        target.onItemSelected(p0, p1, p2, p3);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.mSetAboutContactEdit = Utils.findRequiredViewAsType(source, R.id.set_about_contact_edit, "field 'mSetAboutContactEdit'", EditText.class);
    target.mFedbckContentEt = Utils.findRequiredViewAsType(source, R.id.fedbck_content_et, "field 'mFedbckContentEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.feedback_send_btn, "field 'mFeedbackSendBtn' and method 'onClick'");
    target.mFeedbackSendBtn = Utils.castView(view, R.id.feedback_send_btn, "field 'mFeedbackSendBtn'", Button.class);
    viewFeedbackSendBtn = view;
    // Debounced, so a quick second tap on send reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Guards against unbinding twice.
    this.target = null;

    target.mSettingSpinner = null;
    target.mSetAboutContactEdit = null;
    target.mFedbckContentEt = null;
    target.mFeedbackSendBtn = null;

    ((AdapterView<?>) viewSettingSpinner).setOnItemSelectedListener(null);
    viewSettingSpinner = null;
    // Both listeners refer to the activity and are removed along with the field references.
    viewFeedbackSendBtn.setOnClickListener(null);
    viewFeedbackSendBtn = null;
  }
}
