/*
 * Shows two download task lists as pager pages, in-progress and finished, with a tab strip above
 * them and a bottom bar below. The bar switches between a normal mode (save, edit) and an edit
 * mode (delete, complete). Clicks on the bar do not redraw it: they post sticky EventBus messages,
 * and onEventMainThread swaps the visible buttons when an edit message arrives. isEditState tracks
 * the mode and controls pager swiping and the Back key. The Edit button is enabled only when the
 * current page's list adapter has items. The activity also registers itself as that adapter's
 * checked listener, so the Delete button follows the selection.
 */
package com.mireto.browser.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.browser.CaptionActivity;
import com.mireto.browser.R;
import com.mireto.browser.download.adapter.DownloadListAdapter;
import com.mireto.browser.download.adapter.DownloadPagerAdapter;
import com.mireto.browser.download.constant.XDownloadConstants;
import com.mireto.browser.download.constant.XDownloadTip;
import com.mireto.browser.download.fragment.DownloadTaskListFragment;
import com.mireto.browser.download.listener.IXDownloadCheckedListener;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.widget.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadActivity  extends CaptionActivity implements ViewPager.OnPageChangeListener, IXDownloadCheckedListener {

    private SlidingTabLayout mTabLayout;//下载标题栏

    private DownloadViewPager mViewPager; //下载view pager

    private TextView mSaveTv;//保存文本
    private TextView mEditTv;//编辑文本
    private TextView mDeleteTv;//删除文本
    private TextView mCompleteTv;//完成文本

    /**
     * Index of the visible page, kept current by onPageSelected; update messages that carry a
     * different index are ignored.
     */
    private int mCurrentPage = 0; //当前页数
    /**
     * Seeded with page 0 in bindData and replaced whenever onPageSelected runs; updateEditTvState
     * reads its adapter.
     */
    private DownloadTaskListFragment mCurrentFragment;//当前下载fragment

    /**
     * While true, the pager refuses swipes and Back leaves edit mode instead of closing the
     * activity.
     */
    private boolean isEditState = false;//当前编辑状态

    private List<Fragment> mDownFragmentList;

    /**
     * Tab titles, given to the pager adapter in the same order as the fragments built in bindData,
     * so index 0 is in-progress and index 1 is finished.
     */
    private String[] titles = {"下载", "文件"};//下载标题

    private DownloadPagerAdapter mDownloadPagerAdapter;//下载适配器

    /**
     * Refetched from the current fragment on every updateEditTvState call, so it can point to
     * either page's adapter.
     */
    private DownloadListAdapter mDownloadListAdapter;//下载列表适配器

    /**
     * 获取Activity的根View
     */
    public View getContentView(Activity context) {
        // Takes the first child of the window's content frame as the root of the inflated layout;
        // if the frame has no children, getChildAt returns null.
        return ((ViewGroup) (context.findViewById(android.R.id.content))).getChildAt(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // build() runs before initView because initView looks up its views under the content root
        // that this configuration fills; the back icon simply finishes the activity.
        getConfig().setContentLayout(R.layout.activity_downloader).setTitleText("文件下载").setLeftIcon(R.drawable.
                icon_back).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();
        // The order matters: bindData needs the pager and tab views from initView, and bindEvent
        // attaches listeners to the text views found there.
        initView();
        bindData();
        bindEvent();
    }

    /**
     * 功能描述 initView()初始化布局
     */
    @Override
    public void initView() {
        View view = getContentView(DownloadActivity.this);
        mTabLayout = view.findViewById(R.id.downloader_tabs);
        mViewPager = view.findViewById(R.id.downlaoder_viewpager);
        mSaveTv = view.findViewById(R.id.downloader_save_tv);
        mEditTv = view.findViewById(R.id.downloader_edit_tv);
        mDeleteTv = view.findViewById(R.id.downloader_delete_tv);
        mCompleteTv = view.findViewById(R.id.downloader_complete_tv);
        // Edit starts grey; updateEditTvState later sets its colour and enabled state from the
        // current list's item count.
        mEditTv.setTextColor(Color.GRAY);
    }

    /**
     * 功能描述 bindData()绑定数据给视图
     */
    @Override
    public void bindData() {
        mDownFragmentList = new ArrayList<>();
        // The order of the fragments defines the page indices (0 in-progress, 1 finished), which
        // must match titles and the index carried by update messages.
        mDownFragmentList.add(DownloadTaskListFragment.newInstance(XDownloadConstants.TYPE_ING));
        mDownFragmentList.add(DownloadTaskListFragment.newInstance(XDownloadConstants.TYPE_FINISH));
        mDownloadPagerAdapter = new DownloadPagerAdapter(getSupportFragmentManager(), mDownFragmentList, titles);
        mViewPager.setAdapter(mDownloadPagerAdapter);
        // Page changes come back to this activity, which tracks mCurrentPage and refreshes the
        // Edit button.
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setViewPager(mViewPager);
        // Seeds the current fragment with page 0, so updateEditTvState has a fragment to read
        // before any page change happens.
        mCurrentFragment = (DownloadTaskListFragment) mDownFragmentList.get(0);
    }

    /**
     * 功能描述 bindEvent()事件绑定
     */
    @Override
    public void bindEvent() {
        // The activity is the single click handler for all four bar buttons; onClick dispatches on
        // the view id.
        mSaveTv.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
        mCompleteTv.setOnClickListener(this);
    }

    /**
     * 功能描述 refreshUI()刷新界面
     */
    @Override
    public void refreshUI() {

    }

    @Override
    public void onClick(View view) {
        // Each branch posts a sticky message instead of changing the bar. EventBus keeps the last
        // sticky event per type, so a subscriber that registers later still receives the latest
        // edit command.
        switch (view.getId()) {
            case R.id.downloader_save_tv:
                //弹窗显示保存路径
                showFolderTipDialog(DownloadActivity.this);
                break;
            case R.id.downloader_edit_tv:
                // The flag is set at once so the swipe lock at the end of this method takes effect
                // on this click.
                isEditState = true;//进入编辑状态
                //通知适配器，进入编辑状态
                EventBus.getDefault().postSticky(new EventBusHamal(XDownloadTip.TIP_DOWNLOADTASK_EDIT, XDownloadConstants.EDIT_PRESS));
                break;

            case R.id.downloader_delete_tv:
                // Delete leaves edit mode here and re-enables swiping, but this branch does not
                // switch the bar's buttons back.
                isEditState = false;//不是编辑状态
                //通知适配器，删除选中项
                EventBus.getDefault().postSticky(new EventBusHamal(XDownloadTip.TIP_DOWNLOADTASK_DELETE, true));
                break;

            case R.id.downloader_complete_tv:
                isEditState = false;//不是编辑状态
                //通知适配器，退出编辑状态
                EventBus.getDefault().postSticky(new EventBusHamal(XDownloadTip.TIP_DOWNLOADTASK_EDIT, XDownloadConstants.EDIT_NORMAL));
                break;

            default:
                break;
        }
        // Runs after every click. Save leaves isEditState unchanged, so swiping is locked exactly
        // while edit mode is on.
        mViewPager.setAllowScroll(!isEditState);//进入编辑状态禁用viewpager的滑动事件
    }

    /**
     * 功能描述 onEventMainThread()接收事件总线的消息
     */
    @Override
    public void onEventMainThread(EventBusHamal msg) {
        // A null message is ignored.
        if (msg == null) {
            return;
        }
        if (msg.getTag().equals(XDownloadTip.TIP_DOWNLOADTASK_EDIT)) {
            // Any payload other than EDIT_NORMAL, such as EDIT_PRESS, enters edit mode: Save and
            // Edit hide, Delete and Complete show, and swiping is locked.
            if (msg.getMessage().equals(XDownloadConstants.EDIT_NORMAL)) {
                mSaveTv.setVisibility(View.VISIBLE);
                mEditTv.setVisibility(View.VISIBLE);
                mDeleteTv.setVisibility(View.GONE);
                mCompleteTv.setVisibility(View.GONE);
                isEditState = false;
                mViewPager.setAllowScroll(!isEditState);//进入非编辑状态 允许viewpager滑动
            } else {
                mSaveTv.setVisibility(View.GONE);
                mEditTv.setVisibility(View.GONE);
                mDeleteTv.setVisibility(View.VISIBLE);
                mCompleteTv.setVisibility(View.VISIBLE);
                isEditState = true;
                mViewPager.setAllowScroll(!isEditState);//进入编辑状态 禁用viewpager滑动
            }
        } else if (TextUtils.equals(XDownloadTip.TIP_DOWNLOADTASK_UPDATE, msg.getTag())) {
            // The payload of "downloadtask_update" is the Integer list type, which is the page index.
            int pos = (int) msg.getMessage();
            // Refreshes the Edit button only for the visible page. For example, with page 1 shown,
            // an update that carries 0 changes nothing.
            if (pos == mCurrentPage) {
                updateEditTvState();
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes mDownFragmentList, so it must be 0 or 1. The fragment and
        // mCurrentPage change together before the Edit button is refreshed for the new page.
        mCurrentFragment = (DownloadTaskListFragment) mDownFragmentList.get(position);
        mCurrentPage = position;
        updateEditTvState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Enables Edit only when the current list has at least one item; for example, an empty
     * finished list leaves Edit grey and unclickable. Any exception, such as a null current
     * fragment, is printed and leaves the button as it was.
     */
    private void updateEditTvState() {
        // The adapter may not exist yet if the fragment's view has not been created; the edit
        // button is then disabled.
        try {
            mDownloadListAdapter = mCurrentFragment.getDownloadListAdapter();
            if (mDownloadListAdapter != null) {
                // Registration happens on each refresh; the adapter then calls onSelectionChanged
                // to toggle the Delete button.
                mDownloadListAdapter.registCheckedListener(DownloadActivity.this);
            }
            if (mDownloadListAdapter != null && mDownloadListAdapter.getItemCount() > 0) {
                mEditTv.setEnabled(true);
                mEditTv.setClickable(true);
                mEditTv.setTextColor(Color.BLACK);
            } else {
                mEditTv.setEnabled(false);
                mEditTv.setClickable(false);
                mEditTv.setTextColor(Color.GRAY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While in edit mode, Back only exits edit mode by posting EDIT_NORMAL and unlocking
        // swipes; a later Back outside edit mode closes the activity.
        if (isEditState) {
            isEditState = !isEditState;//切换状态
            //通知适配器退出编辑状态
            EventBus.getDefault().postSticky(new EventBusHamal(XDownloadTip.TIP_DOWNLOADTASK_EDIT, XDownloadConstants.EDIT_NORMAL));
            mViewPager.setAllowScroll(!isEditState);//进入非编辑状态 允许viewpager滑动
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示保存路径提示弹窗
     */
    private void showFolderTipDialog(Context context) {
        // A null context shows nothing.
        if (context == null) {
            return;
        }
        // The dialog is built only when the context is this activity; any other context does
        // nothing.
        if (context instanceof DownloadActivity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("保存路径：");
            // The message is the save-location constant from XDownloadConstants.
            builder.setMessage(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_FILENAME);
            builder.setPositiveButton("我知道了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    @Override
    public void onSelectionChanged(boolean isChecked) {

        // Called by the list adapter when its selection changes. A checked state makes Delete
        // black and clickable; an unchecked state uses color_c2c2c2 and disables it.
        if (isChecked) {
            mDeleteTv.setTextColor(getResources().getColor(R.color.black));
            mDeleteTv.setClickable(true);
            mDeleteTv.setEnabled(true);
        } else {
            mDeleteTv.setTextColor(getResources().getColor(R.color.color_c2c2c2));
            mDeleteTv.setEnabled(false);
            mDeleteTv.setClickable(false);
        }
    }
}
