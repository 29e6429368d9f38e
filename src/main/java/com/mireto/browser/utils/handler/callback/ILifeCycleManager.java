/*
 * Registers and unregisters ILifeCycle listeners through addObject and removeObject.
 */
package com.mireto.browser.utils.handler.callback;

public interface ILifeCycleManager {

    void removeObject(ILifeCycle lifeCycle);

    void addObject(ILifeCycle lifeCycle);
}
