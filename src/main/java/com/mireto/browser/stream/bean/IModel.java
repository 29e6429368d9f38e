/*
 * Response callback that also exposes GET, POST and cancel operations on a model.
 */
package com.mireto.browser.stream.bean;

public interface IModel<T> extends IResponse<T>{
    public void doGet();

    public void doPost();
    
    public void cancel();
}
