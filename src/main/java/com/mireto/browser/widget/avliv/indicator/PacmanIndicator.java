package com.mireto.browser.widget.avliv.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mireto.browser.widget.avliv.Indicator;

/**
 * A pacman on the left whose mouth opens and closes while a dot moves from the right into it.
 */
public class PacmanIndicator extends Indicator {

    @Override
    protected void draw(Canvas canvas, Paint paint, float fraction) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height());
        float radius = size / 4;
        // Example with size 80: radius 20, centre at left + 30, the dot starts at right - 10 with
        // radius 5.
        float cx = b.left + radius + size / 8;
        float cy = b.exactCenterY();
        // mouth: 0..45 degrees open and back within one cycle
        float mouth = 45f * (1 - Math.abs(1 - 2 * fraction));
        paint.setStyle(Paint.Style.FILL);
        // The sweep starts at the mouth angle and leaves a gap of 2 * mouth facing right;
        // useCenter makes it a pie shape.
        canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), mouth, 360 - 2 * mouth, true, paint);
        float startX = b.right - size / 8;
        // At fraction 1 the dot reaches the pacman's centre.
        float dotX = startX - (startX - cx) * fraction;
        canvas.drawCircle(dotX, cy, size / 16, paint);
    }
}
