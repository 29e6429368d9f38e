/*
 * A four-column RecyclerView of home sites read from the database, acting as both drag source and
 * drop target. A long press turns on delete mode and, when a DragLayer is an ancestor, drags the
 * pressed cell. While the finger hovers, onDragOver arms a 300 ms alarm for the hovered cell. When
 * the alarm fires, or the drop comes first, the item moves to that cell in mItems. onDropCompleted
 * clears the drag state.
 */
package com.mireto.browser.widget.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.mireto.browser.bookmark.AddUrlActivity;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.model.favorite.FavoriteShortcutInfo;
import com.mireto.browser.model.favorite.ItemInfo;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.website.adapter.WebSiteItemAdapter;

import greendao.DBHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用网址工作区：the home sites in a grid with the add tile last. A tap opens the site, the add
 * tile opens AddUrlActivity, a long-press enters edit mode (delete badges) and drags the site to
 * another cell.
 **/
public class Workspace extends RecyclerView implements DropTarget, DragSource, OnAlarmListener,
		WebSiteItemAdapter.OnItemTouchListener {
	private static final int COLUMNS = 4;
	private static final long REORDER_DELAY = 300;

	private final WebSiteItemAdapter mAdapter;
	/**
	 * Delays each reorder, so passing over a cell does not move the item at once.
	 */
	private final Alarm mReorderAlarm = new Alarm();
	private List<ItemInfo> mItems = new ArrayList<>();
	private ItemInfo mDragItem;
	/**
	 * -1 means no site cell is under the finger.
	 */
	private int mTargetPosition = -1;

	public Workspace(Context context) {
		this(context, null);
	}

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new GridLayoutManager(context, COLUMNS));
		mAdapter = new WebSiteItemAdapter(context, mItems, this);
		setAdapter(mAdapter);
		mReorderAlarm.setOnAlarmListener(this);
		// Loads the sites during construction so the grid is filled right away.
		notifyDataSetChanged();
	}

	public boolean isEditableMode() {
		return mAdapter.isDelState();
	}

	/** 退出编辑模式 */
	public void onBackPressed() {
		mAdapter.setIsDel(false);
		mAdapter.notifyDataSetChanged();
	}

	/** Shows the given sites; the adapter appends the add tile to the list. */
	public void notifyDataSetChanged(ArrayList<ItemInfo> list) {
		// positionAt and onAlarm work on this list, so reorders apply to the list most recently
		// passed in here.
		mItems = list;
		mAdapter.notifyDataSetChanged(list);
	}

	/** Reloads the home sites (type 1) from the database. */
	public void notifyDataSetChanged() {
		ArrayList<ItemInfo> items = new ArrayList<>();
		// Each saved entry becomes a shortcut with id, rank and cell coordinates set to -1,
		// keeping its CookieInfo for opening the site.
		for (CookieInfo cookie : new DBHelper(getContext()).getCookies(1)) {
			FavoriteShortcutInfo item = new FavoriteShortcutInfo();
			item.setDescription(cookie.getTitle());
			item.setUrl(cookie.getUrl());
			item.setId(-1L);
			item.setIcon(cookie.getIcon());
			item.setCookieInfo(cookie);
			item.rank = -1;
			item.cellY = -1;
			item.cellX = -1;
			items.add(item);
		}
		notifyDataSetChanged(items);
	}

	@Override
	public void onClick(View view) {
		FavoriteShortcutInfo info = (FavoriteShortcutInfo) view.getTag();
		// The tile whose id is -10 opens AddUrlActivity for a result; any other tile posts an
		// event carrying its CookieInfo.
		if (info.getId() == -10L) {
			Intent intent = new Intent(getContext(), AddUrlActivity.class);
			((Activity) getContext()).startActivityForResult(intent, AddUrlActivity.REQUEST_ADD_URL);
		} else {
			EventBus.getDefault().post(new EventBusHamal("feed_item_load_url", info.getCookieInfo()));
		}
	}

	@Override
	public void onLongClick(View view) {
		// Delete mode is switched on even when no drag layer or controller is found.
		mAdapter.setIsDel(true);
		mAdapter.notifyDataSetChanged();
		DragLayer layer = findDragLayer();
		if (layer != null && layer.getDragController() != null) {
			// The tag is the item itself; onDragOver and onAlarm find its position with indexOf on
			// this same object.
			mDragItem = (ItemInfo) view.getTag();
			layer.getDragController().startDrag(view, this, mDragItem);
		}
	}

	private DragLayer findDragLayer() {
		ViewParent parent = getParent();
		while (parent != null && !(parent instanceof DragLayer)) parent = parent.getParent();
		return (DragLayer) parent;
	}

	/** The position of the site cell under (x, y), or -1 (the add tile counts as none). */
	private int positionAt(int x, int y) {
		x += getScrollX();
		y += getScrollY();
		for (int i = 0; i < getChildCount() && i < mItems.size() - 1; i++) {
			View child = getChildAt(i);
			// A cell matches when the point lies on or after its left and top edges and before its
			// right and bottom edges.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean acceptDrop(DragObject d) {
		// Only drags started by this workspace are accepted.
		return d.dragSource == this;
	}

	@Override
	public void onDragEnter(DragObject d) {
	}

	@Override
	public void onDragOver(DragObject d) {
		int position = positionAt(d.x, d.y);
		// The alarm is re-armed only when the hovered cell changes, so staying on one cell lets
		// the 300 ms run out; hovering over no cell or over the dragged item's own cell leaves no
		// alarm running.
		if (position != mTargetPosition) {
			mTargetPosition = position;
			mReorderAlarm.cancelAlarm();
			if (position >= 0 && position != mItems.indexOf(mDragItem)) mReorderAlarm.setAlarm(REORDER_DELAY);
		}
	}

	@Override
	public void onDragExit(DragObject d) {
	}

	@Override
	public void onDrop(DragObject d) {
		// A drop that comes before the delay ends applies the pending move at once.
		if (mReorderAlarm.alarmPending()) {
			mReorderAlarm.cancelAlarm();
			onAlarm(mReorderAlarm);
		}
	}

	/** Moves the dragged site into the cell it hovers over. */
	@Override
	public void onAlarm(Alarm alarm) {
		int from = mItems.indexOf(mDragItem);
		if (from < 0 || mTargetPosition < 0 || from == mTargetPosition) return;
		// Remove, then insert at the target: with A B C D, dragging A from 0 to 2 gives B C A D.
		mItems.add(mTargetPosition, mItems.remove(from));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDropCompleted(View target, DragObject d, boolean success) {
		// Cancelling here keeps a reorder from firing after the drag has ended.
		mReorderAlarm.cancelAlarm();
		mDragItem = null;
		mTargetPosition = -1;
	}
}
