package com.mireto.browser.stream.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mireto.browser.stream.bean.feed.NewsDataBean;
import com.mireto.browser.stream.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items with optional header and footer views. Rows are: headers, then the
 * data, then footers. The items handed in are copied, never kept as the caller's list.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    /**
     * Header types are 100000 plus the header index, and footer types are 200000 plus the footer
     * index. Item layout types must stay below 100000, or a data row is taken for a header or
     * footer. Example: with 2 headers and 3 items, position 6 gives index 4, so type 200001 and
     * footers.get(1).
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    private final Context context;
    protected List<T> mData = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseViewHolder<T> onCreateBaseViewHolder(ViewGroup parent, int viewType);

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footers are checked first because their types also pass the header test.
        if (viewType >= TYPE_FOOTER) {
            return new BaseViewHolder<T>(footers.get(viewType - TYPE_FOOTER));
        } else if (viewType >= TYPE_HEADER) {
            return new BaseViewHolder<T>(headers.get(viewType - TYPE_HEADER));
        }
        return onCreateBaseViewHolder(parent, viewType);
    }

    /**
     * Header and footer rows need no binding; subclasses bind the data rows.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
    }

    /**
     * Data rows take the item's own layout type when it has one (news items), else 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        int index = position - headers.size();
        if (index >= mData.size()) {
            return TYPE_FOOTER + index - mData.size();
        }
        T item = mData.get(index);
        return item instanceof NewsDataBean ? ((NewsDataBean) item).getItemType() : 0;
    }

    @Override
    public int getItemCount() {
        return headers.size() + mData.size() + footers.size();
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Appends the items before the footers.
     */
    public void addAll(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // The first new row comes right after the existing data, before the first footer.
        int start = headers.size() + mData.size();
        // A copy, so later changes to the caller's list do not reach the adapter.
        mData.addAll(new ArrayList<>(items));
        notifyItemRangeInserted(start, items.size());
    }

    public void addAll(RecyclerView recyclerView, List<T> items) {
        addAll(items);
    }

    /**
     * Puts the items at the head of the data, keeping what is there.
     */
    public void addAllAsNoClear(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        mData.addAll(0, new ArrayList<>(items));
        // The new rows start right after the headers.
        notifyItemRangeInserted(headers.size(), items.size());
    }

    public void replace(T item, int index) {
        if (index >= 0 && index < mData.size()) {
            mData.set(index, item);
            // Data index 2 with 3 headers is adapter position 5.
            notifyItemChanged(index + headers.size());
        }
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // A full refresh, because every later position and view type shifts.
        notifyDataSetChanged();
    }

    public void addFootView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }
}
