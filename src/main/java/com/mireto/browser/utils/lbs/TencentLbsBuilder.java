/*
 * Runs a one-shot location lookup through the location SDK and reports the result to an
 * ILbsCallback. The setters configure the request, then registerLbsSdk asks for location
 * permission, and on a grant locate builds the request and registers the listener. The first
 * result, good or bad, unregisters the listener through removeLbsSdk, and a success also stores a
 * flattened address string through DataKeeper.
 */
package com.mireto.browser.utils.lbs;

import android.Manifest;
import android.content.Context;

import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.utils.DataKeeper;
import com.mireto.utils.LogUtils;
import com.mireto.utils.NetworkUtils;
import com.mireto.utils.PermissionUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import org.greenrobot.eventbus.EventBus;

public class TencentLbsBuilder {
	private static final String TAG = "TencentLbs";
	private Context context;
	private TencentLocationManager mLocationManager;
	private long interval = 10000;
	private boolean allowGPS = false;
	private int requestLevel = 3;
	private boolean allowCache = true;
	private ILbsCallback lbsCallback;

	public TencentLbsBuilder(Context context) {
		this.context = context;
	}
	public long getInterval() {
		return interval;
	}
	public TencentLbsBuilder setInterval(long interval) {
		this.interval = interval;
		return this;
	}
	public boolean isAllowGPS() {
		return allowGPS;
	}
	public TencentLbsBuilder setAllowGPS(boolean allowGPS) {
		this.allowGPS = allowGPS;
		return this;
	}
	public int getRequestLevel() {
		return requestLevel;
	}
	public TencentLbsBuilder setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}
	public boolean isAllowCache() {
		return allowCache;
	}
	public TencentLbsBuilder setAllowCache(boolean isAllowCache) {
		this.allowCache = isAllowCache;
		return this;
	}
	public ILbsCallback getLbsCallback() {
		return lbsCallback;
	}
	public TencentLbsBuilder setLbsCallback(ILbsCallback lbsCallback) {
		this.lbsCallback = lbsCallback;
		return this;
	}

	/**
	 * Both success overloads are called, the two-argument one first, so a callback can override
	 * either one.
	 */
	TencentLocationListener mLocationListener = new TencentLocationListener() {
		@Override
		public void onStatusUpdate(String name, int status, String desc) {
		}

		@Override
		public void onLocationChanged(TencentLocation location, int error,
				String reason) {
			if (error == TencentLocation.ERROR_OK) {
				if (lbsCallback != null) {
					lbsCallback.onSuccess(location.getCity(), location.getDistrict());
					lbsCallback.onSuccess(location.getNation(), location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet());
				}
				// Removing the updates here turns the periodic request into a single fix; the
				// error branch does the same.
				removeLbsSdk();

				StringBuffer sbb = new StringBuffer();
				// StringBuffer.append writes the text "null" for a null part, and that text
				// survives the cleanup on the next line.
				sbb.append(location.getNation()).append(location.getProvince()).append(location.getCity()).append(location.getDistrict()).append(location.getStreet());
				// Spaces and every "Unknown" are stripped, so the parts "A", "B C", "Unknown", "D"
				// and "E" give "ABCDE".
				String address = sbb.toString().replace(" ", "").replace("Unknown","");
				new DataKeeper(context).saveString("user.location.", address).commit();

			} else {
				if (lbsCallback != null){
					lbsCallback.onError("定位失败,错误码："+error);
				}
				removeLbsSdk();
                LogUtils.i("定位失败：error="+error+";reason:" + reason);
			}
		}

	};

	/**
	 * Location only starts from the permission-granted callback, never directly from this method.
	 */
	public TencentLbsBuilder registerLbsSdk() {
		PermissionUtils.requestPermissions(context, 1000,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
				new PermissionUtils.OnPermissionListener() {
					@Override
					public void onPermissionGranted() {
						locate();
					}

					@Override
					public void onPermissionDenied(String[] deniedPermissions) {
						// reported like any failed fix; tapping the weather page asks again
						if (lbsCallback != null) {
							lbsCallback.onError("定位权限被拒绝");
						}
					}
				}
		);
		return this;
	}

	private void locate() {
		// With neither mobile data nor wifi enabled, the callback gets an error and a sticky
		// "lbs_location_result" event with an empty payload is posted, so subscribers that
		// register later still receive it.
		if(!NetworkUtils.getDataEnabled() && !NetworkUtils.getWifiEnabled()) {
			if (lbsCallback != null){
				lbsCallback.onError("网络异常，请检查网络。");
			}
			EventBus.getDefault().postSticky(new EventBusHamal("lbs_location_result", ""));
		}

		TencentLocationRequest request = TencentLocationRequest.create();
		request.setInterval(interval);
		request.setAllowGPS(allowGPS);
		request.setRequestLevel(requestLevel);
		request.setAllowCache(allowCache);

		mLocationManager = TencentLocationManager.getInstance(context);
		// Starting at 1 means an exception from requestLocationUpdates is reported below as code
		// 1.
		int result = 1;
		try {
			result = mLocationManager.requestLocationUpdates(request, mLocationListener);
		} catch (Exception e) {
			LogUtils.i(TAG, "TencentLocationSDK register fail... " + e);
		}

		// Zero means the listener was registered; any other code reaches onError, and codes 1 to 3
		// also get their own log line.
		if (result == 0) {
			LogUtils.i(TAG, "TencentLocationSDK register success...");
		} else {
			if (result == 1) {
				LogUtils.i(TAG, "TencentLocationSDK register fail... 设备缺少使用腾讯定位SDK需要的基本条件");
			} else if (result == 2) {
				LogUtils.i(TAG, "TencentLocationSDK register fail... 配置的 Key 不正确");
			} else if (result == 3) {
				LogUtils.i(TAG, "TencentLocationSDK register fail... 自动加载libtencentloc.so失败");
			}

			if (lbsCallback != null){
				lbsCallback.onError("定位失败,错误码："+result);
			}
		}
	}

	/**
	 * Does nothing when locate never ran, such as after a permission denial.
	 */
	public void removeLbsSdk() {
		if (mLocationManager != null)
			mLocationManager.removeUpdates(mLocationListener);
	}

}
