/*
 * Reuses the property-binding form to edit an existing binding. The passed PropertyInfo prefills
 * the fields and the inherited state, and the submit URL is switched to the update endpoint so
 * doBind also sends the property id.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.PropertyInfo;

/**
 * 类描述	：修改绑定的物业信息
 *
 */
public class BindingPropertyInfoActivity extends BindPropertyActivity {

	private PropertyInfo property;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, because the parent's onCreate calls the overridden
		// initView, which reads property.
		setExtra();
		super.onCreate(savedInstanceState);
	}

	private void setExtra() {
		Intent intent = getIntent();
		property = (PropertyInfo) intent.getSerializableExtra("property");
		// Replaces the create URL set by the field initializer. doBind compares against this URL
		// to decide whether to send "id".
		bind_url = AppUrls.getInstance().URL_BIND_COMMUNITY_UPDATE;
	}

	@Override
	protected void initView() {
		// The right-hand text is blank here, unlike the parent's skip label.
		setActiviyContextView(R.layout.activity_bindingproperty_info);
		setTitleTextRightText("", "绑定物业信息", "", true);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvCommunity = (TextView) findViewById(R.id.tv_community);
		tvHouse = (TextView) findViewById(R.id.tv_house);
		tvIdentity = (TextView) findViewById(R.id.tv_identity);
		btnSubmit = (TextView) findViewById(R.id.btn_submit);
		etPhone = (EditText) findViewById(R.id.et_phone);
		ivCommunity = (ImageView) findViewById(R.id.iv_community);
		ivHouse = (ImageView) findViewById(R.id.iv_house);
		ivIdentity = (ImageView) findViewById(R.id.iv_identity);
		// Prefilling communityId, houseId and identityId lets doBind's checks pass without picking
		// again. Without a property these stay unset, as in the parent.
		if (property != null) {
			tvCommunity.setText(property.getCommunity());
			tvHouse.setText(property.getRoom());
			etPhone.setText(property.getRoom_mobile());
			tvIdentity.setText(property.types_name);
			communityName = property.getCommunity();
			communityId = property.community_id;
			identityId = property.types_id;
			houseId = property.community_room_id;
			propertyId = property.getId();
		}
	}

	public static void invokeForResult(Activity activity, int requestCode, PropertyInfo property) {
		Intent intent = new Intent(activity, BindingPropertyInfoActivity.class);
		// With a null property no extra is added, and the screen opens with empty fields.
		if (property != null) {
			intent.putExtra("property", property);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
