/*
 * Runs as a bound and started Android service that starts file downloads and app-upgrade downloads
 * through the download singleton, then decides whether a saved upgrade package is installed,
 * downloaded again or announced to a page. onStartCommand picks a path from an integer type extra
 * and saves the expected package MD5, so a later alarm command can check the file before a silent
 * install. onCreate registers the connectivity and screen receivers and onDestroy unregisters
 * them. A switch to Wi-Fi resumes unfinished downloads, and the screen-off flag gates silent
 * installation. Finished downloads come back through one shared listener, which starts package
 * installation and a media scan.
 */
package com.mireto.browser.download.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mireto.browser.R;
import com.mireto.browser.data.bean.AppInfo;
import com.mireto.browser.download.constant.XDownloadConstants;
import com.mireto.browser.download.constant.XDownloadTip;
import com.mireto.browser.download.listener.DownloadLogListener;
import com.mireto.browser.download.utils.PackageUtil;
import com.mireto.browser.download.utils.PollMgrUtil;
import com.mireto.browser.download.utils.UiUtils;
import com.mireto.browser.stream.publicutils.FileUtils;
import com.mireto.browser.upgrade.receiver.ScreenBroadcastReceiver;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.utils.network.INetworkStateChangeCallback;
import com.mireto.browser.utils.network.Network;
import com.mireto.browser.utils.network.NetworkConnectReceiver;
import com.mireto.download.OkGo;
import com.mireto.download.db.DownloadManager;
import com.mireto.download.model.Progress;
import com.mireto.download.okserver.OkDownload;
import com.mireto.download.okserver.download.DownloadTask;
import com.mireto.download.request.GetRequest;
import com.mireto.mytest.xupgrade.callback.InstallResultCallBack;
import com.mireto.mytest.xupgrade.util.MD5Util;
import com.mireto.mytest.xupgrade.util.PackageUtils;
import com.mireto.utils.DataKeeper;
import com.mireto.utils.EmptyUtils;
import com.mireto.utils.NetworkUtils;
import com.mireto.utils.ToastUtils;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The two callback interfaces are served by the network and screen receivers, which are registered
 * with this instance as their listener in onCreate.
 */
