/*
 * Sets up the after-sales service application screen and its title. onClick first forwards every
 * click to the base class, then reads the reason text when the apply button id matches.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;

/**
 * 申请售后服务
 * 
 * */
public class ApplySaledServiceActivity extends BaseActivity {
	private TextView mIDTv;
	private TextView mMoneyTv;
	private ImageView mIv;
	private TextView mWhyTv;
	private String orderId="";
	private String orderMoney="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActiviyContextView(R.layout.activity_applysaledservice);
		setTitleText("", "申请售后服务", 0, true);
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.applySS_applyBtn:// 申请按钮
			String strWhy = mWhyTv.getText().toString();
             
			break;
		default:
			break;
		}
	}

	

}
