/*
 * Holds one count, contentCount, which stays 0 until a caller sets it.
 */
package com.mireto.browser.stream.bean;

/**
 * 用于改变feed流header信息
 *
 */
public class ContentInfo {
    public int contentCount;
    
    public ContentInfo() {
    }
    
}
