/*
 * Binds a list of favorite shortcuts to a RecyclerView, showing each entry's icon and title and an
 * optional delete button. Each row is drawn in one of three ways: an add tile, a remote icon tile,
 * or a default icon with the description written over it. Delete taps go to the adapter's own
 * click handler, which reads the row index stored on the button and passes it to an
 * OnDragItemRemoveListener.
 */
package com.mireto.browser.website.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mireto.browser.R;
import com.mireto.browser.model.favorite.FavoriteShortcutInfo;
import com.mireto.browser.model.favorite.ItemInfo;
import com.mireto.browser.widget.drag.OnDragItemRemoveListener;
import com.mireto.utils.EmptyUtils;

import java.util.ArrayList;

public class FavorWebsiteAdapter extends RecyclerView.Adapter<FavorWebsiteAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * The list is shared with the caller, and a null list yields zero items. Every entry must be a
     * FavoriteShortcutInfo, or the cast during binding throws.
     */
    private ArrayList<ItemInfo> datas;
    private LayoutInflater mLayoutInflater;
    private OnDragItemRemoveListener  listener;

    public FavorWebsiteAdapter(ArrayList<ItemInfo> datas,Context context) {
        this.datas = datas;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    @Override
    public FavorWebsiteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_favor_website,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavorWebsiteAdapter.ViewHolder holder, int position) {

        // The index is stored as the button's tag when the row is bound, and onClick reads it
        // back. Rows must be rebound after items move so that the stored index stays correct.
        holder.iv_delete.setTag(position);
        holder.iv_delete.setOnClickListener(this);
        // Views are recycled, so both optional views are hidden first and shown again below only
        // when this entry needs them.
        holder.tv_content.setVisibility(View.GONE);
        holder.iv_delete.setVisibility(View.GONE);
        FavoriteShortcutInfo favoriteShortcutInfo = (FavoriteShortcutInfo)datas.get(position);
        // The entry with id -10 is drawn as the add tile, with no title and no delete button.
        if (favoriteShortcutInfo.getId() == -10L){
            holder.tv_title.setText("");

            Glide.with(mContext).load(R.drawable.icon_add_favorweb).crossFade().skipMemoryCache(true)
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img);

        }else {

            holder.tv_title.setText(favoriteShortcutInfo.getDescription());
                    // The entry with id -1 never shows a delete button; every other entry follows
                    // its allowDelete flag.
                    if (favoriteShortcutInfo.getId() != -1L){
                        holder.iv_delete.setVisibility(datas.get(position).allowDelete ? View.VISIBLE : View.GONE);
                    }
            // When there is both a description and an icon URL, the remote icon loads over the
            // default placeholder. Otherwise the default icon is shown and the description is also
            // written into tv_content.
            if (EmptyUtils.isNotEmpty(favoriteShortcutInfo.description) && EmptyUtils.isNotEmpty(favoriteShortcutInfo.getIcon())){
                Glide.with(mContext).load(datas.get(position).getIcon()).crossFade().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_website_default)
                        .priority(Priority.NORMAL).into(holder.img);
            }else  {
                Glide.with(mContext).load(R.drawable.ic_website_default).crossFade().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.NORMAL).into(holder.img);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(favoriteShortcutInfo.getDescription());
            }

        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size() ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This ID belongs to the iv_delete view, so only delete taps reach the listener.
            case R.id.tv_item_delete:
                if (listener != null){
                    listener.onDragItemRemove((Integer)v.getTag());
                }
                break;
        }
    }

    public void setOnDragItemRemoveListener(OnDragItemRemoveListener listener){
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title,tv_content;
        ImageView img;
        public RelativeLayout ll_item;
        ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            img = itemView.findViewById(R.id.img);
            ll_item = itemView.findViewById(R.id.ll_item);
            iv_delete = itemView.findViewById(R.id.tv_item_delete);

        }
    }
}
