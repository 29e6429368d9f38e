/*
 * Builds signed request URLs for three kinds of call: an A/B test lookup, a configuration fetch
 * and a log transfer, all through one private builder. Each public method works out its own extra
 * query string and two extra strings to sign. _wrapUrl then reads app key, channel, app version,
 * OS, SDK version and device id from the shared config and device info, and concatenates them with
 * a timestamp and those strings. It MD5s the result, has the configured authentication object sign
 * the hex digest, and formats the signature and fields into a query string.
 */
package com.ut.mini.core.request;

import android.content.Context;
import android.util.Base64;

import com.ut.mini.base.IUTMCBuildInfo;
import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.base.UTMCConstants;
import com.ut.mini.base.UTMCStatConfig;
import com.ut.mini.core.UTMCDevice;
import com.ut.mini.core.UTMCVariables;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.log.UTMCLogger;
import com.ut.mini.utils.UTMCBase64;
import com.ut.mini.utils.UTMCKeyArraySorter;
import com.ut.mini.utils.UTMCMD5Utils;
import com.ut.mini.utils.UTMCStringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class UTMCUrlWrapper {
	
	public static final String FIELD_APPKEY = "appkey";
	public static final String FIELD_CHANNEL = "channel";
	public static final String FIELD_APPVERSION = "app_version";
	public static final String FIELD_PLATFORM = "platform";
	public static final String FIELD_UTDID = "utdid";
	public static final String FIELD_SDK_VERSION = "sdk_version";
	public static final String FIELD_T = "t";
	public static final String FIELD_V = "v";
	
	/**
	 * Returns the no-wrap Base64 of the MD5 of the long-login nick's UTF-8 bytes, or an empty
	 * string when there is no nick or the hash is empty; do/while(false) lets each check break to
	 * the single return.
	 */
	private static String _getDebugIDValue(){
		String idValue = "";
		
		String nick = UTMCStatConfig.getInstance().getLongLoginUsernick();
		
		do {
			if(nick == null){
				break;
			}
			
			try {
				byte[] nickMD5 = UTMCMD5Utils.getMd5(nick.getBytes("UTF-8"));
				
				if(nickMD5 == null || nickMD5.length <= 0){
					break;
				}
				
				
				idValue = UTMCBase64.encodeToString(nickMD5, Base64.NO_WRAP);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}while(false);
		
		return idValue;
	}
	
	/**
	 * Null becomes an empty string; any other value is returned in its UTF-8 URL-encoded form.
	 */
	private static String _getEncoded(String src){
		if(src == null ){
			src = "";
		}else{
			try {
				src = URLEncoder.encode(src, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return src;
	}
	
	private static String _wrapUrl(String url, 
			String urlParams, 
			String is,
			String sv) throws Exception{
		
		final Context context = UTMCStatConfig.getInstance().getContext();
		String appkey = UTMCStatConfig.getInstance().getAppkey(); 
		String channel = UTMCStatConfig.getInstance().getChannel();
		if(channel == null){
			channel = "";
		}
		// The device-reported app version is only a default; a version set on the config takes
		// precedence.
		String version = UTMCDevice.getDeviceInfo(context).get(UTLogFieldsScheme.APPVERSION.toString());
		if (UTMCStatConfig.getInstance().getAppVersion() != null) {
			version = UTMCStatConfig.getInstance().getAppVersion();
		}
		String os = UTMCDevice.getDeviceInfo(context).get(UTLogFieldsScheme.OS.toString());
		
		// This fallback SDK version is used unless the build info supplies a non-empty short
		// version.
		String sdkVersion = "4.1.0";
		IUTMCBuildInfo buildInfo = UTMCStatConfig.getInstance().getBuildInfo();
		if (buildInfo != null) {
			String shortSDKVersion = buildInfo.getShortSDKVersion();
			if (!UTMCStringUtils.isEmpty(shortSDKVersion)) {
				sdkVersion = shortSDKVersion;
			}
		}
		
		String utdid = UTMCDevice.getDeviceInfo(context).get(UTLogFieldsScheme.UTDID.toString());
		// The same timestamp string goes into both the digest and the URL, so the server can
		// recompute the signed text; successive calls produce different signatures.
		final String t = String.valueOf(System.currentTimeMillis());
		final String v = "3.0";
		
		String otherVerifyString = "";
		if(sv == null){
			otherVerifyString = "";
		}else{
			otherVerifyString = sv;
		}
		// d is "1" only when the configured authenticator is the security-SDK one, otherwise "0",
		// and it is part of the signed text.
		String d = "0";
		IUTRequestAuthentication authInstance = UTMCStatConfig.getInstance().getRequestAuthenticationInstance();
		
		if(authInstance instanceof UTSecuritySDKRequestAuthentication){
			d = "1";
		}
		
		// The append order defines the signed string, so reordering or adding fields changes every
		// signature; null is and sv are appended as empty text, but a null appkey, version, os or
		// utdid is appended as the text "null".
		StringBuilder sb = new StringBuilder();
		sb.append(appkey);
		sb.append(channel);
		sb.append(version);
		sb.append(os);
		sb.append(sdkVersion);
		
		sb.append(utdid);
		sb.append(t);
		sb.append(v);
		sb.append(d);
		
		sb.append(is==null?"":is);
		sb.append(otherVerifyString);
		
		// The authenticator signs this MD5 hex digest, not the raw concatenated string.
		String digestData = UTMCMD5Utils.getMd5Hex(sb.toString().getBytes());
		
		// A null authentication instance throws here, and the exception reaches callers through
		// the declared throws Exception.
		String signature = authInstance.getSign(digestData);
		
		final String wraperStringTemplate =  "%s?%sak=%s&av=%s&c=%s&v=%s&s=%s&d=%s&sv=%s&p=%s&t=%s&u=%s&is=%s";
		
		// Non-empty urlParams get a trailing & so they sit before the fixed fields; app key,
		// version, channel and signature are URL-encoded, while SDK version, OS and timestamp are
		// inserted raw.
		return String.format(wraperStringTemplate, new Object[]{
				url,
				UTMCStringUtils.isEmpty(urlParams)?"":urlParams+"&",
				_getEncoded(appkey),
				_getEncoded(version),
				_getEncoded(channel),
				_getEncoded(v),
				_getEncoded(signature),
				_getEncoded(utdid),
				sdkVersion,
				os,
				t,
				"",
				d
		});
	}
	
	/**
	 * With non-empty extras, a missing or empty logid aborts with null; otherwise logid is sent as
	 * a query parameter and is also signed as the is value. Null or empty extras give a URL signed
	 * with an empty logid and no extra parameters.
	 */
	public static String getSignedABTestUrl(String url,
			Map<String, Object> extraParameters ,Map<String, Object> extraWrapedParms) throws Exception{
		
		 String logid = "";
		 String requestParams = "";
		 if(extraParameters != null && extraParameters.size() > 0){
			  logid = (String)extraParameters.get("logid");
			  if(UTMCStringUtils.isEmpty(logid)){
				  UTMCLogger.i(UTMCLogger.LOG_TYPE_DEBUG, "getSignedABTestUrl", "logid is null,return abtest!");
				  return null;
			  }
			  requestParams = "logid="+logid;
		}  
		
		return _wrapUrl(url, requestParams, logid, "");
	}
	
	public static String getSignedConfigurationUrl(String url,
			Map<String, Object> extraParameters,Map<String, Object> extraWrapedParms) throws Exception{
		
		// The debug ID is used twice: URL-encoded in the dd parameter and raw as the signed is
		// value.
		final String spmQueryString = String.format("dd=%s&nsgs=1",
				URLEncoder.encode(_getDebugIDValue(),"UTF-8"));
		
		String humanOperation = _getDebugIDValue();
		
		String sv = "";
		// When a cf string is supplied, its MD5 hex is signed as sv, which ties the signature to
		// that configuration value.
		if(extraWrapedParms != null && extraWrapedParms.size() > 0){
			String cf = (String)extraWrapedParms.get("cf");
			if(cf != null){
				sv = UTMCMD5Utils.getMd5Hex(cf.getBytes());
			}
		}
		
		return _wrapUrl(url, spmQueryString, humanOperation,sv);
	}
	
	public static String getSignedTransferUrl(String url, Map<String, Object> signatureParameters ,
			final Map<String, Object> dataMap) throws Exception{
		
		StringBuilder sb = new StringBuilder();
		String skey = "";
		//sv
		if(dataMap != null && dataMap.size() > 0){
			Set<String> keys = dataMap.keySet();	
			String arr[] = new String[keys.size()];
			keys.toArray(arr);
		    arr = UTMCKeyArraySorter.getInstance().sortResourcesList(arr,true);
		    for(String key : arr){
		    	byte[] zipBytes = (byte[]) dataMap.get(key);	        
		        String res=UTMCMD5Utils.getMd5Hex(zipBytes);
		        sb.append(key).append(res);
		    }
			skey = sb.toString();
		}
		
		// An empty or null url falls back to the configured transfer URL.
		if (UTMCStringUtils.isEmpty(url)) {
			url = UTMCConstants.getTransferUrl();
		}
		String signedUrl = _wrapUrl(url, null, null, skey);
		
		// The debug key is appended after signing, so it is not covered by the signature.
		String debugKey = UTMCVariables.getInstance().getDebugKey();
		return debugKey != null ? signedUrl + "&dk=" + URLEncoder.encode(debugKey, "UTF-8") : signedUrl;
	}
}
