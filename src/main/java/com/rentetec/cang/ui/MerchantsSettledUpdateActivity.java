/*
 * Lets a merchant edit an existing shop entry: contact phone, description and up to three in-store
 * photos. The MerchantsSettled record from the intent fills a grid of PicItem entries from its
 * photo URLs, plus an add tile that opens a camera/gallery dialog. onActivityResult inserts each
 * new local image just before that add tile. On submit, update() fills empty fields from the
 * stored values, turns each grid image into a file parameter on a background thread, posts the
 * request synchronously, deletes the temp files and reports the JSON status. The list held by
 * PicAdapter is the state that the grid, the cancel buttons, onActivityResult and the upload all
 * read and change.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.MerchantsSettled;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.utils.ImageUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.develop.LogUtil;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.image.universalimageloader.core.assist.FailReason;
import com.core.framework.image.universalimageloader.core.assist.ImageLoadingListener;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户入驻
 * 
 */
public class MerchantsSettledUpdateActivity extends BaseActivity {

	/**
	 * Shop record from the intent; its store_info supplies the grid photos, the hints and the
	 * fallback phone, remark and ifcheck values sent by update().
	 */
	private MerchantsSettled info;

	GridView mGridView;

	PicAdapter mAdapter;

	TextView btnSubmit;

	EditText etDescribe;
	EditText etShopPhone;
	

	private Dialog mIconDailog;

	/**
	 * Set after a camera capture to the path returned by ImageUtil.bitmap2File for the fixed
	 * camera output file.
	 */
	private String mFilePath = "";

	private View takePhoto;

