/*
 * Callback through which a network-state change is delivered as a Network value.
 */
package com.mireto.browser.utils.network;

public interface INetworkStateChangeCallback {

    /**
     * 网络状态改变的回调
     * @param network
     */
    void onStateChanged(Network network);
}
