/*
 * Parses a JSON image description into strings and a list of image URLs taken from detail. It then
 * uses the width and height strings to classify orientation and to size an ImageView for a share
 * of the screen width. paraseFromJson must run first, since the sizing methods read the sizes it
 * fills, and each parse appends to imageList without clearing it.
 */
package com.mireto.browser.stream.bean.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mireto.browser.stream.publicutils.ImageSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageDetailBean {
	/**
	 * "large" and "picture" keep detail as one URL; any other type is split as small.
	 */
	public static String IMAGE_TYPE_LARGE = "large";
	public static String IMAGE_TYPE_SMALL = "small";
	public static String IMAGE_TYPE_PICTURE = "picture";
	
	private String type = "";
	private String detail = "";
	private String img_width = "";
	private String img_height = "";
	private String watch_count = "";
	private String duration = "";
	private String count = "";
	private List<String> imageList = new ArrayList<String>();
	
	private String imageSp = ";";

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		// A missing "type" key leaves null here after parsing; returning empty lets callers call
		// equals on the result.
		if(this.type == null) {
			this.type = "";
		}
		return this.type;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public String getDetail() {
		return this.detail;
	}
	
	public void setWatchCount(String watch_count) {
		this.watch_count = watch_count;
	}

	public String getWatchCount() {
		return this.watch_count;
	}
	
	public String getImageWidth() {
		return this.img_width;
	}

	public String getImageHeight() {
		return this.img_height;
	}
	
	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDuration() {
		return this.duration;
	}
	
	public void setCount(String count) {
		this.count = count;
	}

	public String getCount() {
		return this.count;
	}
	
	public List<String> getImageList() {
		return imageList;
	}
	
	/**
	 * Invalid JSON or any other exception is printed and leaves the fields read so far; a missing
	 * detail is null, which TextUtils.isEmpty treats as empty.
	 */
	public void paraseFromJson(String imageJson){
		try {
			JSONObject json = new JSONObject(imageJson);
			type = getValueByKey("type", json);
			detail = getValueByKey("detail", json);
			img_height = getValueByKey("img_height", json);
			img_width = getValueByKey("img_width", json);
			watch_count = getValueByKey("watch_count", json);
			duration = getValueByKey("duration", json);
			count = getValueByKey("count", json);
			
			if(!TextUtils.isEmpty(detail)) {
				if(IMAGE_TYPE_LARGE.equals(type) || IMAGE_TYPE_PICTURE.equals(type)) {
					imageList.add(detail);
				} else { //small
					// Example: "a;;b;c" splits to a, empty, b, c, and clearNullImage leaves three
					// URLs; split drops trailing empties, so "a;b;" gives a, b.
					if(detail.contains(imageSp)) {
						String[] imageUrls = detail.toString().split(imageSp);
						imageList.addAll(Arrays.asList(imageUrls));
						clearNullImage();
						// Exactly two URLs keep only the first, so "a;b" ends as one image.
						if(imageList.size() == 2) {
							imageList.remove(1);
						}
					}else {
						imageList.add(detail);
					}
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops null or empty entries that adjacent or leading separators leave after the split.
	 */
	private void clearNullImage() {
		int count = imageList.size();
		// iterate backwards so removals do not shift unvisited entries
		for(int i=count-1; i>=0; i--) {
			String imageUrl = imageList.get(i);
			if(TextUtils.isEmpty(imageUrl)){
				imageList.remove(i);
			}
		}
	}

	/**
	 * Unlike BaseResponseBean's version, returns the raw string without mapping "null" to empty.
	 */
	private String getValueByKey(String key, JSONObject json){
		try {
			if(json.has(key)) {
				String value = json.getString(key);
				return value;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isVerticalImage() {
		return getImageRatio() < 1;
	}
	
	public boolean isMidImage(){
		return getImageRatio() > 0.5 && getImageRatio() < 1;
	}

	public boolean isHorizImage() {
		return getImageRatio() >= 1;
	}
	
	/**
	 * Missing sizes count as 0, and non-numeric text throws NumberFormatException. Float division
	 * by zero gives Infinity, which counts as horizontal, or NaN for 0 by 0, which fails all three
	 * checks. Example: 300 by 600 gives 0.5, which is vertical but not mid.
	 */
	private float getImageRatio() {
		int width = 0;
		int height = 0;
		if(!TextUtils.isEmpty(img_width)) {
			width = Integer.parseInt(img_width);
		}
		if(!TextUtils.isEmpty(img_height)) {
			height = Integer.parseInt(img_height);
		}
		return (float) width / (float) height;
	}

	public ImageSize getImageSize(Context ctx, ImageView iv) {
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		// Target width is half the display width; for example, a 1080 display gives 540, and a 300
		// by 200 image scales to a height of 540 / 300 * 200 = 360.
		int width = wm.getDefaultDisplay().getWidth()/2;
		int width_img = 0;
		int height_img = 0;
		if(!TextUtils.isEmpty(img_width)) {
			width_img = Integer.parseInt(img_width);
		}
		if(!TextUtils.isEmpty(img_height)) {
			height_img = Integer.parseInt(img_height);
			height_img = (int)(((float) width / (float) width_img) * height_img);
		}
		// Layout height changes only for positive sizes and one of these three parents; the
		// ImageSize is returned either way.
		if(width_img > 0 && height_img > 0) {
			if (iv.getParent() instanceof FrameLayout) {
				FrameLayout.LayoutParams linearParams =(FrameLayout.LayoutParams) iv.getLayoutParams();
				linearParams.height = height_img;
				iv.setLayoutParams(linearParams);
			} else if (iv.getParent() instanceof LinearLayout) {
				LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) iv.getLayoutParams();
				linearParams.height = height_img;
				iv.setLayoutParams(linearParams);
			} else if (iv.getParent() instanceof RelativeLayout) {
				RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) iv.getLayoutParams();
				linearParams.height = height_img;
				iv.setLayoutParams(linearParams);
			}
		}
		ImageSize imageSize = new ImageSize(width, height_img);
		return imageSize;
	}
	
	public void setImageSize(Context ctx, ImageView iv1, int type){
		if(iv1!=null){
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		// Integer division then subtraction: a 1080 display with type 3 gives 1080 / 3 - 6 = 354,
		// so a 300 by 200 image gets height 236; type must not be 0, or the division throws
		// ArithmeticException.
		int width = wm.getDefaultDisplay().getWidth()/type-6;
		int width_img = 0, height_img = 0;
		if(!TextUtils.isEmpty(img_width)) {
			width_img = Integer.parseInt(img_width);
		}
		if(!TextUtils.isEmpty(img_height)) {
			height_img = Integer.parseInt(img_height);
			height_img = (int)(((float) width / (float) width_img) * height_img);
			
		}
		if(width_img > 0 && height_img >0) {
			if (iv1.getParent() instanceof FrameLayout) {
				FrameLayout.LayoutParams linearParams =(FrameLayout.LayoutParams) iv1.getLayoutParams();
				linearParams.height = height_img;
				iv1.setLayoutParams(linearParams);
			} else if (iv1.getParent() instanceof LinearLayout) {
				LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) iv1.getLayoutParams();
				linearParams.height = height_img;
				iv1.setLayoutParams(linearParams);
			} else if (iv1.getParent() instanceof RelativeLayout) {
				RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) iv1.getLayoutParams();
				linearParams.height = height_img;
				iv1.setLayoutParams(linearParams);
			}
		}}
	}
}
