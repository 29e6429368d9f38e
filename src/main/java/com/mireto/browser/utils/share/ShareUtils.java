/*
 * Opens the system share chooser with plain text made of a title, a line-break string resource and
 * a URL.
 */
package com.mireto.browser.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.mireto.browser.R;
import com.mireto.utils.EmptyUtils;

public class ShareUtils {

    private Context mContext;
    private Activity mActivity;

    public ShareUtils(Context mContext) {
        this.mContext = mContext;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.mActivity = (Activity)(mContext);
    }

    /**
     * 文本分享
     * @param title
     */
    public ShareUtils shareText(String title,String url){
        // If either value is empty, both are replaced by a fixed default pair, so a title is never
        // shared without a URL.
        if (EmptyUtils.isEmpty(title) || EmptyUtils.isEmpty(url)){
            title = "星河手机官网";
            url = "http://www.handset-site.example/";
        }
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT,title+mContext.getString(R.string.line_break)+url);
        mActivity.startActivity(Intent.createChooser(textIntent,"分享至"));
        return this;
    }
    /**
     * 图片分享
     */
    public void shareBitmap(Bitmap bitmap){

    }

    /**
     * 文件分享
     */
    public void shareFile(){

    }
}
