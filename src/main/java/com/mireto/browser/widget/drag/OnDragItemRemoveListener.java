/*
 * Callback reporting the adapter position of an item removed by dragging.
 */
package com.mireto.browser.widget.drag;

/**
 * 拖拽该条目删除某条数据
 **/
public interface OnDragItemRemoveListener {
	void onDragItemRemove(int adapterPosition);
}
