/*
 * Receives news request start, data, failure and no-network events, each keyed by request id.
 */
package com.mireto.browser.stream.mvp.v;

public interface INewsRequestView{
    void httpRequestStart(int requestId);
    void httpRequestSuccess(Object data, int requestId);
    void httpRequestFail(String errorInfo, int requestId);
    void networkError(int requestId);
}
