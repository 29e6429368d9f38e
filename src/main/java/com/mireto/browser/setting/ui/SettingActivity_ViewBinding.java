/*
 * Connects SettingActivity to its layout: the constructor looks up thirteen views under a source
 * view, stores each in the activity's matching field and in a private field of its own, and wires
 * listeners. Eight rows get a DebouncingOnClickListener that calls target.onClick, and five
 * switches get a plain OnCheckedChangeListener that calls target.onCheckedChanged. Binding happens
 * once, in the constructor, and unbind undoes it by clearing the activity's fields, detaching
 * every listener and dropping its own references; a second unbind throws.
 */
package com.mireto.browser.setting.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mireto.browser.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind detects a second call.
   */
  private SettingActivity target;

  /**
   * Each view field keeps its listener target so unbind can detach it.
   */
  private View viewNetFontRL;

  private View viewSetClearRL;

  /**
   * Switch views are kept as plain View and cast back to CompoundButton in unbind to clear their
   * change listeners.
   */
  private View viewSettingNoSwitch;

  private View viewSettingSoftware;

  private View viewSettingFilterAds;

  private View viewSetNoRL;

  private View viewSettingNoPictureSwitch;

  private View viewSetNoPicRL;

  private View viewSettingNoCodeSwitch;

  private View viewSetAutoRL;

  private View viewSetFeebackRL;

  private View viewSetAboutRL;

  private View viewSetCheckRL;

  /**
   * Uses the activity's decor view as the source, so the lookups cover the whole window's view
   * tree.
   */
  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, naming the field and method in the description, when the id is
    // absent under source; castView then checks that the view is a RelativeLayout before it is
    // stored.
    view = Utils.findRequiredView(source, R.id.net_font_RL, "field 'mNetFontRL' and method 'onClick'");
    target.mNetFontRL = Utils.castView(view, R.id.net_font_RL, "field 'mNetFontRL'", RelativeLayout.class);
    viewNetFontRL = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_clear_RL, "field 'mSetClearRL' and method 'onClick'");
    target.mSetClearRL = Utils.castView(view, R.id.set_clear_RL, "field 'mSetClearRL'", RelativeLayout.class);
    viewSetClearRL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same lookup for the switch the activity stores under web_code_trace, cast to Switch so the
    // activity can call setChecked on it.
    view = Utils.findRequiredView(source, R.id.setting_no_switch, "field 'mSettingNoSwitch' and method 'onCheckedChanged'");
    target.mSettingNoSwitch = Utils.castView(view, R.id.setting_no_switch, "field 'mSettingNoSwitch'", Switch.class);
    viewSettingNoSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // Feeds the layer_software case of onCheckedChanged.
    view = Utils.findRequiredView(source, R.id.setting_software, "field 'mSettingSoftware' and method 'onCheckedChanged'");
    target.mSettingSoftware = Utils.castView(view, R.id.setting_software, "field 'mSettingSoftware'", Switch.class);
    viewSettingSoftware = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // Feeds the filter_ads case.
    view = Utils.findRequiredView(source, R.id.setting_filter_ads, "field 'mSettingFilterAds' and method 'onCheckedChanged'");
    target.mSettingFilterAds = Utils.castView(view, R.id.setting_filter_ads, "field 'mSettingFilterAds'", Switch.class);
    viewSettingFilterAds = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // The set_no_RL row is bound to onClick, which has no case for its id, so its clicks pass
    // through debouncing and then do nothing.
    view = Utils.findRequiredView(source, R.id.set_no_RL, "field 'mSetNoRL' and method 'onClick'");
    target.mSetNoRL = Utils.castView(view, R.id.set_no_RL, "field 'mSetNoRL'", RelativeLayout.class);
    viewSetNoRL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Feeds the no_img_mode case, the one that can show a toast and records a statistics click.
    view = Utils.findRequiredView(source, R.id.setting_no_picture_switch, "field 'mSettingNoPictureSwitch' and method 'onCheckedChanged'");
    target.mSettingNoPictureSwitch = Utils.castView(view, R.id.setting_no_picture_switch, "field 'mSettingNoPictureSwitch'", Switch.class);
    viewSettingNoPictureSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // Also routed to onClick with no matching case there.
    view = Utils.findRequiredView(source, R.id.set_no_pic_RL, "field 'mSetNoPicRL' and method 'onClick'");
    target.mSetNoPicRL = Utils.castView(view, R.id.set_no_pic_RL, "field 'mSetNoPicRL'", RelativeLayout.class);
    viewSetNoPicRL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Feeds the savepassword case, which also posts the setting_save_psw sticky event.
    view = Utils.findRequiredView(source, R.id.setting_no_code_switch, "field 'mSettingNoCodeSwitch' and method 'onCheckedChanged'");
    target.mSettingNoCodeSwitch = Utils.castView(view, R.id.setting_no_code_switch, "field 'mSettingNoCodeSwitch'", Switch.class);
    viewSettingNoCodeSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // Same as set_no_RL: bound, but onClick has no case for it.
    view = Utils.findRequiredView(source, R.id.set_auto_RL, "field 'mSetAutoRL' and method 'onClick'");
    target.mSetAutoRL = Utils.castView(view, R.id.set_auto_RL, "field 'mSetAutoRL'", RelativeLayout.class);
    viewSetAutoRL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_feeback_RL, "field 'mSetFeebackRL' and method 'onClick'");
    target.mSetFeebackRL = Utils.castView(view, R.id.set_feeback_RL, "field 'mSetFeebackRL'", RelativeLayout.class);
    viewSetFeebackRL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_about_RL, "field 'mSetAboutRL' and method 'onClick'");
    target.mSetAboutRL = Utils.castView(view, R.id.set_about_RL, "field 'mSetAboutRL'", RelativeLayout.class);
    viewSetAboutRL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The upgrade-check row; debouncing here sits in front of the activity's own isFirstClick
    // test.
    view = Utils.findRequiredView(source, R.id.set_check_RL, "field 'mSetCheckRL' and method 'onClick'");
    target.mSetCheckRL = Utils.castView(view, R.id.set_check_RL, "field 'mSetCheckRL'", RelativeLayout.class);
    viewSetCheckRL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears in this order: the target reference first, so a repeated call fails fast, then the
   * activity's view fields, then each stored view's listener and reference.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines the activity's view fields are null and it no longer references the views.
    target.mNetFontRL = null;
    target.mSetClearRL = null;
    target.mSettingNoSwitch = null;
    target.mSettingSoftware = null;
    target.mSettingFilterAds = null;
    target.mSetNoRL = null;
    target.mSettingNoPictureSwitch = null;
    target.mSetNoPicRL = null;
    target.mSettingNoCodeSwitch = null;
    target.mSetAutoRL = null;
    target.mSetFeebackRL = null;
    target.mSetAboutRL = null;
    target.mSetCheckRL = null;

    // Each row's listener is removed before the stored view is dropped, so clicks after unbind
    // reach nothing.
    viewNetFontRL.setOnClickListener(null);
    viewNetFontRL = null;
    viewSetClearRL.setOnClickListener(null);
    viewSetClearRL = null;
    ((CompoundButton) viewSettingNoSwitch).setOnCheckedChangeListener(null);
    viewSettingNoSwitch = null;
    ((CompoundButton) viewSettingSoftware).setOnCheckedChangeListener(null);
    viewSettingSoftware = null;
    ((CompoundButton) viewSettingFilterAds).setOnCheckedChangeListener(null);
    viewSettingFilterAds = null;
    viewSetNoRL.setOnClickListener(null);
    viewSetNoRL = null;
    ((CompoundButton) viewSettingNoPictureSwitch).setOnCheckedChangeListener(null);
    viewSettingNoPictureSwitch = null;
    viewSetNoPicRL.setOnClickListener(null);
    viewSetNoPicRL = null;
    ((CompoundButton) viewSettingNoCodeSwitch).setOnCheckedChangeListener(null);
    viewSettingNoCodeSwitch = null;
    viewSetAutoRL.setOnClickListener(null);
    viewSetAutoRL = null;
    viewSetFeebackRL.setOnClickListener(null);
    viewSetFeebackRL = null;
    viewSetAboutRL.setOnClickListener(null);
    viewSetAboutRL = null;
    viewSetCheckRL.setOnClickListener(null);
    viewSetCheckRL = null;
  }
}
