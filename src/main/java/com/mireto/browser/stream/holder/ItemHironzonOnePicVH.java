/*
 * Binds a row that shows one large picture with a title, an ad label, a video or picture-count
 * badge and a toolbar. The adapter is expected to call setTag first, storing the item's image URL
 * on ivLargePic, and then bindHolder, which themes the row, shows a decoded default bitmap and
 * starts a Glide load only when that tag still equals the item's URL. Ad rows take title, size and
 * banner from the ad bean, other rows from the image detail.
 */
package com.mireto.browser.stream.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.setting.util.ColorUiUtil;
import com.mireto.browser.stream.bean.AdvPoint;
import com.mireto.browser.stream.bean.feed.NewsDataBean;
import com.mireto.browser.stream.publicutils.DateUtils;
import com.mireto.browser.stream.view.IsItemToolBarView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ItemHironzonOnePicVH extends BaseViewHolder<NewsDataBean> {

    private TextView tvTitle = null;
    private ImageView ivVideoTag = null;
    private ImageView ivLargePic = null;
    private ImageView adLable = null;
    private TextView tvVideoTime = null;
    private View viewSpace = null;
    private View bgView = null;
    private IsItemToolBarView isItemToolBarView = null;
    /**
     * Assigned before showNewsView runs, which reads isAdv, isVideo and the ad bean from this
     * field and the rest from its parameter.
     */
    private NewsDataBean newsDataBean = null;

    public ItemHironzonOnePicVH(ViewGroup parent) {
        super(parent, R.layout.is_item_hirozon_one_pic);
        onInitializeView();
    }

    @Override
    public void onInitializeView() {
        tvTitle = itemView.findViewById(R.id.is_item_hirozon_one_pic_title);
        ivVideoTag = itemView.findViewById(R.id.is_item_hirozon_one_pic_isvideo);
        ivLargePic = itemView.findViewById(R.id.is_item_hirozon_one_pic_image);
        bgView = itemView.findViewById(R.id.is_item_hirozon_one_pic_bg);
        viewSpace = itemView.findViewById(R.id.bottom_space);
        adLable = itemView.findViewById(R.id.is_item_hirozon_one_pic_ad_lable);
        tvVideoTime = itemView.findViewById(R.id.is_item_hirozon_one_pic_video_time);
        isItemToolBarView = itemView.findViewById(R.id.is_item_hirozon_one_pic_tool_bar);
    }

    @Override
    public void bindHolder(NewsDataBean itemDatas) {
        ColorUiUtil.changeTheme(itemView, mContext.getTheme());
        newsDataBean = itemDatas;
        showNewsView(itemDatas);
    }

    private void showNewsView(NewsDataBean itemDatas) {
        // Stays empty unless the tag check passes; when empty, the final Glide call is skipped and
        // the default picture remains.
        String image = "";
        //判断是否为广告条目
        if (newsDataBean.isAdv()) {
            // The label follows isAdv(), while the branch below follows whether an ad bean is
            // present.
            adLable.setVisibility(View.VISIBLE);
        } else {
            adLable.setVisibility(View.GONE);
        }
        //广告
        if (itemDatas.getAdvDataBean() != null) {
            itemDatas.getAdvDataBean().setImageSize(mContext, ivLargePic, 1);
            ivLargePic.setImageResource(R.drawable.icon_default_video);
            isItemToolBarView.setVisibility(View.GONE);
            viewSpace.setVisibility(View.VISIBLE);
            ivVideoTag.setVisibility(View.GONE);
            tvVideoTime.setVisibility(View.GONE);
            tvTitle.setText(itemDatas.getAdvDataBean().getTitle());
            String t = DateUtils.StringToDate(itemDatas.getPublishTime());
            isItemToolBarView.showToolBarInfor(newsDataBean.getAdvDataBean().getAdvDetail().getDetailType(),
                    t, newsDataBean.getAdvDataBean().getAdSource());
            //判断是否回收了该view
            String tempImage = itemDatas.getAdvDataBean().getAdBanner();
            // Example: if setTag stored banner b.jpg and this item's banner is b.jpg, image
            // becomes b.jpg and loads; a recycled holder still tagged with another item's banner
            // keeps the default.
            if (ivLargePic.getTag() != null && ivLargePic.getTag().equals(tempImage)) {
                image = tempImage;
            }
        } else {//视频或资讯
            if (newsDataBean.isVideo()) {
                ivVideoTag.setVisibility(View.VISIBLE);
                tvVideoTime.setVisibility(View.VISIBLE);
                // Video rows must carry an image detail, as it is read here without a null check;
                // the duration fills the badge.
                tvVideoTime.setText(itemDatas.getImageDetail().getDuration());
                viewSpace.setVisibility(View.VISIBLE);
            } else {
                ivVideoTag.setVisibility(View.GONE);
                if (itemDatas.getImageDetail() != null && !TextUtils.isEmpty(itemDatas.getImageDetail().getCount())) {
                    // Non-video rows reuse the same badge for the picture count and hide it when
                    // the count is empty.
                    tvVideoTime.setText(itemDatas.getImageDetail().getCount());
                    tvVideoTime.setVisibility(View.VISIBLE);
                } else {
                    tvVideoTime.setVisibility(View.GONE);
                }
                viewSpace.setVisibility(View.VISIBLE);
            }
            // From here every non-ad row needs an image detail with at least one image, since
            // element 0 is read below.
            itemDatas.getImageDetail().setImageSize(mContext, ivLargePic, 1);
            // The placeholder is decoded as RGB_565 through readBitMap instead of being set as a
            // resource.
            ivLargePic.setImageBitmap(readBitMap(mContext, R.drawable.icon_default_video));
            isItemToolBarView.setVisibility(View.VISIBLE);
            tvTitle.setText(itemDatas.getTitle());
            isItemToolBarView.showToolBarInfor(itemDatas);
            List<String> images = itemDatas.getImageDetail().getImageList();
            String tempImage = images.get(0).trim();
            if (ivLargePic.getTag() != null && ivLargePic.getTag().equals(tempImage)) {
                image = tempImage;
            }
        }

        if (!TextUtils.isEmpty(image)) {
            setImageWithGlide(image, ivLargePic);
        }
    }

    /**
     * Decodes a resource as RGB_565, which uses 2 bytes per pixel instead of 4.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // These flags ask for a purgeable bitmap that may share the input data; newer platform
        // versions ignore them.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // decodeStream returns null when the resource cannot be decoded, and that null is returned
        // to the caller.
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    @Override
    public AdvPoint getAdvPoint(AdvPoint advPoint) {
        if(ivLargePic != null) {
            // Requested size comes from the picture and overall size from the row; all four are 0
            // before the views are laid out.
            advPoint.advReqWidth = ivLargePic.getWidth();
            advPoint.advReqHeight = ivLargePic.getHeight();
            advPoint.advWdith = itemView.getWidth();
            advPoint.advHeight = itemView.getHeight();
        }

        return advPoint;
    }

    @Override
    public void setTag(int pos, NewsDataBean bean) {
        // The tag holds the trimmed URL, which showNewsView compares against the trimmed one.
        if (bean.getAdvDataBean() == null)
            ivLargePic.setTag(bean.getImageDetail().getImageList().get(0).trim());
        else
            ivLargePic.setTag(bean.getAdvDataBean().getAdBanner());
        isItemToolBarView.setPosition(pos);
        super.setTag(pos, bean);
    }

    @Override
    public View getOperationView() {
        // The operation view comes from the toolbar, since setOperationView is never called in
        // this holder.
        return isItemToolBarView.getOperationView();
    }
}
