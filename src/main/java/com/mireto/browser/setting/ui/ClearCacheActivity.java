/*
 * Lets the user tick any of four kinds of browsing data (history, input records, cache and
 * cookies) and clear the ticked ones. Tapping a row flips its checkbox. The confirm button starts
 * one background task per ticked box and passes that checkbox's view id, and the task's switch
 * picks the matching clearing step. The done toast is shown as soon as the tasks are started, not
 * when they finish.
 */
package com.mireto.browser.setting.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mireto.browser.CaptionActivity;
import com.mireto.browser.R;
import com.mireto.browser.bookmark.BookmarkHelper;
import com.mireto.browser.setting.ISettingClearListener;
import com.mireto.browser.utils.mob.MobclickAgentUtils;
import com.mireto.utils.CacheUtils;
import com.mireto.utils.ToastUtils;

import greendao.DBHelper;

public class ClearCacheActivity extends CaptionActivity {
	public ISettingClearListener mSettingClearListener;

	@BindView(R.id.set_check_RL)
	RelativeLayout mSetCheckRL;
	@BindView(R.id.set_history_cb)
	CheckBox mSetHistoryCb;
	@BindView(R.id.set_input_cb)
	CheckBox mSetInputCb;
	@BindView(R.id.set_cache_cb)
	CheckBox mSetCacheCb;
	@BindView(R.id.set_cookie_cb)
	CheckBox mSetCookieCb;

	/**
	 * Filled on the task's background thread with the size measured just before clearing; stays
	 * null if measuring throws.
	 */
	private String cacheSize = null;

	/**
	 * Points at the most recently created instance, set in onCreate.
	 */
	public static ClearCacheActivity sClearCacheActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sClearCacheActivity = this;

		getConfig().setContentLayout(R.layout.activity_clear)
				.setTitleText("清除浏览数据")
				.setLeftIcon(R.drawable.icon_back)
				.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}).build();
		ButterKnife.bind(this);
	}

	@Override
	@OnClick({ R.id.set_history_RL, R.id.set_check_btn, R.id.set_input_RL, R.id.set_cache_RL, R.id.set_cookie_RL })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.set_history_RL:
				// A tap anywhere on the row flips its box, so the whole row acts as the checkbox's
				// hit area.
				mSetHistoryCb.setChecked(mSetHistoryCb.isChecked() ? false : true);
				break;
			case R.id.set_input_RL:
				mSetInputCb.setChecked(mSetInputCb.isChecked() ? false : true);
				break;
			case R.id.set_cache_RL:
				mSetCacheCb.setChecked(mSetCacheCb.isChecked() ? false : true);
				break;
			case R.id.set_cookie_RL:
				mSetCookieCb.setChecked(mSetCookieCb.isChecked() ? false : true);
				break;
			// Tasks start before the empty check, so with nothing ticked no task runs and only the
			// prompt toast shows.
			case R.id.set_check_btn:
				if (mSetHistoryCb.isChecked()) {
					new ClearAsyncTask(mSetHistoryCb.getId()).execute();
				}

				if (mSetInputCb.isChecked()) {
					new ClearAsyncTask(mSetInputCb.getId()).execute();
				}

				if (mSetCacheCb.isChecked()) {
					// Glide's memory cache must be cleared on the main thread, so it happens here
					// rather than inside the task, which does the rest through CacheUtils.
					Glide.get(this).clearMemory();
					new ClearAsyncTask(mSetCacheCb.getId()).execute();
				}

				if (mSetCookieCb.isChecked()) {
					new ClearAsyncTask(mSetCookieCb.getId()).execute();
				}

				// For example, with history and cookies ticked, two tasks start, this test fails,
				// and the done toast and click statistic follow at once while the tasks may still
				// be running.
				if (!mSetHistoryCb.isChecked() && !mSetInputCb.isChecked() && !mSetCacheCb.isChecked() && !mSetCookieCb.isChecked()) {
					ToastUtils.showShort("请勾选");
					return;
				} else {
					ToastUtils.showShort("已清除");
					MobclickAgentUtils.StatisticsClick(this, "clear_cache_click");
				}
				break;
		}

	}

	/**
	 * Each instance clears one kind of data, chosen by the checkbox id given to the constructor.
	 * Since execute() uses AsyncTask's default serial executor, the tasks from one tap run one
	 * after another.
	 */
	class ClearAsyncTask extends AsyncTask {

		public int itemId;

		public ClearAsyncTask(int itemId) {
			super();
			this.itemId = itemId;
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			// Any id other than the four checkbox ids does nothing.
			switch (itemId) {
				case R.id.set_history_cb:
					// browsing history records are type 4, which clearHistoryList deletes
					BookmarkHelper.getInstance().clearHistoryList(ClearCacheActivity.this);
					break;
				case R.id.set_input_cb:
					DBHelper dbHelper = new DBHelper(ClearCacheActivity.this);
					// type 5: input records
					dbHelper.deleteByType(5);
					break;
				case R.id.set_cache_cb:
					CacheUtils.getInstance();
					// A failure while measuring is only printed, so the clear below still runs.
					try {
						cacheSize = CacheUtils.getTotalCacheSize(ClearCacheActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					CacheUtils.clearAllCache(ClearCacheActivity.this);
					break;
				case R.id.set_cookie_cb:
					// The sync manager instance is created first because older Android versions
					// require it before CookieManager is used.
					CookieSyncManager.createInstance(ClearCacheActivity.this);
					CookieManager.getInstance().removeAllCookie();
					break;
				default:
					break;
			}
			return null;
		}

	}

	public void setSettingClearListener(ISettingClearListener listener) {
		this.mSettingClearListener = listener;

	}
}
