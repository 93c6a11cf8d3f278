/*
 * Shows a registration form that can also bind third-party account data, which arrives in the
 * "data" bundle of the launching intent. A TextWatcher enables submit only while phone, password
 * and username are all non-empty. On submit, lengths, the captcha and the password confirmation
 * are checked before register posts the form. The captcha button asks AppStatic to send a code and
 * starts a 60-second countdown that keeps the button disabled. A successful response stores the
 * token, login flag and user, then sets the result and finishes.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.ThirdUser;
import com.rentetec.cang.model.UserInfo;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.image.universalimageloader.core.ImageLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面（可绑定第三方用户信息）
 * 
 */
public class Register3Activity extends BaseActivity implements OnClickListener {
	/**
	 * Page opened in CommonWebActivity when the protocol text is tapped.
	 */
	private static final String PROTOCOL_URL = "http://shop.example/help.php?id=23";//注册协议地址
	EditText edUsername;// 用户名
	EditText edPwd;// 密码
	EditText edPwdConfirm;// 密码确认
	EditText edPhone;// 手机号
	EditText edCaptcha;// 验证码
	TextView btnSubmit, btnGetCode;// 提交按钮、获取验证码按钮
	TextView tvProtocol;//注册协议
	private TimeCount timeCount;// 计时器
	/**
	 * Number shown on each tick. It is printed first, then decremented, and reset to 60 when the
	 * timer finishes so the next countdown starts from 60 again.
	 */
	private int time = 60;// 定时60秒减少
	/**
	 * Null unless the intent has a "data" bundle. It decides which extra binding parameters are
	 * sent and whether the result carries bind_operate.
	 */
	ThirdUser mThirdUser;//第三方用户信息
	/**
	 * Both start from the launching intent's extras. getCaptcha overwrites phone with the number
	 * currently typed.
	 */
	String phone;//手机号码
	String code;//获得验证码
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("data")) {
			Bundle bundle = getIntent().getBundleExtra("data");
			mThirdUser = (ThirdUser) bundle.getSerializable("third_user");
		}
		// 60000 ms total with a 1000 ms interval, matching the 60 counter in time.
		timeCount = new TimeCount(60000, 1000);
		phone=getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		initView();
		setListener();
	}

	private void initView() {
		// initView runs before setListener, because the listeners are attached to the views looked
		// up here.
		setActiviyContextView(R.layout.activity_register3, false, true);
		setTitleText("", "会员注册", 0, true);
		edUsername = (EditText) findViewById(R.id.et_user_name);
		edPhone = (EditText) findViewById(R.id.et_phone);
		edPwd = (EditText) findViewById(R.id.et_password);
		edPwdConfirm = (EditText) findViewById(R.id.et_password_confirm);
		edCaptcha = (EditText) findViewById(R.id.et_captcha);
		btnSubmit = (TextView) findViewById(R.id.btn_submit3);
		btnGetCode = (TextView) findViewById(R.id.tv_get_captcha);
		tvProtocol = (TextView) findViewById(R.id.tv_protocol);

	}

	private void setListener() {
		btnSubmit.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		tvProtocol.setOnClickListener(this);
		//自动检查按钮
		edPwd.addTextChangedListener(watcher);
		edPhone.addTextChangedListener(watcher);
		edUsername.addTextChangedListener(watcher);
	}
	/**
	 * 设置按钮的可点击状态
	 * @return
	 */
	private boolean checkSubmitBtn() {
		// All three fields must be non-empty. One empty field disables the button, and editing it
		// back re-enables it through afterTextChanged.
		if (
				checkEditor(edPhone)
				&& checkEditor(edPwd)
				&& checkEditor(edUsername)
				) {
			btnSubmit.setEnabled(true);
			return true;
		} else {
			btnSubmit.setEnabled(false);
			return false;
		}
	}
	/**
	 * 检查editor是否为空
	 * @param otherEt
	 * @return
	 */
	public boolean checkEditor(EditText otherEt) {
		Editable edit = otherEt.getText();
		boolean flag = false;
		// A null Editable or text that AppUtil.isNull rejects gives false. Only other text gives
		// true.
		if (edit == null || AppUtil.isNull(edit.toString())) {
		} else {
			flag = true;
		}
		return flag;
	}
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
			checkSubmitBtn();
		}

	};
	@Override
	public void onClick(View v) {
		if (v == btnSubmit) {// 提交数据请求服务器
			String phone = edPhone.getText().toString();
			String name = edUsername.getText().toString();
			String pw = edPwd.getText().toString();
			String pwConfirm = edPwdConfirm.getText().toString();
			String captcha = edCaptcha.getText().toString().trim();
			// Checks run in this order: username length 3–24, password length 6–24, non-empty
			// trimmed captcha, then matching passwords. For example, a 2-character name shows the
			// username toast whatever the password is.
			if (name.length() >= 3 && name.length() <= 24) {
				if (pw.length() >= 6 && pw.length() <= 24) {
					if (AppUtil.isNull(captcha)) {
						AppUtil.showTaoToast(Register3Activity.this, "请输入验证码");
					} else if (!pw.equals(pwConfirm)) {
						AppUtil.showTaoToast(Register3Activity.this, "两次输入的密码不一致");
					} else {
						this.register(phone, pw, captcha, name);
					}
				} else {
					Toast.makeText(Register3Activity.this, "密码不能少于6位，且不能超过24位", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Register3Activity.this, "用户名不能少于3位，且不能超过20位",
						Toast.LENGTH_SHORT).show();
			}
		} else if (v == btnGetCode) {// 获得验证码
			getCaptcha();
		}else if (v == tvProtocol){//跳转到协议页面
			CommonWebActivity.invoke(this, PROTOCOL_URL, "壹品倉社区协议");
		}else{
			super.onClick(v);
		}
	}
	/**
	 * 获得验证码
	 */
	public void getCaptcha() {
		phone = edPhone.getText().toString();
		if (AppUtil.isNull(phone)) {
			AppUtil.showToast(Register3Activity.this, "请输入手机号码");
		} else if (!AppUtil.isMobileNO(phone)) {
			CustomToast.showToast(Register3Activity.this, "手机号码格式错误", 1500);
		} else {
			// The code is requested for the "reg" purpose, and the countdown starts right after
			// the call without waiting for a reply.
			AppStatic.getCode(Register3Activity.this, phone, "reg");// 获得验证码
			timeCount.start();
		}

	}
	/**
	 * 注册请求
	 * @param phone
	 * @param pw
	 * @param captcha
	 * @param name
	 */
	private void register(String phone,String pw, String captcha, String name ){
		HttpRequester mRequester = new HttpRequester();

		mRequester.mParams.put("mobile_phone", phone);// 手机号码
		mRequester.mParams.put("username", name);// 用户名
		mRequester.mParams.put("code", captcha);//验证码
		mRequester.mParams.put("password", pw);//密码
		// Device registration id kept by AppStatic, sent with every registration.
		mRequester.getParams().put("mobile_key", AppStatic.registerId);//设备注册标识
		if (mThirdUser != null) {
			// Partner type selects both the id field and the login type: 1 sends openId with "1",
			// 2 sends unionid with "3", and 3 sends uid with "2". Any other value adds neither
			// parameter.
			if (mThirdUser.partnerType == 1) {
				mRequester.getParams().put("openid", mThirdUser.openId);
				mRequester.getParams().put("threelogin_type", "1");
			} else if (mThirdUser.partnerType == 2) {
				mRequester.getParams().put("openid", mThirdUser.unionid);
				mRequester.getParams().put("threelogin_type", "3");
			} else if (mThirdUser.partnerType == 3) {
				mRequester.getParams().put("openid", mThirdUser.uid);
				mRequester.getParams().put("threelogin_type", "2");
			}
		}
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_register,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int responseState,
                                           String content) {
						try {
							JSONObject mJsonObject = new JSONObject(content);
							// The token is read and stored before status is checked. If "token" or
							// "status" is absent, getString throws and the catch below only prints
							// the trace, so no toast is shown and the screen stays open.
							PreferencesUtils.putString("token", mJsonObject.getString("token"));
							NetworkWorker.getInstance().ACCESS_TOKEN = mJsonObject.getString("token");

							if (mJsonObject.getString("status").equals("1")) {
								Toast.makeText(Register3Activity.this, "注册成功",
										Toast.LENGTH_SHORT).show();
								// The full response is parsed again with Gson, and its data
								// becomes both the in-memory and the saved current user.
								BaseObject<UserInfo> oUser = GsonParser.getInstance().parseToObj(content, UserInfo.class);
								// Both image caches are cleared at the moment the logged-in user
								// is switched.
								ImageLoader.getInstance().clearDiscCache();
								ImageLoader.getInstance().clearMemoryCache();
								AppStatic.getInstance().isLogin = true;
								PreferencesUtils.putBoolean("isLogin", true);
								AppStatic.getInstance().setmUserInfo(oUser.data);
								AppStatic.getInstance().saveUser(oUser.data);
								AppStatic.getInstance().clearProperty();
								// With third-party data present, the result carries bind_operate =
								// 1. Otherwise it is a plain RESULT_OK with no extras.
								if (mThirdUser != null) {
									Intent intent = new Intent();
									intent.putExtra("bind_operate", 1);
									Register3Activity.this.setResult(Activity.RESULT_OK, intent);
								} else {
									Register3Activity.this
											.setResult(Activity.RESULT_OK);
								}
								Register3Activity.this.finish();
							} else {
								// On a non-"1" status, the server's info text is shown and the
								// form stays open for another try.
								Toast.makeText(Register3Activity.this, mJsonObject.getString("info"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, mRequester);
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from writing to the button after the activity is gone.
		timeCount.cancel();
		super.onDestroy();
	}

	/**
	 * 定义一个倒计时的内部类
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetCode.setEnabled(true);
			btnGetCode.setText("获取验证码");
			time = 60;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick disables the button and shows the current count. onFinish is what
			// re-enables it.
			btnGetCode.setEnabled(false);
			btnGetCode.setText("重新发送（" + time + "）");
			time--;

		}
	}
}
