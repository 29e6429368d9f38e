/*
 * Holds one channel row as plain mutable fields, set through the full constructor or the setters,
 * with equality and hashing keyed only on the id. The channel screen reads id, name and canDelete;
 * the other fields are only carried along by this class. Because equals and hashCode both use just
 * the id, a channel can be found in lists and hash sets by its id, whatever its other fields hold.
 */
package com.mireto.browser.channel.base;

import java.io.Serializable;

/**
 * A news channel (table ABS_CHANNEL). Id 0 is the "recommend" channel. Two channels are equal when
 * their ids are, so rows read again from the database match the ones shown.
 */
public class AbsChannel implements Serializable {
    /**
     * Boxed, so it may be null; two channels whose ids are both null count as equal.
     */
    private Long id;
    private String name;
    private String code;
    private String channel;
    private boolean recommend;
    /**
     * False for channels the manager screen keeps in place: they can't be unsubscribed there or
     * moved by a long press.
     */
    private boolean canDelete;
    private String source;
    private String type;
    private String url;
    private int intervalNews;
    private boolean subscribed;
    private int sort;

    /**
     * Takes every field in declaration order; the no-argument constructor instead leaves the id
     * and strings null, the flags false and the numbers 0.
     */
    public AbsChannel(Long id, String name, String code, String channel, boolean recommend, boolean canDelete,
                      String source, String type, String url, int intervalNews, boolean subscribed, int sort) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.channel = channel;
        this.recommend = recommend;
        this.canDelete = canDelete;
        this.source = source;
        this.type = type;
        this.url = url;
        this.intervalNews = intervalNews;
        this.subscribed = subscribed;
        this.sort = sort;
    }

    public AbsChannel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean getRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIntervalNews() {
        return intervalNews;
    }

    public void setIntervalNews(int intervalNews) {
        this.intervalNews = intervalNews;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses and rejects null, so equals(null) returns false.
        if (!(o instanceof AbsChannel)) {
            return false;
        }
        Long other = ((AbsChannel) o).id;
        // Compares values, not references: e.g. two distinct Long objects both holding 500 are
        // equal here, which == alone would not guarantee outside the small-value Long cache.
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hashes, which keeps this consistent with equals; a null id hashes
        // to 0.
        return id == null ? 0 : id.hashCode();
    }
}
