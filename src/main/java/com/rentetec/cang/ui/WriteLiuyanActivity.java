/*
 * Builds a form screen where the user picks a reason type and optionally an order, enters a title,
 * content and contact details, attaches up to three images, and posts it all together with the
 * access token. onCreate creates the shared lists, wires the views, then initData loads the order
 * list and the five type names into two LiuyanAddAdapter instances that the popup windows show
 * later. mList and uriList are shared by the image grid, the camera and gallery result handler and
 * the per-image delete button. A successful post opens LiuyanResultActivity with request code 3,
 * and when that returns RESULT_OK this activity finishes with RESULT_OK too.
 */
package com.rentetec.cang.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.LiuyanAddAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.OrderInfo;
import com.rentetec.cang.utils.ImageUtil;
import com.rentetec.cang.view.ReGridView;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteLiuyanActivity extends BaseActivity {

	private TextView mTypeTv, mOrderIdTv;
	private EditText mTitleEdt, mContentEdt, mNameEdt, mPhoneEdt, mPlaceEdt;
	private ReGridView mGridView;

	/**
	 * Filled from the "order_list" array in initData and null until that response arrives; the
	 * order popup reads it by row position.
	 */
	private List<OrderInfo> mOrderList;
	private List<String> mTypeList;
	/**
	 * Backing list of the image grid: each map either holds a "uri" file path or is empty, an
	 * empty map being the add placeholder. The newest image sits at index 0 and the list is held
	 * to at most three entries.
	 */
	private List<Map<String, String>> mList;
	/**
	 * Holds one Uri per image entry of mList, inserted at index 0 in the same order, so a grid
	 * position also indexes this list for the viewer and for deletion.
	 */
	private List<Uri> uriList;

	private ImageEvAdapter mAdapter;
	private LiuyanAddAdapter mOrderAdapter, mTypeAdapter;

	private Dialog mIconDailog;
	private PopupWindow mTypeWindow, mOrderWindow;

	/**
	 * order_id stays null until a row in the order popup is picked, and is put into the post
	 * parameters as it is.
	 */
	private String order_id, mFilePath = "";
	/**
	 * -1 means no type chosen yet; otherwise 1 to 5, set from the type popup as row position plus
	 * one.
	 */
	private int msg_type = -1;
	private static final int TAKE_PHOTO = 1;
	private static final int TAKE_PICTURE = 2;

	/**
	 * Filled by ScreenUtil.getScreenWH in onCreate; element 0 sizes the two popup windows.
	 */
	int[] screens;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_writeliuyan, true, true);
		setTitleText("", "我要留言", 0, true);
		// The lists must exist before initView, which adds the placeholder map to mList and binds
		// mList to the grid adapter.
		mTypeList = new ArrayList<String>();
		mList = new ArrayList<Map<String, String>>();
		uriList = new ArrayList<Uri>();
		initView();
		initData();
		screens = ScreenUtil.getScreenWH(this);
	}

	@Override
	public void onClick(View v) {
		// Also receives the three buttons of the image-source dialog, because showIconDialog
		// registers this activity as their listener.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.writeLy_whyTv:
			showTypeWindow(mTypeTv);
			break;
		case R.id.writeLy_orderIdTv:
			showOrderWindow(mOrderIdTv);
			break;
		case R.id.writeLy_okBtn:
			postData(mTitleEdt.getText().toString(),
					mContentEdt.getText().toString(), mPhoneEdt.getText()
							.toString(), mNameEdt.getText().toString(),
					mPlaceEdt.getText().toString());
			break;
		case R.id.dialog_updateIcon_photoTv:
			mIconDailog.dismiss();
			// The camera is told to write to a fixed 123.jpg in ImageUtil.filePath, so the folder
			// is created first; the TAKE_PHOTO branch of onActivityResult reads that same fixed
			// name back.
			File file = new File(ImageUtil.filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			Intent photoIntent = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(ImageUtil.filePath, "123.jpg")));
			startActivityForResult(photoIntent, TAKE_PHOTO);
			break;
		case R.id.dialog_updateIcon_pictureTv:
			mIconDailog.dismiss();
			// The chosen image comes back as a content Uri in the result Intent and is handled
			// under TAKE_PICTURE.
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pickIntent.setType("image/*");
			startActivityForResult(pickIntent, TAKE_PICTURE);
			break;
		case R.id.dialog_updateIcon_cancelTv:
			mIconDailog.dismiss();
			break;
		default:
			break;
		}
	}

	private void initData() {
		// The token goes in the query string; showSuccess runs on any response, and showFailture
		// follows when status is not 1 or parsing throws.
		showLoading();
		NetworkWorker.getInstance().get(
				AppUrls.getInstance().URL_liuyan_addList + "&token="
						+ NetworkWorker.getInstance().ACCESS_TOKEN,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						showSuccess();
						try {
							JSONObject object = new JSONObject(result);
							if (object != null && object.getInt("status") == 1) {
								JSONObject dataObject = object
										.getJSONObject("data");
								if (dataObject != null) {

									mOrderList = new Gson()
											.fromJson(
													dataObject
															.getJSONArray(
																	"order_list")
															.toString(),
													new TypeToken<List<OrderInfo>>() {
													}.getType());

									// message types are keyed "1" to "5"
									for (int i = 1; i < 6; i++) {
										// Keys "1" to "5" are read in order, so row p of the type
										// list is type p+1, matching msg_type = position + 1 in
										// showTypeWindow.
										mTypeList.add(dataObject.getJSONObject(
												"msg_type").getString(
												String.valueOf(i)));
									}
									mTypeAdapter = new LiuyanAddAdapter(
											WriteLiuyanActivity.this);
									mOrderAdapter = new LiuyanAddAdapter(
											WriteLiuyanActivity.this);
									mTypeAdapter.setmList(mTypeList, 0);
									mOrderAdapter.setmList(mOrderList, 1);
								}
							} else
								showFailture();
						} catch (JSONException e) {
							showFailture();
							e.printStackTrace();
						}
					}
				}, new HttpRequester());
	}

	private void postData(String msg_title, String msg_content,
			String user_mobile, String user_name, String user_address) {

		// Checks run in order and the first failure shows a toast for 1500 ms and sends nothing;
		// content and address may be empty.
		if (msg_type == -1) {
			CustomToast
					.showToast(WriteLiuyanActivity.this, "请选择原因类型", 1500);

		} else if ((msg_type == 3 || msg_type == 5)
				&& TextUtils.isEmpty(order_id)) {
			// types 3 and 5 require an order to be selected
			CustomToast.showToast(WriteLiuyanActivity.this, "请选择订单", 1500);

		} else if (TextUtils.isEmpty(msg_title)) {
			CustomToast.showToast(WriteLiuyanActivity.this, "请填写原因标题", 1500);

		} else if (TextUtils.isEmpty(user_name)) {
			CustomToast.showToast(WriteLiuyanActivity.this, "请填写联系人姓名",
					1500);

		} else if (TextUtils.isEmpty(user_mobile)) {
			CustomToast.showToast(WriteLiuyanActivity.this, "请填写联系人电话",
					1500);

		} else {

			// lodDialog stays up until the post callback dismisses it, whatever the result.
			DialogUtil.showDialog(lodDialog);

			HttpRequester requester = new HttpRequester();
			requester.mParams.clear();
			requester.mParams.put("msg_type", String.valueOf(msg_type));
			requester.mParams.put("order_id", order_id);
			requester.mParams.put("msg_title", msg_title);
			requester.mParams.put("msg_content", msg_content);
			requester.mParams.put("user_mobile", user_mobile);
			requester.mParams.put("user_name", user_name);
			requester.mParams.put("user_address", user_address);
			requester.mParams.put("token",
					NetworkWorker.getInstance().ACCESS_TOKEN);

			// Names start at img_1 and follow grid order, and the placeholder map has no "uri" so
			// it is skipped. For example [C, B, A] sends img_1=C, img_2=B, img_3=A, while [A,
			// placeholder] sends only img_1=A.
			for (int i = 1; i < mList.size() + 1; i++) {
				if (mList.get(i - 1).containsKey("uri")) {
					File file = new File(mList.get(i - 1).get("uri"));
					requester.mParams.put("img_" + i, file);
				}
			}

			NetworkWorker.getInstance().post(AppUrls.getInstance().URL_liuyan_add,
					new NetworkWorker.ICallback() {

						@Override
						public void onResponse(int status, String result) {
							DialogUtil.dismissDialog(lodDialog);
							try {
								JSONObject json = new JSONObject(result);
								// Request code 3 is checked in onActivityResult, which then closes
								// this screen with RESULT_OK.
								if (json != null && 1 == json.getInt("status")) {
									startActivityForResult(new Intent(
											WriteLiuyanActivity.this,
											LiuyanResultActivity.class),
											3);
								} else {
									// On a non-success status the server's "info" text is shown; a
									// JSON error shows a fixed failure message.
									Toast.makeText(
											WriteLiuyanActivity.this,
											json == null ? "操作失败" : json
													.getString("info"), 0).show();
								}
							} catch (JSONException e) {
								Toast.makeText(WriteLiuyanActivity.this,
										"操作失败", 0).show();
								e.printStackTrace();
							}
						}
					}, requester);
		}
	}

	private void initView() {
		mTypeTv = (TextView) findViewById(R.id.writeLy_whyTv);
		mOrderIdTv = (TextView) findViewById(R.id.writeLy_orderIdTv);
		mTitleEdt = (EditText) findViewById(R.id.writeLy_titleEdt);
		mContentEdt = (EditText) findViewById(R.id.writeLy_contentEdt);
		mNameEdt = (EditText) findViewById(R.id.writeLy_nameEdt);
		mPhoneEdt = (EditText) findViewById(R.id.writeLy_phoneEdt);
		mPlaceEdt = (EditText) findViewById(R.id.writeLy_placeEdt);
		mGridView = (ReGridView) findViewById(R.id.writeLy_ivGv);

		findViewById(R.id.writeLy_okBtn).setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An image entry opens the viewer at the same index in uriList; the placeholder
				// opens the camera or gallery choice dialog.
				if (mList.get(position).containsKey("uri")) {
					PhotoViewerActivity.invoke(WriteLiuyanActivity.this,
							(ArrayList<Uri>) uriList, position);
				} else {
					showIconDialog();
				}

			}
		});
		mTypeTv.setOnClickListener(this);
		mOrderIdTv.setOnClickListener(this);

		// empty entry acts as the "add image" placeholder
		Map<String, String> map = new HashMap<String, String>();
		mList.add(map);
		mAdapter = new ImageEvAdapter();
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or result screen returns without RESULT_OK, so nothing
		// changes.
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) {
				setResult(RESULT_OK);
				finish();
			} else {
				// Camera and gallery results are only added while external storage is mounted.
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {

					switch (requestCode) {
					case TAKE_PHOTO:
						// The fixed camera file and a timestamp-based name go to
						// ImageUtil.bitmap2File, and the path it returns is what the grid shows
						// and the post uploads.
						mFilePath = ImageUtil.filePath + "123.jpg";
						mFilePath = ImageUtil.bitmap2File(mFilePath, new Date()
								.getTime() + ".jpg");
						Map<String, String> map = new HashMap<String, String>();
						map.put("uri", mFilePath);
						mList.add(0, map);

						uriList.add(0, Uri.fromFile(new File(mFilePath)));
						// The new image goes in at index 0, so the cap drops whatever is at index
						// 3. From [B, A, placeholder], adding C gives [C, B, A, placeholder] and
						// removing index 3 drops the placeholder, leaving three images and no add
						// tile.
						if (mList.size() > 3) {
							mList.remove(3);
						}
						mAdapter.notifyDataSetChanged();
						break;
					case TAKE_PICTURE:
						Uri imgUri = data.getData();
						// mList stores the converted file path while uriList keeps the original
						// gallery Uri. An empty path adds nothing.
						String imagePath = ImageUtil.getImageAbsolutePath(this,
								imgUri);
						if (!TextUtils.isEmpty(imagePath)) {
							String path = ImageUtil
									.bitmap2File(imagePath,
											new Date().getTime() + ".jpg");

							Map<String, String> mp = new HashMap<String, String>();
							mp.put("uri", path);
							mList.add(0, mp);
							uriList.add(0, imgUri);
							if (mList.size() > 3) {
								mList.remove(3);
							}
							mAdapter.notifyDataSetChanged();
						}

						break;
					default:
						break;
					}

				}
			}
		}
	}

	class ImageEvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(WriteLiuyanActivity.this,
						R.layout.item_view_gv_iv, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Views are recycled, so both branches must set the image and the delete button
			// visibility.
			if (mList.get(position).containsKey("uri")) {
				holder.ivView
						.setImageURI(Uri.parse(mList.get(position).get("uri")));
				holder.deleteIv.setVisibility(View.VISIBLE);
			} else {
				holder.deleteIv.setVisibility(View.INVISIBLE);
				holder.ivView.setImageResource(R.drawable.img_add);
			}
			holder.deleteIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same position is removed from both lists. When the grid held three
					// images, deleting one leaves two image entries and index 1 still has a "uri",
					// so the placeholder is appended again. From [B, A, placeholder], deleting B
					// leaves [A, placeholder] and nothing is added.
					mList.remove(position);
					uriList.remove(position);
					// restore the add placeholder when the list was full
					if (mList.size() == 2
							&& mList.get(1).containsKey("uri")) {
						Map<String, String> map = new HashMap<String, String>();
						mList.add(map);
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {

			ImageView ivView, deleteIv;

			public ViewHolder(View cView) {
				ivView = (ImageView) cView.findViewById(R.id.item_view_gv_iv);
				deleteIv = (ImageView) cView
						.findViewById(R.id.item_view_gv_deleteIv);
			}
		}

	}

	private void showIconDialog() {
		// The dialog is built once and kept in mIconDailog; later calls only show it again.
		if (mIconDailog == null) {
			View iconView = LayoutInflater.from(this).inflate(
					R.layout.dialog_updateicon, null);
			iconView.findViewById(R.id.dialog_updateIcon_photoTv)
					.setOnClickListener(this);
			iconView.findViewById(R.id.dialog_updateIcon_pictureTv)
					.setOnClickListener(this);
			iconView.findViewById(R.id.dialog_updateIcon_cancelTv)
					.setOnClickListener(this);
			mIconDailog = DialogUtil.getCenterDialog(this, iconView);
			mIconDailog.show();
		} else {
			mIconDailog.show();
		}
	}

	@SuppressLint("NewApi")
	private void showTypeWindow(View parentView) {
		if (mTypeWindow == null) {
			View view = View.inflate(this, R.layout.dialog_list, null);
			ListView mWindowListView = (ListView) view
					.findViewById(R.id.dialog_list_lv);
			mWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					msg_type = position + 1;
					mTypeTv.setText(mTypeList.get(position));
					mTypeWindow.dismiss();
				}
			});
			mWindowListView.setAdapter(mTypeAdapter);
			// The width is half of screens[0]. Outside-touchable, focusable and a background
			// drawable together let a tap outside close the popup.
			mTypeWindow = new PopupWindow(view, screens[0] / 2,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mTypeWindow.setOutsideTouchable(true);

			mTypeWindow.setFocusable(true);
			mTypeWindow.setBackgroundDrawable(new BitmapDrawable());

			mTypeWindow.showAsDropDown(parentView, 0, 0, Gravity.CENTER);
		} else {
			mTypeWindow.showAsDropDown(parentView, 0, 0, Gravity.CENTER);
		}
	}

	@SuppressLint("NewApi")
	private void showOrderWindow(View parentView) {
		if (mOrderWindow == null) {
			View view = View.inflate(this, R.layout.dialog_list, null);
			ListView mWindowListView = (ListView) view
					.findViewById(R.id.dialog_list_lv);
			mWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The id is what postData sends, while the field shows the order's order_sn.
					order_id = mOrderList.get(position).getOrder_id();
					mOrderIdTv.setText(mOrderList.get(position).getOrder_sn());
					mOrderWindow.dismiss();
				}
			});
			mWindowListView.setAdapter(mOrderAdapter);
			// Built once like the type window, but two thirds of screens[0] wide.
			mOrderWindow = new PopupWindow(view, screens[0] * 2 / 3,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mOrderWindow.setOutsideTouchable(true);

			mOrderWindow.setFocusable(true);
			mOrderWindow.setBackgroundDrawable(new BitmapDrawable());
			mOrderWindow.showAsDropDown(parentView, 0, 0, Gravity.CENTER);
		} else {
			mOrderWindow.showAsDropDown(parentView, 0, 0, Gravity.CENTER);
		}
	}
}
