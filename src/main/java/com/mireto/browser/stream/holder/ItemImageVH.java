/*
 * Binds a picture tile that is either an ad banner or the first picture of an image item. setTag
 * stores the trimmed URL on ivImage; bindHolder shows the loading mark and a placeholder, sizes
 * the image with mode 2 and loads it through Glide only when the tag still equals that URL. For
 * non-ad items the text view shows the picture count when there is one, not the title.
 */
package com.mireto.browser.stream.holder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.stream.bean.feed.NewsDataBean;

import java.util.List;

public class ItemImageVH extends BaseViewHolder<NewsDataBean> {

    private TextView tvTitle = null;
    private ImageView ivImage = null;
    private ImageView ivImageLoading = null;
    private ImageView ivAdvImage = null;
    private NewsDataBean newsDataBean = null;

    public ItemImageVH(ViewGroup parent) {
        super(parent, R.layout.is_item_image_vh);
        onInitializeView();
    }

    @Override
    public void bindHolder(NewsDataBean itemDatas) {
        newsDataBean = itemDatas;
        if (itemDatas.getAdvDataBean() != null) {
            // Ad tiles hide the text and show the ad mark; other tiles do the reverse.
            tvTitle.setVisibility(View.GONE);
            ivAdvImage.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            ivAdvImage.setVisibility(View.GONE);
        }
        ivImageLoading.setVisibility(View.VISIBLE);
        ivImage.setImageResource(R.drawable.picture_item_bg_selector);
        // Any exception in this block, such as get(0) on an empty image list, is swallowed and
        // leaves the placeholder showing.
        try {
            //广告
            if (itemDatas.getAdvDataBean() != null) {
                itemDatas.getAdvDataBean().setImageSize(mContext, ivImage, 2);
                if (ivImage.getTag() != null && ivImage.getTag().equals(itemDatas.getAdvDataBean().getAdBanner().trim())) {
                    setImageWithGlide(itemDatas.getAdvDataBean().getAdBanner().trim(), ivImage);
                } else {
                    // On a mismatch the tile keeps the placeholder and the tag is only logged.
                    Log.e("", "ivImage.getTag()-->" + ivImage.getTag());
                }
            } else {//咨询
                if (itemDatas.getImageDetail() != null) {
                    // An empty count leaves the text from the previous bind in place.
                    if (!TextUtils.isEmpty(itemDatas.getImageDetail().getCount())) {
                        tvTitle.setText(itemDatas.getImageDetail().getCount());
                    }
                    List<String> images = itemDatas.getImageDetail().getImageList();
                    itemDatas.getImageDetail().setImageSize(mContext, ivImage, 2);
                    //判断是否为回收后的空View
                    if (ivImage.getTag() != null && ivImage.getTag().equals(images.get(0).trim())) {
                        setImageWithGlide(images.get(0).trim(), ivImage);
                    } else {
                        Log.e("", "ivImage.getTag()-->" + ivImage.getTag());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onInitializeView() {
        tvTitle = itemView.findViewById(R.id.tv_item_image_vh);
        ivImage = itemView.findViewById(R.id.iv_item_image_vh);
        ivImageLoading = itemView.findViewById(R.id.iv_item_image_loading_tag);
        ivAdvImage = itemView.findViewById(R.id.iv_item_adv_image_vh);
    }

    @Override
    public void setTag(int pos, NewsDataBean bean) {
        if (bean.getAdvDataBean() != null) {
            ivImage.setTag(bean.getAdvDataBean().getAdBanner().trim());
        } else if (bean.getImageDetail() != null) {
            ivImage.setTag(bean.getImageDetail().getImageList().get(0).trim());
        }
        super.setTag(pos, bean);
    }

    @Override
    public View getOperationView() {
        // This tile has no operation view, so callers get null.
        return null;
    }
}
