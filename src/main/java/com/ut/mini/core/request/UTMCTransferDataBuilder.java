/*
 * Turns a batch of cached log items into an upload payload. Each item's content is appended to
 * every stream it belongs to, and each stream's text is then gzip-compressed and RC4-encrypted
 * into a byte array keyed by stream name. The total and average encrypted sizes are written back
 * onto the input result object, so callers can read them after the call. Returns null when there
 * is no input, no stream content, or no stream that encoded successfully.
 */
package com.ut.mini.core.request;

import com.ut.mini.base.UTMCConstants;
import com.ut.mini.core.logcache.UTMCGetCacheLogHelper;
import com.ut.mini.librarys.UTMCRC4;
import com.ut.mini.log.UTMCLogger;
import com.ut.mini.utils.UTMCStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class UTMCTransferDataBuilder {

	/**
	 * Items are joined in list order for each stream, separated by newlines, and an item that
	 * belongs to two streams is copied into both; for example, item A in {s1} and item B in
	 * {s1,s2} give s1="A\nB" and s2="B".
	 */
	public static Map<String, Object> buildPostRequestMap(UTMCGetCacheLogHelper.GetCacheLogResult logResult) {
		if (logResult == null) {
			return null;
		}
		Map<String, String> streamMap = new HashMap<String, String>();
		//put logs in streamMap according to belong stream
		for (UTMCGetCacheLogHelper.GetCacheLogResult.CacheLogItem logItem : logResult.getCacheLogItemList()) {
			for (String streamName : logItem.getBelongStreams()) {
				if(streamMap.containsKey(streamName)) {
					String alreadyContent = streamMap.get(streamName);
					streamMap.put(streamName, alreadyContent+"\n"+logItem.getLogContent());
					UTMCLogger.i(UTMCLogger.LOG_TYPE_DEBUG, "post content", logItem.getLogContent());
				}
				else {
					streamMap.put(streamName, logItem.getLogContent());
					UTMCLogger.i(UTMCLogger.LOG_TYPE_DEBUG, "post content", logItem.getLogContent());
				}	
			}
	    }
		// No items, or items that name no streams, end here with null.
		if((streamMap==null) || (streamMap.size() <= 0)){
			return null;
		}
				
		//gzip + rc4 encode, then put in the dataMap for fire
		int totalPackageSize = 0;
		float averagePackageSize ;
		byte[] zipBytes;
		String streamLog;
		ByteArrayOutputStream bos;
		OutputStream gz;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		if((streamMap!=null) && (streamMap.size()>0)){
			for (String streamName : streamMap.keySet()) {
				zipBytes = null;
				streamLog = streamMap.get(streamName);
				// Streams with an empty name or empty text are skipped and never reach dataMap.
				if(UTMCStringUtils.isEmpty(streamName) || UTMCStringUtils.isEmpty(streamLog)) {
					continue;
				}
				
				bos = null;
				gz = null;
				try {
					bos = new ByteArrayOutputStream();
					gz = new GZIPOutputStream(bos);
					gz.write(streamLog.getBytes("UTF-8"));
					gz.flush();
					// The gzip stream is closed before bos is read because closing writes the gzip
					// trailer; reading earlier would yield an incomplete archive.
					gz.close();
					
					zipBytes = UTMCRC4.rc4(bos.toByteArray(), UTMCConstants.getRC4PrivateKey());
					
					if(zipBytes != null){
						totalPackageSize += zipBytes.length;	
					}
					// A stream whose compression or encryption throws is left out of dataMap, so
					// the map can hold fewer entries than streamMap.
					dataMap.put(streamName, zipBytes);
					
					if (UTMCLogger.isDev()) {
						UTMCLogger.i(UTMCLogger.LOG_TYPE_DEV, "req[stm=" + streamName + "]",
								streamLog);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						gz.close();
					} catch (Throwable t) {
						t.printStackTrace();
					}
					try {
						bos.close();
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
				
			}
		}
		
		if (dataMap.size() <= 0) {
			return null;
		}
		// The average is taken over the streams actually kept; three streams of 100, 200 and 300
		// bytes give 600 / 3 = 200.0.
		averagePackageSize = (float)totalPackageSize / dataMap.size();
		UTMCLogger.d(UTMCLogger.LOG_TYPE_DEBUG,"TransferDataBuilder","averagePackageSize:"+ averagePackageSize);
		// These figures are stored on the caller's result object, which is how upload sizes leave
		// this method besides the returned map.
		logResult.setUploadPackageSize(totalPackageSize);
		logResult.setPackageAvgSize(averagePackageSize);
		
		return dataMap;
	}

}
