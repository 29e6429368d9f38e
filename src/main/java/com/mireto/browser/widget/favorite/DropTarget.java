package com.mireto.browser.widget.favorite;

/**
 * 可接收拖拽放下的对象。
 **/
public interface DropTarget {
	/**
	 * 拖拽信息：the point (in the target's coordinates), the dragged view's info and its source.
	 **/
	class DragObject {
		/**
		 * Set by DragController in pixels from the target's top-left, only while the point is over
		 * this target.
		 */
		public int x;
		public int y;
		public Object dragInfo;
		public DragSource dragSource;
	}

	/**
	 * Asked only on a drop, after onDragExit.
	 */
	boolean acceptDrop(DragObject d);

	void onDragEnter(DragObject d);

	void onDragOver(DragObject d);

	void onDragExit(DragObject d);

	void onDrop(DragObject d);
}
