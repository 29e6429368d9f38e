/*
 * The check boxes are stored in the activity's fields. The four rows and the clear button are
 * looked up only to receive clicks, and all of them share the activity's single onClick, which has
 * to tell them apart by view id. Missing ids make construction throw with the quoted field or
 * method name.
 */
package com.mireto.browser.setting.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mireto.browser.R;

/**
 * Binds ClearCacheActivity's check boxes and forwards the clicks of the four rows and the clear
 * button to onClick; unbind undoes every step.
 */
public class ClearCacheActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private ClearCacheActivity target;

  /**
   * The five clickable views are kept only so unbind can remove their listeners.
   */
  private View viewSetHistoryRL;

  private View viewSetCheckBtn;

  private View viewSetInputRL;

  private View viewSetCacheRL;

  private View viewSetCookieRL;

  @UiThread
  public ClearCacheActivity_ViewBinding(ClearCacheActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClearCacheActivity_ViewBinding(final ClearCacheActivity target, View source) {
    this.target = target;

    View view;
    // set_check_RL is stored as a field but gets no click listener here.
    target.mSetCheckRL = Utils.findRequiredViewAsType(source, R.id.set_check_RL, "field 'mSetCheckRL'", RelativeLayout.class);
    target.mSetHistoryCb = Utils.findRequiredViewAsType(source, R.id.set_history_cb, "field 'mSetHistoryCb'", CheckBox.class);
    target.mSetInputCb = Utils.findRequiredViewAsType(source, R.id.set_input_cb, "field 'mSetInputCb'", CheckBox.class);
    target.mSetCacheCb = Utils.findRequiredViewAsType(source, R.id.set_cache_cb, "field 'mSetCacheCb'", CheckBox.class);
    target.mSetCookieCb = Utils.findRequiredViewAsType(source, R.id.set_cookie_cb, "field 'mSetCookieCb'", CheckBox.class);
    // The row views are not stored in the activity; they serve only as click sources.
    view = Utils.findRequiredView(source, R.id.set_history_RL, "method 'onClick'");
    viewSetHistoryRL = view;
    // Debounced, so a click right after another is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The button's clicks reach the same onClick as the rows.
    view = Utils.findRequiredView(source, R.id.set_check_btn, "method 'onClick'");
    viewSetCheckBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_input_RL, "method 'onClick'");
    viewSetInputRL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_cache_RL, "method 'onClick'");
    viewSetCacheRL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_cookie_RL, "method 'onClick'");
    viewSetCookieRL = view;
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
    ClearCacheActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSetCheckRL = null;
    target.mSetHistoryCb = null;
    target.mSetInputCb = null;
    target.mSetCacheCb = null;
    target.mSetCookieCb = null;

    // Each listener refers to the activity, so all five are removed before the references are
    // dropped.
    viewSetHistoryRL.setOnClickListener(null);
    viewSetHistoryRL = null;
    viewSetCheckBtn.setOnClickListener(null);
    viewSetCheckBtn = null;
    viewSetInputRL.setOnClickListener(null);
    viewSetInputRL = null;
    viewSetCacheRL.setOnClickListener(null);
    viewSetCacheRL = null;
    viewSetCookieRL.setOnClickListener(null);
    viewSetCookieRL = null;
  }
}
