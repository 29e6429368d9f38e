/*
 * Binds a row with a title, a toolbar and up to two pictures. setTag stores each trimmed URL on
 * its image view and the position on the toolbar; bindHolder resets both pictures to the default
 * and loads each one through Glide only when its tag equals the item's URL at that index.
 */
package com.mireto.browser.stream.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.setting.util.ColorUiUtil;
import com.mireto.browser.stream.bean.feed.NewsDataBean;
import com.mireto.browser.stream.view.IsItemToolBarView;

import java.util.List;

public class ItemHorizonTwoPicVH extends BaseViewHolder<NewsDataBean> {

    private View bgView = null;
    private TextView tvTitle = null;
    private ImageView ivLeft = null;
    private ImageView ivRight = null;
    private IsItemToolBarView isItemToolBarView = null;
    private NewsDataBean newsDataBean = null;

    public ItemHorizonTwoPicVH(ViewGroup parent) {
        super(parent, R.layout.is_item_horizon_two_pic);
        onInitializeView();
    }

    @Override
    public void bindHolder(NewsDataBean itemDatas) {
        ColorUiUtil.changeTheme(itemView, mContext.getTheme());
        newsDataBean = itemDatas;
        tvTitle.setText(itemDatas.getTitle());
        isItemToolBarView.showToolBarInfor(itemDatas);
        List<String> images = itemDatas.getImageDetail().getImageList();
        ivLeft.setImageResource(R.drawable.is_icon_image_default);
        ivRight.setImageResource(R.drawable.is_icon_image_default);
        // setTag must run before each bind when the list is non-empty, because getTag() is
        // compared here without a null check.
        if (images.size() > 0 && ivLeft.getTag().equals(images.get(0).trim())) {
            setImageWithGlide(images.get(0).trim(), ivLeft);
        }
        if (images.size() > 1 && ivRight.getTag().equals(images.get(1).trim())) {
            setImageWithGlide(images.get(1).trim(), ivRight);
        }

        // Each bind installs a click listener that does nothing, replacing any listener set
        // through setOnItemClickListener.
        itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                }
        );
    }


    @Override
    public void onInitializeView() {
        super.onInitializeView();
        bgView = itemView.findViewById(R.id.is_item_horizon_two_pic_bg);
        tvTitle = itemView.findViewById(R.id.is_item_horizon_two_pic_title);
        ivLeft = itemView.findViewById(R.id.is_item_horizon_two_pic_left_image);
        ivRight = itemView.findViewById(R.id.is_item_horizon_two_pic_right_image);
        isItemToolBarView = itemView.findViewById(R.id.is_item_horizon_two_pic_timebar);
    }

    @Override
    public void setTag(int pos, NewsDataBean bean) {
        // Requires a non-null bean with an image detail; URLs beyond the second are not tagged.
        List<String> images = bean.getImageDetail().getImageList();
        if (images.size() > 0)
            ivLeft.setTag(bean.getImageDetail().getImageList().get(0).trim());
        if (images.size() > 1)
            ivRight.setTag(bean.getImageDetail().getImageList().get(1).trim());
        isItemToolBarView.setPosition(pos);
        super.setTag(pos, bean);
    }


    @Override
    public View getOperationView() {
        // The operation view is taken from the toolbar on each call instead of from the base class
        // field.
        return isItemToolBarView.getOperationView();
    }
}
