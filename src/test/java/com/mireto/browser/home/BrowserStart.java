package com.mireto.browser.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The browser's start command (not part of the normal test run): mvn -q test -Dtest=BrowserStart
 * [-Dbrowser.url=http://...] [-Dlbs.city=... -Dlbs.district=...]. It starts the stand-in server,
 * launches the launcher (with the URL as a VIEW intent when given), lets it settle, prints the
 * screen's visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserStart {

    @Test
    public void run() throws Exception {
        BrowseHomeActivity activity = LauncherHost.launch(System.getProperty("browser.url")).get();
        // Reads -Dbrowser.settle in milliseconds and falls back to 4000 when it is not given.
        LauncherHost.settle(Long.getLong("browser.settle", 4000));
        View screen = activity.getWindow().getDecorView();
        for (String text : LauncherHost.visibleTexts(screen)) {
            System.out.println(text);
        }
        // The bitmap takes the decor view's laid-out size, which is why it is made only after
        // settling; at 360x640dp and xhdpi (2 px per dp) that is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory, and the directory has to exist already.
        File out = new File(System.getProperty("buildDirectory", "target"), "screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
