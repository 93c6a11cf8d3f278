/*
 * Drives a login screen that signs the user in with a username and password or through a
 * third-party provider, and can also link an existing account to a third-party identity. A
 * ThirdUser passed in the "data" bundle switches it into binding mode, which changes the title,
 * hides several layouts and adds the provider's id to the password login request. Both paths post
 * to the server, store the returned token in preferences and on NetworkWorker, and then parseData
 * saves the user and community and finishes with RESULT_OK. Third-party logins whose response says
 * need_bind open BindAccountActivity instead. onCreate runs setExtra before initView because the
 * title and the hidden views depend on isBindLogin.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.EmailListAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.ThirdUser;
import com.rentetec.cang.model.UserInfo;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.thirdlogin.IThirdLogin;
import com.rentetec.cang.thirdlogin.ThirdCallBack;
import com.rentetec.cang.thirdlogin.ThirdFactory;
import com.rentetec.cang.thirdlogin.qq.QQLogin;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.image.universalimageloader.core.ImageLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.core.framework.util.DialogUtil;
import com.core.framework.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements
		View.OnClickListener, EmailListAdapter.OnEmailListener {

	private EditText mEditUsername;
	private EditText mEditPassword;
	private TextView mTvRePwd;
	private TextView mTvRegister;
	private Button mBtnLogin;
	private ImageView mTvQQLogin;
	private ImageView mTvWeiboLogin;

	private TextView mTvUserNameCancel;
	private TextView mTvPasswordCancel;
	private ImageView mTvChatLogin;

	/**
	 * Third-party identity passed in by the caller; non-null means binding mode, and login() and
	 * parseData both read it.
	 */
	private ThirdUser outThirdUser;
	private boolean isBindLogin;
	/**
	 * isName and isPW record whether each field holds non-blank text; both text watchers combine
	 * them to enable or disable the login button.
	 */
	private boolean isName = false;
	private boolean isPW = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first so that isBindLogin is already set when initView picks the title and
		// setBindView hides layouts.
		setExtra();
		initView();
		registListener();
	}
	private void setExtra() {
		// Reads the bundle that invokeForResult(Activity, int, ThirdUser) builds; without that
		// extra the screen stays in plain login mode.
		Bundle bundle = getIntent().getBundleExtra("data");
		if (bundle != null) {
			outThirdUser = (ThirdUser) bundle.getSerializable("third_user");
			if (outThirdUser != null) {
				isBindLogin = true;
			}
		}
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_login, false, true);
		setTitleText("", isBindLogin ? "登录绑定" : "会员登录", 0, true);

		mTvRegister = (TextView) findViewById(R.id.regist1);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		mEditUsername = (EditText) findViewById(R.id.edit_usename);
		mEditPassword = (EditText) findViewById(R.id.edit_passwrod);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mTvRePwd = (TextView) findViewById(R.id.tv_re_pwd);
		mTvUserNameCancel = (TextView) findViewById(R.id.tv_usename_cancel_press);
		mTvPasswordCancel = (TextView) findViewById(R.id.tv_password_cancel_press);
		mTvChatLogin = (ImageView) findViewById(R.id.login_chatTv);
		mTvQQLogin = (ImageView) findViewById(R.id.login_qqTv);
		mTvWeiboLogin = (ImageView) findViewById(R.id.login_weiboTv);
		setBindView();
	}

	private void setBindView() {
		if (isBindLogin) {
			// In binding mode these three layouts and the link that opens UserRePwdActivity are
			// hidden, leaving the username and password form.
			findViewById(R.id.login_loginLayout).setVisibility(View.GONE);
			findViewById(R.id.rayout_btn).setVisibility(View.GONE);
			findViewById(R.id.layout_module2).setVisibility(View.GONE);
			mTvRePwd.setVisibility(View.GONE);
		}
	}

	private void registListener() {

		mBtnLogin.setOnClickListener(this);
		mTvQQLogin.setOnClickListener(this);
		mTvWeiboLogin.setOnClickListener(this);
		mTvChatLogin.setOnClickListener(this);
		// No branch in onClick matches the username field, so its clicks fall through to
		// super.onClick.
		mEditUsername.setOnClickListener(this);
		mTvRePwd.setOnClickListener(this);
		// 免费注册
		mTvRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Request code 202 is handled in onActivityResult, which on RESULT_OK opens
				// BindPropertyActivity and finishes this screen.
				startActivityForResult(new Intent(UserLoginActivity.this,
						Register3Activity.class), 202);
			}
		});
		/**
		 * 用户名输入框，文本输入事件监听 输入文本时,清除按钮显示，并将按钮可点击置为false, 填写的用户名与密码均不为空时，登录按钮状态为可点击
		 */
		if (!StringUtil.isEmpty(mEditUsername.getText().toString().trim())) {
			// Covers text already in the field before the watcher is attached; only the clear
			// button is shown here, and the login button's state is set by the watcher when the
			// text changes.
			mTvUserNameCancel.setVisibility(View.VISIBLE);
		}
		mEditUsername.addTextChangedListener(new TextWatcher() {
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
				// Trimmed, so whitespace-only input counts as empty: typing "  " hides the clear
				// button and keeps login disabled.
				String nameStr = mEditUsername.getText().toString().trim();
				if (!StringUtil.isEmpty(nameStr)) {
					isName = true;
					mTvUserNameCancel.setVisibility(View.VISIBLE);
				} else {
					mTvUserNameCancel.setVisibility(View.GONE);
					isName = false;
				}
				// Both fields must be non-blank; for example a typed name with an empty password
				// leaves the button disabled.
				if (isName && isPW){
					mBtnLogin.setEnabled(true);
				}else{
					mBtnLogin.setEnabled(false);
				}
					
			}
		});
		/**
		 * 密码输入框，文本输入事件监听 输入文本时,清除按钮显示，并将按钮可点击置为false, 填写的用户名与密码均不为空时，登录按钮状态为可点击
		 */
		if (!StringUtil.isEmpty(mEditPassword.getText().toString().trim())) {
			mTvPasswordCancel.setVisibility(View.VISIBLE);
		}
		mEditPassword.addTextChangedListener(new TextWatcher() {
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

				// Same trimming rule as the username watcher, writing isPW instead of isName.
				String etPwdStr = mEditPassword.getText().toString().trim();
				if (!StringUtil.isEmpty(etPwdStr)) {
					mTvPasswordCancel.setVisibility(View.VISIBLE);
					isPW = true;
				} else {
					mTvPasswordCancel.setVisibility(View.GONE);
					isPW = false;
				}
				if (isName && isPW){
					mBtnLogin.setEnabled(true);
				}else{
					mBtnLogin.setEnabled(false);
				}
			}
		});
		/**
		 * 各清除输入框按钮数据 恢复初始化状态
		 */
		mTvUserNameCancel.setOnClickListener(this);
		mTvPasswordCancel.setOnClickListener(this);

	}

	@Override
	public void showEmailChoose(String content) {
		mEditUsername.setText(content);
		// Moves the cursor to the end of the chosen text so further typing appends to it.
		mEditUsername.setSelection(mEditUsername.getText().toString().length());
	}

	@Override
	public void onClick(View v) {
		// The cancel button has no field, so it is matched by id; the other views are compared by
		// reference.
		if ((v.getId()) == R.id.btn_cancel) {
			finish();
		} else if (v == mBtnLogin) {
			login();
		} else if (v == mTvRePwd) {
			startActivity(new Intent(UserLoginActivity.this,
					UserRePwdActivity.class));
		} else if (v == mTvUserNameCancel) {
			// Setting empty text triggers the watcher, which clears isName and disables the login
			// button.
			mEditUsername.setText("");
			mTvUserNameCancel.setVisibility(View.GONE);
		} else if (v == mTvPasswordCancel) {
			mEditPassword.setText("");
			mTvPasswordCancel.setVisibility(View.GONE);
		} else if (v == mTvQQLogin) {
			// These type codes go to ThirdFactory and come back as ThirdUser.partnerType, which
			// picks the URL in thirdLogin and the threelogin_type in login.
			doThirdLogin(1);
		} else if (v == mTvWeiboLogin) {
			doThirdLogin(3);
		} else if (v == mTvChatLogin) {
			doThirdLogin(2);
		} else {
			super.onClick(v);
		}

	}

	private void login() {
		// The loading dialog shown here is dismissed in the response callback.
		DialogUtil.showDialog(lodDialog);
		HttpRequester mRequester = new HttpRequester();
		// The password is sent untrimmed, while the watchers only test the trimmed text.
		mRequester.getParams().put("password",
				mEditPassword.getText().toString());
		mRequester.getParams().put("username", mEditUsername.getText().toString());
		mRequester.getParams().put("mobile_key", AppStatic.registerId);
		if (outThirdUser != null) {
			// partnerType maps to the id and the type code sent: 1 sends openId with "1", 2 sends
			// unionid with "3", 3 sends uid with "2"; any other type adds neither parameter.
			if (outThirdUser.partnerType == 1) {
				mRequester.getParams().put("openid", outThirdUser.openId);
				mRequester.getParams().put("threelogin_type", "1");
			} else if (outThirdUser.partnerType == 2) {
				mRequester.getParams().put("openid", outThirdUser.unionid);
				mRequester.getParams().put("threelogin_type", "3");
			} else if (outThirdUser.partnerType == 3) {
				mRequester.getParams().put("openid", outThirdUser.uid);
				mRequester.getParams().put("threelogin_type", "2");
			}
		}
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_login,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int status, String result) {
						// The dialog is only dismissed while the activity is not finishing.
						if (!isFinishing()) {
							DialogUtil.dismissDialog(lodDialog);
						}
						try {
							// The token is read and stored only when status is "1".
							JSONObject obj = new JSONObject(result);
							// Status is compared as the string "1" here, while thirdLogin reads it
							// with getInt.
							if (obj.getString("status").equals("1")) {
								PreferencesUtils.putString("token",
										obj.getString("token"));
								NetworkWorker.getInstance().ACCESS_TOKEN = obj
										.getString("token");
								parseData(result);
							} else {
								Toast.makeText(UserLoginActivity.this,
										obj.getString("info"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Reached when the body is not JSON or a needed key such as status,
							// token or info is absent.
							e.printStackTrace();
							Toast.makeText(UserLoginActivity.this, "登录失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, mRequester);
	}

	/**
	 * 账号登录解析
	 */
	private void parseData(String reString) {
		Toast.makeText(UserLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
		// The whole response is parsed again into BaseObject<UserInfo>, and its data field feeds
		// every step below.
		BaseObject<UserInfo> oUser = GsonParser.getInstance().parseToObj(
				reString, UserInfo.class);
		// 清空图片缓存
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearMemoryCache();
		// The login flag is kept both in memory and in preferences.
		AppStatic.getInstance().isLogin = true;
		PreferencesUtils.putBoolean("isLogin", true);
		AppStatic.getInstance().setmUserInfo(oUser.data);
		AppStatic.getInstance().saveUser(oUser.data);

		// The bound community's id and name are set on the application before loadPropertyInfo
		// runs.
		HApplication.getInstance_2().community_id = oUser.data.bind_community_id;
		HApplication.getInstance_2().community_name = oUser.data.bind_community_name;

		HApplication.getInstance_2().loadPropertyInfo();

		// In binding mode the caller gets bind_operate 0; onActivityResult in this class only
		// opens BindPropertyActivity when the value is 1.
		if (outThirdUser != null) {
			Intent intent = new Intent();
			intent.putExtra("bind_operate", 0);
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_OK);
		}

		finish();
	}

	private void thirdLogin(final ThirdUser user) {
		HttpRequester requester = new HttpRequester();
		// Stays empty if partnerType is not 1, 2 or 3.
		String url = "";
		requester.mParams.clear();
		// A null openId is sent as an empty string; the provider-specific id is added by the
		// branches below.
		requester.mParams.put("openid", user.openId == null ? "" : user.openId);
		if (user.partnerType == 1) {
			url = AppUrls.getInstance().URL_threelogin_qq;
		} else if (user.partnerType == 2) {
			requester.mParams.put("unionid", user.unionid);
			url = AppUrls.getInstance().URL_threelogin_wx;
		}else if (user.partnerType == 3) {
			requester.mParams.put("uid", user.uid);
			url = AppUrls.getInstance().URL_threelogin_sinawb;
		}
		requester.mParams.put("access_token", user.accessToken);
		requester.mParams.put("expires_in", user.expires_in);
		requester.mParams.put("mobile_key", AppStatic.registerId);
		NetworkWorker.getInstance().post(url, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				// Unlike login(), the dialog is dismissed without an isFinishing check.
				DialogUtil.dismissDialog(lodDialog);
				try {
					JSONObject obj = new JSONObject(result);
					if (obj != null && obj.getInt("status") == 1) {
						JSONObject jobj = obj.getJSONObject("data");
						// need_bind "1" hands the user to BindAccountActivity without storing any
						// token; otherwise the flow matches a password login.
						if (jobj.getString("need_bind").equals("1")) {
							BindAccountActivity.invoke(UserLoginActivity.this,
									user);
						} else {
							PreferencesUtils.putString("token",
									obj.getString("token"));
							NetworkWorker.getInstance().ACCESS_TOKEN = obj
									.getString("token");
							parseData(result);
						}
					} else {
						Toast.makeText(UserLoginActivity.this,
								obj.optString("info", "登录失败"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserLoginActivity.this, "登录失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, requester);
	}

	private void doThirdLogin(int thirdType) {
		DialogUtil.showDialog(lodDialog);
		// The factory returns the login handler for the chosen type; its callbacks either continue
		// to thirdLogin or dismiss the dialog and show a toast.
		IThirdLogin login = ThirdFactory.getInstance(thirdType);
		login.login(this, new ThirdCallBack() {

			@Override
			public void onSuccess(Object obj) {
				ThirdUser user = null;
				if (obj instanceof ThirdUser) {
					user = (ThirdUser) obj;
					thirdLogin(user);
				}
			}

			@Override
			public void onFailed(Object obj) {
				DialogUtil.dismissDialog(lodDialog);
				AppUtil.showToast(getApplicationContext(),
						obj != null ? obj.toString() : "失败");
			}

			@Override
			public void onCacel() {
				AppUtil.showToast(getApplicationContext(), "取消");
				DialogUtil.dismissDialog(lodDialog);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request code, is first handed to the type-1 login handler
		// with empty callbacks.
		QQLogin login = (QQLogin) ThirdFactory.getInstance(1);
		login.onActivityResult(requestCode, resultCode, data, new ThirdCallBack() {

			@Override
			public void onSuccess(Object obj) {

			}

			@Override
			public void onFailed(Object obj) {

			}

			@Override
			public void onCacel() {

			}
		});
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 with RESULT_OK finishes this screen and, when bind_operate is 1, opens
		// BindPropertyActivity first.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 2) {
			if (data.getIntExtra("bind_operate", 0) == 1) {
				BindPropertyActivity.invoke(this);
			}
			finish();
		}else if(resultCode == Activity.RESULT_OK
				&& requestCode == 202){// 在App内注册
			BindPropertyActivity.invoke(this);
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish, so every exit path, including parseData, cancel and back,
		// plays this animation.
		overridePendingTransition(R.anim.anim_zoom_out, R.anim.anim_bottom_out);
	}

	public static void invoke(Activity context) {
		Intent intent = new Intent(context, UserLoginActivity.class);
		context.startActivity(intent);
	}

	public static void invokeForResult(Activity context, int requestCode) {
		// The caller receives RESULT_OK from parseData once the login succeeds.
		Intent intent = new Intent(context, UserLoginActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	public static void invokeForResult(Activity context, int requestCode,
			ThirdUser user) {
		Intent intent = new Intent(context, UserLoginActivity.class);
		Bundle bundle = new Bundle();
		// Builds the "data" bundle that setExtra reads to enter binding mode.
		bundle.putSerializable("third_user", user);
		intent.putExtra("data", bundle);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onLeftClick() {
		// Routes the title bar's left button through the overridden finish and its exit animation.
		super.onLeftClick();
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key also ends in the overridden finish, so the same exit animation plays.
		super.onBackPressed();
		finish();
	}

}
