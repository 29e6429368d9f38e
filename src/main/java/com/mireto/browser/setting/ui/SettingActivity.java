/*
 * Runs the browser's settings screen: five switches mirror boolean preferences held by DataKeeper,
 * and tappable rows open sub-screens or start an upgrade check. The generated binding routes
 * switch changes to onCheckedChanged, which saves the preference at once and, for three switches,
 * posts a sticky EventBusHamal event keyed by the setting. An upgrade tap sends a
 * CheckUpgradeModel request, and a usable AppInfo goes through SettingHandler to
 * AIDLUtils.doUpgradeInfo. Separately, an XDownloadReceiver for the fromset action lives from
 * onCreate to onDestroy and is given this activity as its IXDownloadServiceCallback, whose
 * displayUpgradeDialog shows the upgrade dialog.
 */
package com.mireto.browser.setting.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mireto.browser.CaptionActivity;
import com.mireto.browser.R;
import com.mireto.browser.data.bean.AppInfo;
import com.mireto.browser.download.broadcast.XDownloadReceiver;
import com.mireto.browser.download.listener.IXDownloadServiceCallback;
import com.mireto.browser.download.service.XDownloadService;
import com.mireto.browser.download.utils.AIDLUtils;
import com.mireto.browser.upgrade.model.CheckUpgradeModel;
import com.mireto.browser.upgrade.widget.UpgradeSelfDialog;
import com.mireto.browser.utils.activity.ActivityHelper;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.utils.mob.MobclickAgentUtils;
import com.mireto.utils.DataKeeper;
import com.mireto.utils.EmptyUtils;
import com.mireto.utils.NetworkUtils;
import com.mireto.utils.ToastUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends CaptionActivity implements IXDownloadServiceCallback {
	
	private static final String TAG = "SuperBaseActivity";
	@BindView(R.id.net_font_RL)
	RelativeLayout mNetFontRL;
	@BindView(R.id.set_clear_RL)
	RelativeLayout mSetClearRL;
	@BindView(R.id.setting_no_switch)
	Switch mSettingNoSwitch;
	@BindView(R.id.setting_software)
    Switch mSettingSoftware;
	@BindView(R.id.setting_filter_ads)
	Switch mSettingFilterAds;
	@BindView(R.id.set_no_RL)
	RelativeLayout mSetNoRL;
	@BindView(R.id.setting_no_picture_switch)
	Switch mSettingNoPictureSwitch;
	@BindView(R.id.set_no_pic_RL)
	RelativeLayout mSetNoPicRL;
	@BindView(R.id.setting_no_code_switch)
	Switch mSettingNoCodeSwitch;
	@BindView(R.id.set_auto_RL)
	RelativeLayout mSetAutoRL;
	@BindView(R.id.set_feeback_RL)
	RelativeLayout mSetFeebackRL;
	@BindView(R.id.set_about_RL)
	RelativeLayout mSetAboutRL;
	@BindView(R.id.set_check_RL)
	RelativeLayout mSetCheckRL;
	/**
	 * Backs every switch; the keys are layer_software, filter_ads, no_img_mode, web_code_trace and
	 * savepassword, each read in onCreate and written in onCheckedChanged.
	 */
	DataKeeper mKeeper;
	private SettingHandler mHandler;
	private boolean isRequestUpgrade = false;

	private XDownloadReceiver mXDownloadReceiver;
    private UpgradeSelfDialog mUpgradeSelfDialog;//自升级对话框
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置
		getConfig().setContentLayout(R.layout.activity_set)
				.setTitleText("设置中心").setLeftIcon(R.drawable.icon_back).setLeftClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				SettingActivity.this.finish();
			}
		}).build();
		// Assigns the @BindView fields and attaches the listeners, so from here on any setChecked
		// that changes a switch's state runs onCheckedChanged.
		ButterKnife.bind(this);

		// Has to exist before the setChecked calls below, because a state change there already
		// reaches onCheckedChanged, which writes through mKeeper.
		mKeeper = new DataKeeper(this);
		mSettingSoftware.setChecked(mKeeper.getBool("layer_software"));
		mSettingFilterAds.setChecked(mKeeper.getBool("filter_ads"));
		mSettingNoPictureSwitch.setChecked(mKeeper.getBool("no_img_mode"));
		mSettingNoSwitch.setChecked(mKeeper.getBool("web_code_trace"));
		mSettingNoCodeSwitch.setChecked(mKeeper.getBool("savepassword"));

		// Created on the main thread with no explicit Looper, so it delivers to the main looper;
		// it must exist before any upgrade response posts to it.
		mHandler = new SettingHandler();
        // 注册监听升级信息的广播
        mXDownloadReceiver = new XDownloadReceiver();
        onRegisterXDownloadReceiver(mXDownloadReceiver);
        // Hands this activity to the receiver as the IXDownloadServiceCallback that
        // displayUpgradeDialog implements.
        mXDownloadReceiver.registXDownloadCallback(this);
	}
	
	/**
	 * Dispatches on the switch id; each case saves the new state under its own key, and the
	 * savepassword, no_img_mode and web_code_trace cases then post a sticky EventBusHamal event
	 * carrying the same boolean, saving first and posting second.
	 */
	@OnCheckedChanged({R.id.setting_software, R.id.setting_filter_ads,R.id.setting_no_code_switch,R.id.setting_no_picture_switch,R.id.setting_no_switch})
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
        case R.id.setting_software:
            mKeeper.saveBool("layer_software",isChecked).commit();
            break;
        case R.id.setting_filter_ads:
            mKeeper.saveBool("filter_ads",isChecked).commit();
			break;
		case R.id.setting_no_code_switch:
			mKeeper.saveBool("savepassword",isChecked).commit();
			EventBus.getDefault().postSticky(new EventBusHamal("setting_save_psw",isChecked));
			break;
		case R.id.setting_no_picture_switch:
			// Compares against the stored value so the tip appears only on a real off-to-on
			// change: restoring a stored true in onCreate finds no_img_mode already true and shows
			// nothing, while a user turning it on from false sees it.
			if(isChecked && !mKeeper.getBool("no_img_mode")){
				ToastUtils.showShort("无图模式仅在数据流量环境下生效");
			}
			mKeeper.saveBool("no_img_mode",isChecked).commit();
			EventBus.getDefault().postSticky(new EventBusHamal("setting_no_img",isChecked));
			MobclickAgentUtils.StatisticsClick(this, isChecked, "nopic_mode_click");
			break;
		case R.id.setting_no_switch:
			mKeeper.saveBool("web_code_trace",isChecked).commit();
			EventBus.getDefault().postSticky(new EventBusHamal("setting_no_trace",isChecked));
			MobclickAgentUtils.StatisticsClick(this, isChecked, "incognito_mode_click");
			break;

		default:
			break;
		}
	}
	
	@Override
	@OnClick({ R.id.net_font_RL, R.id.set_clear_RL, R.id.set_no_RL, R.id.set_no_pic_RL, R.id.set_auto_RL, R.id.set_feeback_RL, R.id.set_about_RL, R.id.set_check_RL })
	public void onClick(View view) {
		// The rows set_no_RL, set_no_pic_RL and set_auto_RL are bound to this method but have no
		// case, so their clicks end in default.
		switch (view.getId()) {
		/** 字体设置 */
		case R.id.net_font_RL:
		    ActivityHelper.getHelper().startActivity(SettingActivity.this, SettingFontActivity.class);
			break;
		/** 清除数据 */
		case R.id.set_clear_RL:
			ActivityHelper.getHelper().startActivity(SettingActivity.this, ClearCacheActivity.class);
			break;
		/** 意见反馈 */
		case R.id.set_feeback_RL:
		    ActivityHelper.getHelper().startActivity(SettingActivity.this, FeedBackActivity.class);
		    break;
		/** 关于 */
		case R.id.set_about_RL:
		    ActivityHelper.getHelper().startActivity(SettingActivity.this, AboutActivity.class);
			break;
		/** 检测更新 */
		case R.id.set_check_RL:
			// isFirstClick guards against repeated taps starting several upgrade requests at once.
			if(isFirstClick()){
				if (NetworkUtils.isConnected()){
					getProgressTip().showLoadingDialog(getString(R.string.upgrade_checking));
					new CheckUpgradeModel(this, new CheckUpgradeModel.OnUpgradeCheckListener() {
						@Override
						public void onError(Call call, Exception e, int id) {
							getProgressTip().dismissLoadingDialog();
							ToastUtils.showShort("当前已是最新版本");
						}

						@Override
						public void onSuccess(AppInfo appInfos, int id) {
							// Only a status_code of exactly "404" counts as up to date: for "404"
							// the toast shows, and for null or any other code, such as "200", the
							// AppInfo goes on to the handler. A request error in onError ends with
							// the same toast.
							if (appInfos.getStatus_code() != null && "404".equals(appInfos.getStatus_code())){
								getProgressTip().dismissLoadingDialog();
								ToastUtils.showShort("当前已是最新版本");
							}else {
								getProgressTip().dismissLoadingDialog();
	
								// Posting through mHandler moves the upgrade hand-off onto the
								// main thread, whichever thread this callback runs on.
								Message msg = mHandler.obtainMessage();
								msg.obj = appInfos;
								mHandler.sendMessage(msg);
							}
	
						}
					}).sendUpgradeRequest();
				}else{
					ToastUtils.showShort(R.string.net_error);
				}
			}
		    break;
		default:
			break;
		}
	}
	
    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, before super.onDestroy, so no fromset
        // broadcast reaches this activity after it is gone.
        if (mXDownloadReceiver != null){
            unregisterReceiver(mXDownloadReceiver);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main looper; each message's obj is the AppInfo from a successful check, passed
     * on with the START_UPGRADE_INFO_FROMSET flag.
     */
    private class SettingHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only onSuccess sends to this handler, so obj is always an AppInfo.
			AppInfo appInfo = (AppInfo)msg.obj;
			// 调起远程下载跟升级
			AIDLUtils.doUpgradeInfo(SettingActivity.this,appInfo,XDownloadService.START_UPGRADE_INFO_FROMSET);
		}
	}

    /**
     * Dismisses the loading tip, then acts only for a non-null appInfo and the fromset action;
     * action must not be null, since equals is called on it.
     */
    @Override
    public void displayUpgradeDialog(AppInfo appInfo, boolean isTaskInexist, String action) {
        getProgressTip().dismissLoadingDialog();
        if (appInfo != null && action.equals("com.mireto.xdownloadservice.fromset")){
            // A dialog that is not showing is built again, so a later check shows the latest
            // appInfo and isTaskInexist (install once the apk is downloaded).
            if (mUpgradeSelfDialog == null || !mUpgradeSelfDialog.isShowing()){
                mUpgradeSelfDialog = new UpgradeSelfDialog(SettingActivity.this, R.style.upgrade_dialog,appInfo,isTaskInexist);
            }
            // Shows the dialog only when it is not already up, so a repeated callback while it is
            // visible neither rebuilds nor reshows it.
            if (EmptyUtils.isNotEmpty(mUpgradeSelfDialog) && !mUpgradeSelfDialog.isShowing()){
                mUpgradeSelfDialog.show();
            }
        }
    }

    /**
     * Listens for the single fromset action, the same string displayUpgradeDialog checks before
     * acting.
     */
    private void onRegisterXDownloadReceiver(XDownloadReceiver xDownloadReceiver){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mireto.xdownloadservice.fromset");
        // From Android 14 on (targetSdk 34), a receiver of an app's own action must say whether
        // other apps may reach it; XDownloadService is in this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(xDownloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(xDownloadReceiver, filter);
        }
    }

}
