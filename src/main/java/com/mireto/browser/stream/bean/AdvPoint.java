/*
 * Holds touch-down and touch-up coordinates and requested and actual ad sizes, all starting at
 * zero.
 */
package com.mireto.browser.stream.bean;

public class AdvPoint {
    public float donwX = 0;
    public float downY = 0;
    public float upX = 0;
    public float upY = 0;
    public float advReqWidth = 0;
    public float advReqHeight = 0;
    public float advWdith = 0;
    public float advHeight = 0;
}
