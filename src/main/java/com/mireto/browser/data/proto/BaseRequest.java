package com.mireto.browser.data.proto;

/**
 * 网络请求-基类请求封装
 */

public class BaseRequest {
}
