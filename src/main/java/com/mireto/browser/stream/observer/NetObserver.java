package com.mireto.browser.stream.observer;

/**
 * Told when the network data it watches has changed.
 */
public interface NetObserver {
    /**
     * Carries no data; the observer reads what changed itself.
     */
    void observerUpData();
}
