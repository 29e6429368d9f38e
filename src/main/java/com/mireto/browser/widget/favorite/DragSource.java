package com.mireto.browser.widget.favorite;

import android.view.View;

/**
 * 表明拖拽开始于其所在视图的对象。
 **/
public interface DragSource {
	//拖动结束
	void onDropCompleted(View target, DropTarget.DragObject d, boolean success);
}
