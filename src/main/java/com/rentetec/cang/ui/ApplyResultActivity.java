/*
 * Shows the outcome of a merchant settlement application from an int "status" extra passed to
 * invoke. Status 1 switches the image, text, color, success tip and button label to the success
 * state; any other value keeps the layout's defaults. The button then opens
 * MerchantsSettledActivity for status 1, or opens MerchantsSettledApplyActivity and closes this
 * screen otherwise.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;

public class ApplyResultActivity extends BaseActivity {
	private TextView tvStatus;
	private ImageView ivStatus;
	private TextView tvBtn;
	private int status;
	private TextView tvTipSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExtra();
		initView();
		setListener();
	}

	private void setExtra() {
		// A missing extra gives 0, which takes the non-success path.
		status = getIntent().getIntExtra("status", 0);

	}

	private void initView() {
		// The layout is set here, before any findViewById call below, which would otherwise find
		// nothing.
		setActiviyContextView(R.layout.activity_apply_status, false, true);
		setTitleText("", "商户入驻", 0, true);

		tvBtn = (TextView) findViewById(R.id.btn_operate);
		tvTipSuccess = (TextView) findViewById(R.id.tv_tip_success);
		tvStatus = (TextView) findViewById(R.id.tv_status_tip);
		ivStatus = (ImageView) findViewById(R.id.iv_status_pic);
		tvTipSuccess=(TextView) findViewById(R.id.tv_tip_success);
		if (status == 1) {
			tvBtn.setText("查看申请");
			tvTipSuccess.setVisibility(View.VISIBLE);
			ivStatus.setImageResource(R.drawable.img_success_tip);
			tvStatus.setText("提交成功！");
			tvStatus.setTextColor(getResources().getColor(R.color.green2));
		}
		
	}

	private void setListener() {
		tvBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Clicks on views other than the button fall through to the base class handling.
		if (v == tvBtn) {
			if (status == 1) {
				MerchantsSettledActivity.invoke(ApplyResultActivity.this);
			} else {
				MerchantsSettledApplyActivity
						.invoke(ApplyResultActivity.this);
				finish();
			}
		} else {
			super.onClick(v);
		}

	}

	public static void invoke(Context context, int status) {

		Intent intent = new Intent(context, ApplyResultActivity.class);
		intent.putExtra("status", status);
		context.startActivity(intent);
	}
}
