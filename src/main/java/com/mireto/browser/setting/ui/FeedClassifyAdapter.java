/*
 * Feeds a spinner from a list of feedback types. getView builds the closed spinner's row and
 * getDropDownView builds the open list's rows; both go through bind, and the two differ only in
 * the platform layout that bind inflates. Each row is one TextView holding the type's name, and
 * the item id is the type's own id, not its position.
 */
package com.mireto.browser.setting.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.browser.data.bean.FeedbackClassifyInfo;

import java.util.List;

/**
 * Spinner adapter over the live list of feedback types, showing each type's name.
 */
public class FeedClassifyAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * Holds the caller's list itself, so changes to it show once the spinner is told the data
     * changed.
     */
    private final List<FeedbackClassifyInfo> mList;

    public FeedClassifyAdapter(Context context, List<FeedbackClassifyInfo> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FeedbackClassifyInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused without inflating; the cast works because both platform
        // spinner layouts have a TextView as their root.
        TextView view = (TextView) (convertView != null ? convertView : mInflater.inflate(layout, parent, false));
        view.setText(mList.get(position).getName());
        return view;
    }
}
