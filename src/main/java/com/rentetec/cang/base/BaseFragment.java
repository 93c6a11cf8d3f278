package com.rentetec.cang.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;

import com.rentetec.cang.R;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import org.json.JSONObject;

/**
 * Fragment基类：setView生成baseLayout，带可选的加载状态和未读消息数
 */
public class BaseFragment extends Fragment {

	/** Root of the fragment's view: the given layout, with the load-state view over it. */
	protected View baseLayout;
	protected LoadStateController mLoadStateController;

	/**
	 * Inflates layoutResID into baseLayout. With hasLoadState, show* drive a load-state view over
	 * it, and a fragment that implements OnLoadErrorListener gets its retry.
	 */
	public void setView(LayoutInflater inflater, int layoutResID, boolean hasLoadState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_base, null);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		inflater.inflate(layoutResID, root, true);
		baseLayout = root;
		if (hasLoadState) {
			mLoadStateController = new LoadStateController(getActivity(), root);
			if (this instanceof LoadStateController.OnLoadErrorListener) {
				mLoadStateController.setOnLoadErrorListener((LoadStateController.OnLoadErrorListener) this);
			}
		}
	}

	/**
	 * Hook for work a page leaves until it is shown; empty here.
	 */
	public void heavyBuz() {
	}

	/**
	 * Asks the server for the user's unread message count and passes it to showMsgCount; "0" when
	 * nobody is logged in.
	 */
	public void getMsgCount() {
		if (!AppStatic.getInstance().isLogin) {
			showMsgCount("0");
			return;
		}
		HttpRequester requester = new HttpRequester();
		requester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_MSG_COUNT, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				if (status != 200 || !isAdded()) {
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					JSONObject data = json.optJSONObject("data");
					if (json.optInt("status") == 1 && data != null) {
						showMsgCount(String.valueOf(data.optInt("num")));
					}
				} catch (Exception e) {
					// Not JSON: the badge keeps its count.
				}
			}
		}, requester);
	}

	/**
	 * Keeps the count in AppStatic.msgCount; pages override it to show their badge.
	 */
	public void showMsgCount(String msgCount) {
		try {
			AppStatic.msgCount = Integer.parseInt(msgCount);
		} catch (NumberFormatException e) {
			AppStatic.msgCount = 0;
		}
	}

	public void showLoading() {
		if (mLoadStateController != null) {
			mLoadStateController.showLoading();
		}
	}

	public void showSuccess() {
		if (mLoadStateController != null) {
			mLoadStateController.showSuccess();
		}
	}

	public void showNodata() {
		if (mLoadStateController != null) {
			mLoadStateController.showNodata();
		}
	}

	public void showFailture() {
		if (mLoadStateController != null) {
			mLoadStateController.showFailture();
		}
	}
}
