/*
 * Shows the signed-in user's profile from the shared AppStatic user. It lets the user change
 * avatar and sex, open screens for name, phone, email and password, or log out. onClick serves
 * both the page rows and the buttons inside the three lazily built dialogs, since each dialog view
 * registers this activity as its listener. A new avatar passes through up to three activity
 * results in order: camera or gallery, then the system crop screen, then putAvatar, which uploads
 * the cropped bitmap. Each change the server accepts is written into the shared user object, saved
 * with saveUser and, for sex, redrawn through showData.
 */
package com.rentetec.cang.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.UserInfo;
import com.rentetec.cang.utils.ImageUtil;
import com.rentetec.cang.view.CircleImageView;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the camera, gallery,
	 * crop and name-edit results apart by them.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int TAKE_PICTURE = 2;
	private static final int TAKE_CROP = 3;
	private static final int RE_NAME = 5;

	private CircleImageView mIconIv;
	private TextView mNicNameTv;
	private TextView mSexTv;
	private TextView mEmailTv;
	private TextView mPhoneTv;

	private Dialog mSexDailog;
	private Dialog mLogoutDialog;
	private Dialog mIconDailog;

	/**
	 * Path of the file made from the camera shot, set in onActivityResult before cropping starts.
	 */
	private String mFilePath = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_myinfo);
		setTitleTextRightText("", "个人资料", "", true);
		initView();
		// The profile is drawn from the user cached in AppStatic, not fetched from the server
		// here.
		showData(AppStatic.getInstance().getmUserInfo());
	}

	private void initView() {
		mIconIv = (CircleImageView) findViewById(R.id.myInfo_iconIv);
		mNicNameTv = (TextView) findViewById(R.id.myInfo_realNameTv);
		mEmailTv = (TextView) findViewById(R.id.myInfo_emailTv);
		mSexTv = (TextView) findViewById(R.id.myInfo_sexTv);
		mPhoneTv = (TextView) findViewById(R.id.myInfo_phoneTv);

		findViewById(R.id.myInfo_iconLayout).setOnClickListener(this);
		findViewById(R.id.myInfo_nicNameLayout).setOnClickListener(this);
		findViewById(R.id.myInfo_sexLayout).setOnClickListener(this);
		findViewById(R.id.myInfo_phoneLayout).setOnClickListener(this);
		findViewById(R.id.myInfo_emailLayout).setOnClickListener(this);
		findViewById(R.id.myInfo_pwTv).setOnClickListener(this);
		findViewById(R.id.myInfo_logoutBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myInfo_iconLayout:
			showIconDialog();
			break;
		case R.id.myInfo_nicNameLayout:
			startActivityForResult(new Intent(this, MyNameActivity.class),
					RE_NAME);
			break;
		case R.id.myInfo_sexLayout:
			showSexDialog();
			break;
		case R.id.myInfo_phoneLayout:
			startActivity(new Intent(this, EmailValidateActivity.class)
					.putExtra("type", "phone"));
			break;
		case R.id.myInfo_emailLayout:
			startActivity(new Intent(this, EmailValidateActivity.class)
					.putExtra("type", "email"));
			break;
		case R.id.myInfo_pwTv:
			startActivity(new Intent(this, UpdatePWActivity.class));
			break;
		case R.id.myInfo_logoutBtn:
			showLogoutDialog();
			break;
		// The cases from here down are views inside the logout, sex and icon dialogs, which
		// register this activity as their click listener.
		case R.id.dialog_logout_cancelBtn:
			mLogoutDialog.dismiss();
			break;
		case R.id.dialog_logout_okBtn:
			logout();
			break;
		case R.id.dialog_sex_boyLayout:
			updateSex(1);
			break;
		case R.id.dialog_sex_girlLayout:
			updateSex(2);
			break;
		case R.id.dialog_updateIcon_cancelTv:
			mIconDailog.dismiss();
			break;
		case R.id.dialog_updateIcon_photoTv:
			mIconDailog.dismiss();
			// The camera is told to write its shot to a fixed 123.jpg in ImageUtil.filePath, and
			// that directory is created first if missing. TAKE_PHOTO later reads the picture from
			// there.
			File file = new File(ImageUtil.filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(ImageUtil.filePath, "123.jpg")));
			startActivityForResult(intent1, TAKE_PHOTO);
			break;
		case R.id.dialog_updateIcon_pictureTv:
			mIconDailog.dismiss();
			// The gallery returns the chosen image as the result intent's data Uri, which
			// TAKE_PICTURE passes straight to the crop screen.
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, TAKE_PICTURE);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String sdcardStatu = Environment.getExternalStorageState();
		// Cancelled or failed results are ignored. Apart from the name edit, image results are
		// handled only while external storage is mounted, and are dropped otherwise.
		if (resultCode == RESULT_OK) {
			if (requestCode == RE_NAME) {
				// Only a redraw from the shared user is done here; the name screen itself sends no
				// data back through this result.
				showData(AppStatic.getInstance().getmUserInfo());
			} else if (sdcardStatu.equals(Environment.MEDIA_MOUNTED)) {
				Uri imgUri;
				switch (requestCode) {
				case TAKE_PHOTO:
					mFilePath = ImageUtil.filePath + "123.jpg";
					// The shot's path and a time-based name go to ImageUtil.bitmap2File, and the
					// path it returns is what gets cropped.
					mFilePath = ImageUtil.bitmap2File(mFilePath, new Date()
							.getTime() + ".jpg");
					File file = new File(mFilePath);
					// If that file is still missing an empty one is created, and any error doing
					// so is ignored so cropping still starts.
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (Exception e) {
						}
					}
					// Both image sources go to a 100 by 100 crop, whose result comes back as
					// TAKE_CROP.
					startPhotoZoom(Uri.fromFile(file), 100);
					break;

				case TAKE_PICTURE:
					imgUri = data.getData();
					startPhotoZoom(imgUri, 100);
					break;
				case TAKE_CROP:
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// With return-data set, the crop screen hands back the cropped Bitmap in
						// the extras under data. No upload happens if it is absent.
						Bitmap bitmap = bundle.getParcelable("data");
						if (bitmap != null) {
							putAvatar(bitmap);
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	private void putAvatar(final Bitmap bitmap) {
		// ImageUtil.saveImag turns the bitmap into a File under a time-based name, and that File
		// is sent as the avatar parameter along with the token.
		File pFile = ImageUtil.saveImag(bitmap, new Date().getTime() + ".jpg");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,
        		100, baos);
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		requester.mParams.put("avatar", pFile);
		requester.mParams.put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_avatar, new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int errorCode, String errorString) {
						try {
							JSONObject object = new JSONObject(errorString);
							// On status "1" the new bitmap is shown at once, and the first string
							// of the data array, if any, becomes the stored avatar. With an empty
							// array the picture changes on screen but the saved user keeps the old
							// avatar.
							if (object != null
									&& object.getString("status").equals("1")) {
								mIconIv.setImageBitmap(bitmap);
								List<String> list = new Gson().fromJson(
										object.getJSONArray("data").toString(),
										new TypeToken<List<String>>() {
										}.getType());
								if (list != null && list.size() > 0) {
									AppStatic.getInstance().getmUserInfo()
											.setAvatar(list.get(0));
									AppStatic
											.getInstance()
											.saveUser(
													AppStatic.getInstance()
															.getmUserInfo());
								}
								Toast.makeText(MyInfoActivity.this, "修改头像成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(MyInfoActivity.this, object == null ? "修改头像失败"
										: object.getString("info"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Replies that are not JSON, or lack status, data or info, land here
							// and show the generic failure toast.
							Toast.makeText(MyInfoActivity.this, "修改头像失败",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}
				}, requester);
	}

	private void showData(UserInfo userInfo) {
		// Empty fields are cleared rather than left with old values, so showData can be called
		// again after each update.
		if (TextUtils.isEmpty(userInfo.getAvatar())) {
			mIconIv.setImageResource(R.drawable.icon_info_big);
		} else {
			Image13lLoader.getInstance().loadImage(userInfo.getAvatar(),
					mIconIv);
		}
		if (TextUtils.isEmpty(userInfo.getNickname())) {
			mNicNameTv.setText("");
		} else {
			mNicNameTv.setText(userInfo.getNickname());
		}
		if (TextUtils.isEmpty(userInfo.getMobile_phone())) {
			mPhoneTv.setText("");
		} else {
			mPhoneTv.setText(userInfo.getMobile_phone());
		}
		if (TextUtils.isEmpty(userInfo.getEmail())) {
			mEmailTv.setText("");
		} else {
			mEmailTv.setText(userInfo.getEmail());
		}
		// Sex codes are compared as strings: 1 and 2 pick the two labels and anything else, null
		// included, shows the third.
		if ("1".equals(userInfo.getSex())) {
			mSexTv.setText("男");
		} else if ("2".equals(userInfo.getSex())) {
			mSexTv.setText("女");
		} else {
			mSexTv.setText("保密");
		}
	}

	private void updateSex(final int sex) {
		// Codes 1 and 2 match those read in showData. The stored sex is compared as text, so
		// an empty or null value never matches. Picking the current value only closes the
		// dialog and sends no request.
		if (String.valueOf(sex).equals(AppStatic.getInstance().getmUserInfo()
				.getSex())) {
			mSexDailog.dismiss();
		} else {
			// The loading dialog stays up until the reply; the callback then closes it and the sex
			// dialog whatever the result.
			DialogUtil.showDialog(lodDialog);
			HttpRequester requester = new HttpRequester();
			requester.mParams.put("sex", sex);
			requester.mParams.put("token",
					NetworkWorker.getInstance().ACCESS_TOKEN);
			NetworkWorker.getInstance().post(
					AppUrls.getInstance().URL_info_sex, new NetworkWorker.ICallback() {
						@Override
						public void onResponse(int errorCode,
								String errorString) {
							DialogUtil.dismissDialog(lodDialog);
							mSexDailog.dismiss();
							try {
								JSONObject object = new JSONObject(errorString);
								if (object != null
										&& object.getString("status").equals(
												"1")) {
									Toast.makeText(MyInfoActivity.this, "修改成功",
											Toast.LENGTH_SHORT).show();
									// The local user only changes after the server accepts, so a
									// refused or unparsable reply leaves the shown sex as it was.
									AppStatic.getInstance().getmUserInfo()
											.setSex(String.valueOf(sex));
									AppStatic
											.getInstance()
											.saveUser(
													AppStatic.getInstance()
															.getmUserInfo());
									showData(AppStatic.getInstance()
											.getmUserInfo());
								} else {
									Toast.makeText(MyInfoActivity.this, object == null ? "修改失败"
											: object.getString("info"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(MyInfoActivity.this, "修改失败",
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}

						}
					}, requester);
		}

	}

	private void logout() {
		HttpRequester requester = new HttpRequester();
		requester.getParams().put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_logout, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int errorCode, String errorString) {
				try {
					JSONObject object = new JSONObject(errorString);
					if (object != null && object.getString("status").equals("1")) {
						Toast.makeText(MyInfoActivity.this, "退出成功", Toast.LENGTH_SHORT)
								.show();
						// A successful logout clears the login flag, token and cached user data in
						// memory and in preferences, resets the community id, sets
						// MainActivity.isBackHome and closes this screen.
						AppStatic.getInstance().isLogin = false;
						PreferencesUtils.putBoolean("isLogin", false);
						HApplication.getInstance_2().community_id = 0;
						AppStatic.getInstance().setmUserInfo(null);
						AppStatic.getInstance().clearUser();
						AppStatic.getInstance().clearProperty();
						MainActivity.isBackHome = true;
						NetworkWorker.getInstance().ACCESS_TOKEN = "";
						PreferencesUtils.putString("token", "");
						MyInfoActivity.this.finish();
					} else {
						Toast.makeText(MyInfoActivity.this, object == null ? "操作失败"
								: object.getString("info"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					Toast.makeText(MyInfoActivity.this, "操作失败", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
				// The logout dialog is closed whether the request succeeded, was refused or could
				// not be parsed.
				if (mLogoutDialog != null) {
					mLogoutDialog.dismiss();
				}

			}
		}, requester);
	}

	private void showLogoutDialog() {
		// Each dialog is inflated and wired once, then only shown again on later calls.
		if (mLogoutDialog == null) {
			View logoutView = LayoutInflater.from(this).inflate(
					R.layout.dialog_logout, null);
			logoutView.findViewById(R.id.dialog_logout_cancelBtn)
					.setOnClickListener(this);
			logoutView.findViewById(R.id.dialog_logout_okBtn)
					.setOnClickListener(this);
			mLogoutDialog = DialogUtil.getCenterDialog(this, logoutView);
			mLogoutDialog.show();
		} else {
			mLogoutDialog.show();
		}
	}

	private void showIconDialog() {
		if (mIconDailog == null) {
			View iconView = LayoutInflater.from(this).inflate(
					R.layout.dialog_updateicon, null);
			iconView.findViewById(R.id.dialog_updateIcon_photoTv)
					.setOnClickListener(this);
			iconView.findViewById(R.id.dialog_updateIcon_pictureTv)
					.setOnClickListener(this);
			iconView.findViewById(R.id.dialog_updateIcon_cancelTv)
					.setOnClickListener(this);
			mIconDailog = DialogUtil.getCenterDialog(this, iconView);
			mIconDailog.show();
		} else {
			mIconDailog.show();
		}
	}

	private void showSexDialog() {
		if (mSexDailog == null) {
			View sexView = LayoutInflater.from(this).inflate(
					R.layout.dialog_sex, null);
			sexView.findViewById(R.id.dialog_sex_boyLayout).setOnClickListener(
					this);
			sexView.findViewById(R.id.dialog_sex_girlLayout)
					.setOnClickListener(this);

			mSexDailog = DialogUtil.getCenterDialog(this, sexView);
			mSexDailog.show();
		} else {
			mSexDailog.show();
		}
	}
	/**
	 * 剪切图片
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Asks a crop activity for a square image of size by size pixels returned inline in the
		// result. With size 100, as both callers pass, TAKE_CROP receives a 100 by 100 Bitmap.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, TAKE_CROP);
	}
}
