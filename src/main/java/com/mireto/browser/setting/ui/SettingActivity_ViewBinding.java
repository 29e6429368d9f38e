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

/**
 * Binds SettingActivity's views and forwards their click and checked events to onClick and
 * onCheckedChanged; unbind undoes every step.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each view field keeps its listener target so unbind can detach it. The number in each field
   * name is the resource id of its view.
   */
  private View view2131296592;

  private View view2131296690;

  private View view2131296719;

  private View view2131296720;

  private View view2131296715;

  private View view2131296705;

  private View view2131296718;

  private View view2131296706;

  private View view2131296717;

  private View view2131296685;

  private View view2131296697;

  private View view2131296681;

  private View view2131296688;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // With no source given, views are looked up from the window's decor view, so the content
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the field and method in
    // its message, so a layout change fails at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.net_font_RL, "field 'mNetFontRL' and method 'onClick'");
    target.mNetFontRL = Utils.castView(view, R.id.net_font_RL, "field 'mNetFontRL'", RelativeLayout.class);
    view2131296592 = view;
    // The debouncing listener drops a click that comes right after another, which limits double
    // launches of the target activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_clear_RL, "field 'mSetClearRL' and method 'onClick'");
    target.mSetClearRL = Utils.castView(view, R.id.set_clear_RL, "field 'mSetClearRL'", RelativeLayout.class);
    view2131296690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_no_switch, "field 'mSettingNoSwitch' and method 'onCheckedChanged'");
    target.mSettingNoSwitch = Utils.castView(view, R.id.setting_no_switch, "field 'mSettingNoSwitch'", Switch.class);
    view2131296719 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_software, "field 'mSettingSoftware' and method 'onCheckedChanged'");
    target.mSettingSoftware = Utils.castView(view, R.id.setting_software, "field 'mSettingSoftware'", Switch.class);
    view2131296720 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_filter_ads, "field 'mSettingFilterAds' and method 'onCheckedChanged'");
    target.mSettingFilterAds = Utils.castView(view, R.id.setting_filter_ads, "field 'mSettingFilterAds'", Switch.class);
    view2131296715 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // set_no_RL, set_no_pic_RL and set_auto_RL are routed to onClick, but onClick has no case for
    // them, so taps on them do nothing.
    view = Utils.findRequiredView(source, R.id.set_no_RL, "field 'mSetNoRL' and method 'onClick'");
    target.mSetNoRL = Utils.castView(view, R.id.set_no_RL, "field 'mSetNoRL'", RelativeLayout.class);
    view2131296705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_no_picture_switch, "field 'mSettingNoPictureSwitch' and method 'onCheckedChanged'");
    target.mSettingNoPictureSwitch = Utils.castView(view, R.id.setting_no_picture_switch, "field 'mSettingNoPictureSwitch'", Switch.class);
    view2131296718 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_no_pic_RL, "field 'mSetNoPicRL' and method 'onClick'");
    target.mSetNoPicRL = Utils.castView(view, R.id.set_no_pic_RL, "field 'mSetNoPicRL'", RelativeLayout.class);
    view2131296706 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_no_code_switch, "field 'mSettingNoCodeSwitch' and method 'onCheckedChanged'");
    target.mSettingNoCodeSwitch = Utils.castView(view, R.id.setting_no_code_switch, "field 'mSettingNoCodeSwitch'", Switch.class);
    view2131296717 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_auto_RL, "field 'mSetAutoRL' and method 'onClick'");
    target.mSetAutoRL = Utils.castView(view, R.id.set_auto_RL, "field 'mSetAutoRL'", RelativeLayout.class);
    view2131296685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_feeback_RL, "field 'mSetFeebackRL' and method 'onClick'");
    target.mSetFeebackRL = Utils.castView(view, R.id.set_feeback_RL, "field 'mSetFeebackRL'", RelativeLayout.class);
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_about_RL, "field 'mSetAboutRL' and method 'onClick'");
    target.mSetAboutRL = Utils.castView(view, R.id.set_about_RL, "field 'mSetAboutRL'", RelativeLayout.class);
    view2131296681 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_check_RL, "field 'mSetCheckRL' and method 'onClick'");
    target.mSetCheckRL = Utils.castView(view, R.id.set_check_RL, "field 'mSetCheckRL'", RelativeLayout.class);
    view2131296688 = view;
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
    SettingActivity target = this.target;
    // A second unbind throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared before the listeners so the activity holds no views after unbind.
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

    // Removing each listener breaks the link from a view back to the activity, so a view that
    // outlives the activity cannot call into it.
    view2131296592.setOnClickListener(null);
    view2131296592 = null;
    view2131296690.setOnClickListener(null);
    view2131296690 = null;
    ((CompoundButton) view2131296719).setOnCheckedChangeListener(null);
    view2131296719 = null;
    ((CompoundButton) view2131296720).setOnCheckedChangeListener(null);
    view2131296720 = null;
    ((CompoundButton) view2131296715).setOnCheckedChangeListener(null);
    view2131296715 = null;
    view2131296705.setOnClickListener(null);
    view2131296705 = null;
    ((CompoundButton) view2131296718).setOnCheckedChangeListener(null);
    view2131296718 = null;
    view2131296706.setOnClickListener(null);
    view2131296706 = null;
    ((CompoundButton) view2131296717).setOnCheckedChangeListener(null);
    view2131296717 = null;
    view2131296685.setOnClickListener(null);
    view2131296685 = null;
    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131296681.setOnClickListener(null);
    view2131296681 = null;
    view2131296688.setOnClickListener(null);
    view2131296688 = null;
  }
}
