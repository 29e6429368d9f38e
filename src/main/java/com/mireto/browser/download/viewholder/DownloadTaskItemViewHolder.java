/*
 * A row is set up with setListType, setTask and setEditState, then bind fills the name, icon and
 * button label and refresh redraws sizes, status and the action icon whenever a Progress arrives;
 * bind reads mTask, so setTask must come first. setListType switches the row between its two forms
 * by visibility alone. Taps on either action button reach onClick, which does nothing outside
 * EDIT_NORMAL; the image button pauses or starts the task and the text button opens or installs
 * the file.
 */
package com.mireto.browser.download.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.download.constant.XDownloadConstants;
import com.mireto.browser.download.utils.FileTypeUtil;
import com.mireto.browser.download.utils.PackageUtil;
import com.mireto.download.model.Progress;
import com.mireto.download.okserver.download.DownloadTask;
import com.mireto.utils.ToastUtils;

import java.io.File;
import java.text.NumberFormat;

/**
 * One row of a download list: name, type icon, progress and sizes, and the pause/resume button
 * (unfinished list) or the open button (finished list).
 */
public class DownloadTaskItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Public and given no listener in this class.
     */
    public CheckBox mCheckBox;
    public ImageView mTaskActionImgBtn;
    public TextView mTaskActionBtn;
    private final ImageView mIcon;
    private final TextView mName;
    private final TextView mSize;
    private final TextView mPercent;
    private final TextView mStatus;
    private final ProgressBar mProgressBar;
    /**
     * Percent format with at least two decimals: a fraction of 0.4567 shows as, for example,
     * "45.67%".
     */
    private final NumberFormat mNumberFormat;
    /**
     * Stored only for getTag; nothing in this class reads it.
     */
    private String mTag;
    private DownloadTask mTask;
    /**
     * Compared with EDIT_NORMAL in onClick; any other value makes both action buttons ignore taps.
     */
    private int mEditState;
    private int mListType;

    public DownloadTaskItemViewHolder(View itemView) {
        super(itemView);
        mCheckBox = itemView.findViewById(R.id.download_item_checkbox);
        mTaskActionImgBtn = itemView.findViewById(R.id.download_item_action_img);
        mTaskActionBtn = itemView.findViewById(R.id.download_item_action_btn);
        mIcon = itemView.findViewById(R.id.download_item_icon);
        mName = itemView.findViewById(R.id.download_item_name);
        mSize = itemView.findViewById(R.id.download_item_size);
        mPercent = itemView.findViewById(R.id.download_item_percent);
        mStatus = itemView.findViewById(R.id.download_item_status);
        mProgressBar = itemView.findViewById(R.id.download_item_progress);
        mNumberFormat = NumberFormat.getPercentInstance();
        mNumberFormat.setMinimumFractionDigits(2);
        // Both buttons share this listener; onClick tells them apart by identity.
        mTaskActionImgBtn.setOnClickListener(this);
        mTaskActionBtn.setOnClickListener(this);
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public void setTask(DownloadTask task) {
        mTask = task;
    }

    public void setEditState(int editState) {
        mEditState = editState;
    }

    public void setListType(int listType) {
        mListType = listType;
        // The finished list shows only the text button; the other list shows the pause/start
        // image, the progress bar and the percent.
        boolean finished = listType == XDownloadConstants.TYPE_FINISH;
        mTaskActionImgBtn.setVisibility(finished ? View.GONE : View.VISIBLE);
        mTaskActionBtn.setVisibility(finished ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(finished ? View.GONE : View.VISIBLE);
        mPercent.setVisibility(finished ? View.GONE : View.VISIBLE);
    }

    public void bind() {
        // Throws NullPointerException if setTask has not been called.
        Progress progress = mTask.progress;
        mName.setText(progress.fileName);
        // extra1 is read as the type key; when null the "all" key is used, which iconOf maps to
        // the generic file icon.
        mIcon.setImageResource(iconOf(progress.extra1 == null ? "all" : progress.extra1.toString()));
        // String.equals is true only when extra1 is the String "apk", so any other object gets the
        // open label.
        mTaskActionBtn.setText("apk".equals(progress.extra1) ? R.string.download_action_install
                : R.string.download_action_open);
    }

    public void refresh(Progress progress) {
        Context context = itemView.getContext();
        // fraction runs 0 to 1; the int cast truncates, so 0.4567 sets 45.
        mProgressBar.setProgress((int) (progress.fraction * 100));
        mPercent.setText(mNumberFormat.format(progress.fraction));
        // A negative total means the size is unknown and shows "?", giving a size line such as
        // "1.2 MB/?" while loading.
        String total = progress.totalSize < 0 ? "?" : Formatter.formatFileSize(context, progress.totalSize);
        mSize.setText(progress.status == Progress.FINISH ? total
                : Formatter.formatFileSize(context, progress.currentSize) + "/" + total);
        switch (progress.status) {
            case Progress.WAITING:
                mStatus.setText(R.string.download_status_waiting);
                break;
            case Progress.LOADING:
                mStatus.setText(Formatter.formatFileSize(context, progress.speed) + "/s");
                break;
            case Progress.PAUSE:
                mStatus.setText(R.string.download_status_paused);
                break;
            case Progress.ERROR:
                mStatus.setText(R.string.download_status_error);
                break;
            case Progress.FINISH:
                mStatus.setText(R.string.download_status_finished);
                break;
            default:
                mStatus.setText(R.string.download_status_none);
                break;
        }
        // Waiting counts as running, so both waiting and loading rows show the pause icon; onClick
        // applies the same rule.
        boolean running = progress.status == Progress.WAITING || progress.status == Progress.LOADING;
        mTaskActionImgBtn.setImageResource(running ? R.drawable.download_pause : R.drawable.download_start);
    }

    @Override
    public void onClick(View v) {
        // With no task, or in any edit state other than normal, taps are ignored.
        if (mTask == null || mEditState != XDownloadConstants.EDIT_NORMAL) {
            return;
        }
        if (v == mTaskActionImgBtn) {
            int status = mTask.progress.status;
            if (status == Progress.WAITING || status == Progress.LOADING) {
                mTask.pause();
            } else {
                mTask.start();
            }
            // Refreshing from the task's own progress right away updates icon and status without
            // waiting for another Progress.
            refresh(mTask.progress);
        } else if (v == mTaskActionBtn) {
            open(itemView.getContext(), mTask.progress);
        }
    }

    private static void open(Context context, Progress progress) {
        // An apk goes to installNormal, which returns silently if the file is missing, so the
        // missing-file toast below is shown only for other types.
        if ("apk".equals(progress.extra1)) {
            PackageUtil.installNormal(context, progress.filePath);
            return;
        }
        File file = new File(progress.filePath);
        if (!file.exists()) {
            ToastUtils.showShort(R.string.download_file_missing);
            return;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileTypeUtil.getExtension(file.getName()));
        try {
            context.startActivity(PackageUtil.viewIntent(context, file, mime == null ? "*/*" : mime));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(R.string.download_no_viewer);
        }
    }

    /**
     * Takes the keys of getFileIconAndTypeName; audio and video share one icon, and "doc", "zip",
     * "all" and anything else share the generic file icon.
     */
    private static int iconOf(String type) {
        switch (type) {
            case "apk":
                return R.drawable.download_type_apk;
            case "image":
                return R.drawable.download_type_image;
            case "audio":
            case "video":
                return R.drawable.download_type_media;
            default:
                return R.drawable.download_type_file;
        }
    }
}
