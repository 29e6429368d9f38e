/*
 * Shows the three-action menu for a saved-site row as a focusable popup of fixed height, and
 * passes each tap on to the caller's listener. The caller gets a window from the factory method,
 * shows it, and then receives onItemDel, onItemEdit or onItemSend. The window does not dismiss
 * itself when one of the buttons is tapped.
 */
package com.mireto.browser.bookmark.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mireto.browser.R;

/**
 * Row menu of a saved site: delete, edit, send to the home page. Closes on an outside touch.
 */
public class BookmarkPopupWindow extends PopupWindow implements View.OnClickListener {
    private OnItemClickListener mListener;

    private BookmarkPopupWindow(Context context, OnItemClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_bookmark, null),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelSize(R.dimen.bookmark_pop_window_height), true);
        mListener = listener;
        // A non-null background, here fully transparent, lets the outside-touch setting take
        // effect, so a touch outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.bookmark_pop_del).setOnClickListener(this);
        view.findViewById(R.id.bookmark_pop_edit).setOnClickListener(this);
        view.findViewById(R.id.bookmark_pop_send).setOnClickListener(this);
    }

    /**
     * A new window each call, tied to the listener passed in. type: 0, the only menu there is.
     */
    public static BookmarkPopupWindow getInstancePopupWindow(Context context, int type, OnItemClickListener listener) {
        return new BookmarkPopupWindow(context, listener);
    }

    @Override
    public void onClick(View v) {
        // With no listener the buttons do nothing; a view id other than the three buttons falls
        // through the switch unhandled.
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.bookmark_pop_del:
                mListener.onItemDel();
                break;
            case R.id.bookmark_pop_edit:
                mListener.onItemEdit();
                break;
            case R.id.bookmark_pop_send:
                mListener.onItemSend();
                break;
        }
    }

    public interface OnItemClickListener {
        void onItemDel();

        void onItemEdit();

        void onItemSend();
    }
}
