/*
 * Renders one RecyclerView list of CookieInfo rows in four layouts, chosen by each row's kind
 * string: link rows, keyword suggestion rows, app rows and a clear-all row. The list is held by
 * reference, so callers change it through getCookieInfos and then call update to redraw. Binding
 * stores each row's position as the tag of the clickable views. The click handlers read that tag
 * back, look the row up in the list and forward it to whichever of the two listener interfaces has
 * been set, doing nothing when none is.
 */
package com.mireto.browser.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mireto.browser.R;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.search.callback.SearchAntistopItemClickListener;
import com.mireto.browser.search.callback.SearchAppStoreListener;
import com.mireto.utils.FileSizeUtils;
import com.mireto.utils.LogUtils;
import com.mireto.utils.PackageUtils;

import java.util.List;

/** Lists search history links, keyword suggestions and app results. */
public class SearchAntistopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	/**
	 * Fallback type returned by getItemViewType for any kind other than link, sug or app, a null
	 * kind included.
	 */
	private static final int TYPE_CLEAR_ALL = -1;
	private static final int TYPE_LINK = 1;
	private static final int TYPE_KEYWORD = 2;
	private static final int TYPE_APP = 3;
	private Context mContext;
	/**
	 * Stored as given, not copied; getItemCount and every click handler read it live, so any
	 * change must be followed by update.
	 */
	private List<CookieInfo> mCookieInfos;
	/**
	 * Receives row, paste and clear-all clicks; while null those clicks are dropped.
	 */
	private SearchAntistopItemClickListener mSearchAntistopItemClickListener;
	/**
	 * Receives download and details clicks from app rows; while null they are dropped.
	 */
	private SearchAppStoreListener mSearchAppStoreListener;

	public SearchAntistopAdapter(Context context, List<CookieInfo> cookieInfos) {
		mContext = context;
		mCookieInfos = cookieInfos;
	}

	/**
	 * Each type from getItemViewType maps to one holder class, and onBindViewHolder dispatches on
	 * that class, so a new type needs a branch in both methods.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		RecyclerView.ViewHolder viewHolder = null;
		if (viewType == TYPE_LINK) {
			view = View.inflate(mContext, R.layout.item_search_antistop, null);
			viewHolder = new HolderView(view);
		} else if (viewType == TYPE_KEYWORD) {
			view = View.inflate(mContext, R.layout.item_search_keyword, null);
			viewHolder = new KeywordHolder(view);
		} else if (viewType == TYPE_CLEAR_ALL) {
			view = View.inflate(mContext, R.layout.item_clear_all_history, null);
			viewHolder = new ClearAllHolder(view);
		} else if (viewType == TYPE_APP) {
			view = View.inflate(mContext, R.layout.item_search_appstore, null);
			viewHolder = new AppStoreHolder(view);
		} else {
			viewHolder = new HolderView(view);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The row is fetched before the holder check, so every type, clear-all included, needs a
		// valid position in the list.
		CookieInfo cookieInfo = mCookieInfos.get(position);
		if (holder instanceof HolderView) {
			HolderView viewHolder = (HolderView) holder;
			// The position tag is what onClick reads back; setting it on every bind keeps a
			// recycled view pointing at its current row.
			viewHolder.itemView.setOnClickListener(this);
			viewHolder.itemView.setTag(position);

			// The paste icon gets its own listener and the same position tag, so tapping it
			// reports onPasteClick instead of onItemClick.
			viewHolder.mSearchAntistopPaste.setOnClickListener(mPasteListener);
			viewHolder.mSearchAntistopPaste.setTag(position);

			viewHolder.mSearchAntistopUrl.setVisibility(View.VISIBLE);
			viewHolder.mSearchAntistopUrl.setText(cookieInfo.getUrl());
			String title = "";
			// Only an exactly empty title falls back; such a row shows its URL on both the title
			// and URL lines.
			if ("".equals(cookieInfo.getTitle())) {
				title = cookieInfo.getUrl();
			} else {
				title = cookieInfo.getTitle();
			}
			viewHolder.mSearchAntistopTitle.setText(title);
			viewHolder.mSearchAntistopIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_web_site));
		} else if (holder instanceof KeywordHolder) {
			KeywordHolder keyHolder = (KeywordHolder) holder;
			keyHolder.itemView.setOnClickListener(this);
			keyHolder.itemView.setTag(position);

			keyHolder.mSearchKeywordPaste.setOnClickListener(mPasteListener);
			keyHolder.mSearchKeywordPaste.setTag(position);

			// Keyword rows show only the title; the row's URL is not displayed.
			keyHolder.mSearchKeyword.setText(cookieInfo.getTitle());
			keyHolder.mSearchKeywordIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_search_gray));
		} else if (holder instanceof ClearAllHolder) {
			ClearAllHolder clearAllHolder = (ClearAllHolder) holder;
			// This listener ignores the position tag and calls onClearAll with the clicked view.
			clearAllHolder.itemView.setOnClickListener(mClearListener);
			clearAllHolder.itemView.setTag(position);
		} else if (holder instanceof AppStoreHolder) {
			AppStoreHolder appStoreHolder = (AppStoreHolder) holder;

			appStoreHolder.mSearchAppName.setText(cookieInfo.getTitle());
			// The size text is FileSizeUtils' formatting of the row's id field.
			appStoreHolder.mSearchAppSize.setText(FileSizeUtils.getSize(cookieInfo.getId()));
			// The kidsTemp field is passed to PackageUtils.isInstall; true shows the open text,
			// false the download text.
			appStoreHolder.mSearchAppDownload.setText(PackageUtils.isInstall(cookieInfo.getKidsTemp())? mContext.getString(R.string.app_open) : mContext.getString(R.string.app_download));
			// The icon loads asynchronously behind a download placeholder; with the memory cache
			// skipped, each bind reads from the disk cache or the network.
			Glide.with(mContext)
					.load(cookieInfo.getIcon())
					.crossFade()
					.skipMemoryCache(true)  //不使用内存缓存
					.diskCacheStrategy(DiskCacheStrategy.ALL)   //缓存全尺寸
					.placeholder(R.drawable.ic_download_apk)
					.into(appStoreHolder.mSearchAppIcon);
			// The download button and the content area share one listener, which tells them apart
			// by view id.
			appStoreHolder.mSearchAppDownload.setTag(position);
			appStoreHolder.mSearchAppContent.setTag(position);
			appStoreHolder.mSearchAppDownload.setOnClickListener(mAppStoreListener);
			appStoreHolder.mSearchAppContent.setOnClickListener(mAppStoreListener);
		}
	}

	@Override
	public int getItemCount() {
		// Counts every row, the clear-all row included.
		return mCookieInfos.size();
	}

	/**
	 * Returns the live list, not a copy; edits to it appear only after update.
	 */
	public List<CookieInfo> getCookieInfos() {
		return mCookieInfos;
	}

	@Override
	public int getItemViewType(int position) {
		// Kind string to view type: link, sug and app map to their own types; anything else
		// becomes the clear-all row.
		return "link".equals(mCookieInfos.get(position).getKidsType()) ? TYPE_LINK : "sug".equals(mCookieInfos.get(position).getKidsType()) ? TYPE_KEYWORD : "app".equals(mCookieInfos.get(position).getKidsType()) ? TYPE_APP : TYPE_CLEAR_ALL;
	}

	@Override
	public long getItemId(int position) {
		// Defers to the base adapter, which returns NO_ID for every position.
		return super.getItemId(position);
	}

	public void update() {
		// Full refresh: every row rebinds and gets a fresh position tag.
		notifyDataSetChanged();
	}

	View.OnClickListener mClearListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSearchAntistopItemClickListener != null) {
				mSearchAntistopItemClickListener.onClearAll(v);
			}
		}
	};

	View.OnClickListener mPasteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the row's position at bind time; the size check skips the callback if the
			// list has shrunk below it since.
			int position = (int) v.getTag();
			try {
				if (mSearchAntistopItemClickListener != null && position < mCookieInfos.size()) {
					mSearchAntistopItemClickListener.onPasteClick(v, mCookieInfos.get(position), position);
				}
			} catch (Exception e) {
				// Exceptions from the listener are caught and logged, so a failing handler does
				// not propagate out of the click.
				Log.e("error", "e:" + e.toString());
			}
		}
	};

	View.OnClickListener mAppStoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// There is no size check here; an out-of-range tag makes get throw, the catch logs it,
			// and no callback fires.
			int position = (int) view.getTag();
			try {
				CookieInfo cookieInfo = mCookieInfos.get(position);
				// Clicks from views with any other id are ignored.
				switch (view.getId()){
					case R.id.search_app_download:
						if (mSearchAppStoreListener != null){
							mSearchAppStoreListener.onItemDownload(view, cookieInfo, position);
						}
						break;
					case R.id.search_app_content:
						if (mSearchAppStoreListener != null){
							mSearchAppStoreListener.onItemDetails(view, cookieInfo, position);
						}
						break;
				}
			} catch (Exception e) {
				LogUtils.e("error", "e:" + e.toString());
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Shared by link and keyword rows; the empty and size checks keep a stale tag from
		// reaching get, and listener exceptions are logged, not thrown.
		int position = (int) v.getTag();
		if (mSearchAntistopItemClickListener != null && !mCookieInfos.isEmpty() && position < mCookieInfos.size()) {
			try {
				mSearchAntistopItemClickListener.onItemClick(v, mCookieInfos.get(position), position);
			} catch (Exception e) {
				LogUtils.e("error", "e:" + e.toString());
			}
		}
	}

	/**
	 * May be set at any time after construction; clicks before then are dropped.
	 */
	public void setSearchAntistopItemClickListener(SearchAntistopItemClickListener listener) {
		mSearchAntistopItemClickListener = listener;
	}

	public void setSearchAppStoreListener(SearchAppStoreListener listener){
		mSearchAppStoreListener = listener;
	}

	/**
	 * Holder for link rows; its views are looked up once per inflated layout.
	 */
	class HolderView extends RecyclerView.ViewHolder {
		public RelativeLayout mSearchAntistopContent;
		public ImageView mSearchAntistopIcon;
		public ImageView mSearchAntistopPaste;
		public TextView mSearchAntistopTitle;
		public TextView mSearchAntistopUrl;

		public HolderView(View view) {
			super(view);
			mSearchAntistopContent = view.findViewById(R.id.search_antistop_content);
			mSearchAntistopIcon = view.findViewById(R.id.search_antistop_icon);
			mSearchAntistopPaste = view.findViewById(R.id.search_antistop_paste);
			mSearchAntistopTitle = view.findViewById(R.id.search_antistop_title);
			mSearchAntistopUrl = view.findViewById(R.id.search_antistop_url);
		}
	}

	/**
	 * Holder for the clear-all row.
	 */
	class ClearAllHolder extends RecyclerView.ViewHolder {
		public TextView mSearchAntistopClear;

		public ClearAllHolder(View view) {
			super(view);
			mSearchAntistopClear = view.findViewById(R.id.just_text);
		}
	}

	/**
	 * Holder for keyword suggestion rows.
	 */
	class KeywordHolder extends RecyclerView.ViewHolder {
		private RelativeLayout mSearchKeywordContent;
		private ImageView mSearchKeywordIcon;
		private ImageView mSearchKeywordPaste;
		private TextView mSearchKeyword;

		public KeywordHolder(View view) {
			super(view);
			mSearchKeywordContent = view.findViewById(R.id.search_keyword_content);
			mSearchKeywordIcon = view.findViewById(R.id.search_keyword_icon);
			mSearchKeywordPaste = view.findViewById(R.id.search_keyword_paste);
			mSearchKeyword = view.findViewById(R.id.search_keyword);
		}
	}

	/**
	 * Holder for app result rows.
	 */
	class AppStoreHolder extends RecyclerView.ViewHolder {
		private ImageView mSearchAppIcon;
		private TextView mSearchAppDownload;
		private LinearLayout mSearchAppContent;
		private TextView mSearchAppName;
		private TextView mSearchAppSize;

		public AppStoreHolder(View view) {
			super(view);
			mSearchAppIcon = view.findViewById(R.id.search_app_icon);
			mSearchAppDownload = view.findViewById(R.id.search_app_download);
			mSearchAppContent = view.findViewById(R.id.search_app_content);
			mSearchAppName = view.findViewById(R.id.search_app_name);
			mSearchAppSize = view.findViewById(R.id.search_app_size);
		}
	}

}