public class XDownloadService extends Service implements 
		INetworkStateChangeCallback, ScreenBroadcastReceiver.ScreenStateListener{
	/**
	 * onBind returns this one binder to every client, so clients can call getService and use the
	 * public download and query methods directly.
	 */
	private final IBinder mBinder = new XDownloadBinder();
	
    private static final String TAG = "XDownloadService";
    // 从主页面更改提示升级
    public static final String XDOWNLOAD_BROADCAST_ACTION_FROMHOME = "com.mireto.xdownloadservice.fromhome";
    // 从设置页面择版本升级
    public static final String XDOWNLOAD_BROADCAST_ACTION_FROMSET = "com.mireto.xdownloadservice.fromset";
    // 下载升级类型
    public static final String XDOWNLOAD_TYPE = "XDownloadType";
    /**
     * Key of the Bundle extra that holds the URL, type, name, icon and MD5 entries read by
     * START_DOWNLOAD and START_UPGRADE.
     */
    public static final String XDOWNLOAD_PARAMS = "XDownloadParams";
    /**
     * Key of the serializable AppInfo extra. The three upgrade-info commands read it, and
     * sendContentBroadcast writes it back into its outgoing broadcasts.
     */
    public static final String XDOWNLOAD_UPGRADE_INFO = "XDownloadUpgradeInfo";
    /**
     * Boolean broadcast extra. doUpgradeInfo sets it true only when a finished, MD5-valid package
     * with version code above 3 is already saved.
     */
    public static final String XDOWNLOAD_UPGRADE_INEXIST = "XDownloadUpgradeInexist";
    public static final String XDOWNLOAD_URL = "XDownloadUrl";
    public static final String XDOWNLOAD_URL_TYPE = "XDownloadUrlType";
    public static final String XDOWNLOAD_URL_NAME = "XDownloadUrlName";
    public static final String XDOWNLOAD_URL_ICON = "XDownloadUrlIcon";
    public static final String XDOWNLOAD_URL_MD5 = "XDownloadUrlMd5";

    /**
     * Values of the XDOWNLOAD_TYPE extra switched on in onStartCommand. Any other value, including
     * the default 0 when the extra is missing, does nothing.
     */
    public static final int START_DOWNLOAD = 1;
    public static final int START_UPGRADE = 2;
    public static final int START_UPGRADE_INFO_FROMHOME = 3;
    public static final int START_UPGRADE_INFO_FROMSET = 4;
    public static final int START_UPGRADE_SILENT = 5;
    public static final int START_UPGRADE_ALARM = 6;

    private DataKeeper mDataKeeper;
	private NetworkConnectReceiver mNetworkConnectReceiver;
	private ScreenBroadcastReceiver mScreenBroadcastReceiver;
	/**
	 * Set only by the screen callbacks and false until the first screen-off broadcast, so
	 * dealInstallSilent installs nothing before one arrives.
	 */
	private boolean mIsScreenOff;
	/**
	 * Hands the running service instance to local clients that bind to it.
	 */
	public class XDownloadBinder extends Binder {
        public XDownloadService getService() {
            return XDownloadService.this;
        }
    }
	
	
	@Override
    public void onCreate() {
        // The receivers are registered here and unregistered in onDestroy, so each creation pairs
        // with exactly one destruction.
        super.onCreate();
        onRegisterNetReceiver();
        onRegisterScreenReceiver();
        mDataKeeper = new DataKeeper(this);
    }

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}
	
    @Override
	public void onStateChanged(Network mode) {
    	// Called by the network receiver once onRegisterNetReceiver has attached this service as
    	// its callback.
    	onStartTaskToWifi(mode);
	}

    @Override
    public void onScreenOn() {
         // Together with onScreenOff, this keeps mIsScreenOff equal to the last screen broadcast
         // that was received.
         mIsScreenOff = false;
    }

    @Override
    public void onScreenOff() {
        mIsScreenOff = true;
    }

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// The return value is START_STICKY, so the system may restart the service with a null
    	// intent, and this check skips that case.
    	if(intent != null) {
    		int type = intent.getIntExtra(XDOWNLOAD_TYPE, 0);
    		switch(type) {
    		case START_DOWNLOAD:
    			// The Bundle must be present. The file name must be non-null too, because
    			// onStartServiceDownload searches it for a dot.
    			Bundle mBundleDownload = intent.getBundleExtra(XDOWNLOAD_PARAMS);
    			String urlDownload = mBundleDownload.getString(XDOWNLOAD_URL);
    			String urlTypeDownload = mBundleDownload.getString(XDOWNLOAD_URL_TYPE);
    			String urlFileName = mBundleDownload.getString(XDOWNLOAD_URL_NAME);
    			try {
					// Exceptions from starting the download are printed and swallowed, so a bad
					// request does not end onStartCommand.
					onStartServiceDownload(urlDownload, urlTypeDownload, urlFileName, mDownloadLogListener);
				} catch (Exception e) {
					
					e.printStackTrace();
				} 
    			break;
    		case START_UPGRADE:
    			Bundle mBundleUpgrade = intent.getBundleExtra(XDOWNLOAD_PARAMS);
    			String urlUpgrade = mBundleUpgrade.getString(XDOWNLOAD_URL);
    			String urlTypeUpgrade = mBundleUpgrade.getString(XDOWNLOAD_URL_TYPE);
    			String urlNameUpgrade = mBundleUpgrade.getString(XDOWNLOAD_URL_NAME);
    			String urlIconUpgrade = mBundleUpgrade.getString(XDOWNLOAD_URL_ICON);
    			String urlMd5Upgrade = mBundleUpgrade.getString(XDOWNLOAD_URL_MD5);
    			onStartServiceUpgrade(urlUpgrade, urlNameUpgrade, urlTypeUpgrade, urlIconUpgrade, urlMd5Upgrade, mDownloadLogListener);
    			// 持久化存储，供静默升级时判断
    			mDataKeeper.saveString(XDownloadConstants.APP_MD5, urlMd5Upgrade).commit();
    			break;
    		case START_UPGRADE_INFO_FROMHOME:
    			// The home and settings paths share doUpgradeInfo. The from value only decides
    			// whether a download starts at once or a broadcast goes out first.
    			AppInfo mAppInfo_home = (AppInfo) intent.getSerializableExtra(XDOWNLOAD_UPGRADE_INFO);
    			doUpgradeInfo(mAppInfo_home, START_UPGRADE_INFO_FROMHOME);
    			// 持久化存储，供静默升级时判断
    			mDataKeeper.saveString(XDownloadConstants.APP_MD5, mAppInfo_home.getApk_md5()).commit();
    			break;
    		case START_UPGRADE_INFO_FROMSET:
    			AppInfo mAppInfo_set = (AppInfo) intent.getSerializableExtra(XDOWNLOAD_UPGRADE_INFO);
    			doUpgradeInfo(mAppInfo_set, START_UPGRADE_INFO_FROMSET);
    			// 持久化存储，供静默升级时判断
    			mDataKeeper.saveString(XDownloadConstants.APP_MD5, mAppInfo_set.getApk_md5()).commit();
    			break;
    		case START_UPGRADE_SILENT:
    			AppInfo mAppInfo_silent= (AppInfo) intent.getSerializableExtra(XDOWNLOAD_UPGRADE_INFO);
    			// Silent upgrades never broadcast. They either download again or install without
    			// asking.
    			doUpgradeInfoSilent(mAppInfo_silent);
    			// 持久化存储，供静默升级时判断
    			mDataKeeper.saveString(XDownloadConstants.APP_MD5, mAppInfo_silent.getApk_md5()).commit();
    			break;
    		case START_UPGRADE_ALARM:
    			// The alarm command reads no extras. It relies on the MD5 saved by an earlier
    			// upgrade command.
    			dealInstallSilent();
    			break;
    		default:
    			break;
    		}
    	}
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mNetworkConnectReceiver);
        unregisterReceiver(mScreenBroadcastReceiver);
        // Downloading tasks are rebuilt from the download database and paused, so
        // onStartTaskToWifi can start them again later.
        List<DownloadTask> mTasks = getDownloading();
        if(mTasks == null || mTasks.isEmpty()) {
        	return;
        }
        for(DownloadTask task : mTasks) {
        	task.pause();
        }
    }
    
    //开始下载
   	public void onStartServiceDownload(String url, final String urlType, String urlFileName, 
   			DownloadLogListener mDownloadLogListener) throws Exception{
   		// 分离出后缀
		String fileName_suffix = urlFileName.indexOf(".") == -1 ? "" : urlFileName.substring(urlFileName.indexOf("."));
		// The suffix starts at the first dot, so for "a.tar.gz" it is ".tar.gz".
		String mDownloadedFile = new StringBuilder(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_FILENAME)
										.append(File.separator).append(urlFileName).toString();
		// When the target file already exists, one of two things happens. If a task is registered
		// for this URL, the request is dropped with a toast. Otherwise a timestamp goes in before
		// the suffix, so "a.tar.gz" at time 1700 becomes "a_1700.tar.gz", and "readme" becomes
		// "readme_1700".
		if(new File(mDownloadedFile).exists()){
			if(OkDownload.getInstance().getTask(url) != null){
				ToastUtils.showShort(R.string.download_in_queue_added);
				return;
			} else {
				if(EmptyUtils.isNotEmpty(fileName_suffix)){
					urlFileName = urlFileName.replace(fileName_suffix, "_"+System.currentTimeMillis() + fileName_suffix);
				} else {
					urlFileName = urlFileName + "_" + System.currentTimeMillis();
				}
			}
		}
		// The URL is the task key: it is passed to request and later looked up with getTask.
		// extra1 carries the type that the finish listener reads.
		GetRequest<File> mRequest=OkGo.get(url);
		OkDownload.getInstance().request(url, mRequest)
		.fileName(urlFileName)
		.extra1(urlType)
		.register(mDownloadLogListener)
		.save()
		.start();
		// Posted after start, so EventBus subscribers receive the URL of the new task.
		EventBus.getDefault().post(new EventBusHamal(XDownloadTip.TIP_DOWNLOADTASK_START, url));
   	}
   	
   	//url 下载地址、name 名称、type 下载类型、iconUrl 图标地址、md5 安装包md5
   	public static void onStartServiceUpgrade(String url, String name, String type, String iconUrl, 
   			String md5, DownloadLogListener mDownloadLogListener) {
   		// This method is static, so doUpgradeInfo and outside callers can use it without a bound
   		// instance. With no network it only shows a toast.
   		if(!NetworkUtils.isConnected()) {//没有网络的时候
   			ToastUtils.showShort(R.string.net_error);
   		}else{
   				DownloadTask existingTask = OkDownload.getInstance().getTask(url);
   				boolean isApkExist = FileUtils.isFileExist(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME);
   				// An existing task for the URL is resumed with start if the fixed upgrade file is
   				// present, and restarted from the beginning with restart if the file is gone.
   				if (EmptyUtils.isNotEmpty(existingTask)) {
   					if(isApkExist){
   						OkDownload.getInstance().getTask(url).start();
   					}else {
						OkDownload.getInstance().getTask(url).restart();
					}
   				}else {
   					// A new task saves to the fixed upgrade file name and stores the MD5 in
   					// extra2. doUpgradeInfo and doUpgradeInfoSilent read that value back to check
   					// the file.
   					GetRequest<File> mRequest=OkGo.get(url);
   					OkDownload.getInstance().request(url, mRequest)
   					.extra1(type)
   					.extra2(md5)//升级的md5
   					.fileName(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKNAME)
   					.register(mDownloadLogListener)
   					.save()
   					.start();
   				}
   		}
   	}
    
     //---------------------------------DownloadManager的方法--------------------------------------------------
     /** 获取所有已经下载完成的任务 */
     public List<DownloadTask> getFinished() {
        // restore wraps the stored Progress records in DownloadTask objects. This getter returns
        // finished records only.
        return OkDownload.restore(DownloadManager.getInstance().getFinished());
    }
     
     /** 获取所有下载中的任务 */
     public List<DownloadTask> getDownloading() {
         return OkDownload.restore(DownloadManager.getInstance().getDownloading());
     }
 
     /** 获取所有正在等待下载或者正在下载的任务 */
    public Map<String, DownloadTask> getTaskMap() {
        // Unlike the other getters, this reads the in-memory task map rather than the database.
        return OkDownload.getInstance().getTaskMap();
    }
 
    public List<DownloadTask> getAll() {
        return OkDownload.restore(DownloadManager.getInstance().getAll());
    }
 
    public DownloadTask getTask(String key) {
        return OkDownload.getInstance().getTask(key);
    }
     
    /**
     * Shared by every download this service starts, so it is the single place where finished files
     * lead to installation.
     */
    public DownloadLogListener mDownloadLogListener =new DownloadLogListener() {
    	@Override
        public void onFinish(File file, Progress progress) {
    		super.onFinish(file, progress);
    		// extra1 holds the type set when the request was built. A missing type becomes "all",
    		// which skips the install branch.
    		String type = (String) progress.extra1;
    		String authority = "";
    		if(EmptyUtils.isEmpty(type)) {
    			type = "all";
    		}
    		try {
				// If the URL cannot be parsed, authority keeps the empty string, and the normal
				// install path is taken.
				URI uri = new URI(progress.url);
				authority = uri.getAuthority();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
    		// Only apk files other than the fixed upgrade file are installed here; upgrade
    		// packages are handled by the upgrade paths instead. Files from one specific host are
    		// installed silently, and all others go through the normal installer with a toast
    		// showing the path.
    		if(type.equals("apk")&&!file.equals(new File(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME))){
    			if(authority.equals("appstore.example")) {
    				installSilent(XDownloadService.this, file, null);
    			}else {
    				PackageUtil.installNormal(XDownloadService.this, progress.filePath);
    				ToastUtils.showLong("下载完成:"+progress.filePath);
    			}
    		}
    		// 下载完成后刷新媒体库
    		UiUtils.updateMedia(XDownloadService.this, XDownloadConstants.PRIZEBROWSER_DOWNLOAD_FILENAME);
    	}
    };

    /**
	     * 执行选择升级信息时的逻辑
	     * @param from 主页面进入，值为START_UPGRADE_INFO_FROMHOME
	     *             设置页面进入，值为START_UPGRADE_INFO_FROMSET
 	 */
    private void doUpgradeInfo(AppInfo appInfo, int from) {
		 // An empty AppInfo does nothing. The remote version code is parsed from a string, so a
		 // non-numeric value throws NumberFormatException. Only a remote version above 3 goes on;
		 // otherwise a toast says the app is up to date.
		 if(EmptyUtils.isNotEmpty(appInfo)) {
			 /**
	     	 * 假设历史版本为3,判断是否下载，需要根据
	     	 * 1)判断本地是否存在对应版本的apk
	     	 * 2)本地版本和历史版本比较大小，通过包名来获取对应版本Apk的版本号
	     	 * 3)判断远程最新版本和历史版本的大小
	     	 * 4)如果本地版本小于或者等于历史版本，则下载远程最新版本
	     	 * 5)如果本地版本大于最新版本，跳过下载，提示安装
	     	 * 6)远程最新版本小于或等于历史版本，提示当前已是最新版本
	     	 */
			// 假设历史版本为3
	     	int historyVersion = 3;
	     	int versionCode = Integer.parseInt(appInfo.getPackage_version());
	     	if (historyVersion < versionCode) {
	     		//4)如果本地版本小于或者等于历史版本，则下载远程最新版本
				List<DownloadTask> mExistList = getAll();
				// 获取下载完的apk
				File mExistApk = new File(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME);
				// When an upgrade file is saved, the database tasks are searched for one whose tag
				// equals the download URL. The first match decides the action and ends the loop.
				if(mExistApk.exists()) {
					// 有已经下载的apk，则再比较md5
					boolean mIsExist = false;
					for(DownloadTask mTask : mExistList) {
						if(mTask.progress.tag.equals(appInfo.getDownload_url())) {
							mIsExist = true;
							int downloadStatus = mTask.progress.status;
							String md5 = (String) mTask.progress.extra2;
							// A failed task, or a file whose MD5 differs from the one stored in
							// extra2 when the task was created, cannot be used. From home it is
							// downloaded again; from settings the page is told it is not ready.
							if(downloadStatus == Progress.ERROR || !MD5Util.Md5Check(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME, md5)) {
								if(from == START_UPGRADE_INFO_FROMHOME) {
									// 从主页面进入时，直接进行下载
									onStartServiceUpgrade(appInfo.getDownload_url(), XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKNAME, 
										     "apk", appInfo.getIcon(), appInfo.getApk_md5(), mDownloadLogListener);
								}else {
									// 从设置页面进入时，先通知页面提示
									sendContentBroadcast(appInfo, false, from);
								}
							} else {
								// md5校验通过，再判断下载状态
								if(downloadStatus == Progress.FINISH) {
									// 判断已下载apk的版本和目标版本
									int apkVersionCode = PackageUtil.getVersionCode(this, mExistApk.getAbsolutePath()); 
									// Example: a finished, MD5-valid file with version code 4 is
									// reported as ready to install. Version 3 or lower leads to a
									// new download from home, or a not-ready broadcast from
									// settings.
									if(apkVersionCode > 3) {
										// apk版本大于目标版本，通知页面提示安装
										if(from == START_UPGRADE_INFO_FROMHOME) {
											sendContentBroadcast(appInfo, true, from);
										}else {
											sendContentBroadcast(appInfo, true, from);
										}
									}else if(apkVersionCode <= 3) {
										// apk版本不大于目标版本，重新下载
										if(from == START_UPGRADE_INFO_FROMHOME) {
											// 从主页面进入时，直接进行下载
											onStartServiceUpgrade(appInfo.getDownload_url(), XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKNAME, 
												     "apk", appInfo.getIcon(), appInfo.getApk_md5(), mDownloadLogListener);
											
										}else {
											// 从设置页面进入时，先通知页面提示
											sendContentBroadcast(appInfo, false, from);
										}
										
									}
								} else {
									// 其他状态，继续下载
									if(from == START_UPGRADE_INFO_FROMHOME) {
										// 从主页面进入时，直接进行下载
										onStartServiceUpgrade(appInfo.getDownload_url(), XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKNAME, 
											     "apk", appInfo.getIcon(), appInfo.getApk_md5(), mDownloadLogListener);
										
									}else {
										// 从设置页面进入时，先通知页面提示
										sendContentBroadcast(appInfo, false, from);
									}
								}
							}
							// 找到了，跳出循环，否则继续查找
							break;
						}
					}
					// No task matched the URL, so the saved file belongs to another download. It
					// is deleted before a fresh download starts or is announced.
					if(!mIsExist) {
						// 删除之前保存的apk，因为是新版本了
						mExistApk.delete();
						// 从主页面进入时，直接进行下载
						if(from == START_UPGRADE_INFO_FROMHOME) {
							onStartServiceUpgrade(appInfo.getDownload_url(), XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKNAME, 
								     "apk", appInfo.getIcon(), appInfo.getApk_md5(), mDownloadLogListener);
							
						}else {
							// 从设置页面进入时，先通知页面提示
							sendContentBroadcast(appInfo, false, from);
						}
					}
				}else {
					// 之前没下载过版本，则直接下载
					if(from == START_UPGRADE_INFO_FROMHOME) {
						// 从主页面进入时，直接进行下载
						onStartServiceUpgrade(appInfo.getDownload_url(), XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKNAME, 
							     "apk", appInfo.getIcon(), appInfo.getApk_md5(), mDownloadLogListener);
						
					}else {
						// 从设置页面进入时，先通知页面提示
						sendContentBroadcast(appInfo, false, from);
					}
				}
			} else {
				// Reached when the remote version code is 3 or lower.
				ToastUtils.showShort("已是最新版本！");
			}
		 }
    }
    /**
     * 升级信息执行静默安装逻辑
     */
    private void doUpgradeInfoSilent(AppInfo appInfo) {
		// The checks match doUpgradeInfo, but nothing is broadcast: each unusable case downloads
		// again, and nothing happens when the remote version is 3 or lower.
		if(EmptyUtils.isNotEmpty(appInfo)) {
			 /**
		     	 * 假设历史版本为3,判断是否下载，需要根据
		     	 * 1)判断本地是否存在对应版本的apk
		     	 * 2)本地版本和历史版本比较大小，通过包名来获取对应版本Apk的版本号
		     	 * 3)判断远程最新版本和历史版本的大小
		     	 * 4)如果本地版本小于或者等于历史版本，则下载远程最新版本
		     	 * 5)如果本地版本大于最新版本，跳过下载，静默安装
		     	 */
				// 假设历史版本为3
		     	int historyVersion = 3;
		     	int versionCode = Integer.parseInt(appInfo.getPackage_version());
		     	if (historyVersion < versionCode) {
					List<DownloadTask> mExistList =  getAll();
					// 获取下载完的apk
					File mExistApk = new File(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME);
					if(mExistApk.exists()) {
						// 有已经下载的apk，则再比较md5
						boolean mIsExist = false;
						for(DownloadTask mTask : mExistList) {
							if(mTask.progress.tag.equals(appInfo.getDownload_url())) {
								mIsExist = true;
								int downloadStatus = mTask.progress.status;
								String md5 = (String) mTask.progress.extra2;
								// A failed task or an MD5 mismatch deletes the saved file before
								// downloading again, so a resumed task does not reuse the bad
								// bytes.
								if(downloadStatus == Progress.ERROR || !MD5Util.Md5Check(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME, md5)) {
									// 删除之前的文件，重新下载
									mExistApk.delete();
									onStartServiceUpgrade(appInfo.getDownload_url(), XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKNAME, 
										     "apk", appInfo.getIcon(), appInfo.getApk_md5(), mDownloadLogListener);
								} else if(downloadStatus == Progress.FINISH) {
									// 判断已下载apk的版本和目标版本
									int apkVersionCode = PackageUtil.getVersionCode(this, mExistApk.getAbsolutePath()); 
									// Example: a finished, MD5-valid file with version 2 is
									// deleted and downloaded again. Version 3 is only deleted.
									// Version 4 or higher is installed silently.
									if(apkVersionCode < 3) {
										// apk版本小于目标版本，删除之前的文件，重新下载
										mExistApk.delete();
										onStartServiceUpgrade(appInfo.getDownload_url(), XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKNAME, 
											     "apk", appInfo.getIcon(), appInfo.getApk_md5(), mDownloadLogListener);
									}else if(apkVersionCode == 3) {
										// apk版本与当前目标版本相等 ,无需升级 
										// 删除之前的文件
										mExistApk.delete();
									}else {
										// apk版本大于目标版本，直接静默安装
										installSilentBrowser(this, mExistApk, appInfo.getPackage_name());
									}
								} else {
									// 其他状态，继续下载
									onStartServiceUpgrade(appInfo.getDownload_url(), XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKNAME, 
										     "apk", appInfo.getIcon(), appInfo.getApk_md5(), mDownloadLogListener);
								}
								// 找到了，跳出循环，否则继续查找
								break;
							}
						}
						// A saved file that no task claims is deleted and a fresh download starts.
						if(!mIsExist) {
							// 删除之前保存的apk，因为是新版本了
							mExistApk.delete();
							onStartServiceUpgrade(appInfo.getDownload_url(), XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKNAME, 
								     "apk", appInfo.getIcon(), appInfo.getApk_md5(), mDownloadLogListener);
						}
					}else {
						// 之前没下载过版本，则直接下载
						onStartServiceUpgrade(appInfo.getDownload_url(), XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKNAME, 
							     "apk", appInfo.getIcon(), appInfo.getApk_md5(), mDownloadLogListener);
					}
				} 
		 }
    }
    
	 /**
      * 收到闹钟时，锁屏状态下核对已下载apk的md5，无问题则静默安装浏览器
      */
     private void  dealInstallSilent() {
    	 // 先停止轮询
    	 PollMgrUtil.stopPollingService(this, XDownloadService.class);
    	 // 只在锁屏时进行安装
    	 if(mIsScreenOff) {
    		 // Polling stops first on every alarm, even when the screen is on and nothing gets
    		 // installed. Installation needs the screen off, the fixed upgrade file present and
    		 // its MD5 matching the value saved by onStartCommand.
    		 String md5 = mDataKeeper.getString(XDownloadConstants.APP_MD5);
    		 File mExistApk = new File(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME);
    		 if(FileUtils.isFileExist(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME)) {
    			 if(MD5Util.Md5Check(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME, md5)) {
    				 	installSilentBrowser(this, mExistApk, "com.mireto.browser");
   	             }
    		 }
    	 }
     }
     
     /**
	     * 静默安装apk，失败时转为普通安装
 	 */
 	public static void installSilent (final Context context, File apk, final String packageName) {
 		// In the callback, installTag 1 means success. For any other value, the file at the
 		// returned path goes to the normal installer, except the fixed upgrade file, which is
 		// never passed on here.
 		PackageUtils.installSys(context, apk.toString(),
				new InstallResultCallBack() {

            @Override
            public void back(int installTag,String filepath) {
            	Log.i(TAG, "intallSilent-installTag:"+installTag);
            	Log.i(TAG, "intallSilent-filepath:"+filepath);
            	if(installTag != 1) {// 安装失败
            		Log.i(TAG, "  install failed");
            		if(!XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME.equals(filepath)){
            			PackageUtil.installNormal(context, filepath);
            		}
            	}else{
            		Log.i(TAG, "  install succeeded");
            	}
            }
        }, packageName);
 	}
     
     /**
     * 静默安装浏览器apk，并记录安装结果
      * @param apk 
 	 */
 	public static void installSilentBrowser (final Context context, File apk, final String packageName) {
 		// The callback saves true under INSTALL_STATE when installTag is 1 and false otherwise. It
 		// uses a new DataKeeper built from the given context, so the method needs no service
 		// instance.
 		PackageUtils.installSys(context, apk.toString(),
				new InstallResultCallBack() {

            @Override
            public void back(int installTag,String filepath) {
            	Log.i(TAG, "intallSilentBrowser-installTag:"+installTag);
            	Log.i(TAG, "intallSilentBrowser-filepath:"+filepath);
            	DataKeeper dk = new DataKeeper(context);
            	if(installTag != 1) {// 安装失败
            		Log.i(TAG, "  intallSilentBrowser failed");
            		if(EmptyUtils.isNotEmpty(dk)) {
            			dk.saveBool(XDownloadConstants.INSTALL_STATE, false).commit();
            		}
            	}else{
            		if(EmptyUtils.isNotEmpty(dk)) {
            			dk.saveBool(XDownloadConstants.INSTALL_STATE, true).commit();
            		}
            		Log.i(TAG, "  intallSilentBrowser succeeded");
            	}
            }
        }, packageName);
 	}
 	
 	/**
 	 * Only a change to Wi-Fi resumes downloads. If the single unfinished task is the upgrade
 	 * package, nothing is started and no toast is shown. With two or more, every task is started,
 	 * including the upgrade one.
 	 */
 	private void onStartTaskToWifi(Network mode) {
 		if(mode == Network.NETWORK_WIFI) {
 			List<DownloadTask> tasks = getDownloading();
			if(tasks.size() > 0){
				if(tasks.size() == 1 && tasks.get(0).progress.fileName.equals(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKNAME)) return;
				ToastUtils.showShort(R.string.download_wifi_tip);
				for(DownloadTask task : tasks){
					if(!EmptyUtils.isEmpty(task)){
						task.start();
					}
				}
			}
		}
 	}
 	
 	/**
 	 * Home requests use their own action, and any other from value uses the settings action.
 	 * Receivers get the AppInfo back together with the isInexist flag.
 	 */
 	protected void sendContentBroadcast(AppInfo info, boolean isInexist, int from) {
 		Intent intent = new Intent();
 		// 从主页面更改提示升级
 	    if(from == START_UPGRADE_INFO_FROMHOME) {
 	    	intent.setAction(XDOWNLOAD_BROADCAST_ACTION_FROMHOME);
 	    }else{
 	    	// 从设置页面择版本升级
 	    	intent.setAction(XDOWNLOAD_BROADCAST_ACTION_FROMSET);
 	    }
 	    intent.putExtra(XDOWNLOAD_UPGRADE_INFO, info);
 	    intent.putExtra(XDOWNLOAD_UPGRADE_INEXIST, isInexist);
 	    sendBroadcast(intent);
     }
 	
 	// 注册屏幕锁屏广播，供静默升级判断
 	private void onRegisterScreenReceiver() {
 		// The listener is attached after registration. From then on, screen broadcasts reach
 		// onScreenOn and onScreenOff, which update mIsScreenOff.
 		mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
 		IntentFilter filter = new IntentFilter();
 		// 屏幕亮屏、灭屏、解锁广播
 	    filter.addAction(Intent.ACTION_SCREEN_ON);
 	    filter.addAction(Intent.ACTION_SCREEN_OFF);
 	    filter.addAction(Intent.ACTION_USER_PRESENT);
 	    registerReceiver(mScreenBroadcastReceiver, filter);
 	    //屏幕锁屏监听
 	    mScreenBroadcastReceiver.registScreenStateListener(this);
 	}
 	
    /**
	     * 注册网络状态广播
 	 */
 	private void onRegisterNetReceiver(){
 		// CONNECTIVITY_ACTION broadcasts reach onStateChanged once this service is set as the
 		// callback.
 		mNetworkConnectReceiver = new NetworkConnectReceiver();
 		IntentFilter intentFilter = new IntentFilter();
 		intentFilter.addAction(
 				ConnectivityManager.CONNECTIVITY_ACTION);
 		registerReceiver(mNetworkConnectReceiver, intentFilter);
 		mNetworkConnectReceiver.setNetworkStateChangeCallback(this);
	}
}
