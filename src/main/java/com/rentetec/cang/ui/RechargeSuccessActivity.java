/*
 * Shows either a recharge result or an order payment result, chosen by whether the activityType
 * extra is empty. In recharge mode it shows card_money and, when user_money is present, the
 * balance under the shopping-card title. In order mode it reads state, detail, order_sn, order_id,
 * order_money and isGoodOrder, and state 0 switches to the failure image and colour. Both buttons
 * finish the screen. The top button either reports RESULT_OK or opens an order detail screen, and
 * the bottom button and the title's left action go to MainActivity with isBackHome set.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;

/**
 * 充值成功
 */
public class RechargeSuccessActivity extends BaseActivity
{
	private TextView mRechargeMoneyTv;
	private TextView mCurMoneyTv;
	private TextView mTipTv;
	private TextView mDetailTv;
	private Button mTopBtn;
	private Button mBottomBtn;
	private ImageView mIv;

	/**
	 * An empty or null value means recharge mode. onClick reads it again to choose the top
	 * button's action.
	 */
	private String activityType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_rechargesuccess);
		mRechargeMoneyTv = (TextView) this.findViewById(R.id.rechargeS_rechargeMoneyTv);
		mCurMoneyTv = (TextView) this.findViewById(R.id.rechargeS_curMoneyTv);
		mTipTv = (TextView) this.findViewById(R.id.rechargeS_tipTv);
		mDetailTv = (TextView) this.findViewById(R.id.rechargeS_detailTv);
		mIv = (ImageView) this.findViewById(R.id.rechargeS_iv);

		mTopBtn = (Button) this.findViewById(R.id.rechargeS_backInfoBtn);
		mTopBtn.setOnClickListener(this);
		mBottomBtn = (Button) this.findViewById(R.id.rechargeS_finishBtn);
		mBottomBtn.setOnClickListener(this);

		activityType = getIntent().getStringExtra("activityType");
		if (TextUtils.isEmpty(activityType))
		{ // 充值回调
			String user_money = getIntent().getStringExtra("user_money");
			String card_money = getIntent().getStringExtra("card_money");
			// A balance extra selects the shopping-card title and balance line; without it the
			// title is for online recharge and the balance line is hidden.
			if (!TextUtils.isEmpty(user_money))
			{
				setTitleText("返回", "购物卡充值", 0, true);
				mCurMoneyTv.setText(Html.fromHtml("当前账户余额：<font color='red'>" + user_money + "</font>"), BufferType.SPANNABLE);
			} else
			{
				setTitleText("返回", "在线充值", 0, true);
				mCurMoneyTv.setVisibility(View.GONE);
			}
			mRechargeMoneyTv.setText(Html.fromHtml("本次充值：<font color='red'>" + card_money + "元</font>"), BufferType.SPANNABLE);
		} else
		{ // 订单支付结果
			setTitleText("", "系统信息", 0, true);
			mTopBtn.setText("查看订单");
			mBottomBtn.setText("返回首页");
			
			// state defaults to 0, so a missing extra shows the failure look.
			int state = getIntent().getIntExtra("state", 0);
			String detail = getIntent().getStringExtra("detail");

			mTipTv.setVisibility(View.GONE);
			mDetailTv.setText(detail);
			
			mRechargeMoneyTv.setText("订单号：" + getIntent().getStringExtra("order_sn"));
			
			order_id = getIntent().getStringExtra("order_id");
			// Defaults to true, so without the extra the top button opens OrderDetailActivity
			// rather than the fee order screen.
			isGoodOrder = getIntent().getBooleanExtra("isGoodOrder", true);

			if (state == 0)
			{
				mCurMoneyTv.setVisibility(View.GONE);
				mIv.setImageResource(R.drawable.img_failed_tip);
				mDetailTv.setTextColor(getResources().getColor(R.color.main_red));
			} else
			{
				mCurMoneyTv.setText(Html.fromHtml("本次支付：<font color='#EC6C00'>" + getIntent().getStringExtra("order_money") + "元</font>"), BufferType.SPANNABLE);
			}

		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.rechargeS_backInfoBtn:
			// In recharge mode the top button only sets RESULT_OK; the recharge screens that
			// started this one with request code 2 then finish themselves too.
			if(TextUtils.isEmpty(activityType))
			{
				setResult(Activity.RESULT_OK);
			}else
			{
				if(isGoodOrder)
				{
					Intent intent1=new Intent(this, OrderDetailActivity.class);
					intent1.putExtra("order_id", order_id);
					intent1.putExtra("isPayWay", true);
					startActivity(intent1);
				}else
				{
					PfeeOrderDetailActivity.invoke(this, order_id);
				}
			}
			break;
		case R.id.rechargeS_finishBtn: // 返回首页
			MainActivity.isBackHome = true;
			startActivity(new Intent(this, MainActivity.class));
			break;
		}
		// This runs after either button case, so every click routed here closes the screen.
		finish();
	}

	/**
	 * These are set only in order mode and stay at their defaults in recharge mode.
	 */
	private String order_id;
	private boolean isGoodOrder = true;;

	@Override
	public void onLeftClick()
	{
		super.onLeftClick();
		// The left title action also sets isBackHome and starts MainActivity, like the bottom
		// button.
		MainActivity.isBackHome = true;
		startActivity(new Intent(this, MainActivity.class));
	}

}
