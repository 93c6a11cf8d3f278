/*
 * Shows the account-binding screen: onCreate inflates its layout through the base class, sets the
 * title and looks up the state and binding text views without filling them.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;

public class AccountBindingActivity extends BaseActivity {

	private TextView mStateTv,mBindingTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_accountbinding);
		setTitleText("", "账号绑定", 0, true);
		mStateTv = (TextView)findViewById(R.id.accountBinding_sateTv);
		mBindingTv = (TextView)findViewById(R.id.accountBinding_bindingTv);
	}

}
