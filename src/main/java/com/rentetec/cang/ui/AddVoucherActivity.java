package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.net.NetworkWorker;

public class AddVoucherActivity extends BaseActivity {

	private EditText mIDEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_addvoucher);
		setTitleText("", "添加抵用券", 0, true);

		mIDEdt = (EditText) findViewById(R.id.addVoucher_idEdt);

		findViewById(R.id.addVoucher_okTv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						add();
					}
				});

	}

	/**
	 * Sends the token and the typed code. The response arrives on a background thread.
	 */
	private void add() {
		ParamBuilder params = new ParamBuilder();
		params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		params.append("bonus_sn", mIDEdt.getText().toString());

		NetworkWorker.getInstance().getCallbackInBg(
				APIUtil.parseGetUrlHasMethod(params.getParamList(),
						AppUrls.getInstance().URL_STORE_HOME),
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int statusCode, String content) {
						// Success needs HTTP 200 and status 1 in the body; an invalid or used code
						// answers 200 with status 0.
						BaseObject<Object> result = GsonParser.getInstance().parseToObj(content, Object.class);
						if (statusCode == 200 && result != null && result.status == BaseObject.STATUS_OK) {
							// callback runs in background, finish on the UI thread
							mIDEdt.post(new Runnable() {

								@Override
								public void run() {
									setResult(RESULT_OK);
									finish();
								}
							});
						} else {
							mIDEdt.post(new Runnable() {

								@Override
								public void run() {
									AppUtil.showToast(AddVoucherActivity.this, "添加失败");
								}
							});
						}
					}
				});
	}

	/**
	 * Request code 1. The caller receives RESULT_OK only after the code is accepted.
	 */
	public static void invoke(Activity context) {
		Intent intent = new Intent(context, AddVoucherActivity.class);
		context.startActivityForResult(intent, 1);
	}
}
