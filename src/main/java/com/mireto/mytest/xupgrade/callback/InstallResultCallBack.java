package com.mireto.mytest.xupgrade.callback;

/**
 * Result of a silent install: installTag 1 = installed, anything else = failed.
 */
public interface InstallResultCallBack {
    /**
     * installSys calls this on its worker thread; filepath is the apk path it was given.
     */
    void back(int installTag, String filepath);
}
