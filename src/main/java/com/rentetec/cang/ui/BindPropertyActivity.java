/*
 * Collects a community, a house, an identity and a phone number, then posts them to bind_url to
 * bind the user to a property. The community and the house are chosen in separate pick screens,
 * whose results arrive in onActivityResult. Identities are fetched once from the server and shown
 * in a lazily built dialog. doBind validates the fields in a fixed order before sending. The
 * fields are protected and initView is overridable, so a subclass can prefill the state and switch
 * bind_url to the update endpoint.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.Identity;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.BaseObjectList;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import java.util.List;

/**
 * 类描述	：绑定物业信息	
 *
 */
public class BindPropertyActivity extends BaseActivity {
	protected TextView tvCity, tvCommunity, tvHouse, tvIdentity, btnSubmit;
	protected String communityName;
	/**
	 * A value of 0 (the default) means nothing has been chosen; doBind rejects values of 0 or
	 * below.
	 */
	protected int communityId;
	protected int houseId;
	protected EditText etPhone;
	protected ImageView ivCommunity, ivHouse, ivIdentity;
	protected Dialog identityDialog;
	protected List<Identity> mIdentity;
	protected String identityId;
	public static final int REQUEST_COMMUNITY = 11, REQUEST_HOUSE = 12;
	/**
	 * Defaults to the create endpoint. When a subclass swaps in the update URL, doBind also sends
	 * "id".
	 */
	protected String bind_url = AppUrls.getInstance().URL_BIND_COMMUNITY;
	protected String propertyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
	}

	@Override
	public void onRightClick() {
		setResult(RESULT_OK);
		finish();
	}

	protected void initView() {
		setActiviyContextView(R.layout.activity_bind_property);
		setTitleTextRightText("", "绑定物业信息", "跳过", true);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvCommunity = (TextView) findViewById(R.id.tv_community);
		tvHouse = (TextView) findViewById(R.id.tv_house);
		tvIdentity = (TextView) findViewById(R.id.tv_identity);
		btnSubmit = (TextView) findViewById(R.id.btn_submit);
		etPhone = (EditText) findViewById(R.id.et_phone);
		ivCommunity = (ImageView) findViewById(R.id.iv_community);
		ivHouse = (ImageView) findViewById(R.id.iv_house);
		ivIdentity = (ImageView) findViewById(R.id.iv_identity);
	}

	private void setListener() {
		tvCommunity.setOnClickListener(this);
		tvHouse.setOnClickListener(this);
		tvIdentity.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		ivCommunity.setOnClickListener(this);
		ivHouse.setOnClickListener(this);
		ivIdentity.setOnClickListener(this);
	}

	/**
	 * The dialog is built only on the first call, using the mIdentity list at that moment. Later
	 * calls reuse it, and the dialog height comes from the adapter's row count.
	 */
	private void showIdentity() {
		if (identityDialog == null) {
			ListView listView = new ListView(this);
			listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			listView.setBackgroundColor(getResources().getColor(R.color.milky));
			listView.setDividerHeight(1);
			IdentityAdapter adapter = new IdentityAdapter(this);
			adapter.setList(mIdentity);
			listView.setAdapter(adapter);
			identityDialog = DialogUtil.getMenuDialog2(this, listView, adapter.getViewHeight());
		}
		if (!identityDialog.isShowing()) {
			DialogUtil.showDialog(identityDialog);
		}
	}

	private void dismissIdentity() {
		if (!isFinishing()) {
			DialogUtil.dismissDialog(identityDialog);
		}
	}

	/**
	 * The identity list is cached after the first successful fetch. Until then, each call shows
	 * lodDialog and requests the list again. Unlike doBind, this callback uses its result directly
	 * without posting to a view.
	 */
	public void initIdentity() {
		if (mIdentity != null) {
			showIdentity();
		} else {
			DialogUtil.showDialog(lodDialog);
			HttpRequester requester = new HttpRequester();
			requester.getParams().put("types", "4");
			NetworkWorker.getInstance().post(AppUrls.getInstance().URL_IDENTITY_LIST, new NetworkWorker.ICallback() {
				@Override
				public void onResponse(int status, String result) {
					if (!isFinishing()) {
						DialogUtil.dismissDialog(lodDialog);
					}
					if (status == 200) {
						BaseObjectList<Identity> object = GsonParser.getInstance().parseToObj4List(result, Identity.class);
						// An empty or unparsable list leaves mIdentity null, so the next tap
						// retries the request.
						if (object != null && !AppUtil.isEmpty(object.data)) {
							mIdentity = object.data;
							showIdentity();
						} else {
							AppUtil.showToast(getApplicationContext(), "对不起，没有身份可选");
						}
					} else {
						AppUtil.showToast(getApplicationContext(), "对不起，获取身份失败");
					}
				}
			}, new Object[] { requester });
		}
	}

	/**
	 * Checks run in order: community, house, identity, then phone. The first failing check shows a
	 * toast and nothing is sent.
	 */
	private void doBind() {
		if (communityId <= 0) {
			AppUtil.showToast(this, "请选择需要绑定的社区");
		} else if (houseId <= 0) {
			AppUtil.showToast(this, "请选择房屋信息");
		} else if (AppUtil.isNull(identityId)) {
			AppUtil.showToast(this, "请选择您的身份");
		} else {
			String phone = etPhone.getText().toString();
			// Only the length is checked, and it must be exactly 11 or 14 characters. For example,
			// a 12-character entry is rejected; the characters themselves are not checked.
			if (AppUtil.isNull(phone) || (phone.length() != 11 && phone.length() != 14)) {
				AppUtil.showToast(this, "请输入正确的手机号码格式");
			} else {
				DialogUtil.showDialog(lodDialog);
				HttpRequester requester = new HttpRequester();
				requester.getParams().clear();
				requester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
				// In update mode the existing binding's id is added, taken from propertyId.
				if (bind_url.equals(AppUrls.getInstance().URL_BIND_COMMUNITY_UPDATE)) {
					requester.getParams().put("id", "" + propertyId);
				}
				requester.getParams().put("community_id", "" + communityId);
				requester.getParams().put("community_room_id", "" + houseId);
				requester.getParams().put("types_id", identityId);
				requester.getParams().put("mobile", phone);
				// UI work in this callback is always posted through tvCity so it runs on the main
				// thread.
				NetworkWorker.getInstance().postCallbackInBg(bind_url, new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int status, String result) {
						if (status == 200) {
							// The parsed object is final so the failure Runnable can read it and
							// show the server's info text, or a generic message when parsing
							// failed.
							final BaseObject<Object> object = GsonParser.getInstance().parseToObj(result, Object.class);
							if (object != null && object.status == 1) {
								// Property info is reloaded inside the callback, before the
								// success Runnable is posted and the screen returns RESULT_OK.
								HApplication.getInstance_2().loadPropertyInfoSync();
								tvCity.post(new Runnable() {
									@Override
									public void run() {
										if (!isFinishing()) {
											DialogUtil.dismissDialog(lodDialog);
										}
										AppUtil.showToast(getApplicationContext(), "绑定成功");
										setResult(RESULT_OK);
										finish();
									}
								});
							} else {
								tvCity.post(new Runnable() {
									@Override
									public void run() {
										if (!isFinishing()) {
											DialogUtil.dismissDialog(lodDialog);
										}
										AppUtil.showToast(getApplicationContext(), object == null ? "绑定失败" : object.info);
									}
								});
							}
						} else {
							tvCity.post(new Runnable() {
								@Override
								public void run() {
									if (!isFinishing()) {
										DialogUtil.dismissDialog(lodDialog);
									}
									AppUtil.showToast(getApplicationContext(), "绑定失败");
								}
							});
						}
					}
				}, requester);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tvCommunity || v == ivCommunity) {
			CommunityListActivity.invokeForResult(this, REQUEST_COMMUNITY);
		} else if (v == tvHouse || v == ivHouse) {
			// A house can only be picked inside a chosen community, so the community id is
			// required first.
			if (communityId <= 0) {
				AppUtil.showToast(this, "请先选择小区");
			} else {
				SelectHouseListActivity.invokeForResult(this, REQUEST_HOUSE, communityId, 0, communityName, null);
			}
		} else if (v == tvIdentity || v == ivIdentity) {
			initIdentity();
		} else if (v == btnSubmit) {
			doBind();
		} else {
			super.onClick(v);
		}
	};

	/**
	 * An inner class, so row clicks can write the activity's tvIdentity and identityId and dismiss
	 * its dialog.
	 */
	class IdentityAdapter extends AbstractListAdapter<Identity> {
		public int itemHeight;

		public IdentityAdapter(Context context) {
			super(context);
			itemHeight = (int) getResources().getDimension(R.dimen.text_height);
		}

		public IdentityAdapter(Activity context) {
			super(context);
			itemHeight = (int) getResources().getDimension(R.dimen.text_height);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new centred TextView with the fixed itemHeight is built for every row.
			TextView tv = new TextView(mContext);
			convertView = tv;
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(getResources().getColor(R.color.white));
			tv.setText(mList.get(position).title);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissIdentity();
					tvIdentity.setText(mList.get(position).title);
					// The id is stored as a String, which is the form doBind sends as "types_id".
					identityId = "" + mList.get(position).id;
				}
			});
			return convertView;
		}

		/**
		 * Adds up the rows plus a 1 dp gap for each divider and one more. For 3 rows of 120 px at
		 * 3 px per dp: 3 * 120 + 4 * 3 = 372 px.
		 */
		public int getViewHeight() {
			return itemHeight * getCount() + (getCount() + 1) * ScreenUtil.dip2px(mContext, 1f);
		}

	}

	public static void invoke(Context activity) {
		Intent intent = new Intent(activity, BindPropertyActivity.class);
		activity.startActivity(intent);
	}

	public static void invokeForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, BindPropertyActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A community result also carries a house (id plus building, house and room names), so
		// picking a community can fill the house too. A missing house id becomes 0, which doBind
		// treats as not chosen.
		if (requestCode == REQUEST_COMMUNITY) {
			if (resultCode == RESULT_OK) {
				communityName = data.getStringExtra("flag_community_name");
				tvCommunity.setText(communityName);
				communityId = data.getIntExtra("flag_community_id", 0);
				houseId = data.getIntExtra("flag_house_id", 0);
				tvHouse.setText(new StringBuilder().append(data.getStringExtra("flag_building_name")).append(" ").append(data.getStringExtra("flag_house_name")).append(" ").append(data.getStringExtra("flag_house_room")).toString());
			}
		} else if (requestCode == REQUEST_HOUSE) {
			// A house result changes only the house, keeping the chosen community.
			if (resultCode == RESULT_OK) {
				houseId = data.getIntExtra("flag_house_id", 0);
				tvHouse.setText(new StringBuilder().append(data.getStringExtra("flag_building_name")).append(" ").append(data.getStringExtra("flag_house_name")).append(" ").append(data.getStringExtra("flag_house_room")).toString());
			}
		}
	}

}
