/*
 * Builds a new forum post from a title, content and up to three pictures, and uploads it in one
 * request to the current community. The grid adapter's list holds the picture paths, with the ADD
 * entry standing for the add tile. onActivityResult inserts each new picture before that tile and
 * drops the tile once three pictures are held; removing a picture puts the tile back. Tapping the
 * tile opens a dialog whose camera and gallery choices start activities for a result. publish
 * sends every path except the tile as a file.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.utils.ImageUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发帖：标题、内容、最多三张图片，发到当前小区的小区周边（pageType 0）或跳蚤市场（1）。
 * The grid holds the picked pictures and, while fewer than three, the "add" tile last.
 */
public class BBSSendPostsActivity extends BaseActivity {

	/**
	 * Picture limit; also divides the grid width into tiles.
	 */
	private static final int MAX_PIC = 3;
	/**
	 * Request codes: TAKE_PICTURE for the gallery pick, TAKE_PHOTO for the camera.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int TAKE_PHOTO = 2;

	/**
	 * 1 posts to the flea market, any other value to the life-around board.
	 */
	private int pageType;
	private EditText etTitle, etContent;
	private View btnPublish;
	private GridView mGridView;
	private PicAdapter mAdapter;
	/** The add tile: an empty path. */
	private static final String ADD = "";
	/**
	 * Built on first use by showIconDialog, then reused.
	 */
	private Dialog mIconDailog;

