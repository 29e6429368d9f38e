package com.mireto.browser.data.bean;

import java.io.Serializable;

/**
 * A feedback type: id sent back as type_id, name shown in the spinner.
 */
public class FeedbackClassifyInfo implements Serializable {
    private int id;
    private String name;
    private int status;

    /**
     * No setters, so all three values are fixed at construction.
     */
    public FeedbackClassifyInfo(int id, String name, int status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
