package com.mireto.browser.model.favorite;

/**
 * A tile of the home page grid; id -1 = not saved yet, -10 = the add tile.
 */
public class ItemInfo {
    /**
     * Every tile can be deleted unless a caller sets this to false.
     */
    public boolean allowDelete = true;
    public int rank;
    public int cellX;
    public int cellY;
    private long id;
    private String icon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
