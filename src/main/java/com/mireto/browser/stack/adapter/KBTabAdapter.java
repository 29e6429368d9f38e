/*
 * Supplies the tab manager's card views from a list of tabs and sends taps on each card back to
 * the UiController. The list starts empty and is replaced whole by updateData. getView fills a
 * card from the tab at that position and sets fresh click listeners bound to that tab, so a
 * recycled card never acts on the tab it showed before.
 */
package com.mireto.browser.stack.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.web.Tab;
import com.mireto.browser.web.UiController;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the tab manager, one per tab: snapshot, favicon and title. Tapping a card selects
 * its tab; its close button closes it.
 */
public class KBTabAdapter extends BaseAdapter {

    private Context mContext;
    private UiController mController;
    private List<Tab> mTabs = new ArrayList<>();

    public KBTabAdapter(Context context, UiController controller) {
        mContext = context;
        mController = controller;
    }

    /**
     * Shows the given list; it is kept, not copied, so later changes to it show on the next refresh.
     */
    public void updateData(List<Tab> tabs) {
        mTabs = tabs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Tab getItem(int position) {
        return mTabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not tab identities, so a tab's id changes when tabs before it are
        // closed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View card = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_tab_card, parent, false);
        final Tab tab = getItem(position);
        TextView title = card.findViewById(R.id.tab_card_title);
        ImageView icon = card.findViewById(R.id.tab_card_icon);
        ImageView snapshot = card.findViewById(R.id.tab_card_snapshot);
        // A blank tab, or one with no title yet, shows the home label instead of a title; the same
        // blank check below keeps the default icon even when the tab has a favicon.
        title.setText(tab.isBlank() || TextUtils.isEmpty(tab.getTitle())
                ? mContext.getString(R.string.tab_card_home) : tab.getTitle());
        if (!tab.isBlank() && tab.getFavicon() != null) {
            icon.setImageBitmap(tab.getFavicon());
        } else {
            icon.setImageResource(R.drawable.ic_tab_card_icon);
        }
        // The capture is set even when it is null, which clears any snapshot left on a recycled
        // card.
        snapshot.setImageBitmap(tab.getCapture());
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.selectTab(tab);
            }
        });
        card.findViewById(R.id.tab_card_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.closeTab(tab);
            }
        });
        return card;
    }
}
