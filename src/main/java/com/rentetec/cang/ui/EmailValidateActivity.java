/*
 * Lets the user bind an email address or a mobile number; the "type" intent extra picks the mode,
 * with "email" taking the email path and any other value taking the phone path when sending codes
 * and validating. Tapping the code label requests a verification code and starts a 120-second
 * countdown that disables the label until it ends. The OK button posts the entered value and code
 * to the matching validation URL. When the server answers with status "1", the value is written
 * into the shared user info held by AppStatic and saved, and the screen closes. The countdown is
 * cancelled in onDestroy.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证
 */
public class EmailValidateActivity extends BaseActivity {

	private EditText mEmailEdt, mCodeEdt;
	private Button mOkBtn;
	private TextView mCodeTv, mEmail1Tv, mEmail2Tv, showTv, show2Tv;
	private boolean flag1 = false, flag2 = false;
	/**
	 * Seconds shown on the resend label. Each tick decrements it and onFinish resets it to 120, so
	 * it follows the countdown rather than millisUntilFinished.
	 */
	private int time = 120;
	private TimeCount timeCount;
	private String type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_emailvalidate);
		
		setTitleText("", "绑定邮箱", 0, true);
		
		
		// 120000 ms in total with a tick every 1000 ms, which gives about 120 ticks and matches
		// the starting value of time.
		timeCount = new TimeCount(120000, 1000);
		// Read once here and then used by the click handlers, validateEmail and the label setup
		// below.
		type = getIntent().getStringExtra("type");
		
		mEmailEdt = (EditText) findViewById(R.id.emailV_emailEdt);
		mOkBtn = (Button) findViewById(R.id.emailValidate_okBtn);
		mCodeTv = (TextView) findViewById(R.id.emailV_codeTv);
		mCodeEdt = (EditText) findViewById(R.id.emailV_codeEdt);
		mEmail1Tv = (TextView) findViewById(R.id.emailV_email1Tv);
		mEmail2Tv = (TextView) findViewById(R.id.emailV_email2Tv);
		showTv = (TextView) findViewById(R.id.emailV_showTv);
		show2Tv =(TextView) findViewById(R.id.emailV_show2Tv);
		
		
		mEmailEdt.addTextChangedListener(new TextWatcher() {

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
			}
		});
		mCodeEdt.addTextChangedListener(new TextWatcher() {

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
			}
		});
		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String em= mEmailEdt.getText().toString();
				String code = mCodeEdt.getText().toString();
				validateEmail(em,code);
				
			}
		});
		// The countdown starts as soon as the request is queued, because sending is asynchronous
		// and its result arrives later in a callback.
		mCodeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String em= mEmailEdt.getText().toString();
				if("email".equals(type)){
					sendCodeEmail(em);
				}else{
					AppStatic.getInstance().getCode(EmailValidateActivity.this, em, "reg");
				}
				timeCount.start();
			}
		});
		
		if("email".equals(type)){
			// With nothing bound, only showTv keeps text and the other labels are hidden.
			if(TextUtils.isEmpty(AppStatic.getInstance().getmUserInfo().getEmail())){
				showTv.setText("您还未绑定邮箱");
				mEmail2Tv.setVisibility(View.GONE);
				mEmail1Tv.setVisibility(View.GONE);
				show2Tv.setVisibility(View.GONE);
			}else{
				showTv.setText("您当前绑定的邮箱为");
				mEmail1Tv.setText(AppStatic.getInstance().getmUserInfo().getEmail().substring(0, AppStatic.getInstance().getmUserInfo().getEmail().indexOf("@")));
			}
			
		}else if("phone".equals(type)){
			// In phone mode the same input field takes the number. The full number goes into
			// mEmail1Tv, so mEmail2Tv is hidden.
			mEmailEdt.setHint("请输入手机号码");
			if(TextUtils.isEmpty(AppStatic.getInstance().getmUserInfo().getMobile_phone())){
				showTv.setText("您还未绑定手机号码");
				mEmail2Tv.setVisibility(View.GONE);
				mEmail1Tv.setVisibility(View.GONE);
				show2Tv.setVisibility(View.GONE);
			}else{
				showTv.setText("您当前绑定的手机号码为");
				mEmail1Tv.setText(AppStatic.getInstance().getmUserInfo().getMobile_phone());
				mEmail2Tv.setVisibility(View.GONE);
				show2Tv.setText("提示：如果您要更换手机号码，下次将使用新的邮箱进行登录");
			}
		}
		
	}

	/** 邮箱验证 */
	private void validateEmail(final String emailOrPhone,String code) {
		// Both checks return before the dialog or any request, so empty input never reaches the
		// network.
		if (AppUtil.isNull(emailOrPhone)) {
			AppUtil.showToast(getApplicationContext(), "请输入邮箱");
			return;
		}
		if (AppUtil.isNull(code)) {
			AppUtil.showToast(getApplicationContext(), "请输入验证码");
			return;
		}
		
		DialogUtil.showDialog(lodDialog);
		HttpRequester request = new HttpRequester();
		// Defaults to the email URL and parameter name; the else branch swaps both for the phone
		// ones.
		String URL_validate = AppUrls.getInstance().URL_info_validate_email;
		if("email".equals(type)){
			request.mParams.put("email", emailOrPhone);
		}else{
			URL_validate = AppUrls.getInstance().URL_info_validate_phone;
			request.mParams.put("mobile_phone", emailOrPhone);
		}
		request.mParams.put("code", code);// 验证码
		request.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(URL_validate, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				// The dialog is dismissed before parsing, so it also closes when the response is
				// not valid JSON.
				DialogUtil.dismissDialog(lodDialog);
				JSONObject obj = null;
				try {
					obj = new JSONObject(result);
					// The status is compared as the string "1".
					if (obj != null && obj.getString("status").equals("1")) {// 认证成功
						Toast.makeText(EmailValidateActivity.this, "认证成功!",
								Toast.LENGTH_SHORT).show();
						if("email".equals(type)){
							AppStatic.getInstance().getmUserInfo().setEmail(emailOrPhone);
						}else{
							AppStatic.getInstance().getmUserInfo().setMobile_phone(emailOrPhone);
						}
						// Saves the updated in-memory user, then finishes, which returns the user
						// to the previous screen.
						AppStatic.getInstance().saveUser(AppStatic.getInstance().getmUserInfo());
						EmailValidateActivity.this.finish();
					} else {// 失败在此处处理 
						// On failure the server's "info" text is shown as the toast.
						Toast.makeText(EmailValidateActivity.this, obj == null ? "" : obj.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(EmailValidateActivity.this, "认证失败", Toast.LENGTH_SHORT).show();
				}

			}

		}, new Object[] { request });
	}
	/**
	 * 发送验证码
	 * 
	 * @param email
	 */
	private void sendCodeEmail(String email) {
		// Unlike validateEmail, no loading dialog is shown, and a parse error is only printed,
		// with no toast.
		HttpRequester request = new HttpRequester();
		request.mParams.put("email", email);
		request.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_getCaptCha_email,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						JSONObject obj;
						try {
							obj = new JSONObject(result);
							if (obj != null && obj.getString("status").equals("1")) {// 发送成功
								Toast.makeText(EmailValidateActivity.this, "验证码发送成功!",Toast.LENGTH_SHORT).show();
							} else {// 失败在此处处理 
								Toast.makeText(EmailValidateActivity.this, obj == null ? "" : obj.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Object[] { request });

	}
	@Override
	protected void onDestroy() {
		// Cancelled so that no tick or finish touches mCodeTv after the activity is destroyed.
		timeCount.cancel();
		super.onDestroy();
	}

	/**
	 * Inner non-static class, because it updates the outer activity's mCodeTv and time.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mCodeTv.setEnabled(true);
			mCodeTv.setText("获取验证码");
			time = 120;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick disables the label, shows the current value, then decrements it: the first
			// tick shows 120, the next 119.
			mCodeTv.setEnabled(false);
			mCodeTv.setText("重新发送（" + time + "）");
			time--;
		}
	}

}
