package com.mireto.browser.bookmark.util;

import android.content.Context;

/**
 * Drawables looked up by name.
 */
public class ResourceUtil {

    /**
     * The id of the drawable called name, 0 when there is none.
     */
    public static int getDrawableId(Context ctx, String name) {
        if (ctx == null || name == null) {
            return 0;
        }
        // getIdentifier also gives 0 when no drawable has that name, so callers test a single
        // value.
        return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
    }
}
