/*
 * Edits an existing bookmark or defines a new website entry, with the mode read from the
 * BOOKMARK_TYPE_TAG extra and defaulting to edit. In edit mode the record comes from
 * BookmarkHelper's editor slot; in add mode a fresh CookieInfo is built on save. Save validates
 * title and URL on the UI thread, then SaveAsyncTask writes to DBHelper off that thread. On
 * completion it either returns RESULT_OK or announces the new site through a broadcast and a
 * sticky EventBus event. mIsNeedSave gates saving and is set by title edits or by add mode.
 */
package com.mireto.browser.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.mireto.browser.CaptionActivity;
import com.mireto.browser.R;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.utils.RegexUtils;
import com.mireto.utils.ToastUtils;

import greendao.DBHelper;

import org.greenrobot.eventbus.EventBus;

public class BookmarkEditorActivity extends CaptionActivity implements View.OnClickListener {

    private EditText mEtBookmarkTitle;
    private EditText mEtBookmarkUrl;
    private Button mIbCancel;
    private Button mIbSave;
    private CookieInfo mCookieInfo;
    private DBHelper mDbHelper;
    /**
     * Set by any title change or by add mode. saveData does nothing while it is false, and a
     * successful edit resets it.
     */
    private boolean mIsNeedSave = false;
    private int mType = BookmarkConstant.BOOKMARK_TYPE_EDIT_WEBSITE;

    public View getContentView(Activity context) {
        ViewGroup decorView = context.findViewById(android.R.id.content);
        return decorView.getChildAt(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before building the caption, because the title text depends on the mode.
        mType = getIntent().getIntExtra(BookmarkConstant.BOOKMARK_TYPE_TAG, BookmarkConstant.BOOKMARK_TYPE_EDIT_WEBSITE);
        getConfig().setContentLayout(R.layout.layout_bookmark_editor)
                .setTitleText(mType == BookmarkConstant.BOOKMARK_TYPE_EDIT_WEBSITE ? getString(R.string.bookmark_editor_title_edit) : getString(R.string.bookmark_editor_title_add))
                .setLeftIcon(R.drawable.icon_back).setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .build();
        // initView runs before bindData, so the title watcher is already attached when bindData
        // fills the fields; loading an existing title therefore sets mIsNeedSave too.
        initView();
        bindData();
    }


    @Override
    public void initView() {
        View decorView = getContentView(this);
        mIbSave = decorView.findViewById(R.id.bookmark_editor_save);
        mIbCancel = decorView.findViewById(R.id.bookmark_editor_cancel);
        mIbSave.setOnClickListener(this);
        mIbCancel.setOnClickListener(this);
        mEtBookmarkTitle = decorView.findViewById(R.id.bookmark_editor_site_title);
        mEtBookmarkUrl = decorView.findViewById(R.id.bookmark_editor_site_url);
        mEtBookmarkTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mIsNeedSave = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void bindData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (mType == BookmarkConstant.BOOKMARK_TYPE_EDIT_WEBSITE) {
                // Reads the record that BookmarkHelper holds in its editor slot; saveData later
                // updates this same object in place.
                mCookieInfo = BookmarkHelper.getInstance().getEditorCookieInfo();
                if (mCookieInfo == null) {
                    // Returning here also skips the focus request and DBHelper creation below,
                    // leaving both fields empty.
                    return;
                }
                mEtBookmarkTitle.setText(mCookieInfo.getTitle());
                mEtBookmarkUrl.setText(mCookieInfo.getUrl());
            } else {
                // Add mode starts dirty so a save is possible without touching the title, and it
                // pre-fills the URL with a scheme prefix.
                mIsNeedSave = true;
                mEtBookmarkTitle.setHint(R.string.bookmark_editor_add_define_title);
                mEtBookmarkUrl.setText("http://");
                mIbSave.setText(R.string.bookmark_editor_add_define_save);
            }
            mEtBookmarkTitle.setFocusable(true);
            mEtBookmarkTitle.setFocusableInTouchMode(true);
            mEtBookmarkTitle.requestFocus();
            // Keeps the keyboard showing so the focused title field can be typed into at once.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            mDbHelper = new DBHelper(this);
        }
    }

