/*
 * Implementers report the name of the table they map to.
 */
package com.mireto.browser.stream.bean;

/**
 * 表
 *
 */
public interface ITable {
    public String getTableName();
}
