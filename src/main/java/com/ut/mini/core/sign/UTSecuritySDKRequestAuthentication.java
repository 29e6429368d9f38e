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
	
	private Object s_securityGuardManagerObj = null;
	private Object s_secureSignatureCompObj = null;
	
	private Class s_securityGuardParamContextClz = null;
	private Field s_securityGuardParamContext_appKey = null;
	private Field s_securityGuardParamContext_paramMap = null;
	private Field s_securityGuardParamContext_requestType = null;

	private Method s_signRequestMethod = null;

	private int s_secureIndex = 1;

	private boolean mBInitSecurityCheck = false;
	
	public UTSecuritySDKRequestAuthentication(String appKey){
		mAppkey = appKey;
	}
	
	/**
	 * 通过反射初始化安全签名组件
	 */
	private synchronized void _initSecurityCheck() {
		if (mBInitSecurityCheck) {
				return;
		}
		
		Class iSecureSignatureCompClz = null;
		Class securityGuardManagerClz = null;
		Class iSecurityBodyComponentClz = null;
		Method getSecureSignatureCompMethod = null;
		Method getInstanceMethod = null;

		try {
			securityGuardManagerClz = Class
					.forName("com.taobao.wireless.security.sdk.SecurityGuardManager");
			getInstanceMethod = securityGuardManagerClz.getMethod(
					"getInstance", Context.class);
			s_securityGuardManagerObj = getInstanceMethod.invoke(null, UTMCStatConfig.getInstance().getContext());
			getSecureSignatureCompMethod = securityGuardManagerClz
					.getMethod("getSecureSignatureComp");
			s_secureSignatureCompObj = getSecureSignatureCompMethod
					.invoke(s_securityGuardManagerObj);

		} catch (Throwable ex) {
			UTMCLogger.v(UTMCLogger.LOG_TYPE_DEV, "initSecurityCheck", ex.getMessage());
		}

		if (securityGuardManagerClz != null) {
			try {
				s_securityGuardParamContextClz = Class
						.forName("com.taobao.wireless.security.sdk.SecurityGuardParamContext");
				s_securityGuardParamContext_appKey = s_securityGuardParamContextClz
						.getDeclaredField("appKey");
				s_securityGuardParamContext_paramMap = s_securityGuardParamContextClz
						.getDeclaredField("paramMap");
				s_securityGuardParamContext_requestType = s_securityGuardParamContextClz
						.getDeclaredField("requestType");


				boolean isSecuritySDKOpen = false;
				Method isOpenMethod = null;

				try {
					isOpenMethod = securityGuardManagerClz.getMethod("isOpen");
				} catch (Throwable ex) {
					UTMCLogger.v(UTMCLogger.LOG_TYPE_DEV, "initSecurityCheck", ex.getMessage());
				}

				if (isOpenMethod != null) {
					
					isSecuritySDKOpen = (Boolean) isOpenMethod
							.invoke(s_securityGuardManagerObj);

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
				s_secureIndex = isSecuritySDKOpen ? 1 : 12;

				iSecureSignatureCompClz = Class
						.forName("com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent");

				s_signRequestMethod = iSecureSignatureCompClz.getMethod(
						"signRequest", s_securityGuardParamContextClz);

				
			} catch (Throwable ex) {
				UTMCLogger.v(UTMCLogger.LOG_TYPE_DEV, "initSecurityCheck", ex.getMessage());
			}
		}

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
		
		if(mAppkey == null){
			UTMCLogger.e(UTMCLogger.LOG_TYPE_DEBUG, "UTSecuritySDKRequestAuthentication:getSign", "There is no appkey,please check it!");
			
			return null;
		}
		
		if(digestData == null){
			return null;
		}
		
		if (s_securityGuardManagerObj == null) {
		} else if (s_securityGuardParamContextClz == null) {
		} else if (s_securityGuardParamContext_appKey == null) {
		} else if (s_securityGuardParamContext_paramMap == null) {
		} else if (s_securityGuardParamContext_requestType == null) {
		} else if (s_signRequestMethod == null) {
		} else if (s_secureSignatureCompObj == null) {
		} else {
			try {
				Object paramContextInstance = s_securityGuardParamContextClz
						.newInstance();

				s_securityGuardParamContext_appKey.set(paramContextInstance,
						mAppkey);
				 
				Map<String,String> paramMap = (Map<String,String>)s_securityGuardParamContext_paramMap.get(paramContextInstance);
				paramMap.put("INPUT", digestData);

				s_securityGuardParamContext_requestType.set(
						paramContextInstance, s_secureIndex);

				signatureData = (String) s_signRequestMethod.invoke(
						s_secureSignatureCompObj, paramContextInstance);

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
