/*
 * Stand-in for the pull-to-refresh library's WaterDropHeader (com.scwang.smartrefresh): a plain strip in the
 * primary colour, shown above the content while a refresh runs.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

public class WaterDropHeader extends View {

    public WaterDropHeader(Context context) {
        super(context);
    }

    public void setPrimaryColors(int... colors) {
        if (colors != null && colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }
}
