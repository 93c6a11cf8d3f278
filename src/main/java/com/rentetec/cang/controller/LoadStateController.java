/*
 * Drives one inflated state layout through loading, a no-data tip, a failure tip with a retry
 * button, and hidden. setTipText and setPageType only store images and texts, which appear on the
 * next showNodata or showFailture call. Retries go to whichever listener was set last.
 */
package com.rentetec.cang.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;

/**
 * 加载状态：加载中、加载失败、暂无数据、加载成功。
 * The state view is added as the last, full-size child of the container, so in a FrameLayout it
 * covers the content. showSuccess hides it; the content itself is never touched.
 */
public class LoadStateController implements View.OnClickListener {

	/**
	 * 加载失败后点击“重新加载”的回调
	 */
	public interface OnLoadErrorListener {
		void onAgainRefresh();
	}

	private View mStateView;
	private View mLoadingLayout;
	private ImageView mTipIv;
	private TextView mTipTv;
	private Button mRetryBtn;

	private String mFailureText = "加载失败，请检查网络后重试";
	private String mNoDataText = "暂无数据";
	/**
	 * Keeps the caller's own no-data text so setPageType(0) can restore it after type 1 or 2
	 * replaced mNoDataText.
	 */
	private String mNormalNoDataText = mNoDataText;
	private int mNoDataImage = R.drawable.load_no_data;
	private OnLoadErrorListener mListener;

	/**
	 * A host (Activity) that implements OnLoadErrorListener receives the retry until another
	 * listener is set.
	 */
	public LoadStateController(Context context, ViewGroup container) {
		mStateView = LayoutInflater.from(context).inflate(R.layout.load_data_stats, container, false);
		mLoadingLayout = mStateView.findViewById(R.id.loadState_loadingLayout);
		mTipIv = (ImageView) mStateView.findViewById(R.id.loadState_iv);
		mTipTv = (TextView) mStateView.findViewById(R.id.loadState_tipTv);
		mRetryBtn = (Button) mStateView.findViewById(R.id.loadState_retryBtn);
		mRetryBtn.setOnClickListener(this);
		// Starts hidden, so the content shows until one of the show methods is called.
		mStateView.setVisibility(View.GONE);
		container.addView(mStateView);
		if (context instanceof OnLoadErrorListener) {
			mListener = (OnLoadErrorListener) context;
		}
	}

	public void setOnLoadErrorListener(OnLoadErrorListener listener) {
		mListener = listener;
	}

	/**
	 * Sets the failure and the no-data texts; null keeps the current one.
	 */
	public void setTipText(String failureText, String noDataText) {
		if (failureText != null) {
			mFailureText = failureText;
		}
		if (noDataText != null) {
			mNoDataText = noDataText;
			// Updating both fields means a later setPageType(0) brings back this text rather than
			// the default.
			mNormalNoDataText = noDataText;
		}
	}

	/**
	 * 空白页面样式：0 普通，1 搜索无结果，2 暂无记录
	 */
	public void setPageType(int type) {
		// Any other type, negatives included, falls back to the normal style. For example,
		// setPageType(1) followed by showNodata shows the search image with its own text.
		if (type == 1) {
			mNoDataImage = R.drawable.load_no_data_search;
			mNoDataText = "没有找到相关内容";
		} else if (type == 2) {
			mNoDataImage = R.drawable.load_no_data_default;
			mNoDataText = "暂无记录";
		} else {
			mNoDataImage = R.drawable.load_no_data;
			mNoDataText = mNormalNoDataText;
		}
	}

	public void showLoading() {
		mStateView.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		// Hiding the tip parts keeps an earlier tip from staying visible under the loading view.
		mTipIv.setVisibility(View.GONE);
		mTipTv.setVisibility(View.GONE);
		mRetryBtn.setVisibility(View.GONE);
	}

	public void showSuccess() {
		mStateView.setVisibility(View.GONE);
	}

	public void showNodata() {
		showTip(mNoDataImage, mNoDataText);
		// showTip leaves the retry button as it was, so each caller sets it.
		mRetryBtn.setVisibility(View.GONE);
	}

	public void showFailture() {
		showTip(R.drawable.load_no_data_error, mFailureText);
		mRetryBtn.setVisibility(View.VISIBLE);
	}

	private void showTip(int image, String text) {
		mStateView.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.GONE);
		mTipIv.setImageResource(image);
		mTipIv.setVisibility(View.VISIBLE);
		mTipTv.setText(text);
		mTipTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a click on retry does nothing.
		if (v == mRetryBtn && mListener != null) {
			mListener.onAgainRefresh();
		}
	}
}
