/*
 * Shows one filtered list of download tasks in a RecyclerView, choosing the list by an int type
 * passed through the fragment arguments. On create it binds to the download service and stores the
 * bound service in the static AIDLUtils.mService field, which other code shares. The adapter is
 * reloaded for the current type when the service connects, on resume, when OkDownload reports that
 * every task has ended, and on certain event-bus tags. The adapter gets a listener that installs
 * finished APKs and then asks the media scanner to rescan the download path. Teardown in onDestroy
 * undoes init's registrations and the service binding.
 */
package com.mireto.browser.download.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mireto.browser.BaseFragment;
import com.mireto.browser.R;
import com.mireto.browser.download.adapter.DownloadListAdapter;
import com.mireto.browser.download.constant.XDownloadConstants;
import com.mireto.browser.download.constant.XDownloadTip;
import com.mireto.browser.download.listener.DownloadLogListener;
import com.mireto.browser.download.service.XDownloadService;
import com.mireto.browser.download.utils.AIDLUtils;
import com.mireto.browser.download.utils.PackageUtil;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.download.model.Progress;
import com.mireto.download.okserver.OkDownload;
import com.mireto.download.okserver.task.XExecutor;
import com.mireto.utils.EmptyUtils;
import com.mireto.utils.LogUtils;
import com.mireto.utils.ToastUtils;

import java.io.File;
import java.net.URI;

