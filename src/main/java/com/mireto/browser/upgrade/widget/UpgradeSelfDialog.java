/*
 * Shows an upgrade prompt for the AppInfo passed in and acts on the user's choice. The
 * four-argument constructor copies the fields it needs from the bean, and onCreate binds them to
 * the dialog_upgrade layout. When a value is empty, the view keeps its text from the layout. The
 * confirm button either installs an APK that has already been downloaded or queues the download
 * through AIDLUtils.doUpgradeInfoSilent. Every click ends by dismissing the dialog.
 */
package com.mireto.browser.upgrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.data.bean.AppInfo;
import com.mireto.browser.download.constant.XDownloadConstants;
import com.mireto.browser.download.utils.AIDLUtils;
import com.mireto.browser.download.utils.PackageUtil;
import com.mireto.mytest.xupgrade.util.TextFormater;
import com.mireto.utils.EmptyUtils;
import com.mireto.utils.NetworkUtils;
import com.mireto.utils.ToastUtils;

public class UpgradeSelfDialog extends Dialog implements View.OnClickListener {
	private TextView caution_tv;
	private LinearLayout down_percenter_ll;
	private ProgressBar downloadProgress;
	private TextView downloadSize;
	private Button add_neg;
	private Button sureBtn;
	private TextView download_finish;
	private TextView downloadPrecent;

	private Context mContext;
	private String downloadUrl;
	private String title;
	private String content;
	private long downloadId = 0;
	private String downloadIconUrl;
	private String packageName;
	private long apkSize;
	private String md5;
	private AppInfo bean;
	/**
	 * This field is never null, because it starts as false and the constructor assigns it from a
	 * primitive.
	 */
	private volatile Boolean isInstallApk = false;
	private String subtitle;

	/**
	 * This constructor leaves every data field at its default, while onCreate and onClick read
	 * those fields.
	 */
	public UpgradeSelfDialog(Context context) {
		super(context);
	}

	/**
	 * bean must be non-null because its getters are called at once. isInstallApk selects install
	 * mode, where confirming installs an already downloaded file instead of starting a download.
	 */
	public UpgradeSelfDialog(Context context, int theme, AppInfo bean, boolean isInstallApk) {
		super(context, theme);
		this.mContext = context;
		this.bean = bean;
		this.downloadUrl = bean.getDownload_url();
		this.packageName = "com.mireto.browser";
		this.downloadIconUrl = bean.getIcon();
		this.title = "1.3.3";
		this.subtitle = context.getResources().getString(R.string.upgrade_for_new_version, bean.getVersion_name()) ;
		this.content = bean.getRelease();
		this.md5 = bean.getApk_md5();
		this.apkSize = bean.getApk_size();
		this.isInstallApk = isInstallApk;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		// Lets the lock screen activate while this window keeps the screen on.
		window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		setContentView(R.layout.dialog_upgrade);
		window.setWindowAnimations(R.style.PopupAnimaFade);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Views are looked up only after setContentView, because findViewById finds nothing before
		// the layout is inflated.
		downloadProgress = findViewById(R.id.upgrade_download_progress);
		UDTextView content_tv = findViewById(R.id.upgrade_content_tv);
		TextView title_tv = findViewById(R.id.upgrade_title_tv);
		TextView size_tv = findViewById(R.id.upgrade_size_tv);
		TextView apk_size_tv = findViewById(R.id.upgrade_apk_size_tv);
		caution_tv = findViewById(R.id.upgrade_caution_tv);
		down_percenter_ll = findViewById(R.id.upgrade_down_percenter_ll);
		download_finish = findViewById(R.id.upgrade_download_finish);
		downloadSize = findViewById(R.id.upgrade_download_size);
		downloadPrecent = findViewById(R.id.upgrade_download_precent);
		add_neg = findViewById(R.id.upgrade_add_neg);
		sureBtn = findViewById(R.id.upgrade_sure_Btn);

		if (!TextUtils.isEmpty(subtitle)) {
			size_tv.setText(subtitle);
		}

		if (!TextUtils.isEmpty(content)) {
			content_tv.setText(content.trim());
		}

		if (!TextUtils.isEmpty(title)) {
			title_tv.setText(title);
		}

		// If the formatted size is empty, apk_size_tv keeps its text from the layout.
		if (!TextUtils.isEmpty(TextFormater.getDataSize(apkSize))) {
			apk_size_tv.setText(TextFormater.getDataSize(apkSize));
		}

		// The caution shows only on mobile data without Wi-Fi and only when no download is ready;
		// for example, with Wi-Fi on it stays hidden whatever the data state.
		if (!NetworkUtils.getWifiEnabled()&& NetworkUtils.getDataEnabled()) {
			if (!isInstallApk) {
				caution_tv.setVisibility(View.VISIBLE);
			} else {
				caution_tv.setVisibility(View.GONE);
			}
		} else {
			caution_tv.setVisibility(View.GONE);
		}
		if (isInstallApk) {
			download_finish.setVisibility(View.VISIBLE);
		}

		add_neg.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		// Outside taps no longer close the dialog, but the back key still can, since the
		// cancelable setting is left unchanged.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upgrade_add_neg:
		    dismiss();
			break;

		case R.id.upgrade_sure_Btn:{
			if (isInstallApk) {
				// Install mode passes the download file name constant to
				// PackageUtil.installNormal.
				PackageUtil.installNormal(mContext, XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME);
			} else {
				// The download is queued only when the URL, package name and icon URL are all
				// non-empty. Otherwise the dialog just closes with no toast.
				if (EmptyUtils.isNotEmpty(downloadUrl)
						&& EmptyUtils.isNotEmpty(packageName)
						&& EmptyUtils.isNotEmpty(downloadIconUrl)) {
				        AIDLUtils.doUpgradeInfoSilent(mContext, bean);
				        ToastUtils.showShort(R.string.download_in_queue);
				}
			}
			dismiss();
		}
			break;
		default:
		    dismiss();
		    break;
		}
	}
}
