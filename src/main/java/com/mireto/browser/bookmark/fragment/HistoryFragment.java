/*
 * Lists browsing history (cookie rows of type 4) newest first and lets the host clear it. getData
 * loads on a worker thread and posts a sticky bookmarker_history_empty event saying whether
 * anything was found. It then optionally marks entries already in the website table, sorts by
 * timestamp and posts to BookmarkHandler, which calls updateUi to build HistoryAdapter.
 * clearAllHistory wipes the list and the stored history, posts the empty event again and closes
 * the host activity's loading dialog on both of its paths. The popup menu callbacks are required
 * by the interface but do nothing here.
 */
package com.mireto.browser.bookmark.fragment;

import android.graphics.Rect;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.bookmark.BookmarkConstant;
import com.mireto.browser.bookmark.BookmarkHelper;
import com.mireto.browser.bookmark.FavoriteAndHistoryActivity;
import com.mireto.browser.bookmark.adapter.HistoryAdapter;
import com.mireto.browser.bookmark.imp.OnItemClickListener;
import com.mireto.browser.bookmark.view.BookmarkPopupWindow;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.widget.HorizontalItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import greendao.DBHelper;

/**
 * 历史纪录Fragment
 * <p>
 * 一个Fragment 一般 都有 数据的加载以及 更新。这两个 行为是比较单一的。
 */
public class HistoryFragment extends BaseFragment implements BookmarkPopupWindow.OnItemClickListener,
        OnItemClickListener {

    private List<CookieInfo> mList;
    private RecyclerView mRvFavorite;
    private HistoryAdapter mHistoryAdapter;
    private OnItemClickListener mOnItemClickListener;

    /**
     * 记录这个fragment是从哪个界面跳过来的
     */
    private int mFrom = 0;
    private TextView mTvNoData;
    private BookmarkHandler mHandler;

    /**
     * Should be set before the load starts, because the worker thread reads mFrom to decide on
     * website marking and the adapter also receives it.
     */
    public void setFrom(int from, OnItemClickListener onItemClickListener) {
        this.mFrom = from;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.layout_bookmark;
    }

    @Override
    protected void initView(View inflate) {
        mRvFavorite = inflate.findViewById(R.id.bookmark_recyclerview);
        mTvNoData = inflate.findViewById(R.id.bookmark_no_data);
        // Uses the same layout as the bookmark list; only the empty-state text differs.
        mTvNoData.setText(R.string.bookmark_no_history);
        mRvFavorite.setLayoutManager(new LinearLayoutManager(mContext));
        // Adds a 1 px bottom gap after each row.
        mRvFavorite.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, 1);
            }
        });
        mRvFavorite.setItemAnimator(new DefaultItemAnimator());
        mRvFavorite.addItemDecoration(new HorizontalItemDecoration(getContext()));
        mList = new ArrayList<>();
        mHandler = new BookmarkHandler(this);
    }

    @Override
    protected void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read once: onDestroy may clear the field while this thread runs.
                DBHelper dbHelper = mDbHelper;
                if (dbHelper != null) {
                    // 得到 Cookie 的 类型为 4 ，类型为 4 的就是 历史纪录。
                    mList = dbHelper.getCookies(4, 1000);
                    // 给 EventBus 推送历史纪录是否为空的消息
                    EventBus.getDefault().postSticky(
                            new EventBusHamal("bookmarker_history_empty", mList == null || mList.isEmpty()));
                    // The empty flag is posted before this check, so subscribers learn of an empty
                    // history even though no UI message follows.
                    if (mList != null && !mList.isEmpty()) {
                        if (mFrom == BookmarkConstant.BOOKMARK_FROM_MY_HISTORY) {
                            // 将集合中 在网站表中存在的数据 的 tags 设置为 1
                            for (CookieInfo cookieInfo : mList) {
                                if (dbHelper.isExistInWebsite(cookieInfo.getUrl())) {
                                    cookieInfo.setTags(1);
                                }
                            }
                        }
                        // 根据时间戳进行降序排列
                        Collections.sort(mList, new Comparator<CookieInfo>() {
                            @Override
                            public int compare(CookieInfo o1, CookieInfo o2) {
                                // The arguments are swapped to sort in descending order.
                                // Timestamps 100 and 200 give Long.compare(200, 100) = 1, so the
                                // older entry sorts after the newer one.
                                return Long.compare(o2.getTimestamp(), o1.getTimestamp());
                            }
                        });
                        // The message carries no data; updateUi reads mList.
                        mHandler.sendMessage(mHandler.obtainMessage());
                    }
                }
            }
        }).start();
    }


    /**
     * 更新 UI，之后将 列表的内容显示 出来
     */
    @Override
    protected void updateUi(Message msg, Fragment fragment) {
        // A new adapter is built on every call from the current mList.
        if (mList == null || mList.isEmpty()) {
            return;
        }
        mRvFavorite.setVisibility(View.VISIBLE);
        mTvNoData.setVisibility(View.GONE);
        mHistoryAdapter = new HistoryAdapter(mContext, mList, mFrom, this);
        mRvFavorite.setAdapter(mHistoryAdapter);

    }

    /**
     * getActivity must be a FavoriteAndHistoryActivity, or the cast throws.
     */
    public void clearAllHistory() {
        // Clears nothing before the views exist or while the empty-state text is shown, i.e. when
        // there is nothing listed; only the loading dialog is closed.
        if (mTvNoData == null || mTvNoData.getVisibility() == View.VISIBLE) {
            ((FavoriteAndHistoryActivity) getActivity()).getProgressTip().dismissLoadingDialog();
            return;
        }

        // Stored history is cleared from mList's contents before the list is emptied, and the
        // removal is announced with the old size. Clearing first would make the range empty and
        // leave the adapter out of step with its rows.
        BookmarkHelper.getInstance().clearHistoryList(mContext, mList);
        mHistoryAdapter.notifyItemRangeRemoved(0, mList.size());
        mList.clear();

        // Afterwards the empty text is visible, so a second call takes the early return.
        mRvFavorite.setVisibility(View.GONE);
        mTvNoData.setVisibility(View.VISIBLE);
        // Sticky, so a subscriber that registers later still sees that history is empty.
        EventBus.getDefault().postSticky(new EventBusHamal("bookmarker_history_empty", true));
        ((FavoriteAndHistoryActivity) getActivity()).getProgressTip().dismissLoadingDialog();
    }

    @Override
    public void onItemDel() {
        // Nothing to do in history
    }

    @Override
    public void onItemEdit() {
        // Nothing to do in history
    }

    @Override
    public void onItemSend() {
        // Nothing to do in history
    }

    /**
     * Row clicks go to the listener from setFrom and are ignored if none was set.
     */
    @Override
    public void onItemClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view);
        }
    }
}
