/*
 * Shows the app name and a fixed version string under a titled bar whose back icon finishes the
 * screen. When the stored "key_sharable" flag is true, it also shows a block of package, version,
 * version code and channel lines. The feedback screen's debug commands switch that flag. Tapping
 * the about row opens a dialog whose body is the web core's user agent, or a placeholder when that
 * is empty. The dialog's button closes it.
 */
package com.mireto.browser.setting.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mireto.browser.CaptionActivity;
import com.mireto.browser.R;
import com.mireto.f2core.F2WebConfig;
import com.mireto.utils.DataKeeper;
import com.mireto.utils.EmptyUtils;

public class AboutActivity extends CaptionActivity {

    @BindView(R.id.config_info)
    TextView mConfigInfo;

    @BindView(R.id.set_about_RL)
    RelativeLayout mSetAboutRL;
    @BindView(R.id.setting_about)
    TextView mAppName;
    @BindView(R.id.setting_about_version)
    TextView mVersionName;
    private String userAgent;

    private DataKeeper mDataKeeper;
    private AlertDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout is set here, before ButterKnife.bind, so the views bound below exist
        // when binding runs.
        getConfig().setContentLayout(R.layout.activity_about)
                .setTitleText("关于")
                .setLeftIcon(R.drawable.icon_back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .build();
        ButterKnife.bind(this);
        mDataKeeper = new DataKeeper(this);
        userAgent = mDataKeeper.getString("web_user_agent");
        mAppName.setText(getString(R.string.app_name));

        mVersionName.setText("1.3.3");

        // Only this branch makes mConfigInfo visible, so with the flag off it keeps whatever
        // visibility the layout gives it.
        if (mDataKeeper.getBool("key_sharable")) {
            StringBuffer config = new StringBuffer();
            String packageName = "Package:com.mireto.browser\n";
            String versionName = "VersionName:1.3.3\n";
            String versionCode = "VersionCode:3\n";
            String channelName = "Channel:baidu\n";
            config.append(packageName)
                    .append(versionName)
                    .append(versionCode)
                    .append(channelName);

            mConfigInfo.setVisibility(View.VISIBLE);
            mConfigInfo.setText(config);
        }
    }

    /**
     * ButterKnife routes only the about row here; any other id falls through the switch and does
     * nothing.
     */
    @Override
    @OnClick({R.id.set_about_RL})
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.set_about_RL:
                showDialog(this);
                break;
        }
    }

    private void showDialog(Context context) {
        // Showing first lets the later setContentView replace the layout the AlertDialog installs
        // when it is created.
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.show();
        View convertView = getLayoutInflater().inflate(R.layout.dialog_layout, null);

        TextView title = convertView.findViewById(R.id.dialog_title_tv);
        TextView message = convertView.findViewById(R.id.dialog_content_tv);
        Button cancelBtn = convertView.findViewById(R.id.dialog_sure_Btn);

        title.setText(getString(R.string.ua_title));
        // Reads the static user agent in the web core config, not the userAgent field loaded in
        // onCreate.
        message.setText(EmptyUtils.isEmpty(F2WebConfig.F2WEBCORE_USER_AGENT) ? "暂无UA信息" : F2WebConfig.F2WEBCORE_USER_AGENT);
        mDialog.setContentView(convertView);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mDialog is the field, so the button closes the dialog most recently created by
                // showDialog.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }
}
