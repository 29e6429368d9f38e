package com.mireto.browser.upgrade.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The release notes of the upgrade dialog; scrolls vertically when they are longer than its
 * height.
 */
public class UDTextView extends TextView {

    public UDTextView(Context context) {
        this(context, null);
    }

    public UDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scrolls only when the text is taller than the view, e.g. when the layout fixes its
        // height.
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
