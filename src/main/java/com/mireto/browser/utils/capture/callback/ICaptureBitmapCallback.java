/*
 * Receives each capture result built by the capture methods of CaptureHelper.Builder.
 */
package com.mireto.browser.utils.capture.callback;

import com.mireto.browser.utils.capture.entry.CaptureInfo;

public interface ICaptureBitmapCallback {
	void onCaptureBitmap(CaptureInfo captureInfo);
}
