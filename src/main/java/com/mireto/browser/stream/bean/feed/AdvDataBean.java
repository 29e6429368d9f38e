/*
 * Models one feed ad parsed from JSON: text fields, source, banner, image dimensions and a nested
 * AdvDetailBean, plus local flags for whether the ad and its click were reported. paraseFromJson
 * must run before the image helpers, because they parse img_width and img_height on each call.
 * Those helpers sort the image by shape, or scale its height to a width based on the screen and
 * write that height into the ImageView's layout params.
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

import org.json.JSONObject;

/**
 * 广告数据层
 *
 */
public class AdvDataBean extends BaseResponseBean {
    /**
     * Only the success code makes isReported or isClickReported true, so a failure reads the same
     * as never reported.
     */
    public static final String REPORT_STATUS_SUC = "0";
    public static final String REPORT_STATUS_FAIL = "1";
    public static final String REPORT_STATUS_NOT = "2";
    // data
    private String id = "";
    private String typeId = "";
    private String title = "";
    private String subTitle = "";
    private String adSource = "";
    private String adBanner = "";
    private String img_width = "";
    private String img_height = "";
    // 本地自加项
    private String reportStatus = REPORT_STATUS_NOT;
    /**
     * This flag and reportStatus start as not reported and change only through their setters;
     * parsing never resets them.
     */
    private String clickReportStatus = REPORT_STATUS_NOT;// 添加广告点击上报标志
    /**
     * Created on the first parse and reused afterwards, so a later parse overwrites the same
     * detail object.
     */
    private AdvDetailBean advDetail = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getAdBanner() {
        return adBanner;
    }

    public void setAdBanner(String adBanner) {
        this.adBanner = adBanner;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public boolean isReported() {
        return reportStatus.equals(REPORT_STATUS_SUC);
    }

    public void setClickReportStatus(String clickReportStatus) {
        this.clickReportStatus = clickReportStatus;
    }

    public String getClickReportStatus() {
        return clickReportStatus;
    }

    public boolean isClickReported() {
        return clickReportStatus.equals(REPORT_STATUS_SUC);
    }

    public AdvDetailBean getAdvDetail() {
        return advDetail;
    }

    public void setAdvDetail(AdvDetailBean advDetail) {
        this.advDetail = advDetail;
    }

    public String getWidth() {
        return img_width;
    }

    public String getHeight() {
        return img_height;
    }

    @Override
    public void paraseFromJson(JSONObject result) {
        // A null object returns at once, leaving the prior values and advDetail as they were.
        if (null == result || TextUtils.isEmpty(result.toString())) {
            return;
        }

        // "title":"B","id":500,"typeId":15,"subTitle":" C",
        // "adSource":"迈点", "adBanner":"url","adDetails":"adv_detail"
        title = getValueByKey("title", result);
        id = getValueByKey("id", result);
        typeId = getValueByKey("typeId", result);
        subTitle = getValueByKey("subTitle", result);
        adSource = getValueByKey("adSource", result);
        adBanner = getValueByKey("adBanner", result);
        img_width = getValueByKey("img_width", result);
        img_height = getValueByKey("img_height", result);
        // adv details
        String adDetails = getValueByKey("adDetails", result);
        if (advDetail == null) {
            advDetail = new AdvDetailBean();
        }
        // The details arrive as JSON text, and AdvDetailBean parses that text again as its own
        // object.
        advDetail.paraseFromJson(adDetails);
    }

    public boolean isVerticalImage() {
        return getImageRatio() < 1.0f;
    }

    /**
     * Example: 400 wide by 600 high gives about 0.67, which is both vertical and mid; 300 by 600
     * gives exactly 0.5, which is vertical but not mid.
     */
    public boolean isMidImage() {
        return getImageRatio() > 0.5 && getImageRatio() < 1.0f;
    }

    public boolean isHorizImage() {
        return getImageRatio() >= 1.0f;
    }

    /**
     * Empty dimensions count as 0, and text that is not a number throws NumberFormatException.
     * With float division, a zero height and a positive width give Infinity, which counts as
     * horizontal, while both zero give NaN, for which all three checks are false.
     */
    private float getImageRatio() {
        int width = 0;
        int height = 0;
        if (!TextUtils.isEmpty(img_width)) {
            width = Integer.parseInt(img_width);
        }
        if (!TextUtils.isEmpty(img_height)) {
            height = Integer.parseInt(img_height);
        }
        return (float) width / height;
    }

    /**
     * Scales the image to half the screen width, keeping its aspect ratio, and writes the new
     * height into the view's layout params. Example: a 1080-pixel screen gives imageWidth 540, and
     * a 300 by 200 image gets height 540 / 300 * 200 = 360.
     */
    public ImageSize getImageSize(Context context, ImageView imageView) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int imageWidth = wm.getDefaultDisplay().getWidth() / 2;
        int width = 0;
        int height = 0;
        if (!TextUtils.isEmpty(img_width)) {
            width = Integer.parseInt(img_width);
        }
        if (!TextUtils.isEmpty(img_height)) {
            height = Integer.parseInt(img_height);
            height = (int) ((float) imageWidth / width * height);
        }
        if (width > 0 && height > 0) {
            // Only FrameLayout, LinearLayout and RelativeLayout parents are handled, and the
            // existing params are cast to the parent's type so that only the height changes. Any
            // other parent, or a missing dimension, leaves the view untouched.
            if (imageView.getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
            } else if (imageView.getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
            } else if (imageView.getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
            }
        }
        // The returned width is always half the screen, even if the view was not resized.
        return new ImageSize(imageWidth, height);
    }

    /**
     * Works like getImageSize, but the target width is screen width / divide - 6 and nothing is
     * returned; a null view returns at once. Example: a 1080 screen and divide 3 give 354, so a
     * 300 by 200 image gets height 236.
     */
    public void setImageSize(Context context, ImageView imageView, int divide) {
        if (imageView == null) {
            return;
        }
        // divide must be nonzero, because the integer division throws ArithmeticException on 0;
        // the division runs before 6 is subtracted.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int width = wm.getDefaultDisplay().getWidth() / divide - 6;
        imageView.getWidth();
        imageView.getHeight();
        int imgWidth = 0;
        int imgHeight = 0;
        if (!TextUtils.isEmpty(img_width)) {
            imgWidth = Integer.parseInt(img_width);
        }
        if (!TextUtils.isEmpty(img_height)) {
            imgHeight = Integer.parseInt(img_height);
            imgHeight = (int) ((float) width / imgWidth * imgHeight);
        }
        if (imgWidth > 0 && imgHeight > 0) {
            if (imageView.getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = imgHeight;
                imageView.setLayoutParams(layoutParams);
            } else if (imageView.getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = imgHeight;
                imageView.setLayoutParams(layoutParams);
            } else if (imageView.getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = imgHeight;
                imageView.setLayoutParams(layoutParams);
            }
        }
    }
}
