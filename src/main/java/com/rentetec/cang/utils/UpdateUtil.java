/*
 * Fetches the latest version record from the server and parses its JSON into a ZheUpdateEntity.
 * The record's version codes are compared with the installed one to decide whether to offer an
 * update. checkBackgroundDate sends the request, and its callback parses the reply, decides
 * whether the update is forced and calls showUpdateDialog. The dialog on screen is held in the
 * static mUpdateDialog, and showUpdateDialog dismisses it before showing a new one, so repeated
 * checks do not stack dialogs.
 */
package com.rentetec.cang.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.core.framework.app.MyApplication;
import com.core.framework.net.NetworkWorker;
import com.core.framework.update.UpdateUtil.ZheUpdateEntity;
import com.core.framework.update.VersionManager;
import com.core.framework.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新：向服务器取最新版本（version_sort），比本地新时弹出更新对话框，
 * 强制更新（must-update 或本地低于 mix_version）时对话框不能关闭
 */
public class UpdateUtil {

	/** 正在显示的更新对话框 */
	private static Dialog mUpdateDialog;

	/**
	 * @param showProgress 检查时显示进度框
	 * @param showNewest   没有新版本时提示“已是最新版本”
	 */
	public static void checkBackgroundDate(final Activity activity, boolean showProgress, final boolean showNewest) {
		final ProgressDialog progress = showProgress ? new ProgressDialog(activity) : null;
		if (progress != null) {
			progress.setMessage("正在检查更新...");
			DialogUtil.showDialog(progress);
		}
		ParamBuilder pb = new ParamBuilder();
		pb.append("types", "0");
		NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(pb.getParamList(), AppUrls.getInstance().URL_CHECK_UPDATE), new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				// The reply is dropped while the activity is finishing, because no dialog can be
				// shown on it.
				if (activity.isFinishing()) {
					return;
				}
				DialogUtil.dismissDialog(progress);
				// Only status 200 is parsed. Any other status, or text that is not a JSON object,
				// gives null.
				ZheUpdateEntity entity = status == 200 ? parse(result) : null;
				// 请求失败时不提示，同 MySettingActivity.newCheckVersionUpdate
				if (entity == null) {
					return;
				}
				int local = MyApplication.getInstance().getVersionCode();
				// The dialog is shown when compareVersion(local, version_sort) holds. The same
				// test against mix_version then forces the update, even if the server's
				// must-update flag was false.
				if (VersionManager.compareVersion(local, entity.remoteVersionCode)) {
					if (VersionManager.compareVersion(local, entity.remoteMinVersionCode)) {
						entity.mustUpdate = true;
					}
					showUpdateDialog(activity, entity);
				} else if (showNewest) {
					AppUtil.showToast(activity, "已是最新版本");
				}
			}
		});
	}

	/** 清掉上一次的更新对话框 */
	public static void IsEmptyUpdateParam() {
		DialogUtil.dismissDialog(mUpdateDialog);
		mUpdateDialog = null;
	}

	/**
	 * The opt getters return 0, "" or false for missing fields, so a reply without version_sort
	 * reads as version 0. Only a reply that is not a JSON object returns null.
	 */
	private static ZheUpdateEntity parse(String content) {
		try {
			JSONObject json = new JSONObject(content);
			ZheUpdateEntity entity = new ZheUpdateEntity();
			entity.appName = "haiyuehui";
			entity.downloadUrl = json.optString("file_src");
			entity.remoteVersionCode = json.optInt("version_sort");
			entity.remoteMinVersionCode = json.optInt("mix_version");
			entity.description = json.optString("description");
			entity.mustUpdate = json.optBoolean("must-update");
			entity.minSystemVersion = json.optString("min_system_version");
			return entity;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * In a forced update the cancel button is hidden and both the back key and an outside touch
	 * are ignored. OK opens downloadUrl with ACTION_VIEW; the dialog is dismissed only when the
	 * update is not forced, so a forced dialog stays up.
	 */
	private static void showUpdateDialog(final Activity activity, final ZheUpdateEntity entity) {
		View view = View.inflate(activity, R.layout.layer_update_dialog_new, null);
		final Dialog dialog = DialogUtil.getCenterDialog(activity, view);
		((TextView) view.findViewById(R.id.tv_update_content)).setText(entity.description);
		View cancel = view.findViewById(R.id.tv_update_cancel);
		if (entity.mustUpdate) {
			cancel.setVisibility(View.GONE);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog(dialog);
			}
		});
		view.findViewById(R.id.tv_update_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.downloadUrl)));
				if (!entity.mustUpdate) {
					DialogUtil.dismissDialog(dialog);
				}
			}
		});
		// The previous dialog is dismissed before the new one is stored, so only the newest dialog
		// is tracked.
		IsEmptyUpdateParam();
		mUpdateDialog = dialog;
		DialogUtil.showDialog(dialog);
	}
}
