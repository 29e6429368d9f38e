/*
 * Contract a view implements to hear that an item's click was handled.
 */
package com.mireto.browser.stream.mvp.v;

public interface IItemHandlerView {
    /**
     * 点击事件处理成功
     */
    void onItemClickSuccess();
}
