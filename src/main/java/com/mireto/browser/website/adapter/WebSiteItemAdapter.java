/*
 * Shows favorite-website tiles in a RecyclerView, ending with an "add" tile whose CookieInfo type
 * is 101. notifyDataSetChanged(list) appends that tile, and addWebSiteItem inserts new sites just
 * before the last position so the add tile stays at the end. A delete mode (mIsDel) shows delete
 * badges and stops taps and long presses from reaching the OnItemTouchListener. Tapping a badge
 * deletes the site from the database and from the list. Each bound item is cast to
 * FavoriteShortcutInfo.
 */
package com.mireto.browser.website.adapter;

import android.content.Context;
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
import com.mireto.browser.bookmark.BookmarkHelper;
import com.mireto.browser.bookmark.util.ResourceUtil;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.model.favorite.FavoriteShortcutInfo;
import com.mireto.browser.model.favorite.ItemInfo;
import com.mireto.utils.ToastUtils;

import greendao.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用网站Item适配器
 **/
public class WebSiteItemAdapter extends RecyclerView.Adapter<WebSiteItemAdapter.WebSiteViewHolder>
		implements View.OnLongClickListener,
		View.OnClickListener {
	/**
	 * Backing list; after notifyDataSetChanged(list) its last entry is the add tile.
	 */
	private List<ItemInfo> mList;
	private Context mContext;
	/**
	 * Delete mode flag; changing it through setIsDel does not rebind views by itself.
	 */
	private boolean mIsDel = false;
	private OnItemTouchListener mItemTouchListener;

	public WebSiteItemAdapter(Context context, List<ItemInfo> list, OnItemTouchListener itemTouchListener) {
		mContext = context;
		mList = list;
		this.mItemTouchListener = itemTouchListener;
	}

	/**
	 * Mutates the caller's list by appending the add tile, then adopts it; calling twice with the
	 * same list appends two add tiles.
	 */
	public void notifyDataSetChanged(ArrayList<ItemInfo> list) {
		FavoriteShortcutInfo addTile = new FavoriteShortcutInfo();
		addTile.setId(-10L);
		CookieInfo addTileCookie = new CookieInfo();
		addTileCookie.setType(101);
		addTile.setCookieInfo(addTileCookie);
		list.add(list.size(), addTile);
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public WebSiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_website_icon, parent, false);
		return new WebSiteViewHolder(view);
	}

	@Override
	public void onBindViewHolder(WebSiteViewHolder holder, int position) {
		// The cast throws ClassCastException for any item that is not a FavoriteShortcutInfo.
		FavoriteShortcutInfo info = (FavoriteShortcutInfo) mList.get(position);
		CookieInfo cookieInfo = info.getCookieInfo();
		// Type 101 marks the add tile, which gets no title, no delete badge and no long-press
		// handling.
		if (cookieInfo.getType().intValue() == 101) {
			holder.icon.setImageResource(R.drawable.icon_add_favorweb);
			holder.iconText.setVisibility(View.GONE);
			holder.iconTitle.setText("");
			holder.delView.setVisibility(View.GONE);
			holder.view.setOnLongClickListener(null);
		} else {
			holder.view.setOnLongClickListener(this);
			// The tag carries the item so onClick can hand it to removeWebSiteItem.
			holder.delView.setTag(info);
			holder.delView.setOnClickListener(this);
			holder.iconTitle.setText(info.getDescription().trim());
			// KidsType "2" loads info.getIcon() through Glide, "1" resolves the cookie's icon name
			// to a drawable id, and "0" draws the description as text on a plain background.
			if("2".equals(cookieInfo.getKidsType())) {
				holder.iconText.setVisibility(View.GONE);
				Glide.with(mContext).load(info.getIcon())
						.asBitmap()
						.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
						.priority(Priority.NORMAL).placeholder(R.drawable.ic_website_default).into(holder.icon);
			}else if("1".equals(cookieInfo.getKidsType())){


				holder.iconText.setVisibility(View.GONE);
				Glide.with(mContext).load(ResourceUtil.getDrawableId(holder.icon.getContext(),
						cookieInfo.getIcon()))
						.asBitmap()
						.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
						.priority(Priority.NORMAL).placeholder(R.drawable.ic_website_default).into(holder.icon);
			}else if("0".equals(cookieInfo.getKidsType())){
				holder.icon.setImageResource(R.drawable.ic_website_bg);
				holder.iconText.setVisibility(View.VISIBLE);
				holder.iconText.setText(info.getDescription());
			}

			// The badge reflects mIsDel only as of this bind.
			holder.delView.setVisibility(mIsDel ? View.VISIBLE : View.GONE);
		}
		// Every tile, the add tile included, routes taps through onClick with its item as the tag.
		holder.view.setTag(mList.get(position));
		holder.view.setOnClickListener(this);
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns false, so the long press is reported as not consumed.
		if (!mIsDel && this.mItemTouchListener != null)
			this.mItemTouchListener.onLongClick(v);
		return false;
	}

	public void setIsDel(boolean isDel) {
		this.mIsDel = isDel;
	}

	public boolean isDelState() {
		return mIsDel;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.website_item_del_icon:
				// The delete badge click works in any mode, but only delete mode makes it visible.
				removeWebSiteItem((ItemInfo) v.getTag());
				break;
			case R.id.website_item_view:
				if (!mIsDel && this.mItemTouchListener != null) {
					this.mItemTouchListener.onClick(v);
				}
				break;
			default:
				break;
		}
	}

	public void addWebSiteItem(ItemInfo info) {
		int count = this.mList.size();
		// Inserting at size-1 keeps the add tile last; with two sites plus the add tile, count is
		// 3, so the new site goes to index 2 and the add tile moves to 3. An empty list gives
		// index -1 and throws.
		this.mList.add(count - 1, info);
		notifyItemRangeInserted(count - 1, 1);
		ToastUtils.showShort(R.string.bookmark_add_url_added_success);
	}

	private void removeWebSiteItem(ItemInfo info) {
		// The deletion is recorded and the database row removed before the list changes, so a site
		// that is not found in the list is still deleted from storage.
		BookmarkHelper.getInstance().saveDeletedWebsite(mContext);
		DBHelper dbHelper = new DBHelper(mContext);
		dbHelper.deleteById(((FavoriteShortcutInfo) info).getCookieInfo().getId());
		int position = getIndexByCookieInfo(info);
		if (position >= 0) {
			mList.remove(info);
			notifyItemRemoved(position);
		}
		// Once only the add tile is left, delete mode ends.
		if (mList.size() <= 1) {
			mIsDel = false;
		}
	}

	/**
	 * Linear search that returns the first index whose cookie id matches the given item's, or -1
	 * if none does.
	 */
	private int getIndexByCookieInfo(ItemInfo info) {
		int index = -1;
		int length = mList.size();
		for (int i = 0; i < length; i++) {
			if (((FavoriteShortcutInfo) mList.get(i)).getCookieInfo().getId() == ((FavoriteShortcutInfo) info)
					.getCookieInfo().getId()) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 常用网站ViewHolder
	 **/
	public class WebSiteViewHolder extends RecyclerView.ViewHolder {
		View view;
		ImageView delView;
		ImageView icon;
		TextView iconTitle;
		TextView iconText;

		public WebSiteViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			delView = itemView.findViewById(R.id.website_item_del_icon);
			icon = itemView.findViewById(R.id.website_item_icon);
			iconTitle = itemView.findViewById(R.id.website_item_title);
			iconText = itemView.findViewById(R.id.website_item_icon_text);
		}
	}

	/**
	 * 常用网址Item点击监听
	 **/
	public interface OnItemTouchListener {
		void onClick(View view);
		void onLongClick(View view);
	}
}
