/*
 * Backs a RecyclerView listing either downloading or finished tasks, chosen by updateData(type),
 * which reloads values through AIDLUtils, redraws and posts sticky EventBus notices. Two
 * position-keyed maps hold checkbox ticks, one per list type. initMap resets them from
 * setEditState and deleteListDownloadTask, while onBindViewHolder seeds, reads and writes them.
 * Each bound row gets a DownloadListListener tagged with the list type and the task's progress
 * tag, so progress redraws only the matching holder while start, finish and remove reload the
 * list. unRegister strips those tags from every task OkDownload holds.
 */
package com.mireto.browser.download.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.mireto.browser.R;
import com.mireto.browser.download.constant.XDownloadConstants;
import com.mireto.browser.download.listener.DownloadLogListener;
import com.mireto.browser.download.listener.IXDownloadCheckedListener;
import com.mireto.browser.download.utils.AIDLUtils;
import com.mireto.browser.download.viewholder.DownloadTaskItemViewHolder;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.download.model.Progress;
import com.mireto.download.okserver.OkDownload;
import com.mireto.download.okserver.download.DownloadListener;
import com.mireto.download.okserver.download.DownloadTask;
import com.mireto.utils.EmptyUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import static com.mireto.browser.download.constant.XDownloadTip.TIP_DOWNLOADTASK_END;
import static com.mireto.browser.download.constant.XDownloadTip.TIP_DOWNLOADTASK_EDIT;
import static com.mireto.browser.download.constant.XDownloadTip.TIP_DOWNLOADTASK_NUMBER;
import static com.mireto.browser.download.constant.XDownloadTip.TIP_DOWNLOADTASK_UPDATE;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadTaskItemViewHolder> {
    private Context context;
    /**
     * Percent formatter with at least two fraction digits, so a fraction of 0.5 formats like
     * 50.00% with locale-specific symbols.
     */
    private NumberFormat numberFormat;
    /**
     * May be null; DownloadListListener.onFinish checks it before forwarding each finished file.
     */
    private DownloadLogListener mDownloadLogListener;
    // 正在下载
    private Map<Integer, Boolean> mDownloadCheckBoxStateMap = new HashMap<>();
    // 下载完成
    private Map<Integer, Boolean> mDownloadCompleteCheckBoxStateMap = new HashMap<>();
    //编辑状态
    private int editState;
    //下载数据集合
    private List<DownloadTask> values;

    private int type;//列表类型，0：正在下载任务列表，1：下载完成任务列表
    /**
     * Told after every checkbox change whether anything is ticked in either map; onCheckedChanged
     * calls it directly, so registCheckedListener must run before checkboxes become clickable in
     * edit mode.
     */
    private IXDownloadCheckedListener mIxDownloadCheckedListener;
    private RecyclerViewOnItemClickListener onItemClickListener;
    private LayoutInflater inflater;

    public DownloadListAdapter(Context context, DownloadLogListener downloadLogListener) {
        this.context = context;
        this.mDownloadLogListener = downloadLogListener;
        numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(2);
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 注册编辑按钮是否选中监听
     *
     * @param mIxDownloadCheckedListener
     */
    public void registCheckedListener(IXDownloadCheckedListener mIxDownloadCheckedListener) {
        this.mIxDownloadCheckedListener = mIxDownloadCheckedListener;
    }

    /**
     * 跟新下载列表数据
     *
     * @param type 列表类型
     */
    public void updateData(int type) {
        this.type = type;
        // The two type checks are separate ifs; a type matching neither leaves values unchanged
        // but still redraws and posts the update event.
        if (type == XDownloadConstants.TYPE_FINISH) {
            values = AIDLUtils.getFinished();
            if (EmptyUtils.isNotEmpty(values)) {
                Collections.reverse(values);    // 逆转数据达到倒序显示下载完成数据
            }
        }
        if (type == XDownloadConstants.TYPE_ING) {
            values = AIDLUtils.getDownloading();
            if (EmptyUtils.isNotEmpty(values)) {
                // The count is posted only for a non-empty downloading list, so no zero count is
                // sent from here.
                EventBus.getDefault().postSticky(new EventBusHamal(TIP_DOWNLOADTASK_NUMBER, values.size()));
            }
        }

        // Selection maps are not rebuilt here, so after a reload the old ticks stay keyed by
        // position; onBindViewHolder adds false for positions they lack.
        notifyDataSetChanged();
        // 更新下载列表
        EventBus.getDefault().postSticky(new EventBusHamal(TIP_DOWNLOADTASK_UPDATE, type));
    }

    /**
     * 创建正在下载任务checkbox对应列表
     */
    public void initMap(List<DownloadTask> values) {
        // Both maps are rebuilt by position, so any selection made before a data refresh is
        // cleared, entries past the new size included.
        mDownloadCompleteCheckBoxStateMap.clear();
        mDownloadCheckBoxStateMap.clear();
        if (!EmptyUtils.isEmpty(values)) {
            for (int i = 0; i < values.size(); i++) {
                mDownloadCompleteCheckBoxStateMap.put(i, false);
                mDownloadCheckBoxStateMap.put(i, false);
            }
        }
    }

    /**
     * 设置编辑按钮的状态
     *
     * @param state
     */
    public void setEditState(int state) {
        this.editState = state;
        //状态更改
        initMap(values);
        notifyDataSetChanged();
    }

    /**
     * 删除条目，进度条
     */
    public void deleteListDownloadTask() {
        // Only the map of the current list type is consulted, with keys walked as 0 to size-1 to
        // match positions in values, e.g. {0:false, 1:true, 2:true} calls remove(true) on the
        // tasks at positions 1 and 2.
        if (type == XDownloadConstants.TYPE_ING) {
            // An exception from a lookup or a remove ends the loop and is discarded; the resets
            // and events after the branch still run.
            try {
                // 正在下载页面
                Map<Integer, Boolean> downloadingMap = getDownloadingMap();
                for (int i = 0; i < downloadingMap.size(); i++) {
                    if (downloadingMap.get(i)) { // 删除打上对勾的数据
                        values.get(i).remove(true);
                    }
                }
            } catch (Exception e) {
            }

        } else {
            try {
                // 下载完成页面
                Map<Integer, Boolean> downloadCompleteMap = getDownloadCompleteMap();
                for (int i = 0; i < downloadCompleteMap.size(); i++) {
                    if (downloadCompleteMap.get(i)) { // 删除打上对勾的数据
                        values.get(i).remove(true);
                    }
                }
            } catch (Exception e) {
            }

        }
        // Maps are rebuilt for the same values list, then sticky events send the screen back to
        // EDIT_NORMAL and ask this list type to refresh.
        initMap(values);
        notifyDataSetChanged();
        EventBus.getDefault().postSticky(new EventBusHamal(TIP_DOWNLOADTASK_EDIT, XDownloadConstants.EDIT_NORMAL));
        EventBus.getDefault().postSticky(new EventBusHamal(TIP_DOWNLOADTASK_UPDATE, type));
    }

    /**
     * 判断获取map集合，判断是否包含true
     *
     * @param map
     * @return
     */
    public boolean isSelect(Map<Integer, Boolean> map) {
        // Looks up keys 0 to size-1 and stops at the first true; an empty map gives false, and a
        // gap in that key range unboxes null and throws NullPointerException.
        for (int i = 0; i < map.size(); i++) {
            if (map.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取checkbox选中集合
     *
     * @return
     */
    public Map<Integer, Boolean> getDownloadingMap() {
        // Returns the adapter's own map, so changes made by callers alter the live selection.
        return mDownloadCheckBoxStateMap;
    }

    public Map<Integer, Boolean> getDownloadCompleteMap() {
        return mDownloadCompleteCheckBoxStateMap;
    }

    @Override
    public DownloadTaskItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_recycler_download, parent, false);
        return new DownloadTaskItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final DownloadTaskItemViewHolder holder, final int position) {
        final DownloadTask task = values.get(position);
        String tag = createTag(task);
        // Holders are recycled, so a listener registered for an earlier task may still fire for
        // this holder; the tag set on the holder lets onProgress ignore such stale listeners.
        task.register(new DownloadListListener(tag, holder)).register(new DownloadLogListener());
        holder.setTag(tag);
        holder.setTask(task);
        holder.bind();
        holder.refresh(task.progress);
        holder.setEditState(editState);
        holder.setListType(type);
        // 设置编辑状态，隐藏和出现字控件
        if (editState == XDownloadConstants.EDIT_NORMAL) {// 正常状态,隐藏checkbox控件并显示图片控件
            holder.mCheckBox.setVisibility(View.GONE);
            // Only the control for the current list type is made visible; the other keeps whatever
            // visibility it had.
            if (type == XDownloadConstants.TYPE_ING) {
                holder.mTaskActionImgBtn.setVisibility(View.VISIBLE);
            } else {
                holder.mTaskActionBtn.setVisibility(View.VISIBLE);
            }
        } else {// 编辑状态，隐藏图片控件显示checkbox控件
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mTaskActionImgBtn.setVisibility(View.GONE);
            holder.mTaskActionBtn.setVisibility(View.GONE);
        }

        // checkbox监听
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (type == XDownloadConstants.TYPE_ING) {
                    mDownloadCheckBoxStateMap.put(position, isChecked);
                } else {
                    mDownloadCompleteCheckBoxStateMap.put(position, isChecked);
                }

                boolean isDownloadSelect = isSelect(mDownloadCheckBoxStateMap);
                boolean isDownloadCompleteSelect = isSelect(mDownloadCompleteCheckBoxStateMap);
                // Reported selection spans both maps, e.g. one tick in the downloading map and
                // none in the finished map still reports true.
                boolean isAllSelect = isDownloadSelect || isDownloadCompleteSelect;
                mIxDownloadCheckedListener.onSelectionChanged(isAllSelect);
            }
        });
        if (type == XDownloadConstants.TYPE_ING) {
            // Positions with no entry yet, such as rows added since the last initMap, get false
            // here so setChecked below has a value to unbox.
            if (EmptyUtils.isEmpty(mDownloadCheckBoxStateMap.get(position))) {
                mDownloadCheckBoxStateMap.put(position, false);
            }
        } else {
            if (EmptyUtils.isEmpty(mDownloadCompleteCheckBoxStateMap.get(position))) {
                mDownloadCompleteCheckBoxStateMap.put(position, false);
            }
        }

        if (type == XDownloadConstants.TYPE_ING) {
            holder.mCheckBox.setChecked(mDownloadCheckBoxStateMap.get(position));
        } else {
            holder.mCheckBox.setChecked(mDownloadCompleteCheckBoxStateMap.get(position));
        }

    }

    @Override
    public int getItemCount() {
        // Zero until updateData first assigns values, so no row binds before a list exists.
        return values != null ? values.size() : 0;
    }

    private String createTag(DownloadTask task) {
        // Prefixes the list type so the same task gets distinct tags in each list, e.g. type 1 and
        // progress tag t1 give 1_t1.
        return type + "_" + task.progress.tag;
    }

    /**
     * 解绑所有监听
     */
    public void unRegister() {
        // Covers every task known to OkDownload, not only those in values, using the current type
        // for the tag. The service's install-on-finish listener, which binding replaced by a plain
        // log listener under the same tag, is put back.
        Map<String, DownloadTask> taskMap = OkDownload.getInstance().getTaskMap();
        Collection<DownloadTask> tasks = taskMap.values();
        for (DownloadTask task : tasks) {
            task.unRegister(createTag(task));
            // When the AIDLUtils service reference is null the tagged listener is removed but
            // nothing is put back.
            if (AIDLUtils.mService != null) {
                task.register(AIDLUtils.mService.mDownloadLogListener);
            }
        }
    }

    public interface RecyclerViewOnItemClickListener {
        void onItemClickListener(View view, int position);

        boolean onItemLongClickListener(View view, int position);
    }

    /**
     * Callbacks for one bound row: progress redraws the holder only in the downloading list and
     * only while the holder still carries this tag, start, finish and remove reload the list
     * through updateData, finish first forwards to mDownloadLogListener when set and then posts a
     * sticky end event, and errors only print their stack trace.
     */
    public class DownloadListListener extends DownloadListener {
        private String mTag;
        private DownloadTaskItemViewHolder mViewHolder;

        public DownloadListListener(Object tag, DownloadTaskItemViewHolder viewHolder) {
            super(tag);
            this.mTag = (String) tag;
            this.mViewHolder = viewHolder;
        }

        @Override
        public void onStart(Progress p) {
            updateData(type);
        }

        @Override
        public void onReStart(DownloadTask downloadTask) {

        }

        @Override
        public void onProgress(Progress p) {
            // 实时更新进度
            if (type == XDownloadConstants.TYPE_ING && mTag.equals(mViewHolder.getTag())) {
                mViewHolder.refresh(p);
            }
        }

        @Override
        public void onError(Progress p) {
            Throwable throwable = p.exception;
            if (throwable != null)
                throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress p) {
            if (mDownloadLogListener != null) {
                mDownloadLogListener.onFinish(file, p);
            }
            updateData(type);
            EventBus.getDefault().postSticky(new EventBusHamal(TIP_DOWNLOADTASK_END, true));
        }

        @Override
        public void onRemove(Progress p) {
            updateData(type);
        }
    }
}
