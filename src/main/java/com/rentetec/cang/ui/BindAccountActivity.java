/*
 * Offers a user who signed in through a third-party account two choices: register a new account
 * (Register3Activity) or bind to an existing one (UserLoginActivity). The ThirdUser travels in a
 * Bundle stored under the "data" extra with the key "third_user". Both choices, like invoke, use
 * request code 2. A RESULT_OK coming back is passed up unchanged and this screen closes, so the
 * result flows back to whoever invoked it.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.model.ThirdUser;
import com.rentetec.cang.view.CircleImageView;
import com.core.framework.image.image13.Image13lLoader;

public class BindAccountActivity extends BaseActivity {

	TextView btnRegist, btnBind;
	ThirdUser thirdUser;
	TextView tvNickname;
	CircleImageView ivAvatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExtra();
		initView();
		setListener();
	}

	private void setExtra() {
		// With no bundle, thirdUser stays null: the avatar and nickname are left unset, and null
		// is passed to both follow-up screens.
		Bundle bundle = getIntent().getBundleExtra("data");
		if (bundle != null) {
			thirdUser = (ThirdUser) bundle.getSerializable("third_user");
		}
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_bind_account, false, true);
		setTitleText("", "联合登录", 0, true);
		btnRegist = (TextView) findViewById(R.id.btn_quike_regist);
		btnBind = (TextView) findViewById(R.id.btn_bind);
		tvNickname = (TextView) findViewById(R.id.tv_nike);
		ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
		if (thirdUser != null) {
			Image13lLoader.getInstance().loadNoStubImageFade(thirdUser.avatar, ivAvatar);
			tvNickname.setText(thirdUser.nickName);
		}
	}

	private void setListener() {
		// The activity itself is the click listener; onClick compares the view against these two
		// buttons.
		btnRegist.setOnClickListener(this);
		btnBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnRegist) {
			Intent intent = new Intent(this, Register3Activity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("third_user", thirdUser);
			intent.putExtra("data", bundle);
			startActivityForResult(intent, 2);
		} else if (v == btnBind) {
			UserLoginActivity.invokeForResult(this, 2, thirdUser);
		} else {
			// Any other view falls back to BaseActivity's click handling.
			super.onClick(v);
		}
	}

	public static void invoke(Activity context, ThirdUser thirdUser) {
		Intent intent = new Intent(context, BindAccountActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("third_user", thirdUser);
		intent.putExtra("data", bundle);
		context.startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 2 with RESULT_OK closes this screen. A cancelled sub-screen leaves it open
		// so the user can pick again.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

}
