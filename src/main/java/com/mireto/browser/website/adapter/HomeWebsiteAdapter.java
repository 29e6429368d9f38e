/*
 * Shows the home page's shortcut websites as a RecyclerView list of icons with black names. Each
 * row loads its remote icon with Glide over one of ten bundled placeholders chosen by position. A
 * tap sends the row's URL to UiController.onWebsiteIconClicked and reports an "icon_bar_1_click"
 * event with the 1-based position and the name.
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

public class HomeWebsiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    private List<WebsitInfo> mData;
    UiController mController;

    /**
     * Ten placeholders; from the eleventh item on, the icon loads with no placeholder.
     */
    private int[] icons = new int[]{
            R.drawable.ic_portal_baidu,
            R.drawable.ic_portal_taobao,
            R.drawable.ic_portal_weibo,
            R.drawable.ic_portal_qq,
            R.drawable.ic_portal_game,
            R.drawable.ic_portal_jd,
            R.drawable.ic_portal_sohu,
            R.drawable.ic_portal_iqiyi,
            R.drawable.ic_portal_58,
            R.drawable.ic_portal_app
    };


    public HomeWebsiteAdapter(Context mContext, List<WebsitInfo> data,UiController controller) {
        this.mContext = mContext;
        this.mData = data;
        this.mController = controller;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so the root's layout_ attributes are not applied
        // and RecyclerView assigns default layout params.
        return new WebsiteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_website_item,null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WebsiteViewHolder viewHolder = (WebsiteViewHolder) holder;
        viewHolder.website.setTextColor(mContext.getResources().getColor(R.color.black));
        WebsitInfo websitInfo = mData.get(position);
        final String websiteUrl = websitInfo.getUrl();
        final String websitInfoName = websitInfo.getName();
        viewHolder.website.setText(websitInfoName);
        // Errors thrown while starting the Glide load, such as a destroyed Activity, are logged,
        // and the row still shows its name.
        try {
        Glide.with(mContext).load(websitInfo.getIcon())
                .crossFade()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(position < icons.length ? icons[position] : 0)
                .priority(Priority.HIGH)
                .into(viewHolder.icon);
        } catch (Exception e) {
            LogUtils.e("error","HomeWebsiteAdapter:"+e.toString());
        }
        // The listener captures this binding's URL, name and position, so it reports the values
        // from the row's last binding.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A controller must be supplied before any row is tapped, because the click calls
                // it directly.
                mController.onWebsiteIconClicked(websiteUrl);
                // Position 0 is reported as "1".
                MobclickAgentUtils.StatisticsClick(mContext,position,websitInfoName,"icon_bar_1_click");
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }



    /**
     * Replaces the list reference and redraws every row. The list must not be null, because
     * getItemCount reads its size.
     */
    public void update(List<WebsitInfo> data){
        mData = data;
        notifyDataSetChanged();
    }

    private static class WebsiteViewHolder extends RecyclerView.ViewHolder {

        TextView website;
        ImageView icon;

        WebsiteViewHolder(View view){
            super(view);
            website = view.findViewById(R.id.tvHomeWebsiteItem);
            icon = view.findViewById(R.id.ivHomeWebsiteIcon);
        }
    }
}
