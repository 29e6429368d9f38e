package com.mireto.browser.setting.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.browser.R;

/**
 * The day/night colour switch applied to a view tree. The day or night style (R.style.ui_day /
 * ui_night) the menu applies to a screen's theme names the page background and text colours; the
 * root takes the background and every text in the tree the text colour. A theme that names
 * neither colour leaves the tree as its layouts drew it.
 */
public class ColorUiUtil {

    /**
     * A null root or theme does nothing.
     */
    public static void changeTheme(View root, Resources.Theme theme) {
        if (root == null || theme == null) {
            return;
        }
        // One TypedValue serves both lookups. The background colour is applied before the second
        // lookup overwrites it.
        TypedValue value = new TypedValue();
        // resolveRefs true follows a reference to a colour resource, so value.data holds the final
        // colour.
        if (theme.resolveAttribute(R.attr.ui_page_bg, value, true)) {
            root.setBackgroundColor(value.data);
        }
        if (theme.resolveAttribute(R.attr.ui_text, value, true)) {
            applyText(root, value.data);
        }
        root.invalidate();
    }

    private static void applyText(View view, int color) {
        // Any TextView subclass, such as a Button, is recoloured too.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyText(group.getChildAt(i), color);
            }
        }
    }
}
