/*
 * Settings screen. Four checkboxes mirror boolean preferences; each toggle stores the new value
 * and applies it, either through JPushInterface for the message switch or through
 * AppUtil.setAlarmParams1 for the other three. On every resume, the cache line shows the size of
 * the default database file. Clearing the cache runs on a background AsyncTask and then sets the
 * label to "0K" directly. Update checks go through UpdateUtil. newCheckVersionUpdate fetches the
 * update endpoint itself, and isZheUpdate parses the reply into an update entity and compares
 * version codes.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.utils.UpdateUtil;
import com.core.framework.app.AppSetting;
import com.core.framework.app.MyApplication;
import com.core.framework.app.oSinfo.AppConfig;
import com.core.framework.app.oSinfo.SuNetEvn;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.file.FileHelper;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.core.framework.update.VersionManager;
import com.core.framework.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的设置主页面
 * 
 * @ClassName: MySettingActivity
 */
public class MySettingActivity extends BaseActivity {

    private CheckBox mMsgNoticeBox;
    private CheckBox mVoiceBox;
    private CheckBox mZhendongBox;
    private CheckBox mYejianBox;
    private TextView mUpdateTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActiviyContextView(R.layout.activity_mysetting);
        setTitleText("", "设置", 0, true);
        initView();
        // Uses the first element of the array that getAppVersionName returns.
        mUpdateTv.setText("当前版本：" + AppUtil.getAppVersionName(this)[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the size also reflects changes made while another screen was
        // open.
        initCacheSize(false);
    }

    /**
     * 加载界面
     */
    private void initView() {
        mMsgNoticeBox = (CheckBox) findViewById(R.id.mysetting_messageNoticeBox);
        mVoiceBox = (CheckBox) findViewById(R.id.mysetting_voiceBox);
        mZhendongBox = (CheckBox) findViewById(R.id.mysetting_zhendongBox);
        mYejianBox = (CheckBox) findViewById(R.id.mysetting_yejianBox);
        mUpdateTv = (TextView) findViewById(R.id.mysetting_updateTv);
        findViewById(R.id.mysetting_clearTv).setOnClickListener(this);
        findViewById(R.id.mysetting_updateLayout).setOnClickListener(this);
        findViewById(R.id.layout_cache).setOnClickListener(this);
        findViewById(R.id.mysetting_aboutTv).setOnClickListener(this);
        findViewById(R.id.mysetting_feedbackTv).setOnClickListener(this);

        // 设置boolean值
        if (PreferencesUtils.getBoolean(AppStatic.receiveMsg)) {
            mMsgNoticeBox.setChecked(true);
        } else {
            mMsgNoticeBox.setChecked(false);
        }
        if (PreferencesUtils.getBoolean(AppStatic.ring)) {
            mVoiceBox.setChecked(true);
        } else {
            mVoiceBox.setChecked(false);
        }
        if (PreferencesUtils.getBoolean(AppStatic.vribrate)) {
            mZhendongBox.setChecked(true);
        } else {
            mZhendongBox.setChecked(false);
        }
        if (PreferencesUtils.getBoolean(AppStatic.nightFree)) {
            mYejianBox.setChecked(true);
        } else {
            mYejianBox.setChecked(false);
        }

        // 设置事件
        mMsgNoticeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Push delivery is resumed or stopped before the flag is stored, so the stored
                    // flag always follows the state just applied.
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
                PreferencesUtils.putBoolean(AppStatic.receiveMsg, isChecked);
            }

        });
        mVoiceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.putBoolean(AppStatic.ring, isChecked);
                // The preference is written before setAlarmParams1 runs. That call receives only a
                // context and no flag. The vibrate and night switches below follow the same order.
                AppUtil.setAlarmParams1(getApplicationContext());
            }

        });
        mZhendongBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.putBoolean(AppStatic.vribrate, isChecked);
                AppUtil.setAlarmParams1(getApplicationContext());
            }

        });
        mYejianBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.putBoolean(AppStatic.nightFree, isChecked);
                AppUtil.setAlarmParams1(getApplicationContext());
            }

        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_cache:// 触发清除缓存事件
                showCleanCacheDialog();
                break;
            case R.id.mysetting_updateLayout:
                // 检测更新
                checkUpdate();
                break;
            case R.id.mysetting_aboutTv:// 页面跳转，关于
                CommonWebActivity.invoke(this, "http://www.baidu.com", "关于我们");
                break;
            case R.id.mysetting_feedbackTv:
                startActivity(new Intent(this, MyFeedBackActivity.class));
                break;
            default:
                break;
        }
    }

    // 检测更新
    private void checkUpdate() {
        UpdateUtil.checkBackgroundDate(this, true, true);
    }

    /**
     * 清除缓存
     */
    private void showCleanCacheDialog() {
        // The loading dialog opens on the main thread. The cleanup runs in doInBackground, and
        // onPostExecute returns to the main thread to close the dialog and update the label.
        DialogUtil.showDialog(lodDialog);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected final void onPreExecute() {

            }

            @Override
            protected Void doInBackground(Void... params) {
                // Three separate steps: AppUtil.cleanCache, deleting the disk cache directory
                // returned by FileHelper, and clearing cookies. The boolean from File.delete is
                // not used.
                AppUtil.cleanCache();
                FileHelper.getDiskCacheDir(MySettingActivity.this, "haiyuehui").delete();
                AppUtil.removeCookie();
                return null;
            }

            @Override
            protected void onPostExecute(Void params) {
                // The dialog is dismissed only while the activity is not finishing. The toast uses
                // the application context, so it can still appear afterwards.
                if (!isFinishing() && !isFinishing()) {
                    DialogUtil.dismissDialog(lodDialog);
                }

                AppUtil.showToast(getApplicationContext(), "清除成功");
                // Passing true writes "0K" without measuring again.
                initCacheSize(true);// 重置缓存大小显示
            }

        }.execute();
    }

    private void isHashNew() {
        // The update check is started only when SuNetEvn reports a network connection.
        if (SuNetEvn.getInstance().isHasNet()) {
            newCheckVersionUpdate(this);
        }
    }

    /**
     * 初始化大小
     */
    private void initCacheSize(boolean isClean) {
        if (isClean) {
            ((TextView) findViewById(R.id.tv_cache_size)).setText("0K");
        } else {
            try {
                // Measures only the default database file. For a missing file, File.length returns
                // 0, which AppUtil.formatFileSize then formats. Any exception is logged and leaves
                // the label unchanged.
                long size = getDatabasePath(AppConfig.DEFAULT_DATABASE).length();
                ((TextView) findViewById(R.id.tv_cache_size)).setText(AppUtil.formatFileSize(size));
            } catch (Exception e) {
                LogUtil.w(e);
            }
        }
    }

    /**
     * 检查升级
     */
    public void newCheckVersionUpdate(final Activity ctx) {
        // Both branches issue the same GET with types=0 and ignore non-200 replies. When
        // OFFLINE_SWITCH is 0, every 200 body goes to isZheUpdate. Otherwise only a body
        // containing a partner_update key does.
        ParamBuilder pb = new ParamBuilder();
        pb.append("types", "0");
        if (0 == AppSetting.OFFLINE_SWITCH) {
            NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(pb.getParamList(), AppUrls.getInstance().URL_CHECK_UPDATE), new NetworkWorker.ICallback() {
                @Override
                public void onResponse(int statusCode, String content) {
                    if (statusCode == 200) {
                        try {
                            // 自已升级code策略
                            isZheUpdate(content);
                        } catch (Exception e) {
                            LogUtil.w(e);
                        }
                    }
                }

            });

        } else {
            NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(pb.getParamList(), AppUrls.getInstance().URL_CHECK_UPDATE), new NetworkWorker.ICallback() {
                @Override
                public void onResponse(int statusCode, String content) {
                    if (statusCode == 200) {
                        try {
                            JSONObject jObj = new JSONObject(content);

                            // 如果包含update
                            if (jObj.has("partner_update") || jObj.optBoolean("partner_update")) {
                                isZheUpdate(content);
                            }
                        } catch (JSONException e) {
                            LogUtil.w(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the body parses as JSON and VersionManager.compareVersion approves
     * the local/remote version pair. In that case UpdateUtil.IsEmptyUpdateParam is called first. A
     * parse failure is printed and yields false.
     */
    public boolean isZheUpdate(String updateStr) {
        JSONObject mJSONObject = null;
        try {
            mJSONObject = new JSONObject(updateStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mJSONObject != null) {
            com.core.framework.update.UpdateUtil.ZheUpdateEntity mZheUpdateEntity = new com.core.framework.update.UpdateUtil.ZheUpdateEntity();
            mZheUpdateEntity.appName = "haiyuehui";
            mZheUpdateEntity.downloadUrl = mJSONObject.optString("file_src");
            // optInt and optString give defaults for absent keys. For example, a reply without
            // version_sort compares the local version code against 0.
            mZheUpdateEntity.remoteVersionCode = mJSONObject.optInt("version_sort");
            mZheUpdateEntity.remoteMinVersionCode = mJSONObject.optInt("mix_version");
            mZheUpdateEntity.description = mJSONObject.optString("description");
            mZheUpdateEntity.mustUpdate = mJSONObject.optBoolean("must-update");
            mZheUpdateEntity.minSystemVersion = mJSONObject.optString("min_system_version");

            // 比较本地与远程版本号
            boolean isUpdate = VersionManager.compareVersion(MyApplication.getInstance().getVersionCode(), mZheUpdateEntity.remoteVersionCode);
            if (mZheUpdateEntity != null && isUpdate) {// 更新
                UpdateUtil.IsEmptyUpdateParam();
                return true;

            }
        }

        return false;
    }
}
