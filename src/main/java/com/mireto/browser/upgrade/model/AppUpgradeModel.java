/*
 * Starts an upgrade check as soon as it is constructed: the constructor builds a CheckUpgradeModel
 * with itself as listener and sends the request. A successful AppInfo goes to
 * AIDLUtils.doUpgradeInfoSilent, and errors are ignored.
 */
package com.mireto.browser.upgrade.model;

import android.content.Context;

import com.mireto.browser.data.bean.AppInfo;
import com.mireto.browser.download.utils.AIDLUtils;
import com.mireto.utils.DataKeeper;

import okhttp3.Call;

public class AppUpgradeModel implements CheckUpgradeModel.OnUpgradeCheckListener {

	private Context mContext;
	private CheckUpgradeModel upgradeModel = null;
	private DataKeeper mDataKeeper;

	public AppUpgradeModel(Context context) {
		this.mContext = context;
		if (null == mDataKeeper) {
			mDataKeeper = new DataKeeper(mContext);
		}
		if (null == upgradeModel) {
			upgradeModel = new CheckUpgradeModel(mContext, this);
		}
		// Results come back later through the callbacks below, not as a return value.
		upgradeModel.sendUpgradeRequest();
	}


	@Override
	public void onError(Call call, Exception e, int id) {
	}

	@Override
	public void onSuccess(AppInfo appInfos, int id) {
		AIDLUtils.doUpgradeInfoSilent(mContext, appInfos);
	}
}
