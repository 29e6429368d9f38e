/*
 * Reads the screen size from the context's display metrics, in pixels as the resources report
 * them.
 */
package com.mireto.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Screen width (x) and height (y) in pixels.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
