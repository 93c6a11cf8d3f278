/*
 * Shows a feedback form with one text field; pressing the button passes the field's text, a fixed
 * title and the type code 1 to LeavingActivity.feedback.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;

public class MyFeedBackActivity extends BaseActivity{

	private EditText mEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_myfeedback);
		setTitleText("", "意见反馈", 0, true);
		
		mEditText=(EditText)findViewById(R.id.myfeedback_edt);
		
		findViewById(R.id.myfeedback_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is passed exactly as typed, and this screen does not check whether it
				// is empty.
				LeavingActivity.feedback(MyFeedBackActivity.this, "意见反馈", mEditText.getText().toString(), 1 /* 建议 */, "");
			}
		});
		
	}
}