	private View pickPhoto;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setExtra must run before handleData, which reads info; initView must run before
		// setListener, which uses btnSubmit.
		setExtra();
		initView();
		setListener();
		handleData();
	}

	private void setExtra() {
		info = (MerchantsSettled) getIntent().getSerializableExtra("info");
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_merchants_settled_update, false, true);
		setTitleText("", "商户入驻", 0, true);

		mGridView = (GridView) findViewById(R.id.gv_photo);
		btnSubmit = (TextView) findViewById(R.id.btn_submit);
		etDescribe = (EditText) findViewById(R.id.et_describe);
		etShopPhone = (EditText) findViewById(R.id.et_shop_phone);
		
	}

	private void setListener() {
		btnSubmit.setOnClickListener(this);
	}

	private void handleData() {

		// The adapter is built only when store_info is present. Two remote photos give [net, net,
		// add]; three give [net, net, net] with no add tile, since the grid holds at most three
		// photos.
		if (info.store_info != null) {
			addItem = new PicItem();
			addItem.image = getResources().getDrawable(R.drawable.img_add);
			addItem.type = 0;
			mAdapter = new PicAdapter(this);
			List<PicItem> list = new ArrayList<PicItem>();

			for (int i = 0; i < info.store_info.shijing_img.size(); i++) {
				PicItem item = new PicItem();
				item.url = info.store_info.shijing_img.get(i);
				item.type = 2;
				list.add(item);
			}
			if (list.size() < 3) {
				list.add(addItem);
			}
			mAdapter = new PicAdapter(this);
			mAdapter.setList(list);
			mGridView.setAdapter(mAdapter);

			// Stored values are shown as hints, not text, so an untouched field stays empty and
			// update() sends the stored value instead.
			etDescribe.setHint(AppUtil.isNull(info.store_info.remark) ? "暂无描述" : info.store_info.remark);
			etShopPhone.setHint(info.store_info.phone);

		}

	}

	/**
	 * Single shared add tile; the cancel handlers test for it with contains, which compares by
	 * identity here, so it is never added twice.
	 */
	PicItem addItem;

	class PicAdapter extends AbstractListAdapter<PicItem> {
		private int size;

		public PicAdapter(Activity context) {
			super(context);
			// Cell size is computed once, when the adapter is constructed.
			size = computeItemSize();
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// The item's type doubles as the view type, so it must stay within 0..2 to match
			// getViewTypeCount.
			return getList().get(position).type;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			final int type = getItemViewType(i);

			ViewHolder0 holder0 = null;
			ViewHolder1 holder1 = null;
			// Types 1 and 2 share the thumbnail layout with a cancel button and ViewHolder1; type
			// 0 is a bare ImageView with ViewHolder0. A recycled view always matches its holder
			// because the view type comes from the same field.
			if (view == null) {
				if (type == 1 || type == 2) {
					view = View.inflate(mContext, R.layout.item_send_posts_grid_pic, null);
					holder1 = new ViewHolder1();
					holder1.ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
					holder1.ivPic = (ImageView) view.findViewById(R.id.iv_thumbnail);
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(size, size);
					view.setLayoutParams(lp);
					view.setTag(holder1);

				} else {
					ImageView iv = new ImageView(mContext);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					view = iv;
					holder0 = new ViewHolder0();
					holder0.ivPic = iv;
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(size, size);
					view.setLayoutParams(lp);
					view.setTag(holder0);
				}

			} else {
				if (type == 1 || type == 2) {
					holder1 = (ViewHolder1) view.getTag();
				} else {
					holder0 = (ViewHolder0) view.getTag();
				}
			}

			if (type == 1) {
				holder1.ivPic.setImageURI(Uri.parse(getList().get(i).path));
				holder1.ivCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removing a photo frees a slot, so the add tile comes back first if it
						// was dropped at three photos. For [a,b,c], cancelling b gives
						// [a,b,c,add], then remove(1) leaves [a,c,add].
						if (!mList.contains(addItem)) {
							mList.add(addItem);
						}
						PicItem item = mList.remove(i);

						notifyDataSetChanged();

					}
				});

			} else if (type == 2) {
				// The loaded bitmap is kept on the item so the upload can save it back to a file;
				// an item whose load has not completed has no bitmap.
				Image13lLoader.getInstance().loadImage(getList().get(i).url, holder1.ivPic, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						getList().get(i).bitmap = loadedImage;

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				holder1.ivCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!mList.contains(addItem)) {
							mList.add(addItem);
						}
						PicItem item = mList.remove(i);

						notifyDataSetChanged();

					}
				});

			} else {
				holder0.ivPic.setImageDrawable(getList().get(i).image);
			}
			// Only the add tile responds to a tap on the whole cell.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type == 0) {
						showIconDialog();
					}
				}
			});

			return view;
		}

		/**
		 * Deletes the files that doInBackground wrote for network images (type 2 items whose path
		 * it set); local picks (type 1) are left on disk.
		 */
		public void clearTempImgFile() {
			for (int i = 0; i < getCount(); i++) {
				PicItem item = mList.get(i);
				if (item.type == 2 && !AppUtil.isNull(item.path)) {
					File file = new File(item.path);
					if (file != null) {
						LogUtil.d("merchants_update----delete file---" + file.delete());
					}
				}
			}

		}
	}

	class ViewHolder1 {
		public ImageView ivPic;
		public ImageView ivCancel;
	}

	class ViewHolder0 {
		public ImageView ivPic;
	}

	class PicItem {
		public int type;// 0为添加，1为本地，2为网络
		public Drawable image;
		public String url;
		public String path;
		public Bitmap bitmap;
	}

	private void update() {

		final HttpRequester requester = new HttpRequester();
		// The token is added first, so it goes with every request this method sends.
		requester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);

		if (null != etShopPhone.getText()) {
			String content = etShopPhone.getText().toString().trim();
			if (!AppUtil.isNull(content)) {
				requester.getParams().put("phone", content);
			} else {

				requester.getParams().put("phone", info.store_info.phone);
			}
		}

		// A grid holding only the add tile means no photos, so nothing is sent; the phone was
		// already put into the params by then.
		if (mAdapter.getCount() == 1 && mAdapter.getItemViewType(0) == 0) {
			AppUtil.showToast(MerchantsSettledUpdateActivity.this, "请至少选择一张店内实景图");
		} else {

			String content = etDescribe.getText().toString().trim();
			if (!AppUtil.isNull(content)) {
				requester.getParams().put("remark", content);
			} else {

				requester.getParams().put("remark", info.store_info.remark);
			}
			// ifcheck is sent back unchanged from the stored record.
			requester.getParams().put("ifcheck", info.store_info.ifcheck + "");
			new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPreExecute() {
					DialogUtil.showDialog(lodDialog);
				}

				@Override
				protected String doInBackground(Void... params) {
					// Each file goes in as img_N, where N is its grid position plus one. The add
					// tile adds nothing, and a network item with no loaded bitmap is skipped, so
					// its number is absent.
					for (int i = 0; i < mAdapter.getCount(); i++) {
						PicItem item = mAdapter.getList().get(i);
						if (item.type == 1) {
							File file = new File(item.path);
							if (file != null)
								requester.getParams().put("img_" + (i + 1), file);
						} else if (item.type == 2 && item.bitmap != null) {
							// The temp name depends on the index, e.g. position 1 gives
							// merchants_update_temp_1.jpg.
							String path = saveBitmap(item.bitmap, "merchants_update_temp_" + i + ".jpg");
							LogUtil.d("sendposts----save--" + path);
							item.path = path;
							if (path == null)
								continue;
							File file = new File(item.path);
							if (file != null)
								requester.getParams().put("img_" + (i + 1), file);
						}
					}
					// postSync blocks this worker thread; the temp files are deleted only after it
					// returns, so they still exist while the upload runs.
					String json = NetworkWorker.getInstance().postSync(AppUrls.getInstance().URL_SHOP_APPLY_DO, requester);
					mAdapter.clearTempImgFile();
					return json;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// The dismiss is skipped when the activity is already finishing.
					if (!isFinishing()) {
						DialogUtil.dismissDialog(lodDialog);
					}

					if (!AppUtil.isNull(result)) {

						try {
							JSONObject obj = new JSONObject(result);
							// status 1 means success: the caller (see invoke, request code 11)
							// gets RESULT_OK. Any other status shows the server's info text.
							if (obj.optInt("status") == 1) {
								AppUtil.showToast(getApplicationContext(), "修改成功");
								setResult(RESULT_OK);
								finish();
							} else {
								AppUtil.showToast(getApplicationContext(), obj.optString("info"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							AppUtil.showToast(MerchantsSettledUpdateActivity.this, "数据解析出错");
						}

					} else {
						AppUtil.showToast(MerchantsSettledUpdateActivity.this, "网络连接异常,请重试");
					}

				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// 这里调用了executeOnExecutor()方法

		}
	}

	/**
	 * Any existing file with the same name is replaced, so repeated submits reuse the same temp
	 * names. Returns null for a null bitmap or when the file cannot be written.
	 */
	public String saveBitmap(Bitmap bmp, String name) {
		if (bmp == null) {
			return null;
		}

		File file = null;
		try {

			// The target directory is created if it does not exist yet.
			File pathFile = new File(ImageUtil.filePath);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			file = new File(ImageUtil.filePath, name);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			FileOutputStream out = new FileOutputStream(file);
			try {
				// Saved as JPEG at quality 100.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	@Override
	public void onClick(View v) {

		if (v == btnSubmit) {
			update();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Started for result with request code 11; the caller receives RESULT_OK only after a
	 * successful save.
	 */
	public static void invoke(Activity context, MerchantsSettled info) {
		Intent intent = new Intent(context, MerchantsSettledUpdateActivity.class);
		intent.putExtra("info", info);
		context.startActivityForResult(intent, 11);
	}

	public int computeItemSize() {
		// Screen width minus a 40dp margin, split into three cells. For example, 1080 px with 40dp
		// equal to 120 px gives (1080-120)/3 = 320 px.
		int dimensPx = ScreenUtil.WIDTH - ScreenUtil.dip2px(this, 40);
		int imgSize = dimensPx / 3;
		return imgSize;
	}

	/**
	 * 选择图片的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 1 is the gallery pick and 2 is the camera capture, matching
			// showIconDialog.
			if (requestCode == 1) {
				Uri imgUri = data.getData();
				List<PicItem> list = mAdapter.getList();
				PicItem item = new PicItem();
				String pString = ImageUtil.getImageAbsolutePath(this, imgUri);
				if (!TextUtils.isEmpty(pString)) {

					String path2 = ImageUtil.bitmap2File(pString, new Date().getTime() + ".jpg");
					item.type = 1;
					item.path = path2;
					// The new item goes just before the last entry, which is the add tile. [net,
					// add] becomes [net, new, add]; [a, b, add] becomes [a, b, new, add], and
					// remove(3) drops the add tile so three photos remain.
					list.add(list.size() - 1, item);
					if (list.size() > 3) {
						list.remove(3);
					}
					// Setting the adapter again makes the grid redraw the changed list.
					mGridView.setAdapter(mAdapter);
				}
			} else if (requestCode == 2) {

				// The camera wrote to the fixed 123.jpg named in showIconDialog; the returned
				// intent is not read for this case.
				mFilePath = ImageUtil.filePath + "123.jpg";
				mFilePath = ImageUtil.bitmap2File(mFilePath, new Date().getTime() + ".jpg");
				List<PicItem> list = mAdapter.getList();
				PicItem item = new PicItem();
				item.path = mFilePath;
				item.type = 1;
				list.add(list.size() - 1, item);
				if (list.size() > 3) {
					list.remove(3);
				}
				mGridView.setAdapter(mAdapter);

			}
		}
	}

	private void showIconDialog() {
		// The dialog view is inflated once and reused; the photo listeners below are set again on
		// every show.
		if (mIconDailog == null) {
			View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_updateicon, null);
			takePhoto = dialogView.findViewById(R.id.dialog_updateIcon_photoTv);
			pickPhoto = dialogView.findViewById(R.id.dialog_updateIcon_pictureTv);
			dialogView.findViewById(R.id.dialog_updateIcon_cancelTv).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mIconDailog.dismiss();
				}
			});
			mIconDailog = DialogUtil.getCenterDialog(this, dialogView);
		}
		mIconDailog.show();

		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIconDailog.dismiss();
				File root = new File(ImageUtil.filePath);
				if (!root.exists()) {
					root.mkdirs();
				}
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Fixed output name that onActivityResult reads back for request code 2.
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtil.filePath, "123.jpg")));
				startActivityForResult(camera, 2);
			}
		});
		pickPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIconDailog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}
		});

	}

}
