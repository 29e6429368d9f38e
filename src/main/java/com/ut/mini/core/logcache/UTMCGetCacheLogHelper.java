/*
 * Holds the result of reading cached logs: a list of log items, each pairing content with the
 * streams it belongs to, plus two package-size figures that the caller sets.
 */
package com.ut.mini.core.logcache;

import java.util.ArrayList;
import java.util.List;

public class UTMCGetCacheLogHelper {

	public static class GetCacheLogResult {

		public static class CacheLogItem {
			private String mLogContent;
			private String[] mBelongStreams;

			/**
			 * The varargs array is stored by reference, so passing no streams gives an empty
			 * array, and only an explicit null gives null.
			 */
			public CacheLogItem(String logContent, String... belongStreams) {
				mLogContent = logContent;
				mBelongStreams = belongStreams;
			}

			public String getLogContent() {
				return mLogContent;
			}

			public String[] getBelongStreams() {
				return mBelongStreams;
			}
		}

		/**
		 * Starts empty and is returned directly by getCacheLogItemList, so whoever holds the list
		 * can change it.
		 */
		private List<CacheLogItem> mCacheLogItemList = new ArrayList<CacheLogItem>();
		/**
		 * These stay zero until set; nothing here derives them from the items.
		 */
		private int mUploadPackageSize = 0;
		private float mPackageAvgSize = 0;

		public void addCacheLogItem(CacheLogItem item) {
			mCacheLogItemList.add(item);
		}

		public List<CacheLogItem> getCacheLogItemList() {
			return mCacheLogItemList;
		}

		public int getUploadPackageSize() {
			return mUploadPackageSize;
		}

		public void setUploadPackageSize(int size) {
			mUploadPackageSize = size;
		}

		public float getPackageAvgSize() {
			return mPackageAvgSize;
		}

		public void setPackageAvgSize(float size) {
			mPackageAvgSize = size;
		}
	}
}
