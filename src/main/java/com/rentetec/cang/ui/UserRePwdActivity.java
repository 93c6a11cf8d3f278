/*
 * Runs a two-step password reset. In step 0 the user enters a phone number and an SMS code: the
 * code is requested, then verified, and the server's reply supplies a user id. In step 1 the same
 * two fields become the new password and its confirmation, which are checked and posted with that
 * user id; the screen closes on success. The step field decides the hints, input types and
 * visibility set by nextStep and backStep. Back navigation from step 1 returns to step 0 instead
 * of leaving, and a Timer drives the resend countdown through a Handler.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 重置密码
 * @File: UserRePwdActivity.java
 */
public class UserRePwdActivity extends BaseActivity {

	TextView tvStep;
	TextView labelStep2;
	View dividerStep2;
	TextView tvTip;
	EditText etOne;
	EditText etTwo;
	TextView btnSubmit;
	TextView btnGetCaptcha;

	/**
	 * Only 0 or 1; it is used directly as the index into the three text arrays below, so no other
	 * value is valid.
	 */
	private int step = 0;
	private String captcha = "";
	/**
	 * Kept so backStep can put the number back into the first field, and sent by getCode.
	 */
	private String phone = "";
	/**
	 * Set from data.user_id in the verify response and sent by findPW, so it is only meaningful
	 * once step 1 is reached.
	 */
	private String userID;
	/**
	 * Index 0 holds the step-0 text and index 1 the step-1 text.
	 */
	private String[] hintText1 = { "请输入您注册用的手机号", "请输入新的密码" };
	private String[] hintText2 = { "请输入验证码", "请再次输入新的密码" };
	private String[] textTip = { "短信验证码", "确认新密码" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the TimerTask from posting countdown messages once the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// In step 1, system back undoes the step rather than closing the screen.
		if (step > 0) {
			backStep();
		} else {
			super.onBackPressed();
		}
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_find_pwd, false, true);
		setTitleTextRightText("", "找回密码", "1/2", true);
		tvStep = (TextView) findViewById(R.id.baseTitle_rightTv);
		labelStep2 = (TextView) findViewById(R.id.label_step2);
		dividerStep2 = (View) findViewById(R.id.divider_step2);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		etOne = (EditText) findViewById(R.id.et_one);
		etTwo = (EditText) findViewById(R.id.et_two);
		btnSubmit = (TextView) findViewById(R.id.btn_submit);
		btnGetCaptcha = (TextView) findViewById(R.id.tv_get_captcha);
		// The text watcher toggles this as either field changes.
		btnSubmit.setClickable(false);
	}

	private void setListener() {
		// The activity is the single listener, and onClick tells the two buttons apart by view
		// identity.
		btnGetCaptcha.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		etOne.addTextChangedListener(watcher);
		etTwo.addTextChangedListener(watcher);
	}

	/**
	 * Moves to step 1. The phone and code are read before the fields are cleared, because
	 * setText("") below wipes them. Clearing also fires the watcher, which leaves submit
	 * unclickable until both passwords are typed.
	 */
	private void nextStep() {
		step++;
		captcha = etTwo.getText().toString();
		phone = etOne.getText().toString();
		tvStep.setText("2/2");
		etOne.setHint(hintText1[step]);
		etTwo.setHint(hintText2[step]);
		etOne.clearFocus();
		etTwo.clearFocus();
		etOne.setText("");
		etTwo.setText("");
		// The password variation plus the transformation method mask the typed characters in both
		// fields.
		etOne.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etOne.setTransformationMethod(PasswordTransformationMethod.getInstance());
		etTwo.setTransformationMethod(PasswordTransformationMethod.getInstance());
		btnGetCaptcha.setVisibility(View.GONE);
		labelStep2.setVisibility(View.VISIBLE);
		dividerStep2.setVisibility(View.VISIBLE);
		tvTip.setText(textTip[step]);
		btnSubmit.setText("完成");
	}

	/**
	 * Returns to step 0. The saved phone is restored, but the code field is emptied, so the code
	 * must be entered again before verifying.
	 */
	private void backStep() {
		step--;
		tvStep.setText("1/2");
		etOne.setHint(hintText1[step]);
		etTwo.setHint(hintText2[step]);
		etOne.clearFocus();
		etTwo.clearFocus();
		etOne.setText(this.phone);
		etTwo.setText("");
		etOne.setInputType(InputType.TYPE_CLASS_PHONE);
		etTwo.setInputType(InputType.TYPE_CLASS_TEXT);
		// A null transformation removes the password masking that nextStep added.
		etOne.setTransformationMethod(null);
		etTwo.setTransformationMethod(null);
		btnGetCaptcha.setVisibility(View.VISIBLE);
		labelStep2.setVisibility(View.GONE);
		dividerStep2.setVisibility(View.GONE);
		tvTip.setText(textTip[step]);
		btnSubmit.setText("下一步");
	}

	/**
	 * Checks that both fields are non-empty and returns with a toast before any request if one is
	 * blank. It then posts code and phone; a status of 1 stores the user id and calls nextStep.
	 * The local phone shadows the field of the same name.
	 */
	private void verifyCode() {
		Editable code = etTwo.getText();
		String phone = etOne.getText().toString().trim();
		if (AppUtil.isNull(phone)) {
			AppUtil.showToast(UserRePwdActivity.this, "请输入手机号");
			return;
		}
		if (code == null || AppUtil.isNull(code.toString())) {
			AppUtil.showToast(UserRePwdActivity.this, "请输入验证码");
			return;
		}
		DialogUtil.showDialog(lodDialog);
		HttpRequester mRequester = new HttpRequester();
		mRequester.mParams.clear();
		mRequester.mParams.put("code", code.toString().trim());
		mRequester.mParams.put("mobile_phone", phone);

		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_VERIFY_CODE,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int respCode, String content) {
						Log.e("------getCode---", "------getCode---" + content);
						// The loading dialog is only dismissed while the activity is still alive.
						if (!isFinishing()) {
							DialogUtil.dismissDialog(lodDialog);
						}
						if (respCode != 200) {
							AppUtil.showToast(getApplicationContext(), "验证失败，请重新获取");
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							AppUtil.showToast(getApplicationContext(),
									json.optString("info"));
							if (json.optInt("status") == 1) {
								userID = json.optJSONObject("data").optString("user_id");
								nextStep();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AppUtil.showToast(getApplicationContext(), "验证失败，请重新获取");
						}

					}
				}, mRequester);

	}

	/**
	 * Runs after every edit of either field, and submit is clickable only while both are
	 * non-empty.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (checkEditor(etOne) && checkEditor(etTwo)) {
				btnSubmit.setClickable(true);
			} else {
				btnSubmit.setClickable(false);
			}
		}
	};

	/**
	 * 编辑检查
	 *
	 * @param otherEt
	 */
	public boolean checkEditor(EditText otherEt) {
		// Returns false when the text is null or AppUtil.isNull rejects it.
		Editable editable = otherEt.getText();
		if (editable == null || AppUtil.isNull(editable.toString())) {
			return false;
		}
		return true;
	}

	@Override
	public void onLeftClick() {
		// The title's left button mirrors onBackPressed: from step 1 it goes back a step.
		if (step > 0) {
			backStep();
		} else {
			super.onLeftClick();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit) {
			// Step 0 verifies the code. Step 1 checks only the first password's length, from 6 to
			// 24 inclusive: 5 characters are refused and 24 pass. findPW then requires the second
			// entry to match exactly.
			if (step == 0) {
				verifyCode();
			} else if (step == 1) {
				String pw1 = etOne.getText().toString();
				if (pw1.length() >= 6 && pw1.length() <= 24) {
					findPW(pw1, etTwo.getText().toString());
				} else {
					Toast.makeText(UserRePwdActivity.this, "密码不能少于6位，且不能超过24位",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v == btnGetCaptcha) {
			// The phone field is refreshed from the input here, and that refreshed value is what
			// getCode sends.
			phone = etOne.getText().toString();
			getCode();
		} else {
			super.onClick(v);
		}

	}

	/**
	 * Requests an SMS code for the phone with types set to "find". Only a status of 1 starts the
	 * resend countdown.
	 */
	private void getCode() {
		DialogUtil.showDialog(lodDialog);
		HttpRequester mRequester = new HttpRequester();
		mRequester.mParams.clear();
		mRequester.mParams.put("mobile_phone", phone);
		mRequester.mParams.put("types", "find");

		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_getCaptCha,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int respCode, String content) {
						Log.e("------getCode---", "------getCode---" + content);
						if (!isFinishing()) {
							DialogUtil.dismissDialog(lodDialog);
						}
						if (respCode != 200) {
							AppUtil.showToast(getApplicationContext(), "获取失败");
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							AppUtil.showToast(getApplicationContext(),
									json.optString("info"));
							if (json.optInt("status") == 1) {
								captchaBtnDisabled();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AppUtil.showToast(getApplicationContext(), "获取失败");
						}
					}
				}, mRequester);

	}

	/**
	 * Disables the button and starts a countdown. The task runs at once and then every 1000 ms,
	 * pre-decrementing, so it posts 59 at 0 s, 0 at 59 s and -1 at 60 s, which re-enables the
	 * button.
	 */
	private void captchaBtnDisabled() {
		btnGetCaptcha.setEnabled(false);
		btnGetCaptcha.setText("(60s)");
		btnGetCaptcha.setTextColor(getResources().getColor(
				R.color.text_grey_french2));
		timer = new Timer();
		timer.schedule(new TimerTask() {
			private int seconds = 60;

			public void run() {
				handler.sendEmptyMessage(--seconds);
			}
		}, 0, 1000);
	}

	Timer timer = null;

	/**
	 * Created on the main thread in field initialisation, so the UI updates below run there even
	 * though the Timer posts from its own thread. The message's what field carries the seconds.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int seconds = msg.what;
			if (seconds >= 0) {
				btnGetCaptcha.setText("(" + seconds + "s)");
			} else {
				btnGetCaptcha.setText("重新获取");
				btnGetCaptcha.setEnabled(true);
				btnGetCaptcha.setTextColor(getResources().getColor(
						R.color.main_yellow));
				// Stopping and nulling the timer ends the ticks and lets onDestroy skip it.
				timer.cancel();
				timer = null;
			}
		}
	};

	/**
	 * Compares the two entries before any network call. On status "1" it shows success and
	 * finishes. getString throws when a key is missing, which lands in the catch and shows the
	 * failure toast.
	 */
	private void findPW(String pw1, String pw2) {

		if (!pw1.equals(pw2)) {
			Toast.makeText(this, "两次密码输入不同，请重新输入！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		DialogUtil.showDialog(lodDialog);
		HttpRequester mRequester = new HttpRequester();
		mRequester.mParams.clear();
		mRequester.mParams.put("user_id", userID);
		mRequester.mParams.put("new_password", pw1);

		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_findPW,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int respCode, String content) {
						LogUtil.d("------getCode---" + content);
						if (!isFinishing()) {
							DialogUtil.dismissDialog(lodDialog);
						}
						try {
							JSONObject json = new JSONObject(content);
							if (json.getString("status").equals("1")) {
								Toast.makeText(UserRePwdActivity.this,
										"找回密码成功，请牢记新密码", Toast.LENGTH_SHORT)
										.show();
								finish();
							} else {
								Toast.makeText(UserRePwdActivity.this,
										json.getString("info"),
										Toast.LENGTH_SHORT).show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
							AppUtil.showToast(getApplicationContext(), "找回密码失败，请重试");
						}
					}
				}, mRequester);
	}

	/**
	 * Starts this screen from any Context without extras.
	 */
	public static void invoke(Context cxt) {
		Intent it = new Intent(cxt, UserRePwdActivity.class);
		cxt.startActivity(it);
	}

}