	public static void invoke(Activity context, int pageType) {
		Intent intent = new Intent(context, BBSSendPostsActivity.class);
		intent.putExtra("flag_page_type", pageType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageType = getIntent().getIntExtra("flag_page_type", 0);
		setActiviyContextView(R.layout.activity_bbs_send_posts, false, true);
		setTitleText("", pageType == BBSListActivity.PAGE_TYPE_FLOHMARKT ? "跳蚤市场发帖" : "小区周边发帖", 0, true);
		etTitle = (EditText) findViewById(R.id.et_bbs_posts_title);
		etContent = (EditText) findViewById(R.id.et_bbs_posts_content);
		btnPublish = findViewById(R.id.btn_publish);
		btnPublish.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.gv_posts);
		mAdapter = new PicAdapter(this);
		List<String> list = new ArrayList<String>();
		// Starts with only the add tile, so the grid shows one cell.
		list.add(ADD);
		mAdapter.setList(list);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v == btnPublish) {
			publish();
		} else {
			switch (v.getId()) {
			case R.id.dialog_updateIcon_photoTv:
				mIconDailog.dismiss();
				// The camera writes to a fixed file in this directory, so the directory is created
				// first.
				File dir = new File(ImageUtil.filePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// onActivityResult reads the photo back from this same fixed name, since the
				// camera returns no data.
				photo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtil.filePath, "123.jpg")));
				startActivityForResult(photo, TAKE_PHOTO);
				break;
			case R.id.dialog_updateIcon_pictureTv:
				mIconDailog.dismiss();
				Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				pick.setType("image/*");
				startActivityForResult(pick, TAKE_PICTURE);
				break;
			case R.id.dialog_updateIcon_cancelTv:
				mIconDailog.dismiss();
				break;
			default:
				super.onClick(v);
				break;
			}
		}
	}

	private void publish() {
		String title = etTitle.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		// Title is checked before content; the first empty one stops the post.
		if (TextUtils.isEmpty(title)) {
			AppUtil.showToast(this, "请填写标题");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			AppUtil.showToast(this, "请填写内容");
			return;
		}
		HttpRequester requester = new HttpRequester();
		requester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		// Same board numbers as the list: the flea market is types 2, life-around types 1.
		requester.getParams().put("types", (pageType == 1 ? 2 : 1) + "");
		// Posts always go to the community currently held by the application.
		requester.getParams().put("community_id", "" + HApplication.getInstance_2().community_id);
		requester.getParams().put("title", title);
		requester.getParams().put("content", content);
		List<String> list = mAdapter.getList();
		// The parameter number follows the list index: pictures at 0 and 1 with the tile at 2 are
		// sent as img_1 and img_2.
		for (int i = 0; i < list.size(); i++) {
			if (!ADD.equals(list.get(i))) {
				requester.getParams().put("img_" + (i + 1), new File(list.get(i)));
			}
		}
		DialogUtil.showDialog(lodDialog);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_BBS_SEND_POSTS, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				// Dismissed before the reply is read, whatever it holds.
				DialogUtil.dismissDialog(lodDialog);
				try {
					JSONObject json = new JSONObject(result);
					// The server's info is shown on success and failure; the application context
					// is used because the activity finishes right after.
					AppUtil.showToast(getApplicationContext(), json.optString("info"));
					if (json.optInt("status") == 1) {
						finish();
					}
				} catch (JSONException e) {
					AppUtil.showToast(BBSSendPostsActivity.this, "网络连接异常,请重试");
				}
			}
		}, requester);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery adds nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		// Only the gallery returns data; the camera result is read from the fixed file.
		if (requestCode == TAKE_PICTURE && data != null) {
			path = ImageUtil.getImageAbsolutePath(this, data.getData());
		} else if (requestCode == TAKE_PHOTO) {
			path = ImageUtil.filePath + "123.jpg";
		}
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// A copy under a new name, so the next photo may reuse 123.jpg.
		path = ImageUtil.bitmap2File(path, new Date().getTime() + ".jpg");
		List<String> list = mAdapter.getList();
		// Inserts before the last entry, which is the tile while fewer than three pictures are
		// held: [a, ADD] becomes [a, b, ADD].
		list.add(list.size() - 1, path);
		// With the third picture the list is [a, b, c, ADD], four entries, so the tile is removed
		// and no more can be added.
		if (list.size() > MAX_PIC) {
			list.remove(ADD);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the dialog once; its three buttons report to onClick of the activity.
	 */
	private void showIconDialog() {
		if (mIconDailog == null) {
			View iconView = LayoutInflater.from(this).inflate(R.layout.dialog_updateicon, null);
			iconView.findViewById(R.id.dialog_updateIcon_photoTv).setOnClickListener(this);
			iconView.findViewById(R.id.dialog_updateIcon_pictureTv).setOnClickListener(this);
			iconView.findViewById(R.id.dialog_updateIcon_cancelTv).setOnClickListener(this);
			mIconDailog = DialogUtil.getCenterDialog(this, iconView);
		}
		mIconDailog.show();
	}

	/** Paths of the picked pictures, and the add tile. */
	class PicAdapter extends AbstractListAdapter<String> {
		private int size;

		public PicAdapter(Activity context) {
			super(context);
			// Tile side: the width less 40dp, split in three; if dip2px gives 120 for 40, a 1080px
			// width yields 320px tiles.
			size = (ScreenUtil.WIDTH - ScreenUtil.dip2px(context, 40)) / MAX_PIC;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return ADD.equals(mList.get(position)) ? 0 : 1;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (getItemViewType(position) == 0) {
				if (view == null) {
					ImageView iv = new ImageView(mContext);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setImageResource(R.drawable.img_add);
					iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
					view = iv;
				}
				// Set on every bind, recycled views included.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showIconDialog();
					}
				});
				return view;
			}
			if (view == null) {
				view = View.inflate(mContext, R.layout.item_send_posts_grid_pic, null);
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			}
			((ImageView) view.findViewById(R.id.iv_thumbnail)).setImageURI(Uri.parse(mList.get(position)));
			view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is bound with this view; notifyDataSetChanged rebinds all cells, so
					// the next tap uses fresh positions.
					mList.remove(position);
					// Removing from a full grid brings the tile back at the end: [a, b, c] minus b
					// becomes [a, c, ADD].
					if (!mList.contains(ADD)) {
						mList.add(ADD);
					}
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}
}
