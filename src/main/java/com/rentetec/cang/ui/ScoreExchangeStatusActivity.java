/*
 * Shows the outcome of a points exchange from intent extras status, order and score, and is
 * started through invoke. setExtra reads the extras before initView builds the layout, and
 * initState then uses status to choose between a success layout and a failure layout. The success
 * layout shows the order and score and offers a shop button. Any other status shows failure
 * details with retry and home buttons. onClick sends the user to the points mall or the main
 * screen, or simply finishes.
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

/**
 * 积分兑换状态
 *
 */
public class ScoreExchangeStatusActivity extends BaseActivity {
	private TextView tvStatusTip;
	private TextView tvStatusDetail;
	private ImageView ivStatusPic;
	private TextView btnExchange;
	private TextView btnBackHome;//回到首页
	
	private int status;
	private View layoutSuccess;
	
	private TextView tvOrder = null;
	private TextView tvScore = null;
	private String order;
	private String score;
	private TextView btnGoToShop;
	/**
	 * Values expected in the "status" extra. A missing extra is read as STATUS_FAILED.
	 */
	private final int STATUS_OK = 1;
	private final int STATUS_FAILED = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExtra();
		initView();
		setListener();
	}
	/**
	 * get activity intent Extra
	 */
	private void setExtra(){
		Intent intent = getIntent();
		status = intent.getIntExtra("status", STATUS_FAILED);
		score = intent.getStringExtra("score");
		order = intent.getStringExtra("order");
	}
	private void initView(){
		setActiviyContextView(R.layout.activity_score_exchange_status, false,true);
		setTitleText("", "系统信息", 0, true);
		ivStatusPic = (ImageView) findViewById(R.id.iv_status_pic);
		tvStatusTip = (TextView) findViewById(R.id.tv_status_tip);
		tvStatusDetail = (TextView) findViewById(R.id.tv_status_detail);
		btnExchange = (TextView) findViewById(R.id.btn_pay);
		btnBackHome = (TextView) findViewById(R.id.btn_back_home);
		tvOrder = (TextView) findViewById(R.id.tv_order);
		tvScore = (TextView) findViewById(R.id.tv_score);
		btnGoToShop = (TextView) findViewById(R.id.btn_goto_shop);
		layoutSuccess = findViewById(R.id.layout_status_success);
		// initState needs both the looked-up views and status, so it runs last in initView, after
		// setExtra has already run in onCreate.
		initState();
	}
	private void setListener(){
		// Passing this relies on the base activity accepting it as a click listener. onClick below
		// handles these three buttons and hands any other view to super.
		btnBackHome.setOnClickListener(this);
		btnExchange.setOnClickListener(this);
		btnGoToShop.setOnClickListener(this);
	}
	
	/**
	 * 初始化状态
	 */
	private void initState(){
		switch (status) {
		case STATUS_OK:
			tvStatusDetail.setVisibility(View.GONE);
			btnExchange.setVisibility(View.GONE);
			btnBackHome.setVisibility(View.GONE);
			layoutSuccess.setVisibility(View.VISIBLE);
			btnGoToShop.setVisibility(View.VISIBLE);
			ivStatusPic.setImageResource(R.drawable.img_success_tip);
			tvStatusTip.setText("兑换成功！");
			tvStatusTip.setTextColor(getResources().getColor(R.color.green2));
			// Order and score are shown only on success. Either may be null if the launcher
			// omitted it.
			tvOrder.setText(order);
			tvScore.setText(score);
			break;
		case STATUS_FAILED:
		// Any status other than 1, for example 5, falls through to the failure layout.
		default:
			tvStatusDetail.setVisibility(View.VISIBLE);
			btnExchange.setVisibility(View.VISIBLE);
			btnBackHome.setVisibility(View.VISIBLE);
			layoutSuccess.setVisibility(View.GONE);
			btnGoToShop.setVisibility(View.GONE);
			ivStatusPic.setImageResource(R.drawable.img_failed_tip);
			tvStatusTip.setTextColor(getResources().getColor(R.color.red2));
			tvStatusTip.setText("兑换失败！");
			break;
		}
	}
	@Override
	public void onClick(View v) {
		if (v == btnGoToShop){
			ScoreMallActivity.invoke(this);
		}else if(v == btnBackHome){
			// Home opens the main screen and also closes this one.
			MainActivity.invoke(this);
			finish();
		}else if(v == btnExchange){
			// This button (id btn_pay) only closes this screen, returning to whatever started it.
			finish();
		}else{
			super.onClick(v);
		}
	}
	

    /**
     * Static launcher that packs the three extras read by setExtra. Pass 1 for success; any other
     * int shows failure.
     */
    public static void invoke(Context context, int status, String order, String score) {
        Intent intent = new Intent(context, ScoreExchangeStatusActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("order", order);
        intent.putExtra("score", score);
        context.startActivity(intent);
    }
}
