/*
 * Collects a feedback message, a problem type and a contact value, and posts them to the server's
 * feedback endpoint. The spinner starts with a local type list. onCreate also requests the
 * server's list, and on success the response goes through the activity's handler as message 0,
 * where handleMsg swaps the entries in. The contact field doubles as a command box: two exact
 * strings switch the stored "key_sharable" flag read by the about screen, and nothing is sent. A
 * successful post closes the screen, while a failed one only shows a toast.
 */
package com.mireto.browser.setting.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.mireto.browser.CaptionActivity;
import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.bean.FeedbackClassifyInfo;
import com.mireto.browser.data.proto.feedback.FeedbackClassifyRsp;
import com.mireto.browser.http.require.feedback.FeedBackRequest;
import com.mireto.browser.utils.TestUtils;
import com.mireto.utils.DataKeeper;
import com.mireto.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FeedBackActivity extends CaptionActivity {

    private static final String TAG = "FeedBackActivity";
    @BindView(R.id.setting_spinner)
    Spinner mSettingSpinner;
    @BindView(R.id.set_about_contact_edit)
    EditText mSetAboutContactEdit;
    @BindView(R.id.fedbck_content_et)
    EditText mFedbckContentEt;
    @BindView(R.id.feedback_send_btn)
    Button mFeedbackSendBtn;

    private FeedClassifyAdapter mClassifyAdapter;//问题类型适配器
    /**
     * This same list object is handed to the adapter, so handleMsg edits it in place and then
     * notifies the adapter.
     */
    private List<FeedbackClassifyInfo> mClassList;//问题类型列表
    /**
     * The type id sent to the server: the id of the chosen entry, 1 (the first local entry) until
     * one is chosen.
     */
    private int mClassifyId = 1;
    private DataKeeper mDataKeeper;
    private AppBase mAppBase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getConfig().setContentLayout(R.layout.activity_feed_back)
                .setTitleText("意见反馈")
                .setLeftIcon(R.drawable.icon_back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedBackActivity.this.finish();
                    }
                }).build();
        mDataKeeper = new DataKeeper(this);
        mAppBase = (AppBase) getApplication();
        ButterKnife.bind(this);
        mClassList = new ArrayList<>();
        // bindData needs mClassList already created; the request after it may then refill that
        // list.
        bindData();
        getClassifyInfo();
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData() {
        super.bindData();
        // These local entries stay in the spinner until the server answers, and for good if the
        // request fails.
        mClassList.addAll(TestUtils.getFeedbackClassify());
        mClassifyAdapter = new FeedClassifyAdapter(this, mClassList);
        mSettingSpinner.setAdapter(mClassifyAdapter);
    }

    /**
     * 点击事件监听
     *
     * @param view
     */
    @Override
    @Nullable
    @OnClick({R.id.feedback_send_btn})
    public void onClick(View view) {
        // The contact value is checked for the debug commands before anything else, so a command
        // works even with empty content.
        String val = mSetAboutContactEdit.getText().toString();

        if ("cmd://debug_open".equals(val)) {
            // A command returns before the send, so no request ever carries it.
            mDataKeeper.saveBool("key_sharable", true).commit();
            ToastUtils.showShort("浏览器已开启测试模式");
            return;
        } else if ("cmd://debug_close".equals(val)) {
            mDataKeeper.saveBool("key_sharable", false).commit();
            ToastUtils.showShort("浏览器已关闭测试模式");
            return;
        }

        String content = mFedbckContentEt.getText().toString();

        // Only the content is required; an empty contact value is still sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("您当前反馈内容为空，请输入内容！");
        } else {
            // The request posts mClassifyId, the contact value and the content to the URL the app
            // stores under "url_feedback_record".
            switch (view.getId()) {
                case R.id.feedback_send_btn:
                    //提交用户反馈信息给后台
                    new FeedBackRequest(this, new FeedBackRequest.IUserIMsgRequest() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.showShort("您的问题反馈已提交成功！");
                            // The screen closes only on success, so after a failure the typed text
                            // is still there for another try.
                            FeedBackActivity.this.finish();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showShort("您的问题反馈已提交失败，请重新提交！");
                        }
                    }, mAppBase.getApiInfo("url_feedback_record").getUrl()).sendUserInfoRequest(mClassifyId, val, content);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选中监听器
     *
     * @param adapterView
     * @param view
     * @param position
     * @param l
     */
    @Nullable
    @OnItemSelected({R.id.setting_spinner})
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // The entry's own id, which stays right once the server list replaces the local one.
        mClassifyId = mClassList.get(position).getId();
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Message 0 carries the classify response forwarded by getClassifyInfo.
        switch (msg.what) {
            case 0:
                FeedbackClassifyRsp classifyRsp = (FeedbackClassifyRsp) msg.obj;
                //更新问题类型列表
                if (classifyRsp.data != null && !classifyRsp.data.isEmpty()) {
                    // A missing or empty server list keeps the local entries instead of leaving
                    // the spinner blank.
                    mClassList.clear();
                    mClassList.addAll(classifyRsp.data);
                    mClassifyAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求问题反馈类型
     */
    private void getClassifyInfo() {
        new FeedBackRequest(this, new FeedBackRequest.IFeedbackClassifyRequest() {
            @Override
            public void onSuccess(FeedbackClassifyRsp classifyRsp) {
                // The callback only forwards the response; the list itself is changed in
                // handleMsg.
                getHandler().obtainMessage(0, classifyRsp).sendToTarget();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the local types stay in use.
                ToastUtils.showShort("问题类型请求失败！");
            }
        }, mAppBase.getApiInfo("url_feedback_classify").getUrl()).sendFeedBackClassifyRequest();
    }
}
