/*
 * Binds a list of CookieInfo bookmarks to item_bookmark rows. The fixed mFrom mode chooses which
 * controls each row wires. The hot-site, my-favorite and my-history modes show an "added"
 * checkbox. Favorites mode shows a more button plus a clickable body, and history mode a clickable
 * body only. Body and more clicks go to the two listeners. The checkbox starts a
 * WebSiteSendAsyncTask and, on success, posts a sticky "add_website" event.
 */
package com.mireto.browser.bookmark.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mireto.browser.R;
import com.mireto.browser.bookmark.BookmarkConstant;
import com.mireto.browser.bookmark.async.WebSiteSendAsyncTask;
import com.mireto.browser.bookmark.imp.OnClickListener;
import com.mireto.browser.bookmark.imp.OnItemClickListener;
import com.mireto.browser.bookmark.imp.OnWebSiteAddListener;
import com.mireto.browser.bookmark.util.ResourceUtil;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FavoriteRvAdapter extends RecyclerView.Adapter<FavoriteRvAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<CookieInfo> mList;
    private OnClickListener mOnClickListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Replaced in the constructor; a value matching no case in onBindViewHolder leaves only the
     * icon, title and url bound.
     */
    private int mFrom = -1;

    public FavoriteRvAdapter(Context context, List<CookieInfo> list, int from, OnClickListener onClickListener, OnItemClickListener onItemClickListener) {
        mContext = context;
        // Kept by reference, so removedItem changes the caller's list object as well.
        mList = list;
        mFrom = from;
        mOnClickListener = onClickListener;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public FavoriteRvAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bookmark, parent, false);
        return new FavoriteRvAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavoriteRvAdapter.ViewHolder holder, int position) {
        CookieInfo info = mList.get(position);
        holder.view.setTag(info);
        // Kids-type items ("1") keep a name in icon that ResourceUtil turns into a drawable id;
        // all other items pass the icon string to Glide as is.
        if (!TextUtils.isEmpty(info.getKidsType()) && "1".equals(info.getKidsType())) {
            // Skips the memory cache but caches all variants on disk, and shows the default site
            // icon while loading.
            Glide.with(holder.view.getContext()).load(ResourceUtil.getDrawableId(mContext,mList.get(position).getIcon())).
                    skipMemoryCache(true).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    priority(Priority.NORMAL).
                    placeholder(R.drawable.icon_web_site).
                    into(holder.icon);

        }else {
            Glide.with(holder.view.getContext()).load(mList.get(position).getIcon()).
                    skipMemoryCache(true).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    priority(Priority.NORMAL).
                    placeholder(R.drawable.icon_web_site).
                    into(holder.icon);
        }

        holder.title.setText(info.getTitle());
        holder.url.setText(info.getUrl());
        // mFrom is fixed for the adapter, so every row takes the same branch; that is why views
        // made visible here are never reset on rebind.
        switch (mFrom) {
            case BookmarkConstant.BOOKMARK_FROM_HOTSITE:
            case BookmarkConstant.BOOKMARK_FROM_MY_FAVORITE:
            case BookmarkConstant.BOOKMARK_FROM_MY_HISTORY:
                holder.isAdded.setVisibility(View.VISIBLE);
                holder.isAdded.setTag(info);
                // The checkbox's selected state mirrors the item's tags: 1 means already added.
                holder.isAdded.setSelected(isAdded(info));
                holder.isAdded.setOnClickListener(this);
                break;
            case BookmarkConstant.BOOKMARK_FROM_FAVORITE:
                holder.more.setVisibility(View.VISIBLE);
                holder.more.setTag(info);
                // No break here: favorites rows also need the body click wiring of the history
                // case.
                holder.more.setOnClickListener(this);
                // falls through: favorites items are also clickable like history items
            case BookmarkConstant.BOOKMARK_FROM_HISTORY:
                holder.web.setTag(info);
                holder.web.setOnClickListener(this);
                break;
        }
    }

    /**
     * getTags is boxed, so the null check comes before unboxing: null gives false, 1 gives true,
     * and 0 gives false.
     */
    private boolean isAdded(CookieInfo info) {
        return info.getTags() != null && info.getTags() == 1;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The position for the removal animation is found by id; if no item has that id, nothing
     * changes.
     */
    public void removedItem(CookieInfo info) {
        int index = getIndexByCookieInfo(info);
        if (index >= 0) {
            mList.remove(info);
            notifyItemRemoved(index);
        }

    }

    /**
     * Linear scan that returns the first position whose id matches, or -1 if none does.
     */
    private int getIndexByCookieInfo(CookieInfo info) {
        int index = -1;
        int length = mList.size();
        for (int i = 0; i < length; i++) {
            if (mList.get(i).getId() == info.getId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onClick(final View v) {
        // Dispatches on the clicked view's id, since one listener serves the more button, the row
        // body and the checkbox.
        switch (v.getId()) {
            case R.id.item_bookmark_more:
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
                break;
            case R.id.item_bookmark_ll_web:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v);
                }
                break;
            case R.id.item_bookmark_added:
                final CookieInfo info = (CookieInfo) v.getTag();
                if (isAdded(info)) {
                    // Already added: only a toast, and no task is started.
                    ToastUtils.showShort(R.string.bookmark_add_url_added);
                } else {
                    new WebSiteSendAsyncTask(mContext, info, new OnWebSiteAddListener() {
                        @Override
                        public void onAddSuccess() {
                            // The callbacks capture the clicked view; a row recycled before
                            // the task ends shows another item and is left alone (a rebind
                            // reads the item's tags).
                            if (v.getTag() == info) {
                                v.setSelected(true);
                            }
                            // Sticky, so a subscriber that registers later still receives the
                            // latest "add_website" event.
                            EventBus.getDefault().postSticky(new EventBusHamal("add_website", true));
                        }

                        @Override
                        public void onAddFailed() {
                            if (v.getTag() == info) {
                                v.setSelected(false);
                            }
                        }

                    }).execute();
                }
                break;
        }
    }

    /**
     * Looks up the row's child views once per inflated row so binding doesn't search the hierarchy
     * again.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView icon;
        public LinearLayout web;
        public ImageView more;
        public TextView title;
        public TextView url;
        public CheckBox isAdded;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            icon = itemView.findViewById(R.id.item_bookmark_icon);
            web = itemView.findViewById(R.id.item_bookmark_ll_web);
            more = itemView.findViewById(R.id.item_bookmark_more);
            title = itemView.findViewById(R.id.item_bookmark_tv_title);
            url = itemView.findViewById(R.id.item_bookmark_tv_url);
            isAdded = itemView.findViewById(R.id.item_bookmark_added);
        }
    }
}
