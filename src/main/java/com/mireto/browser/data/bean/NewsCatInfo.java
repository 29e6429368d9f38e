package com.mireto.browser.data.bean;

/**
 * A fixed news tab: id and name.
 */
public class NewsCatInfo {
    private int id;
    private String name;

    /**
     * No setters, so id and name are fixed at construction.
     */
    public NewsCatInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
