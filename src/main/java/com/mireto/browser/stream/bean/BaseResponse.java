/*
 * Generic reply body: a code that defaults to 0, a message and a payload of type T.
 */
package com.mireto.browser.stream.bean;

/**
 * Body返回
 *
 */
public abstract class BaseResponse<T> {
    public int code = 0;
    public String msg;
    public T data;
}
