/*
 * Callback pair: a list size with a reached flag, and a count of added items.
 */
package com.mireto.browser.stream.bean;

public interface ICardNotify {
    public void notifyUpdate(int listSize, boolean isReach);

    public void addUpdate(int addSize);
}
