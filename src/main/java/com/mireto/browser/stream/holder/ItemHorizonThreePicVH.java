/*
 * Binds a row with a title, a toolbar and up to three pictures. setTag runs first: it stores each
 * trimmed URL on its slot, sizes the slots and passes the position to the toolbar; bindHolder then
 * resets every slot to the default drawable and starts a Glide load only for slots whose tag
 * equals the item's URL at the same index. The toolbar's operation view is cached in the base
 * class when the views are looked up.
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

public class ItemHorizonThreePicVH extends BaseViewHolder<NewsDataBean> {

    private TextView tvTitle = null;
    private ImageView ivLeft = null;
    private ImageView ivCenter = null;
    private ImageView ivRight = null;
    private IsItemToolBarView isItemToolBarView = null;
    private NewsDataBean newsDataBean = null;

    public ItemHorizonThreePicVH(ViewGroup parent) {
        super(parent, R.layout.is_item_horizon_three_pic_vh);
        onInitializeView();
    }

    @Override
    public void bindHolder(NewsDataBean itemDatas) {
        ColorUiUtil.changeTheme(itemView, mContext.getTheme());
        newsDataBean = itemDatas;

        tvTitle.setText(itemDatas.getTitle());
        isItemToolBarView.showToolBarInfor(itemDatas);
        // Resetting first keeps a recycled holder from showing the previous item's pictures in
        // slots that will not load.
        ivLeft.setImageResource(R.drawable.is_icon_image_default);
        ivCenter.setImageResource(R.drawable.is_icon_image_default);
        ivRight.setImageResource(R.drawable.is_icon_image_default);
        // bindHolder needs an image detail, which is read here without the null check that setTag
        // makes.
        List<String> images = itemDatas.getImageDetail().getImageList();
        // Each slot loads only if its list entry exists and matches the tag from setTag, both
        // trimmed.
        if (images.size() > 0 && ivLeft.getTag() != null && ivLeft.getTag().equals(images.get(0).trim())) {
            setImageWithGlide(images.get(0).trim(), ivLeft);
        }
        if (images.size() > 1 && ivCenter.getTag() != null && ivCenter.getTag().equals(images.get(1).trim())) {
            setImageWithGlide(images.get(1).trim(), ivCenter);
        }
        // Example: with two URLs, the left and center slots load and the right slot keeps the
        // default since size > 2 fails.
        if (images.size() > 2 && ivRight.getTag() != null && ivRight.getTag().equals(images.get(2).trim())) {
            setImageWithGlide(images.get(2).trim(), ivRight);
        }
    }

    @Override
    public void onInitializeView() {
        tvTitle = itemView.findViewById(R.id.is_item_horizon_three_pic_title);
        ivLeft = itemView.findViewById(R.id.is_item_horizon_three_pic_left);
        ivCenter = itemView.findViewById(R.id.is_item_horizon_three_pic_center);
        ivRight = itemView.findViewById(R.id.is_item_horizon_three_pic_right);
        isItemToolBarView = itemView.findViewById(R.id.is_item_horizon_three_pic_tool_bar);
        setOperationView(isItemToolBarView.getOperationView());
    }

    @Override
    public void setTag(int pos, NewsDataBean bean) {
        // With a null bean or no image detail, no slot is tagged and only the position is stored
        // on itemView.
        if (bean != null && bean.getImageDetail() != null) {
            List<String> images = bean.getImageDetail().getImageList();
            if (images.size() > 0) {
                ivLeft.setTag(images.get(0).trim());
            }
            if (images.size() > 1) {
                ivCenter.setTag(bean.getImageDetail().getImageList().get(1).trim());
            }
            if (images.size() > 2) {
                ivRight.setTag(bean.getImageDetail().getImageList().get(2).trim());
            }

            isItemToolBarView.setPosition(pos);
            // All three slots use size mode 3 and are sized here, during tagging, rather than in
            // bindHolder.
            bean.getImageDetail().setImageSize(mContext, ivLeft, 3);
            bean.getImageDetail().setImageSize(mContext, ivCenter, 3);
            bean.getImageDetail().setImageSize(mContext, ivRight, 3);
        }
        super.setTag(pos, bean);
    }

    @Override
    public View getOperationView() {
        return super.getOperationView();
    }
}
