/*
 * Serializable record for one feed card, mostly public fields with matching getters and setters,
 * stored under the table name that getTableName returns through ITable. Several accessors do not
 * match their names: getLable and setLable work on trends, and the images list and the imagesDb
 * string are separate values that nothing here converts between.
 */
package com.mireto.browser.stream.bean.feed;

import com.mireto.browser.stream.bean.ITable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedStreamsItemDatas implements ITable, Serializable {
    /**
     * Private with no accessor here; the other fields are public and can be set directly as well
     * as through setters.
     */
    private  String _id;//table id
    public int id=0;//table child key
    public int insertLine;
    public int itemType;
    public String title;//标题
    public String detailUrl;//外链链接
    /**
     * Starts as an empty list, so getImages returns a non-null list until setImages is passed
     * null.
     */
    public List<String> images=new ArrayList<>();//图片地址
    public String updateTime;//时间
    public String appDetail;
    public String source;
    public int jumpType;
    public String isDislike;
    public String appid;
    public String trends;
    /**
     * Starts false, but as a Boolean object setIsClick can still store null.
     */
    public Boolean isClick=false;
    public String itemId;
    public String groupId;
    public int recommend;
    public String click_report_url;
    public String comment_count;
    public int isTop;

    public String getClick_report_url() {
        return click_report_url;
    }

    public void setClick_report_url(String click_report_url) {
        this.click_report_url = click_report_url;
    }

    public String headertips;

    public String getHeadertips() {
        return headertips;
    }

    public void setHeadertips(String headertips) {
        this.headertips = headertips;
    }

    /**
     * Starts at 0 until setTimestap is called; as a long it cannot be null, unlike the Boolean
     * fields.
     */
    public long timestap=0;


    public long getTimestap() {
        return timestap;
    }

    public void setTimestap(long timestap) {
        this.timestap = timestap;
    }

    public Boolean getIsvideo() {
        return isvideo;
    }

    public void setIsvideo(Boolean isvideo) {
        this.isvideo = isvideo;
    }

    /**
     * No initializer, so this stays null until set; unboxing getIsvideo into a boolean throws
     * NullPointerException while it is null.
     */
    public Boolean isvideo;//返回是否是视频
    public String ad_id;
    public String log_extra;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getLog_extra() {
        return log_extra;
    }

    public void setLog_extra(String log_extra) {
        this.log_extra = log_extra;
    }

    public Boolean getIsClick() {
        return isClick;
    }

    public void setIsClick(Boolean isClick) {
        this.isClick = isClick;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns trends; there is no separate label field.
     */
    public String getLable() {
        return trends;
    }

    public void setLable(String trends) {
        this.trends = trends;
    }

    public String getIsDislike() {
        return isDislike;
    }

    public void setIsDislike(String isDislike) {
        this.isDislike = isDislike;
    }
    public  String getSource() {
        return source;
    }
    public  void setSource(String source) {
        this.source = source;
    }


    public String getAppDetail() {
        return appDetail;
    }

    public void setAppDetail(String appDetail) {
        this.appDetail = appDetail;
    }

    public String getImagesDb() {
        return imagesDb;
    }

    public void setImagesDb(String imagesDb) {
        this.imagesDb = imagesDb;
    }

    /**
     * String form kept apart from the images list; setImagesDb and setImages do not affect each
     * other.
     */
    public String imagesDb;

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
    public String getAppid() {
        return appid;
    }
    public  void setAppid(String appid) {
        this.appid = appid;
    }

    public int getInsertLine() {
        return insertLine;
    }
    public void setInsertLine(int insertLine) {
        this.insertLine = insertLine;
    }
    public int getItemType() {
        return itemType;
    }
    public void setItemType(int itemIype) {
        this.itemType = itemIype;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Accepts only an ArrayList though the field is declared as List, and keeps the given
     * reference.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * No accessor; read and written directly.
     */
    public String sub;

    @Override
    public String getTableName() {
        // Fixed table name for every instance.
        return "feedstreams_tb";
    }
}
