package com.mireto.browser.data.proto;

/**
 * 网络相应包，基类
 */

public class BaseRespone {
}
