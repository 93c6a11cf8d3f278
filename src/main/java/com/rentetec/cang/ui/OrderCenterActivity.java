/*
 * Shows the order-centre screen with two buttons: one opens MainActivity and closes this screen,
 * the other closes it with RESULT_OK and a backInfo flag of true. Leaving through the title bar's
 * left button sets RESULT_OK with no Intent, so a caller can tell the info button apart from a
 * plain back by checking for backInfo.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;

public class OrderCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_ordercenter);
		setTitleText("", "订单中心", 0,true);

		findViewById(R.id.orderCenter_finishBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Starts MainActivity before finishing so the user lands there instead of
						// on whatever screen opened this one.
						MainActivity.invoke(OrderCenterActivity.this);
						finish();
					}
				});

		findViewById(R.id.orderCenter_infoBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(RESULT_OK, new Intent().putExtra("backInfo", true));
						finish();
					}
				});
	}
	
	@Override
	public void onLeftClick() {
		super.onLeftClick();
		// Runs after the base class's handling of the left button and sets only the code, without
		// the backInfo extra.
		setResult(RESULT_OK);
	}

}
