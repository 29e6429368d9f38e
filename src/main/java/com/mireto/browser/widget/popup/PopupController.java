/*
 * Package-private interface of two boolean hooks, visible only inside this popup package.
 */
package com.mireto.browser.widget.popup;

interface PopupController {

    boolean callDismissAtOnce();

    boolean onBeforeDismiss();
}
