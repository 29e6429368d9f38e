/*
 * Signs request digests by calling an optional security SDK only through reflection, so the class
 * loads whether or not that SDK is present. The first getSign call runs a one-time synchronized
 * initialisation. It looks up the SDK manager singleton and its signature component, the
 * parameter-context class with its appKey, paramMap and requestType fields, and the signRequest
 * method, and caches them all in fields. Each signing call fills a new parameter context with the
 * app key, the digest under "INPUT" and a request type, then invokes signRequest. A failed lookup
 * leaves its field null, and getSign then returns null.
 */
package com.ut.mini.core.sign;

import android.content.Context;

import com.ut.mini.base.UTMCStatConfig;
import com.ut.mini.log.UTMCLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
	private String mAppkey = null;
	
	private Object mSecurityGuardManagerObj = null;
	private Object mSecureSignatureCompObj = null;
	
	private Class mSecurityGuardParamContextClz = null;
	private Field mSecurityGuardParamContext_appKey = null;
	private Field mSecurityGuardParamContext_paramMap = null;
	private Field mSecurityGuardParamContext_requestType = null;

	private Method mSignRequestMethod = null;

	/**
	 * Request type sent to the SDK: 1 when the SDK counts as open, 12 otherwise; it stays 1 if
	 * initialisation stops before deciding.
	 */
	private int mSecureIndex = 1;

	/**
	 * Set once initialisation has run, even if every lookup failed, so an absent SDK is not probed
	 * again on each call.
	 */
	private boolean mBInitSecurityCheck = false;
	
	public UTSecuritySDKRequestAuthentication(String appKey){
		mAppkey = appKey;
	}
	
	/**
	 * 通过反射初始化安全签名组件
	 */
	private synchronized void _initSecurityCheck() {
		// Re-checked under the lock because getSign tests the flag without one, so two threads can
		// both reach this method.
		if (mBInitSecurityCheck) {
				return;
		}
		
		Class iSecureSignatureCompClz = null;
		Class securityGuardManagerClz = null;
		Class iSecurityBodyComponentClz = null;
		Method getSecureSignatureCompMethod = null;
		Method getInstanceMethod = null;

		// A failure here, such as the class being absent, is only logged, and the manager and
		// component stay null.
		try {
			securityGuardManagerClz = Class
					.forName("com.taobao.wireless.security.sdk.SecurityGuardManager");
			getInstanceMethod = securityGuardManagerClz.getMethod(
					"getInstance", Context.class);
			mSecurityGuardManagerObj = getInstanceMethod.invoke(null, UTMCStatConfig.getInstance().getContext());
			getSecureSignatureCompMethod = securityGuardManagerClz
					.getMethod("getSecureSignatureComp");
			mSecureSignatureCompObj = getSecureSignatureCompMethod
					.invoke(mSecurityGuardManagerObj);

		} catch (Throwable ex) {
			UTMCLogger.v(UTMCLogger.LOG_TYPE_DEV, "initSecurityCheck", ex.getMessage());
		}

		// This block still runs when getting the manager instance failed, as long as the manager
		// class itself loaded.
		if (securityGuardManagerClz != null) {
			try {
				mSecurityGuardParamContextClz = Class
						.forName("com.taobao.wireless.security.sdk.SecurityGuardParamContext");
				mSecurityGuardParamContext_appKey = mSecurityGuardParamContextClz
						.getDeclaredField("appKey");
				mSecurityGuardParamContext_paramMap = mSecurityGuardParamContextClz
						.getDeclaredField("paramMap");
				mSecurityGuardParamContext_requestType = mSecurityGuardParamContextClz
						.getDeclaredField("requestType");


				boolean isSecuritySDKOpen = false;
				Method isOpenMethod = null;

				try {
					isOpenMethod = securityGuardManagerClz.getMethod("isOpen");
				} catch (Throwable ex) {
					UTMCLogger.v(UTMCLogger.LOG_TYPE_DEV, "initSecurityCheck", ex.getMessage());
				}

				// Without an isOpen method, openness is inferred: the security-body component
				// class being absent counts as open.
				if (isOpenMethod != null) {
					
					isSecuritySDKOpen = (Boolean) isOpenMethod
							.invoke(mSecurityGuardManagerObj);

				} 
				else {

					try {
						iSecurityBodyComponentClz = Class
								.forName("com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent");
					} catch (Throwable ex) {
						UTMCLogger.v(UTMCLogger.LOG_TYPE_DEV, "initSecurityCheck", ex.getMessage());
					}

					if (iSecurityBodyComponentClz == null) {
						isSecuritySDKOpen = true;
					} else {
						isSecuritySDKOpen = false;
					}
				}
				mSecureIndex = isSecuritySDKOpen ? 1 : 12;

				iSecureSignatureCompClz = Class
						.forName("com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent");

				mSignRequestMethod = iSecureSignatureCompClz.getMethod(
						"signRequest", mSecurityGuardParamContextClz);

				
			} catch (Throwable ex) {
				UTMCLogger.v(UTMCLogger.LOG_TYPE_DEV, "initSecurityCheck", ex.getMessage());
			}
		}

		// Marked done regardless of outcome; a partial result shows up later as null fields that
		// getSign checks.
		mBInitSecurityCheck = true;
	}

	@Override
	public String getAppkey() {
		return mAppkey;
	}

	@Override
	public String getSign(String digestData) {
		if(!mBInitSecurityCheck){
			_initSecurityCheck();
		}
		
		String signatureData = null;
		
		// A null app key or digest returns null before any SDK object is used.
		if(mAppkey == null){
			UTMCLogger.e(UTMCLogger.LOG_TYPE_DEBUG, "UTSecuritySDKRequestAuthentication:getSign", "There is no appkey,please check it!");
			
			return null;
		}
		
		if(digestData == null){
			return null;
		}
		
		// Each empty branch stands for one piece initialisation could not obtain; if any is
		// missing, no signing is attempted and null is returned.
		if (mSecurityGuardManagerObj == null) {
		} else if (mSecurityGuardParamContextClz == null) {
		} else if (mSecurityGuardParamContext_appKey == null) {
		} else if (mSecurityGuardParamContext_paramMap == null) {
		} else if (mSecurityGuardParamContext_requestType == null) {
		} else if (mSignRequestMethod == null) {
		} else if (mSecureSignatureCompObj == null) {
		} else {
			try {
				Object paramContextInstance = mSecurityGuardParamContextClz
						.newInstance();

				mSecurityGuardParamContext_appKey.set(paramContextInstance,
						mAppkey);
				 
				// The digest is written into the new context's own paramMap, so it travels with
				// the object passed to signRequest; this relies on the new context already holding
				// a map.
				Map<String,String> paramMap = (Map<String,String>)mSecurityGuardParamContext_paramMap.get(paramContextInstance);
				paramMap.put("INPUT", digestData);

				mSecurityGuardParamContext_requestType.set(
						paramContextInstance, mSecureIndex);

				// Any reflection or SDK failure is printed and leaves signatureData null.
				signatureData = (String) mSignRequestMethod.invoke(
						mSecureSignatureCompObj, paramContextInstance);

			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
		return signatureData;
	}
}
