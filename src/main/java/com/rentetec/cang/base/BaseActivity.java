package com.rentetec.cang.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.LoadStateController;
import com.core.framework.util.DialogUtil;

/**
 * 带标题栏和加载状态的Activity基类。
 * The screen's layout goes below the title bar (baseTitle_*) into base_contentLayout; the
 * load-state view, when the screen has one, lies over that content.
 */
public class BaseActivity extends BaseFragmentActivity implements View.OnClickListener {

	/** 网络请求时显示的加载对话框 */
	protected Dialog lodDialog;
	protected LoadStateController mLoadStateController;
	/** Whether show* act on mLoadStateController. */
	protected boolean hasLoadingState;

	private View mTitleLayout;
	private TextView mLeftTv;
	private TextView mMiddleTv;
	private ImageView mRightIv;
	private TextView mRightTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lodDialog = DialogUtil.getCenterDialog(this,
				LayoutInflater.from(this).inflate(R.layout.load_doag, null));
	}

	/**
	 * With title bar and load state.
	 */
	public void setActiviyContextView(int layoutResID) {
		setActiviyContextView(layoutResID, true, true);
	}

	/**
	 * hasLoadState: a load-state view over the content, driven by show*. hasTitle: the title bar
	 * is shown. Screens with their own title bar or load-state container pass false.
	 */
	public void setActiviyContextView(int layoutResID, boolean hasLoadState, boolean hasTitle) {
		setContentView(R.layout.activity_base);
		mTitleLayout = findViewById(R.id.base_title);
		mLeftTv = (TextView) findViewById(R.id.baseTitle_leftTv);
		mMiddleTv = (TextView) findViewById(R.id.baseTitle_milddleTv);
		mRightIv = (ImageView) findViewById(R.id.baseTitle_rightIv);
		mRightTv = (TextView) findViewById(R.id.baseTitle_rightTv);
		mLeftTv.setOnClickListener(this);
		mRightIv.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		mTitleLayout.setVisibility(hasTitle ? View.VISIBLE : View.GONE);

		ViewGroup content = (ViewGroup) findViewById(R.id.base_contentLayout);
		LayoutInflater.from(this).inflate(layoutResID, content, true);
		hasLoadingState = hasLoadState;
		if (hasLoadState) {
			mLoadStateController = new LoadStateController(this, content);
		}
	}

	/**
	 * leftText "" shows "返回"; rightIconRes 0 shows no right icon.
	 */
	public void setTitleText(String leftText, String title, int rightIconRes, boolean showBack) {
		setLeftAndTitle(leftText, title, showBack);
		mRightTv.setVisibility(View.GONE);
		if (rightIconRes != 0) {
			mRightIv.setImageResource(rightIconRes);
			mRightIv.setVisibility(View.VISIBLE);
		} else {
			mRightIv.setVisibility(View.GONE);
		}
	}

	/**
	 * Title bar with a text button on the right; an empty rightText hides it.
	 */
	public void setTitleTextRightText(String leftText, String title, String rightText, boolean showBack) {
		setLeftAndTitle(leftText, title, showBack);
		mRightIv.setVisibility(View.GONE);
		mRightTv.setText(rightText);
		mRightTv.setVisibility(rightText == null || rightText.length() == 0 ? View.GONE : View.VISIBLE);
	}

	private void setLeftAndTitle(String leftText, String title, boolean showBack) {
		mLeftTv.setText(leftText == null || leftText.length() == 0 ? "返回" : leftText);
		mLeftTv.setVisibility(showBack ? View.VISIBLE : View.GONE);
		mMiddleTv.setText(title);
	}

	@Override
	public void onClick(View v) {
		if (v == mLeftTv) {
			onLeftClick();
		} else if (v == mRightIv || v == mRightTv) {
			onRightClick();
		}
	}

	/**
	 * Back button of the title bar: closes the screen. The close is posted, so a result that an
	 * override sets after calling super still reaches the caller.
	 */
	public void onLeftClick() {
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					finish();
				}
			}
		});
	}

	/**
	 * Right icon or text of the title bar; screens override it.
	 */
	public void onRightClick() {
	}

	public void showLoading() {
		if (hasLoadingState && mLoadStateController != null) {
			mLoadStateController.showLoading();
		}
	}

	public void showSuccess() {
		if (hasLoadingState && mLoadStateController != null) {
			mLoadStateController.showSuccess();
		}
	}

	public void showNodata() {
		if (hasLoadingState && mLoadStateController != null) {
			mLoadStateController.showNodata();
		}
	}

	public void showFailture() {
		if (hasLoadingState && mLoadStateController != null) {
			mLoadStateController.showFailture();
		}
	}
}
