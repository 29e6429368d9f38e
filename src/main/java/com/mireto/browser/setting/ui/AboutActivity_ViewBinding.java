/*
 * Each findRequired* call fails with an exception naming the field or method when its id is
 * missing from the view tree, so a layout without one of these four ids makes construction fail.
 */
package com.mireto.browser.setting.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mireto.browser.R;

/**
 * Binds AboutActivity's views and forwards the about row's clicks to onClick; unbind undoes every
 * step.
 */
public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private AboutActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View viewSetAboutRL;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Searches the whole window, using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.mConfigInfo = Utils.findRequiredViewAsType(source, R.id.config_info, "field 'mConfigInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_about_RL, "field 'mSetAboutRL' and method 'onClick'");
    target.mSetAboutRL = Utils.castView(view, R.id.set_about_RL, "field 'mSetAboutRL'", RelativeLayout.class);
    viewSetAboutRL = view;
    // The debouncing listener ignores a click that comes right after another, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.setting_about, "field 'mAppName'", TextView.class);
    target.mVersionName = Utils.findRequiredViewAsType(source, R.id.setting_about_version, "field 'mVersionName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfigInfo = null;
    target.mSetAboutRL = null;
    target.mAppName = null;
    target.mVersionName = null;

    // Removes the listener, which holds the activity, from the row.
    viewSetAboutRL.setOnClickListener(null);
    viewSetAboutRL = null;
  }
}
