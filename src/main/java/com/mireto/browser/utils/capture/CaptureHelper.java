/*
 * Captures a WebView or a plain layout into a Bitmap and hands it to a registered callback,
 * wrapped in a CaptureInfo together with the page position and url values set on the builder.
 * Callers fill the shared Builder through its setters, then call captureWebView or captureLayout,
 * which leave the pixel copying to CaptureUtils.
 */
package com.mireto.browser.utils.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mireto.browser.utils.capture.callback.ICaptureBitmapCallback;
import com.mireto.browser.utils.capture.entry.CaptureInfo;
import com.mireto.browser.utils.capture.utils.CaptureUtils;

	public class CaptureHelper {
		private Builder builder;
		
		/**
		 * The Builder is created lazily on the first call, and later calls return that same
		 * instance, so values set earlier stay in place for the next capture unless they are
		 * overwritten.
		 */
		public Builder build() {
			if(builder == null){
				builder = new Builder();
			}
			return builder;
		}
		
		public static class Builder{
			private Context context;
			private WebView webView;
			private ViewGroup rootLayout;
			private ICaptureBitmapCallback captureBitmapCallback;
			private int type;
			private int homePagePosition;
			private String url;
			private int position;

	        public Context getContext() {
		        return context;
	        }
	
	        public Builder setContext(Context context) {
		        this.context = context;
		        return this;
	        }

	        public Builder setWebView(WebView webView) {
		        this.webView = webView;
		        return this;
	        }

	        public Builder setRootLayout(ViewGroup rootLayout) {
		        this.rootLayout = rootLayout;
		        return this;
	        }


	        public Builder setCaptureBitmapCallback(ICaptureBitmapCallback captureBitmapCallback) {
		        this.captureBitmapCallback = captureBitmapCallback;
		        return this;
	        }

	        public Builder setType(int type) {
		        this.type = type;
		        return this;
	        }

	        public Builder setHomePagePosition(int homePagePosition) {
		        this.homePagePosition = homePagePosition;
		        return this;
	        }

	        public Builder setUrl(String url) {
		        this.url = url;
		        return this;
	        }

	        public Builder setPosition(int position) {
		        this.position = position;
		        return this;
	        }

	        /**
	         * Nothing reaches the callback when no callback is set or CaptureUtils returns null,
	         * as it does for a null WebView or a missing drawing cache; the CaptureInfo gets 1 in
	         * its second and last slots.
	         */
	        public Builder captureWebView(){
	        	Bitmap bitmap = CaptureUtils.captureWebView(webView);
	        	if(captureBitmapCallback!= null && bitmap!= null){
			        captureBitmapCallback.onCaptureBitmap(new CaptureInfo(bitmap,1,homePagePosition,url,position,1));
		        }
	        	return this;
	        }

	        /**
	         * Unlike the WebView path, this calls the callback even when the bitmap is null, and
	         * it passes 0 where the WebView path passes 1.
	         */
	        public Builder captureLayout(){
		        Bitmap bitmap = CaptureUtils.captureLayout(rootLayout);
		        if(captureBitmapCallback!= null){
			        captureBitmapCallback.onCaptureBitmap(new CaptureInfo(bitmap,0,homePagePosition,url,position,0));
		        }
		        return this;
	        }


        }
	}
