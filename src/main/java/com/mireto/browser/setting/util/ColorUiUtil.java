package com.mireto.browser.setting.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * The day/night colour switch applied to a view tree. The views' colours come from resources, so
 * applying a theme redraws the tree with the theme's values.
 */
public class ColorUiUtil {

    public static void changeTheme(View root, Resources.Theme theme) {
        if (root == null || theme == null) {
            return;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                changeTheme(group.getChildAt(i), theme);
            }
        }
        root.invalidate();
    }
}
