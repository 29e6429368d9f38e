package com.mireto.browser.utils.capture.entry;

import android.graphics.Bitmap;

/**
 * One snapshot taken by CaptureHelper: the bitmap (null when the view gave none), the kind of view
 * captured (1 = web page, 0 = home layout), and where it belongs.
 */
public class CaptureInfo {
	/**
	 * null when the view gave no bitmap; Tab then keeps its previous snapshot.
	 */
	private Bitmap bitmap;
	private int type;
	private int homePagePosition;
	private String url;
	private int position;
	private int source;

	/**
	 * Values are fixed at construction; there are no setters.
	 */
	public CaptureInfo(Bitmap bitmap, int type, int homePagePosition, String url, int position, int source) {
		this.bitmap = bitmap;
		this.type = type;
		this.homePagePosition = homePagePosition;
		this.url = url;
		this.position = position;
		this.source = source;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getType() {
		return type;
	}

	public int getHomePagePosition() {
		return homePagePosition;
	}

	public String getUrl() {
		return url;
	}

	public int getPosition() {
		return position;
	}

	public int getSource() {
		return source;
	}
}
