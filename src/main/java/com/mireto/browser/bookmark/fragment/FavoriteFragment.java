/*
 * Shows saved bookmarks (cookie rows of type 3) in a RecyclerView, with a per-row popup menu to
 * delete, edit or send an entry. getData reads the rows on a worker thread into mList and posts a
 * message to BookmarkHandler, which calls updateUi to build FavoriteRvAdapter. Clicking a row's
 * more button creates the shared popup on first use, positions it and stores that row's CookieInfo
 * in mMenuCookieInfo. The popup callbacks onItemDel, onItemEdit and onItemSend all act on that
 * stored entry. setFrom and setPopItemClickListener supply the caller's mode and listeners.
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
import com.mireto.browser.bookmark.adapter.FavoriteRvAdapter;
import com.mireto.browser.bookmark.async.WebSiteSendAsyncTask;
import com.mireto.browser.bookmark.imp.OnClickListener;
import com.mireto.browser.bookmark.imp.OnItemClickListener;
import com.mireto.browser.bookmark.imp.OnWebSiteAddListener;
import com.mireto.browser.bookmark.view.BookmarkPopupWindow;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.widget.HorizontalItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import greendao.DBHelper;

/**
 * 书签列表Fragment
 */
public class FavoriteFragment extends BaseFragment implements BookmarkPopupWindow.OnItemClickListener,
        OnClickListener, OnItemClickListener {

    /**
     * Extra horizontal pixels the popup is shifted left, beyond the anchor's own width, in
     * onClick.
     */
    private final int H_VALUE = 180;
    private int mScreenWidth = 0;
    private CookieInfo mMenuCookieInfo;

    /**
     * 记录这个fragment是从哪个界面跳过来的
     */
    private int mFrom = 0;
    /**
     * Screen height in pixels, captured in initView and used by isShowUp to measure the space
     * below a row.
     */
    private int mScreenHeight = 0;
    private List<CookieInfo> mList;
    private RecyclerView mRvFavorite;
    private TextView mTvNoData;
    private BookmarkHandler mHandler;
    private FavoriteRvAdapter mFavoriteRvAdapter;
    private OnEditorSaveListener mOnEditorSaveListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Created on the first more-button click and reused for every later row; null until then.
     */
    BookmarkPopupWindow mPopupWindow;

    public FavoriteFragment() {
    }

    /**
     * The worker thread in getData reads mFrom, and the adapter receives it, so it should be set
     * before onActivityCreated triggers the load. Row clicks forwarded by onItemClick go to this
     * listener.
     */
    public void setFrom(int from, OnItemClickListener onItemClickListener) {
        this.mFrom = from;
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the entry chosen for editing in onItemEdit; without it, the edit action only closes
     * the popup.
     */
    public void setPopItemClickListener(OnEditorSaveListener onEditorSaveListener) {
        this.mOnEditorSaveListener = onEditorSaveListener;
    }

    /**
     * 就是那个  R.layout.layout_bookmark
     */
    @Override
    protected int findLayoutId() {
        return R.layout.layout_bookmark;
    }

    @Override
    protected void initView(View inflate) {
        // Display size is read only here, so it keeps the values from when the view was built.
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        mRvFavorite = inflate.findViewById(R.id.bookmark_recyclerview);
        mTvNoData = inflate.findViewById(R.id.bookmark_no_data);
        mTvNoData.setText(R.string.bookmark_no_favorite);
        // 实例化 RecyclerView 的布局管理器，这里就是一个垂直的加载
        mRvFavorite.setLayoutManager(new LinearLayoutManager(mContext));
        mRvFavorite.setHasFixedSize(true);
        mRvFavorite.setItemAnimator(new DefaultItemAnimator());
        mRvFavorite.addItemDecoration(new HorizontalItemDecoration(getContext()));
        // Adds a 1 px bottom offset under every row, leaving a gap between items.
        mRvFavorite.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, 1);
            }
        });
        mList = new ArrayList<>();
        // Worker threads post to this handler, so updateUi is invoked through the handler rather
        // than from the worker itself.
        mHandler = new BookmarkHandler(this); // 实例化 Handler
    }

    /**
     * 在子线程中加载数据
     */
    @Override
    protected void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read once: onDestroy may clear the field while this thread runs.
                DBHelper dbHelper = mDbHelper;
                if (dbHelper != null) {
                    // 获取到 类型为 3 的 Cookies，就是 书签
                    mList = dbHelper.getCookies(3, 1000);
                    // Only a non-empty result reaches the UI; with none, no message is sent and
                    // the views keep the state the layout gave them. A non-empty list is reversed
                    // in place, so rows A, B, C from getCookies display as C, B, A.
                    if (mList != null && !mList.isEmpty()) {
                        // 将集合反转
                        Collections.reverse(mList);
                        // Each entry is checked against the website table only in the my-favorite
                        // mode, with one lookup per entry, and marked with tags 1 when found.
                        if (mFrom == BookmarkConstant.BOOKMARK_FROM_MY_FAVORITE) {
                            for (CookieInfo cookieInfo : mList) {
                                if (dbHelper.isExistInWebsite(cookieInfo.getUrl())) {
                                    cookieInfo.setTags(1); // 标记已存在于网站列表中
                                }
                            }
                        }
                        // what is 0, but updateUi ignores the message and reads mList directly.
                        Message msg = mHandler.obtainMessage();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }


    /**
     * 更新UI，主要是用于数据加载完成后的 界面的更新。
     */
    @Override
    protected void updateUi(Message msg, Fragment fragment) {
        // Builds a new adapter on every call, so a repeated load replaces the whole list.
        if (mList == null || mList.isEmpty()) {
            return;
        }
        mTvNoData.setVisibility(View.GONE);
        mRvFavorite.setVisibility(View.VISIBLE);
        // 实例化适配器
        mFavoriteRvAdapter = new FavoriteRvAdapter(
                mContext, mList, mFrom, this, this);
        // 将 RecyclerView 与适配器绑定
        mRvFavorite.setAdapter(mFavoriteRvAdapter);
    }


    @Override
    public void onItemClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view); // 回调 书签界面
        }
    }

    @Override
    public void onItemDel() {
        // Relies on onClick having created mPopupWindow and set mMenuCookieInfo before any
        // popup action fires.
        mPopupWindow.dismiss();
        // The entry is removed from the adapter first and then deleted from the database by id;
        // when that leaves no rows, the empty-state text replaces the list.
        mFavoriteRvAdapter.removedItem(mMenuCookieInfo);
        mDbHelper.deleteById(mMenuCookieInfo.getId());
        if (mFavoriteRvAdapter.getItemCount() <= 0) {
            mTvNoData.setVisibility(View.VISIBLE);
            mRvFavorite.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemEdit() {
        mPopupWindow.dismiss();
        if (mOnEditorSaveListener != null) {
            mOnEditorSaveListener.onStartEdit(mMenuCookieInfo);
        }
    }

    @Override
    public void onItemSend() {
        // Sends the chosen entry on a background task. On success a sticky add_website event is
        // posted, so a subscriber that registers later still receives it; the failure callback
        // does nothing.
        mPopupWindow.dismiss();
        WebSiteSendAsyncTask webSiteSendAsyncTask =
                new WebSiteSendAsyncTask(mContext, mMenuCookieInfo, new OnWebSiteAddListener() {
                    @Override
                    public void onAddSuccess() {
                        EventBus.getDefault().postSticky(new EventBusHamal("add_website", true));
                    }

                    @Override
                    public void onAddFailed() {

                    }
                });
        webSiteSendAsyncTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_bookmark_more:
                if (mPopupWindow == null) {
                    mPopupWindow = BookmarkPopupWindow.getInstancePopupWindow(mContext,
                            0, this);
                }
                // Anchors the popup to the clicked button. An x offset of -(width + 180) puts its
                // left edge that far left of the button, e.g. 240 px for a 60 px wide button. When
                // space below is short, a y offset of minus the popup height aligns the popup's
                // bottom with the button's bottom; otherwise minus the button height aligns its
                // top with the button's top.
                mPopupWindow.showAsDropDown(v, -(v.getWidth() + H_VALUE), isShowUp(v) ?
                        -v.getContext().getResources().getDimensionPixelSize(R.dimen.bookmark_pop_window_height) :
                        -v.getHeight());
                // The row's CookieInfo comes from the view's tag, which the adapter has to set;
                // every popup action reads this value.
                mMenuCookieInfo = (CookieInfo) v.getTag();
                break;
            default:
                break;
        }
    }

    /**
     * 立即刷新RecyclerView列表
     */
    public void onFresh() {
        // Re-binds all rows from the current list, e.g. after an edit changed an entry; does
        // nothing before the first load has built the adapter.
        if (mFavoriteRvAdapter != null) {
            mFavoriteRvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host to open an editor for the chosen bookmark.
     */
    public interface OnEditorSaveListener {
        void onStartEdit(CookieInfo cookieInfo);
    }

    /**
     * 下方空间不足时弹窗向上显示
     */
    private boolean isShowUp(View v) {
        // Compares the space between the view's bottom and the screen bottom with the popup
        // height. Example: on a 1920 px screen, a 100 px high view at y 1700 leaves 120 px, so a
        // popup taller than 120 px opens upward.
        int[] loc = calculateViewLoc(v);
        int distance = mScreenHeight - v.getHeight() - loc[1];
        return distance < v.getContext().getResources().getDimensionPixelSize(R.dimen.bookmark_pop_window_height);
    }

    /**
     * 计算控件位置
     */
    private int[] calculateViewLoc(View view) {
        // Fills a two-element array with the view's on-screen x and y.
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return loc;
    }
}
