/*
 * Changes the user's password. The OK button validates the three fields locally, then updatePW
 * posts the old and new password with the access token and shows a loading dialog until the reply.
 * A reply with status "1" shows success and closes the screen; any other status shows the server's
 * info text.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码: the old password and the new one twice. The server checks the old password.
 */
public class UpdatePWActivity extends BaseActivity {

	private EditText mOldPWEdt, mNewPWEdt, mNewAgainPWEdt;
	private Button mOkBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_updatepw);
		setTitleText("", "修改密码", 0, true);
		mOldPWEdt = (EditText) findViewById(R.id.updatePW_oldPWEdt);
		mNewPWEdt = (EditText) findViewById(R.id.updatePW_newPWEdt);
		mNewAgainPWEdt = (EditText) findViewById(R.id.updatePW_newAgainPWEdt);
		mOkBtn = (Button) findViewById(R.id.updatePW_okBtn);
		mOkBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mOkBtn) {
			String oldPW = mOldPWEdt.getText().toString();
			String newPW = mNewPWEdt.getText().toString();
			// Checks run in order and stop at the first failure: old password blank (isNull also
			// rejects the text "null"), new length outside 6 to 24 inclusive, then the two new
			// entries differing. For example, "abc12" has 5 characters and is rejected. The new
			// password is not trimmed, so spaces count.
			if (AppUtil.isNull(oldPW)) {
				AppUtil.showToast(this, "请输入原密码");
			} else if (newPW.length() < 6 || newPW.length() > 24) {
				Toast.makeText(this, "密码不能少于6位，且不能超过24位", Toast.LENGTH_SHORT).show();
			} else if (!newPW.equals(mNewAgainPWEdt.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				updatePW(oldPW, newPW);
			}
		} else {
			// Other clicks go to the base activity's handler.
			super.onClick(v);
		}
	}

	private void updatePW(String oldPW, String newPW) {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("old_password", oldPW);
		requester.mParams.put("new_password", newPW);
		requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info_password, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String content) {
				// Dismissed before parsing so the dialog closes on every outcome.
				DialogUtil.dismissDialog(lodDialog);
				try {
					JSONObject obj = new JSONObject(content);
					if (obj.getString("status").equals("1")) {
						Toast.makeText(UpdatePWActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(UpdatePWActivity.this, obj.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(UpdatePWActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, requester);
	}
}
