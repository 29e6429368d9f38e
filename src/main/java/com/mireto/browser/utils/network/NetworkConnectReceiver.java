/*
 * Broadcast receiver that reads the current connection type from NetworkUtils each time a
 * broadcast arrives. It maps that type to the matching Network constant and passes it to the
 * single registered callback. The intent's contents are never read, so any broadcast the receiver
 * gets triggers a fresh lookup.
 */
package com.mireto.browser.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mireto.utils.NetworkUtils;

public class NetworkConnectReceiver extends BroadcastReceiver{

    /**
     * Only one listener is held: setting another replaces it, and setting null makes the receiver
     * report nothing.
     */
    private INetworkStateChangeCallback mCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A type outside the six listed cases reports nothing.
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_2G:
                if(mCallback!= null){
                    mCallback.onStateChanged(Network.NETWORK_2G);
                }
                break;
            case NETWORK_WIFI:
                if(mCallback!= null){
                    mCallback.onStateChanged(Network.NETWORK_WIFI);
                }
                break;
            case NETWORK_UNKNOWN:
                if(mCallback!= null){
                    mCallback.onStateChanged(Network.NETWORK_UNKNOWN);
                }
                break;
            case NETWORK_4G:
                if(mCallback!= null){
                    mCallback.onStateChanged(Network.NETWORK_4G);
                }
                break;
            case NETWORK_NO:
                if(mCallback!= null){
                    mCallback.onStateChanged(Network.NETWORK_NO);
                }
                break;
            case NETWORK_3G:
                if(mCallback!= null){
                    mCallback.onStateChanged(Network.NETWORK_3G);
                }
                break;
        }
    }

    public void setNetworkStateChangeCallback(INetworkStateChangeCallback callback){
        this.mCallback = callback;
    }
}
