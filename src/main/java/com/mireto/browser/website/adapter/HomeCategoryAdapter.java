/*
 * Shows the home page's website categories as a RecyclerView list of icons with white names. Each
 * row loads its remote icon with Glide, using one of five bundled drawables as the placeholder by
 * position. A tap passes the row's URL to the UiController and reports a "domain_1_click"
 * analytics event with the 1-based position and the name.
 */
package com.mireto.browser.website.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mireto.browser.R;
import com.mireto.browser.data.bean.WebsitInfo;
import com.mireto.browser.utils.mob.MobclickAgentUtils;
import com.mireto.browser.web.UiController;
import com.mireto.utils.LogUtils;

import java.util.List;

public class HomeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<WebsitInfo> mData;
    private UiController mController;
    /**
     * Only five placeholders exist; from the sixth item on, the icon loads with no placeholder.
     */
    private int[] icons =new int[]{
            R.drawable.ic_classify_website,
            R.drawable.ic_classify_fiction,
            R.drawable.ic_classify_video,
            R.drawable.ic_classify_pretty,
            R.drawable.ic_classify_joke
    };


    public HomeCategoryAdapter(Context mContext, List<WebsitInfo> data,UiController controller) {
        this.mContext = mContext;
        this.mData = data;
        this.mController = controller;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so the root's layout_ attributes are not applied
        // and RecyclerView gives it default layout params.
        return new WebsiteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_website_category_item,null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WebsiteViewHolder viewHolder = (WebsiteViewHolder) holder;
        viewHolder.website.setTextColor(mContext.getResources().getColor(R.color.white));
        WebsitInfo websitInfo = mData.get(position);
        final String websiteUrl = websitInfo.getUrl();
        final String websitInfoName = websitInfo.getName();
        viewHolder.website.setText(websitInfoName);
        // Errors thrown while starting the load, such as Glide refusing a destroyed Activity, are
        // only logged, and the row still shows its name.
        try {

        Glide.with(mContext).load(websitInfo.getIcon())
                .crossFade()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(position < icons.length ? icons[position] : 0)
                .priority(Priority.HIGH)
                .into(viewHolder.icon);
        } catch (Exception e) {
            LogUtils.e("error","HomeCategoryAdapter:"+e.toString());
        }
        // The URL, name and position are captured when the row is bound, so a click uses the
        // values from the row's last binding.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no controller, a click neither navigates nor records the analytics event.
                if( mController != null) {
                    mController.onCategoryIconClicked(websiteUrl);
                    MobclickAgentUtils.StatisticsClick(mContext,position,websitInfoName,"domain_1_click");
                }
            }
        });
    }

    /**
     * Swaps in a new list reference and redraws every row. The list must not be null, because
     * getItemCount reads its size.
     */
    public void update(List<WebsitInfo> data){
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private static class WebsiteViewHolder extends RecyclerView.ViewHolder {

        TextView website;
        ImageView icon;

        WebsiteViewHolder(View view){
            super(view);
            website = view.findViewById(R.id.tvHomeWebsiteCategoryItem);
            icon = view.findViewById(R.id.ivHomeWebsiteCategoryIcon);
        }
    }
}
