/*
 * Drives the launcher's scan flow under native graphics. A tap on the scan header starts
 * CaptureActivity, its result is fed back to the home activity, and the URL that the active tab's
 * WebView last loaded is checked. The image to decode is picked through the
 * CaptureActivity.IMAGE_PROPERTY system property, so the test scans first with none set and then
 * with a generated QR code PNG.
 */
package com.mireto.browser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mireto.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import zxing.activity.CaptureActivity;

/** The scan job from the launcher, started as the start command starts it (native graphics). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureScanTest {

    @After
    public void tearDown() {
        // Cleared after each test so that a path set here cannot leak into later tests that scan.
        System.clearProperty(CaptureActivity.IMAGE_PROPERTY);
    }

    /** Taps 扫一扫, runs the scan screen it starts (request 100) and hands its result back; returns the loaded URL. */
    private static String scan(BrowseHomeActivity home) {
        home.findViewById(R.id.home_head_scan).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Only create() is run, and the result code and intent are read from the shadow straight
        // after, so the scan's outcome must already be set once creation ends.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, started).create().get();
        shadowOf(home).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return shadowOf(home.getActiveTab().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void scanningACodeLoadsItsUrlAndNoImageLoadsNothing() throws Exception {
        BrowseHomeActivity home = LauncherHost.launch(null).get();
        LauncherHost.settle(2500);
        // With no image property set, no URL reaches the tab, so the last loaded URL is null.
        assertNull(scan(home));

        String text = "http://qr.example/活动?id=7";
        // The UTF-8 hint is needed because the text holds non-ASCII characters; below, each set
        // module becomes a black pixel and each clear one a white pixel in a 200 by 200 image.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty(CaptureActivity.IMAGE_PROPERTY, file.getPath());
        // With the property pointing at the PNG, the tab must load exactly the encoded text,
        // non-ASCII path included.
        assertEquals(text, scan(home));
    }
}
