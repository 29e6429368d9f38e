/*
 * Glide drawable target that, besides showing the loaded image, hides a separate loading indicator
 * when the resource arrives and shows it again when the load fails; setIvLoading must be called
 * before either callback runs, because both dereference ivLoading.
 */
package com.mireto.browser.stream.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class ImageListener extends GlideDrawableImageViewTarget {
    ImageView ivLoading = null;
    ImageView ivSrcImage = null;
    public ImageListener(ImageView view) {
        super(view);
    }

    /**
     * maxLoopCount is handed to Glide's target to cap how often an animated drawable repeats.
     */
    public ImageListener(ImageView view, int maxLoopCount) {
        super(view, maxLoopCount);
    }

    public ImageListener setIvLoading(ImageView ivLoading){
        this.ivLoading = ivLoading;
        return this;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        ivLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        super.onResourceReady(resource, animation);
        ivLoading.setVisibility(View.GONE);
    }
}
