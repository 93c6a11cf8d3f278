/*
 * Base for fragment activities: it hides the title bar and registers each instance with AppStatic
 * while it is open. It also reacts to network status messages by logging the user out and opening
 * the login screen when the server reports that login is required.
 */
package com.rentetec.cang.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.ui.UserLoginActivity;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;

public abstract class BaseFragmentActivity extends FragmentActivity implements
        NetworkWorker.NetStatusListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AppStatic.getInstance().addActivity(this);// 记录打开的Activity
    }

    @Override
    public void finish() {
        super.finish();
        // Removal happens both here and in onDestroy, so an activity leaves the AppStatic record
        // whether it ends through finish or is destroyed another way.
        AppStatic.getInstance().removeActivity(this);// 移除关闭的Activity
    }

    @Override
    protected void onDestroy() {
        AppStatic.getInstance().removeActivity(this);// 移除销毁的Activity
        super.onDestroy();
    }

    @Override
    public void listenerNetStatus(String status) {
        // Acts only when the text contains the login-required message and the app still holds the
        // user as logged in, and status must be non-null. Because isLogin is cleared first, later
        // messages of this kind are ignored until the user logs in again.
        if (status.contains("请登录后操作")) {
            if (AppStatic.getInstance().isLogin) {// 判断是否登录
                Intent login = new Intent(this, UserLoginActivity.class);
                CustomToast
                        .showToast(this, "您的账号在其他地方登录，您已被迫下线,请重新登录", 2000);
                // 更新全局user
                AppStatic.getInstance().isLogin = false;
                PreferencesUtils.putBoolean("isLogin", false);
                AppStatic.getInstance().setmUserInfo(null);
                startActivity(login);
            }
        }
    }


}
