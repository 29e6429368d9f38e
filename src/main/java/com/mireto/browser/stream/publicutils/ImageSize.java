package com.mireto.browser.stream.publicutils;

/**
 * Width and height of an image as laid out.
 */
public class ImageSize {
    public int width;
    public int height;

    /**
     * Values are stored as given, with no check for zero or negative sizes.
     */
    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
