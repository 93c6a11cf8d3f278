/*
 * Lets the user edit their nickname and submit it with the title bar's right button. The field
 * starts with the stored nickname, and a clear icon shows only while the field has text. On submit
 * an empty name is rejected with a toast; otherwise updateName posts the nickname with the access
 * token. On status "1" it updates the cached user, saves it, returns RESULT_OK and closes. Any
 * other status shows the server's info message.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNameActivity extends BaseActivity {

    private ImageView mDeleteIv;
    private EditText mNameEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActiviyContextView(R.layout.activity_myname);
        setTitleTextRightText("", "修改昵称", "确定", true);
        mNameEdt = (EditText) findViewById(R.id.myName_edt);
        mDeleteIv = (ImageView) findViewById(R.id.myName_deleteIv);
        // The watcher is added after the prefill below, so a prefilled nickname leaves the icon
        // hidden until the first edit.
        mDeleteIv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(AppStatic.getInstance().getmUserInfo().getNickname())) {
            mNameEdt.setText(AppStatic.getInstance().getmUserInfo().getNickname());
        }
        mNameEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty treats both null and zero-length text as empty.
                if (TextUtils.isEmpty(s)) {
                    mDeleteIv.setVisibility(View.GONE);
                } else {
                    mDeleteIv.setVisibility(View.VISIBLE);
                }
            }
        });
        mDeleteIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides the icon again.
                mNameEdt.setText("");
            }
        });
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The name is sent as typed; whitespace-only text is not empty, so "  " passes the check.
        final String name = mNameEdt.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
        } else {
            updateName(name);
        }
    }

    private void updateName(final String name) {
        // The dialog is dismissed first thing in the callback, whatever the reply holds.
        DialogUtil.showDialog(lodDialog);
        HttpRequester requester = new HttpRequester();
        requester.mParams.put("nickname", name);
        requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info_nickname, new NetworkWorker.ICallback() {

            @Override
            public void onResponse(int arg0, String content) {
                DialogUtil.dismissDialog(lodDialog);
                try {
                    JSONObject obj = new JSONObject(content);
                    // The cached nickname changes only after the server confirms, so a rejected
                    // update leaves the stored user unchanged.
                    if (obj != null && obj.getString("status").equals("1")) {
                        Toast.makeText(MyNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        AppStatic.getInstance().getmUserInfo().setNickname(name);
                        // saveUser is handed the same user object that was just updated.
                        AppStatic.getInstance().saveUser(AppStatic.getInstance().getmUserInfo());
                        // RESULT_OK tells the calling screen that the nickname changed.
                        MyNameActivity.this.setResult(RESULT_OK);
                        MyNameActivity.this.finish();
                    } else {
                        Toast.makeText(MyNameActivity.this, (obj == null) ? "修改失败" : obj.getString("info"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // JSON errors are only logged; the dialog is already gone and the screen stays
                    // open for another try.
                    e.printStackTrace();
                }
            }
        }, requester);
    }
}
