/*
 * Declares an abstract RecyclerView holder for NewsDataBean rows that is also its own click
 * listener, so each concrete subclass must implement onClick as well as binding, the operation
 * view and tag access.
 */
package com.mireto.browser.stream.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mireto.browser.stream.bean.feed.NewsDataBean;

public abstract class BaseAbstarctViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseAbstarctViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindHolder(NewsDataBean itemDatas);

    public abstract View getOperationView();

    public abstract void setTag(int pos, NewsDataBean bean);

    public abstract String getTag();


}
