/*
 * Binds a text-only row: the title and toolbar info come from the item, and setTag passes the
 * position to the toolbar before storing it on itemView.
 */
package com.mireto.browser.stream.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.stream.bean.feed.NewsDataBean;
import com.mireto.browser.stream.view.IsItemToolBarView;

public class ItemNonePicVH extends BaseViewHolder<NewsDataBean> {

    private Context context = null;
    private TextView tvTitle = null;
    private IsItemToolBarView isItemToolBarView = null;
    private NewsDataBean newsDataBean = null;

    public ItemNonePicVH(ViewGroup parent) {
        super(parent, R.layout.is_item_none_pic_vh);
        onInitializeView();
    }

    @Override
    public void bindHolder(NewsDataBean itemDatas) {
        newsDataBean = itemDatas;
        isItemToolBarView.showToolBarInfor(itemDatas);
        tvTitle.setText(itemDatas.getTitle());
    }

    @Override
    public void onInitializeView() {
        tvTitle = itemView.findViewById(R.id.is_item_none_pic_title);
        isItemToolBarView = itemView.findViewById(R.id.is_item_none_pic_tool_bar);
    }

    @Override
    public void setTag(int pos, NewsDataBean bean) {
        // The toolbar gets the position first; the base call then tags itemView with it.
        isItemToolBarView.setPosition(pos);
        super.setTag(pos, bean);
    }

    @Override
    public View getOperationView() {
        // The operation view is read from the toolbar on each call.
        return isItemToolBarView.getOperationView();
    }
}
