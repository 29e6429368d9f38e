/*
 * Looks up the font screen's preview text and font selection bar in the activity's views, stores
 * them in the activity's fields, and later clears those fields again. The one-argument constructor
 * searches the window's decor view.
 */
package com.mireto.browser.setting.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mireto.browser.R;
import com.mireto.browser.setting.fontbar.FontSelectBar;

/**
 * Binds SettingFontActivity's preview text and font bar; unbind clears them.
 */
public class SettingFontActivity_ViewBinding implements Unbinder {
  private SettingFontActivity target;

  @UiThread
  public SettingFontActivity_ViewBinding(SettingFontActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingFontActivity_ViewBinding(SettingFontActivity target, View source) {
    this.target = target;

    // Fails when the id is missing or has the wrong view type, naming the field in the message.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
    target.mFontBar = Utils.findRequiredViewAsType(source, R.id.font_bar, "field 'mFontBar'", FontSelectBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFontActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mFontBar = null;
  }
}
