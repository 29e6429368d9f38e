package com.mireto.browser.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mireto.browser.utils.activity.ActivityHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import zxing.activity.CaptureActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptureScanTest {

    @After
    public void tearDown() {
        System.clearProperty(CaptureActivity.IMAGE_PROPERTY);
    }

    /** Starts the scan screen for a result as the home screen does (request 100). */
    private static Activity scan() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.getHelper().startActivity(home, CaptureActivity.class, 100);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).create().get();
        assertTrue(capture.isFinishing());
        return capture;
    }

    @Test
    public void scanReturnsTheCodesTextOrCancelsWithoutAnImage() throws Exception {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan()).getResultCode());

        String text = "http://qr.example/活动?id=7";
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

        Activity capture = scan();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
    }
}
