/*
 * Declares two methods a popup implementation supplies, each returning an Android View.
 */
package com.mireto.browser.widget.popup;

import android.view.View;

public interface BasePopup {

    View onCreatePopupView();

    View initAnimaView();
}
