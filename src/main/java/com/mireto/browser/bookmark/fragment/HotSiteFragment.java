/*
 * Fetches a list of hot sites from the server and shows it with the bookmark adapter. getData
 * starts the request; on success the response goes to AsyncTaskForWebSite with TYPE_HOTSITE, and a
 * HotSiteTask then loads CookieInfo rows. A non-empty result is stored in mList and posted to
 * BookmarkHandler, so updateUi builds the adapter. A request error or a failed load shows the
 * empty-state text instead. Row clicks are accepted but not acted on.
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
import com.mireto.browser.bookmark.adapter.FavoriteRvAdapter;
import com.mireto.browser.bookmark.async.AsyncTaskForWebSite;
import com.mireto.browser.bookmark.async.HotSiteTask;
import com.mireto.browser.bookmark.imp.OnClickListener;
import com.mireto.browser.bookmark.imp.OnItemClickListener;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.data.bean.WebsitInfo;
import com.mireto.browser.http.require.website.IWebsitesRequestCallback;
import com.mireto.browser.http.require.website.WebsitesRequest;
import com.mireto.browser.widget.HorizontalItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 热门网站fragment
 */
public class HotSiteFragment extends BaseFragment implements OnClickListener,
        OnItemClickListener {
    private List<CookieInfo> mList;
    public RecyclerView mRvFavorite;
    private TextView mTvNoData;

    /**
     * 记录这个fragment是从哪个界面跳过来的
     */
    private int mFrom = 0;
    private BookmarkHandler mHandler;
    private FavoriteRvAdapter mFavoriteRvAdapter;

    /**
     * Only a successful response fills the list; on error the empty-state text replaces it.
     */
    IWebsitesRequestCallback mHotsiteRequestCallback = new IWebsitesRequestCallback() {

        @Override
        public void onError(Call call, Exception ex, int id) {
            mTvNoData.setVisibility(View.VISIBLE);
            mRvFavorite.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(List<WebsitInfo> response, int id) {

            // The response is handed to this task, and HotSiteTask is started right after it; the
            // shown code does not link their completion.
            new AsyncTaskForWebSite(getContext(), response, AsyncTaskForWebSite.TYPE_HOTSITE, null).execute();

            new HotSiteTask(mContext, new HotSiteTask.OnWebSiteListLoadListener() {
                @Override
                public void onLoadSuccess(List<CookieInfo> list) {
                    // A null or empty list changes neither the list nor the empty text, so the
                    // views stay as initView left them.
                    if (list != null && !list.isEmpty()) {
                        mList = list;
                        mHandler.sendMessage(mHandler.obtainMessage());
                    }
                }

                @Override
                public void onLoadFailed() {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mRvFavorite.setVisibility(View.GONE);
                }
            }).execute();
        }
    };

    public HotSiteFragment() {
    }

    /**
     * Passed to the adapter when updateUi runs, so set it before the response arrives.
     */
    public void setFrom(int from) {
        this.mFrom = from;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.layout_bookmark;
    }

    @Override
    protected void initView(View inflate) {
        mRvFavorite = inflate.findViewById(R.id.bookmark_recyclerview);
        mTvNoData = inflate.findViewById(R.id.bookmark_no_data);
        // Hidden at start; only a request error or a failed load makes it visible.
        mTvNoData.setVisibility(View.GONE);
        mTvNoData.setText(R.string.bookmark_no_hotsite);
        mRvFavorite.setLayoutManager(new LinearLayoutManager(mContext));
        mRvFavorite.setHasFixedSize(true);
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

        // Nothing is loaded on a worker thread here; the request delivers its result through
        // mHotsiteRequestCallback.
        WebsitesRequest requestHotsite = new WebsitesRequest(getContext(), mHotsiteRequestCallback);
        requestHotsite.sendHotSiteRequest();

    }

    @Override
    protected void updateUi(Message msg, Fragment fragment) {
        // No empty check here: this runs only after onLoadSuccess has stored a non-empty list.
        mTvNoData.setVisibility(View.GONE);
        mRvFavorite.setVisibility(View.VISIBLE);
        mFavoriteRvAdapter = new FavoriteRvAdapter(
                mContext, mList, mFrom, this, this);
        mRvFavorite.setAdapter(mFavoriteRvAdapter);
    }

    /**
     * The adapter receives this fragment as both of its listeners, so row clicks arrive here and
     * are ignored.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(View view) {

    }
}
