/*
 * Holds one news feed item on top of BaseResponseBean. Its JSONObject paraseFromJson reads the
 * item keys with the inherited getValueByKey, so "null" becomes empty and missing keys become
 * null, then feeds the images string to an ImageDetailBean. The type string, the attached
 * AdvDataBean and the image detail together decide the news, video, ad and app checks and the
 * layout number from getItemType.
 */
package com.mireto.browser.stream.bean.feed;

import android.text.TextUtils;

import org.json.JSONObject;

public class NewsDataBean extends BaseResponseBean {
	private String title = "";
	private String type = "";
	private String advDot = "";
	private String detailUrl = "";
	private String commentCounts = "";
	private String publishTime = "";
	private String label = "";
	private String id = "";
	private String source = "";
	private String isTop = "";
	private String praise = "";
	private String tagName = "";
	private String tip = "";
	private String images = "";
	private ImageDetailBean imageDetail = null;
	private AdvDataBean advDataBean = null;

	public NewsDataBean() { }
	
	public boolean isNews(){
		return "0".equals(this.type);
	}
	
	public boolean isVideo(){
		return "1".equals(this.type);
	}
	
	public boolean isAdv(){
		// True for type "2" or whenever an AdvDataBean is attached, whatever the type.
		return "2".equals(this.type) || advDataBean != null;
	}
	
	public boolean isApp(){
		return "3".equals(this.type);
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public void setType(String type){ this.type = type; }
	
	public String getType(){ return this.type; }
	
	public void setadvDot(String advDot){ this.advDot = advDot; }
	
	public String getAdvDot(){return this.advDot;}
	
	public void setDetailUrl(String detailUrl){
		this.detailUrl = detailUrl;
	}
	
	public String getDetailUrl(){
		return this.detailUrl;
	}
	
	public void setCommecntCounts(String commentCounts){
		this.commentCounts = commentCounts;
	}
	
	public String getCommentCounts(){
		// Stores "0" over a null or empty count, so later reads also see "0".
		if(TextUtils.isEmpty(commentCounts)) {
			commentCounts = "0";
		}
		return this.commentCounts;
	}
	
	public void setPublishTime(String publishTime){
		this.publishTime = publishTime;
	}
	
	public String getPublishTime(){
		return this.publishTime;
	}
	
	public String getLabel(){
		return this.label;
	}
	
	public void setLabel(String label){
		this.label = label;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return this.id;
	}
	
	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return this.source;
	}
	
	public void setStatusTop(String isTop) {
		this.isTop = isTop;
	}

	public String getStatusTop() {
		// A missing isTop key leaves null after parsing; it is stored back as empty.
		if(this.isTop == null) {
			this.isTop = "";
		}
		return this.isTop;
	}
	
	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getPraise() {
		return this.praise;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return this.tagName;
	}
	
	public void setTip(String tip) {
		this.tip = tip;
	}
	
	public String getTip() {
		return this.tip;
	}

	public void setImages(String images){
		this.images = images;
	}
	
	public String getImages(){
		return this.images;
	}
	
	public void setImageDetail(ImageDetailBean imageDetail){
		this.imageDetail = imageDetail;
	}
	
	public ImageDetailBean getImageDetail(){
		return this.imageDetail;
	}
	
	public void setAdvDataBean(AdvDataBean advDataBean){
		this.advDataBean = advDataBean;
	}
	
	public AdvDataBean getAdvDataBean(){
		return this.advDataBean;
	}

	public int getItemType(){
		int type = 5;
		// With an ad bean: picture gives 5, small gives 1, and anything else or no image detail
		// gives 4.
		if (advDataBean != null) {
			if (imageDetail != null && imageDetail.getType().equals(ImageDetailBean.IMAGE_TYPE_PICTURE)) {
				type = 5;
			} else if (imageDetail != null && imageDetail.getType().equals(ImageDetailBean.IMAGE_TYPE_SMALL)) {
				type = 1;
			} else {
				type = 4;
			}
		} else {
			// Without an ad bean, imageDetail must be set, as paraseFromJson does, or this throws
			// NullPointerException. Picture gives 5; large, video, app or type "2" give 4;
			// otherwise the URL count is capped at 3. For example, small "a;b;c" gives 3, "a;b" is
			// cut to one URL and gives 1, and no URLs give 0.
			if(imageDetail.getType().equals(ImageDetailBean.IMAGE_TYPE_PICTURE)){
				type = 5;
			}else if(imageDetail.getType().equals(ImageDetailBean.IMAGE_TYPE_LARGE) || isAdv() || isApp()  || isVideo()){
				type = 4;
			}else{
				type = imageDetail.getImageList().size();
				if(type > 3)
					type = 3;
			}
		}
		return type;
	}

	/**
	 * Overrides the base version without calling it, so code, msg and data are not parsed here. An
	 * existing imageDetail is reused, and since its parse appends, parsing twice adds its URLs
	 * again; a missing or invalid images value is caught inside ImageDetailBean.
	 */
	public void paraseFromJson(JSONObject mainJsObj){
		if(mainJsObj == null)
			return;
		String jsonStr = mainJsObj.toString();
		if(TextUtils.isEmpty(jsonStr)){
			return;
		}
		
		title = getValueByKey("title", mainJsObj);
		type = getValueByKey("type", mainJsObj);
		advDot = getValueByKey("advDot", mainJsObj);
		detailUrl = getValueByKey("detailUrl", mainJsObj);
		commentCounts = getValueByKey("commentCounts", mainJsObj);
		publishTime =  getValueByKey("publishTime", mainJsObj);
		label = getValueByKey("label", mainJsObj);
		id =  getValueByKey("id", mainJsObj);
		source =  getValueByKey("source", mainJsObj);
		isTop =  getValueByKey("isTop", mainJsObj);
		praise =  getValueByKey("praise", mainJsObj);
		tagName =  getValueByKey("tagName", mainJsObj);
		images =  getValueByKey("images", mainJsObj);
		tip = getValueByKey("tip", mainJsObj);
		if(imageDetail == null) {
			imageDetail = new ImageDetailBean();
		}
		imageDetail.paraseFromJson(images);
	}
}
