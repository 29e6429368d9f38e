/*
 * Base holder for the news feed rows: one constructor inflates a layout into the parent and keeps
 * its context, and subclasses then look up child views in onInitializeView and fill them in
 * bindHolder. In the shown subclasses the adapter's setTag call stores an image URL on each
 * ImageView, bindHolder compares it with the item's URL, and only on a match calls
 * setImageWithGlide, which loads the picture or, in no-image mode, the default drawable.
 */
package com.mireto.browser.stream.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.stream.adapter.ISRecyclerAdapter;
import com.mireto.browser.stream.bean.AdvPoint;
import com.mireto.browser.stream.bean.feed.NewsDataBean;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private final String TAG = "BaseViewHolder";
    /**
     * Stays null when the itemView constructor is used; setImageWithGlide and the subclasses read
     * it.
     */
    protected Context mContext = null;
    private View operationView = null;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies the layout params.
        super(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false));
        mContext = parent.getContext();
    }

    public void onInitializeView() {

    }

    public <T extends View> T findViewById(@IdRes int resId) {
        return itemView.findViewById(resId);
    }

    /**
     * 控制层调用此函数为ViewHolder的itemView填充数据，重写此方法为itemView填充数据
     *
     * @param data
     */
    public void bindHolder(T data) {

    }

    public void setOnItemClickListener(ISRecyclerAdapter.OnItemCLickListener onItemCLickListener) {
        itemView.setOnClickListener(onItemCLickListener);
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        itemView.setOnTouchListener(onTouchListener);
    }

    public AdvPoint getAdvPoint(AdvPoint advPoint) {
        return advPoint;
    }

    public void setOperationView(View itemView) {
        operationView = itemView;
    }

    public View getOperationView() {
        return operationView;
    }

    /**
     * Stores the adapter position on itemView; the bean is unused here and lets subclasses tag
     * their image views.
     */
    public void setTag(int pos, NewsDataBean bean) {
        itemView.setTag(pos);
    }

    public BaseViewHolder setImageWithGlide(String imgUrl, final ImageView view) {

        if (imgUrl != null) {
            try {
                // Glide keeps its request in the target view's tag and rejects a view tagged with
                // another object, so the URL tag from a subclass's setTag is cleared here; a later
                // bindHolder on the same holder then matches only after setTag tags the view
                // again.
                view.setTag(null);
                // When getNoImageMode() is true, the default drawable is loaded instead of the
                // remote image, and the memory cache is skipped.
                if (AppBase.getInstance().getNoImageMode()) {
                    Glide.with(mContext).load(R.drawable.is_icon_image_default).asBitmap().skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.NORMAL)
                            .placeholder(R.drawable.is_icon_image_default).into(view);
                } else {
                    // The remote picture fades in over the placeholder, and DiskCacheStrategy.ALL
                    // caches both the source and the resized image.
                    Glide.with(mContext).load(imgUrl).crossFade().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.NORMAL).placeholder(R.drawable.is_icon_image_default).into(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    public BaseViewHolder setImageWithGlide(String imgUrl, SimpleTarget Target) {

        return this;
    }


}
