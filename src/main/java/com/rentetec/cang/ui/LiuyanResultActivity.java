/*
 * Confirmation screen whose only button returns RESULT_OK to the caller and closes it, so a caller
 * that started it for a result can react.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.view.View;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;

public class LiuyanResultActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_liuyanresult);
		setTitleText("", "提示信息", 0, true);
		findViewById(R.id.liuyanResult_okBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
