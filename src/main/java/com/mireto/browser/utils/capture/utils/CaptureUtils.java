/*
 * Two static helpers copy a view's drawing cache into a new Bitmap, while captureScreen renders
 * the window's decor view onto a fresh canvas.
 */
package com.mireto.browser.utils.capture.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class CaptureUtils {
	/**
	 * Returns null for a null view or when the drawing cache cannot be built.
	 */
	public static Bitmap captureWebView(WebView webView) {
		if(webView != null){
			webView.setDrawingCacheEnabled(true);
			if(webView.getDrawingCache() != null){
				Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
				webView.setDrawingCacheEnabled(false);
				return bitmap;
			}
		}
		return null;
	}

	public static Bitmap captureLayout(ViewGroup layout) {
		layout.setDrawingCacheEnabled(true);
		Bitmap bitmap = null;
		if(layout.getDrawingCache()!= null){
			bitmap = Bitmap.createBitmap(layout.getDrawingCache());
			layout.setDrawingCacheEnabled(false);
		}
		return bitmap;
	}

	/**
	 * The decor view must already have a nonzero size, because createBitmap rejects a width or
	 * height of 0.
	 */
	public Bitmap captureScreen(Activity context) {
		View cv = context.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		cv.draw(canvas);
		return bmp;
	}
}
