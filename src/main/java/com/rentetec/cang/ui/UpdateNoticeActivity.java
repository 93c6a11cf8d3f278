/*
 * Shows a notice screen whose OK button opens MainActivity and closes the notice.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;

public class UpdateNoticeActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_updatenotice);
		
		setTitleText("", "修改提示", 0, true);
		
		findViewById(R.id.updateNotice_okBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UpdateNoticeActivity.this,MainActivity.class));
				// Finishing removes the notice from the back stack, so pressing back in
				// MainActivity does not return here.
				finish();
			}
		});
	}
}
