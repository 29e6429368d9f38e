/*
 * Binds a news item as a title, an item toolbar and one image on the right. setTag stores the
 * trimmed first image URL on the image view and the position on the toolbar. bindHolder then
 * resets the image to the default drawable and loads the URL only when the stored tag equals this
 * item's trimmed first URL, so setTag for the same item must run before bindHolder or the default
 * image stays.
 */
package com.mireto.browser.stream.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.setting.util.ColorUiUtil;
import com.mireto.browser.stream.bean.feed.NewsDataBean;
import com.mireto.browser.stream.view.IsItemToolBarView;

import java.util.List;

public class ItemRightPicVH extends BaseViewHolder<NewsDataBean>{
    private Context context = null;
    private TextView tvTitle = null;
    private ImageView ivRightImage = null;
    private IsItemToolBarView isToolBarIn = null;
    private NewsDataBean newsDataBean = null;
    public ItemRightPicVH(ViewGroup parent) {
        super(parent, R.layout.is_item_right_pic_vh);
        // Views are looked up once here, after the super constructor has inflated the layout into
        // itemView.
        onInitializeView();
    }

    @Override
    public void bindHolder(NewsDataBean itemDatas) {
        ColorUiUtil.changeTheme(itemView, mContext.getTheme());
        newsDataBean = itemDatas;
        tvTitle.setText(itemDatas.getTitle());
        isToolBarIn.showToolBarInfor(itemDatas);
        ivRightImage.setImageResource(R.drawable.is_icon_image_default);
        List<String> images = itemDatas.getImageDetail().getImageList();
        // An empty image list makes get(0) throw, both here and in setTag.
        if((null != ivRightImage.getTag() && ivRightImage.getTag().equals(images.get(0).trim()))){
            setImageWithGlide(images.get(0).trim(), ivRightImage);
        }
    }

    @Override
    public void onInitializeView() {
        tvTitle = (TextView) itemView. findViewById(R.id.is_item_right_pic_title);
        ivRightImage = itemView.findViewById(R.id.is_item_right_pic_image);
        isToolBarIn = itemView.findViewById(R.id.is_item_right_pic_tool_bar_in);
    }

    @Override
    public void setTag(int pos, NewsDataBean bean) {
        // Stores the trimmed first image URL, which bindHolder compares against the trimmed one.
        ivRightImage.setTag(bean.getImageDetail().getImageList().get(0).trim());
        isToolBarIn.setPosition(pos);
        super.setTag(pos, bean);
    }

    @Override
    public View getOperationView() {
        return isToolBarIn.getOperationView();
    }
}