    @Override
    public void bindEvent() {


    }

    @Override
    public void refreshUI() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    private void saveData() {
        // Nothing was changed, so the click is ignored without feedback.
        if (!mIsNeedSave) {
            return;
        }
        String title = mEtBookmarkTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(R.string.bookmark_editor_save_no_title);
            return;
        }
        if (mCookieInfo == null) {
            mCookieInfo = new CookieInfo();
        }
        // The title is written before the URL is checked, so a rejected URL still leaves the new
        // title on mCookieInfo.
        mCookieInfo.setTitle(title);
        String url = mEtBookmarkUrl.getText().toString();
        // Only the first matching branch applies. An empty URL is rejected first; then, in add
        // mode only, a URL failing isPureURL is rejected.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort(R.string.bookmark_editor_save_no_url);
            return;
        } else if (mType != BookmarkConstant.BOOKMARK_TYPE_EDIT_WEBSITE && !RegexUtils.isPureURL(url)) {
            ToastUtils.showShort(R.string.bookmark_editor_save_err_url);
            return;
        } else if (RegexUtils.isLegalURL(url)) {
            url = "http://" + url;
        }
        mCookieInfo.setUrl(url);
        // Edit mode stores type 3 and add mode type 1, overwriting whatever type the loaded record
        // had.
        if (mType == BookmarkConstant.BOOKMARK_TYPE_EDIT_WEBSITE) {
            mCookieInfo.setType(3);
        } else {
            mCookieInfo.setType(1);
        }
        SaveAsyncTask task = new SaveAsyncTask(mCookieInfo);
        task.execute(new String[]{"saveEditCookieInfo"});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bookmark_editor_save:
                saveData();
                break;
            case R.id.bookmark_editor_cancel:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Runs the database write on a background thread and reports back on the UI thread. The
     * Boolean result means the URL already existed and matters only in add mode.
     */
    private class SaveAsyncTask extends AsyncTask<String, Void, Boolean> {

        CookieInfo info;

        public SaveAsyncTask(CookieInfo cookieInfo) {
            this.info = cookieInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // With no DBHelper, nothing is written and false is returned.
            if (mDbHelper != null) {
                if (mType == BookmarkConstant.BOOKMARK_TYPE_EDIT_WEBSITE) {
                    mDbHelper.modify(info);
                } else {
                    // Add mode inserts only when the URL is not already stored, so re-adding the
                    // same URL leaves one entry; the result tells onPostExecute which message to
                    // show.
                    boolean find = mDbHelper.isExistInWebsite(info.getUrl());
                    if (!find) {
                        info.setKidsType("0");
                        mDbHelper.insert(info);
                    }
                    return find;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isExist) {
            super.onPostExecute(isExist);
            // Edit mode reports success and finishes with RESULT_OK regardless of the returned
            // value.
            if (mType == BookmarkConstant.BOOKMARK_TYPE_EDIT_WEBSITE) {
                mIsNeedSave = false;
                ToastUtils.showShort(R.string.bookmark_editor_save_success);
                setResult(RESULT_OK, null);
                finish();
            } else {
                // A duplicate keeps the editor open so the user can change the URL.
                if (isExist) {
                    ToastUtils.showShort(R.string.bookmark_add_url_added);
                } else {
                    BookmarkHelper.getInstance().sendWebSiteToHomePage(BookmarkEditorActivity.this, info);
                    // Posted as sticky, so a subscriber that registers after this post still
                    // receives the add_website event.
                    EventBus.getDefault().postSticky(new EventBusHamal("add_website", true));
                    ToastUtils.showShort(R.string.bookmark_editor_define_success);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        // Nulling mDbHelper means a SaveAsyncTask that checks it after this point writes nothing.
        mEtBookmarkTitle.setText("");
        mDbHelper = null;
        super.onDestroy();
    }
}
