/*
 * Single-method callback that receives a result of type T.
 */
package com.mireto.browser.stream.bean;

/**
 * 消息回调
 *
 */
public interface IResponse<T> {
    public void onResponse(T res);
}