public class DownloadTaskListFragment extends BaseFragment implements XExecutor.OnAllTaskEndListener {
    private Activity mContext;
    private RecyclerView mRecyclerView;
    private ViewGroup rootView;
    private DownloadListAdapter mDownloadListAdapter;
    private int type;
    private OkDownload mOkDownload;
    /**
     * Given to the adapter; when a task finishes, its file type (extra1) and URL host decide
     * whether and how the file is installed.
     */
    private DownloadLogListener mListener = new DownloadLogListener(){
        @Override
        public void onFinish(File file, Progress progress) {
            super.onFinish(file, progress);

            String domain = "";
            // An empty or null extra1 falls back to "all", so the later equals call never runs on
            // null.
            String fileType = (String) progress.extra1;
            if(EmptyUtils.isEmpty(fileType)){
                fileType = "all";
            }
            try {
                URI mURI = new URI(progress.url);
                domain = mURI.getAuthority();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(fileType.equals("apk")){
                //安装APK
                if(!file.equals(new File(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME))){
                    // This is an exact match on the authority, so a host with a port or another
                    // subdomain goes to the normal installer.
                    if(domain.equals("appstore.example")){
                        XDownloadService.installSilent(mContext, file,null);
                    }else{
                        PackageUtil.installNormal(mContext,progress.filePath);
                        ToastUtils.showLong("下载完成:"+progress.filePath);
                    }
                }
            }
            // Runs for every finished download, APK or not, and scans the fixed path constant
            // rather than the finished file.
            updateMedia(mContext,XDownloadConstants.PRIZEBROWSER_DOWNLOAD_FILENAME);
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast works only if the binder is XDownloadService's own in-process binder.
            XDownloadService.XDownloadBinder binder = (XDownloadService.XDownloadBinder) service;
            AIDLUtils.mService = binder.getService();
            // Reloads the list now that the service is available; onCreate has already read type
            // by the time this callback arrives.
            mDownloadListAdapter.updateData(type);
            LogUtils.i("lk", "DownloadACT_onServiceConnected：：："+ AIDLUtils.mService);

        }

        public void onServiceDisconnected(ComponentName className) {
            AIDLUtils.mService = null;
        }
    };

    /**
     * The type put in the arguments is read back in onCreate, so it is still there when the
     * fragment is recreated.
     */
    public static DownloadTaskListFragment newInstance(int type){
        DownloadTaskListFragment fragment = new DownloadTaskListFragment();
        Bundle args = new Bundle();
        args.putInt(XDownloadConstants.FRAGMENT_LIST_TYPE,type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_download_recycler;
    }

    @Override
    protected void init(View inflate) {
        mOkDownload = OkDownload.getInstance();
        // The layout root must itself be the RecyclerView.
        mRecyclerView = (RecyclerView) inflate;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // mContext comes from onAttach, which runs before init, so the adapter always gets the
        // host activity.
        mDownloadListAdapter = new DownloadListAdapter(mContext,mListener);
        mDownloadListAdapter.updateData(type);
        mRecyclerView.setAdapter(mDownloadListAdapter);
        // Removed again in onDestroy, so no ended-task callbacks reach a destroyed fragment.
        mOkDownload.addOnAllTaskEndListener(this);
        bindData();
    }

    @Override
    public void bindData() {
        mDownloadListAdapter.notifyDataSetChanged();
    }

    /**
     * 当Fragment与Activity建立关联时 回调该方法
     * @param context activity上下文
     */
    @Override
    public void onAttach(Context context) {
        // The cast fails unless the host context is an Activity.
        mContext = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bind starts before type is read; the later onServiceConnected reload uses whatever
        // type holds then.
        AIDLUtils.bindToService(getActivity(),this.mConnection);
        Bundle args = getArguments();
        if(args != null){
            type = args.getInt(XDownloadConstants.FRAGMENT_LIST_TYPE);
        }
    }
    @Override
    public void onResume() {
        // Reloads on every resume, so the list picks up changes made while the fragment was
        // paused.
        mDownloadListAdapter.updateData(type);
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mOkDownload.removeOnAllTaskEndListener(this);
        mDownloadListAdapter.unRegister();
        AIDLUtils.unbindToService(getActivity(), this.mConnection);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 用于接收 Activity 返回的数据
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onEventMainThread(EventBusHamal event) {
        // An end event refreshes only the finished-tasks list, while a start event refreshes the
        // list whatever its type.
        if(EmptyUtils.isNotEmpty(event) && event.getTag().equals(XDownloadTip.TIP_DOWNLOADTASK_END)){
            if(type == XDownloadConstants.TYPE_FINISH){
                if(mDownloadListAdapter != null){
                    mDownloadListAdapter.updateData(type);
                }
            }
        }else if(EmptyUtils.isNotEmpty(event) && event.getTag().equals(XDownloadTip.TIP_DOWNLOADTASK_EDIT)){
            // The edit event's message must be an Integer, or this cast throws.
            mDownloadListAdapter.setEditState((Integer)event.getMessage());
        }else if(EmptyUtils.isNotEmpty(event) && event.getTag().equals(XDownloadTip.TIP_DOWNLOADTASK_DELETE)){
            // Deletes the tasks the adapter currently holds as selected.
            mDownloadListAdapter.deleteListDownloadTask();
        }else if(EmptyUtils.isNotEmpty(event) && event.getTag().equals(XDownloadTip.TIP_DOWNLOADTASK_START)){
            if(mDownloadListAdapter != null){
                mDownloadListAdapter.updateData(type);
            }
        }
    }

    @Override
    public void onAllTaskEnd() {
        mDownloadListAdapter.updateData(type);
    }

    /**
     * Updates both the field and the arguments so recreation keeps the new type; it does not
     * reload the adapter by itself.
     */
    public void updateArguments(int type){
        this.type = type;
        Bundle args = getArguments();
        if(args != null){
           args.putInt(XDownloadConstants.FRAGMENT_LIST_TYPE,type);
        }
    }

    //刷新相册
    private void updateMedia(final Context mContext, String path) {
        // From KitKat on, the path is scanned and the resulting content Uri is broadcast; older
        // versions broadcast a media-mounted intent with the path parsed as a Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(mContext, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String pathNew, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            mContext.sendBroadcast(mediaScanIntent);
                        }
                    });
        } else {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(path)));
        }
    }
    public RecyclerView getRecyclerView(){
        return mRecyclerView;
    }

    public DownloadListAdapter getDownloadListAdapter(){
        return mDownloadListAdapter;
    }

    public int getDownloadListType(){
        return type;
    }
}
