/*
 * Keeps two in-memory lists, subscribed channels and other channels, loaded once from the channel
 * database and shown in two four-column grids whose adapters read those same lists. Taps move
 * channels between or within the lists and set mChanged. Nothing is written until finish(), which
 * saves both lists and posts the sticky events once. Each change calls refreshUI(), which redraws
 * both grids in full and sets the edit button and tip texts to match mEditing.
 */
package com.mireto.browser.channel;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.browser.BaseActivity;
import com.mireto.browser.R;
import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.utils.eventbus.EventBusHamal;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import greendao.DBChannelHelper;

/**
 * The news channel manager the home screen starts (request 400, extra "title" = the channel shown
 * now). A tap on one of "my channels" picks it; in edit mode a tap unsubscribes it (unless it can't
 * be deleted) and a long press moves it one place forward; a tap on another channel subscribes it.
 * On leaving, a changed subscription is stored and posted as "tip_channel_change", then the picked
 * channel id (a Long, -1 for none) as "tip_channel_choose".
 */
public class TabsChannelActivity extends BaseActivity {
    private static final int SPAN_COUNT = 4;
    private DBChannelHelper mDBChannelHelper;
    /**
     * Shared by reference with mSubscribedAdapter, so edits here appear after
     * notifyDataSetChanged; the list order is also the order that gets saved.
     */
    private final List<AbsChannel> mSubscribed = new ArrayList<>();
    private final List<AbsChannel> mOthers = new ArrayList<>();
    private ChannelAdapter mSubscribedAdapter;
    private ChannelAdapter mOthersAdapter;
    private TextView mEditButton;
    private TextView mTip;
    private String mCurrentTitle;
    private boolean mEditing;
    private boolean mChanged;
    /**
     * Set on the first finish(), so a later call neither saves nor posts again.
     */
    private boolean mLeft;
    /**
     * Stays -1 unless a subscribed channel is tapped outside edit mode; it is posted as it stands
     * when the screen is left without a pick.
     */
    private long mChosenId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_tabs_channel);
        // The order matters: bindEvent needs mEditButton from initView, and bindData's refreshUI
        // needs the views and both adapters.
        initView();
        bindEvent();
        bindData();
    }

    @Override
    public void initView() {
        mEditButton = findViewById(R.id.channel_edit);
        mTip = findViewById(R.id.channel_tip);
        mSubscribedAdapter = new ChannelAdapter(mSubscribed, true);
        mOthersAdapter = new ChannelAdapter(mOthers, false);
        RecyclerView subscribed = findViewById(R.id.channel_subscribed);
        subscribed.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        subscribed.setAdapter(mSubscribedAdapter);
        RecyclerView others = findViewById(R.id.channel_others);
        others.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        others.setAdapter(mOthersAdapter);
    }

    @Override
    public void bindEvent() {
        findViewById(R.id.channel_back).setOnClickListener(this);
        mEditButton.setOnClickListener(this);
    }

    @Override
    public void bindData() {
        // May be null; then no channel matches in the adapter, so none is coloured as current.
        mCurrentTitle = getIntent().getStringExtra("title");
        mDBChannelHelper = new DBChannelHelper(this);
        // The helper's lists are copied into the fields the adapters already hold rather than
        // replacing those fields, so the adapters keep seeing the data.
        mSubscribed.addAll(mDBChannelHelper.getSubscribedList());
        mOthers.addAll(mDBChannelHelper.getUnsubscribedList());
        refreshUI();
    }

    @Override
    public void refreshUI() {
        mEditButton.setText(mEditing ? R.string.channel_done : R.string.channel_edit);
        mTip.setText(mEditing ? R.string.channel_edit_tip : R.string.channel_pick_tip);
        mSubscribedAdapter.notifyDataSetChanged();
        mOthersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.channel_back:
                finish();
                break;
            case R.id.channel_edit:
                mEditing = !mEditing;
                refreshUI();
                break;
        }
    }

    /**
     * Outside edit mode a tap picks the channel and leaves; in edit mode a deletable channel moves
     * to the front of the other list, and a fixed channel ignores the tap.
     */
    private void onSubscribedClick(int position) {
        AbsChannel channel = mSubscribed.get(position);
        if (!mEditing) {
            mChosenId = channel.getId();
            finish();
        } else if (channel.getCanDelete()) {
            mSubscribed.remove(position);
            mOthers.add(0, channel);
            mChanged = true;
            refreshUI();
        }
    }

    private void onSubscribedLongClick(int position) {
        // Swaps the channel with the one before it only when both are deletable, so no channel can
        // pass a fixed one; e.g. with [A fixed, B, C], a long press on C gives [A, C, B], while a
        // long press on B does nothing because A is fixed.
        if (mEditing && position > 0 && mSubscribed.get(position).getCanDelete()
                && mSubscribed.get(position - 1).getCanDelete()) {
            mSubscribed.add(position - 1, mSubscribed.remove(position));
            mChanged = true;
            refreshUI();
        }
    }

    private void onOtherClick(int position) {
        // Subscribes in either mode, appending the channel to the end of my channels.
        mSubscribed.add(mOthers.remove(position));
        mChanged = true;
        refreshUI();
    }

    @Override
    public void finish() {
        // finish() is reached from the back button, a pick, or the system back key, so this guard
        // limits the save and the posts to one run.
        if (!mLeft) {
            mLeft = true;
            if (mChanged) {
                mDBChannelHelper.saveChannels(mSubscribed, mOthers);
                // Sticky, so a subscriber that registers later still receives it; the change event
                // is posted before the choice event.
                EventBus.getDefault().postSticky(new EventBusHamal("tip_channel_change", null));
            }
            EventBus.getDefault().postSticky(new EventBusHamal("tip_channel_choose", Long.valueOf(mChosenId)));
        }
        super.finish();
    }

    /**
     * One adapter class serves both grids; mMine says whether it shows my channels, which decides
     * both the click handling and the text colours.
     */
    private class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<AbsChannel> mChannels;
        private final boolean mMine;

        ChannelAdapter(List<AbsChannel> channels, boolean mine) {
            mChannels = channels;
            mMine = mine;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TabsChannelActivity.this).inflate(R.layout.item_channel, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AbsChannel channel = mChannels.get(position);
            TextView name = holder.itemView.findViewById(R.id.channel_name);
            name.setText(channel.getName());
            int color = R.color.channel_item_text;
            // In edit mode the fixed colour wins over the current-channel colour; e.g. a fixed
            // channel that is also current shows the fixed colour while editing and the current
            // colour otherwise.
            if (mMine && mEditing && !channel.getCanDelete()) {
                color = R.color.channel_item_fixed;
            } else if (mMine && channel.getName() != null && channel.getName().equals(mCurrentTitle)) {
                color = R.color.channel_item_current;
            }
            name.setTextColor(getResources().getColor(color));
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMine) {
                        onSubscribedClick(position);
                    } else {
                        onOtherClick(position);
                    }
                }
            });
            name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mMine) {
                        onSubscribedLongClick(position);
                    }
                    // Returns true only in my channels, so there the long press is consumed and
                    // does not also count as a tap.
                    return mMine;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mChannels.size();
        }
    }
}
