/*
 * Binds browsing-history entries to item_bookmark rows. A row shows a date header at the top of
 * the list and wherever its day differs from the row above. In my-history mode each row shows an
 * "added" checkbox that runs the same add-website task as the favorites adapter. In history mode
 * the whole row is clickable and goes to the item listener. Long clicks are registered but never
 * consumed.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mireto.browser.R;
import com.mireto.browser.bookmark.BookmarkConstant;
import com.mireto.browser.bookmark.async.WebSiteSendAsyncTask;
import com.mireto.browser.bookmark.imp.OnItemClickListener;
import com.mireto.browser.bookmark.imp.OnWebSiteAddListener;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.utils.TimeUtils;
import com.mireto.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> implements View.OnLongClickListener, View.OnClickListener {
    private Context mContext;
    private List<CookieInfo> mList;
    private int mFrom;
    private OnItemClickListener mOnItemClickListener;

    public HistoryAdapter(Context context, List<CookieInfo> infoList, int from, OnItemClickListener onItemClickListener) {
        mContext = context;
        // May be null; getItemCount then reports 0.
        mList = infoList;
        mFrom = from;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bookmark, parent, false);
        // Set once per inflated row; returning false in onLongClick leaves the long press
        // unconsumed.
        view.setOnLongClickListener(this);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, int position) {
        CookieInfo info = mList.get(position);
        holder.view.setTag(info);
        String thisdayStr = "";
        long dateL = info.getTimestamp();
        // A non-positive timestamp counts as an unknown day and maps to an empty string.
        if (dateL <= 0) {
            thisdayStr = "";
        } else {
            thisdayStr = TimeUtils.millis2DayString(dateL);
        }
        // The first row always shows a header, formatted from its own timestamp.
        if (position == 0) {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(TimeUtils.getDateFormat(dateL));
        } else {
            String lastdayStr = "";
            long lastDayL = mList.get(position - 1).getTimestamp();

            if (lastDayL <= 0) {
                lastdayStr = "";
            } else {
                lastdayStr = TimeUtils.millis2DayString(lastDayL);
            }

            // A header shows only when the day differs from the previous row's and that previous
            // day is known. If the previous timestamp is 0, its day is "" and this row gets no
            // header even when its own day differs. Recycled rows may still be visible from an
            // earlier binding, which is why GONE is set explicitly.
            if (!thisdayStr.equals(lastdayStr) && !TextUtils.isEmpty(lastdayStr)) {
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(TimeUtils.getDateFormat(dateL));
            } else {
                holder.date.setVisibility(View.GONE);
            }
        }
        holder.url.setText(info.getUrl());
        holder.title.setText(info.getTitle());
        Glide.with(holder.icon.getContext()).load(info.getIcon()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_web_site).into(holder.icon);
        // mFrom is fixed per adapter, so all rows take the same branch.
        switch (mFrom) {
            case BookmarkConstant.BOOKMARK_FROM_MY_HISTORY:
                holder.isAdded.setTag(info);
                holder.isAdded.setVisibility(View.VISIBLE);
                holder.isAdded.setSelected(isAdded(info));
                holder.isAdded.setOnClickListener(this);
                break;

            case BookmarkConstant.BOOKMARK_FROM_HISTORY:
                // In history mode the whole row is the click target, and its tag (set above)
                // carries the item to the listener.
                holder.view.setOnClickListener(this);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Row clicks wired in history mode arrive under the id item_bookmark and are forwarded
            // with the tagged row view.
            case R.id.item_bookmark:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v);
                }
                break;
            case R.id.item_bookmark_added:
                final CookieInfo info = (CookieInfo) v.getTag();
                if (isAdded(info)) {
                    ToastUtils.showShort(R.string.bookmark_add_url_added);
                } else {
                    new WebSiteSendAsyncTask(mContext, info, new OnWebSiteAddListener() {
                        @Override
                        public void onAddSuccess() {
                            // Only updates the checkbox if it still shows this item; a recycled
                            // row keeps its new item's state.
                            if (v.getTag() == info) {
                                v.setSelected(true);
                            }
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
     * Same rule as the favorites adapter: tags must be non-null and equal to 1.
     */
    private boolean isAdded(CookieInfo info) {
        return info.getTags() != null && info.getTags() == 1;
    }


    class HistoryViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView date;
        public ImageView icon;
        public TextView title;
        public TextView url;
        public CheckBox isAdded;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            date = itemView.findViewById(R.id.item_bookmark_date);
            icon = itemView.findViewById(R.id.item_bookmark_icon);
            title = itemView.findViewById(R.id.item_bookmark_tv_title);
            url = itemView.findViewById(R.id.item_bookmark_tv_url);
            isAdded = itemView.findViewById(R.id.item_bookmark_added);
        }
    }
}
