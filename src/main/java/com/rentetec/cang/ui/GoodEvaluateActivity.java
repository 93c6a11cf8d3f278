/*
 * Collects a rating, text and up to three photos for each goods item of an order, and submits them
 * all in one post. initData builds one GoodEvaluateInfo per item from the serialized "order"
 * extra, and each item starts with a single empty image map. The camera and album callbacks record
 * which item was tapped in curPositio. When the result comes back, onActivityResult inserts the
 * new image path at the front of that item's list. evaluateGood then turns every item into rec_id,
 * content, rank and image parameters keyed by its rec_id.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.GoodEvaluateAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.GoodEvaluateInfo;
import com.rentetec.cang.model.GoodInfo;
import com.rentetec.cang.model.OrderInfo;
import com.rentetec.cang.utils.ImageUtil;
import com.rentetec.cang.view.ImageEvluateLayout;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodEvaluateActivity extends BaseActivity implements ImageEvluateLayout.ImgaGvListener {
	/**
	 * Request codes that onActivityResult uses to tell camera results apart from album picks.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int TAKE_PICTURE = 2;
	private List<GoodEvaluateInfo> mList;
	private GoodEvaluateAdapter mAdapter;
	private ListView mListView;

	private String mFilePath = "";

	/**
	 * Index into mList of the item whose image button was last tapped; it is set before each
	 * startActivityForResult and read when the result returns.
	 */
	private int curPositio = 0;
	
	private OrderInfo order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_goodevaluate);
		setTitleText("", "商品评价", 0, true);
		initView();
		initData();
	}
	
	private void initData() {
		mList = new ArrayList<GoodEvaluateInfo>();
		// getExtras() must be non-null here; if "order" is absent, mList stays empty and no
		// adapter is set.
		order = (OrderInfo) getIntent().getExtras().getSerializable("order");
		if (order!=null) {
			for (int i = 0; i < order.getGoods_list().size(); i++) {
				GoodEvaluateInfo gInfo = new GoodEvaluateInfo();
				gInfo.setGoodInfo((GoodInfo) order.getGoods_list().get(i));
				List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
				// Each item starts with one map that has no "uri"; setFile skips such a map, so it
				// never contributes a file.
				Map<String, Object> map = new HashMap<String, Object>();
				list.add(map);
				gInfo.setBitmapList(list);
				mList.add(gInfo);
			}
			mAdapter = new GoodEvaluateAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.goodEvaluate_lv);
		findViewById(R.id.goodEvaluate_okBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						evaluateGood();
					}
				});
	}

	/**
	 * m is a 1-based slot: slot m reads list index m-1 and, if that map has a "uri", adds the file
	 * under img_<recId>_<m>, for example img_42_1 for slot 1 of rec_id 42.
	 */
	private void setFile(int m, GoodEvaluateInfo info, HttpRequester params,
			String curId, int i) {
		if (info.getBitmapList().get(m - 1).containsKey("uri")) {
			File file = new File((String) info.getBitmapList().get(m - 1)
					.get("uri"));
			if (file != null) {
				params.mParams.put("img_" + curId + "_" + m, file);
			}
		}
	}

	private void evaluateGood() {
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		for (int i = 0; i < mList.size(); i++) {
			GoodEvaluateInfo gInfo = mList.get(i);
			String curId = gInfo.getGoodInfo().getRec_id();
			// rec_id[i] lists the items in order, while every other key embeds the rec_id, so two
			// items sharing a rec_id would overwrite each other's content, rank and images.
			requester.mParams.put("rec_id[" + i + "]", curId);
			// Empty text is replaced with the default praise text, and that default is also stored
			// back on the item.
			if (TextUtils.isEmpty(gInfo.getContent())) {
				gInfo.setContent("好评");
			}
			requester.mParams.put("content_" + curId, gInfo.getContent());
			requester.mParams.put("rank_" + curId,
					String.valueOf(gInfo.getRank()));
			// Slots 1 to min(size, 3) are tried. New images go to index 0, so the empty map drifts
			// to the end: with two photos the size is 3, slots 1 and 2 send files, and slot 3
			// finds the empty map and is skipped. With four photos, only the three newest are
			// sent.
			int s = gInfo.getBitmapList().size();
			if (s > 2) {
				setFile(1, gInfo, requester, curId, i);
				setFile(2, gInfo, requester, curId, i);
				setFile(3, gInfo, requester, curId, i);
			} else if (s > 1) {
				setFile(1, gInfo, requester, curId, i);
				setFile(2, gInfo, requester, curId, i);
			} else if (s > 0) {
				setFile(1, gInfo, requester, curId, i);
			}
		}
		// order must be non-null here; only initData sets it.
		requester.mParams.put("order_id", order.getOrder_id());
		requester.mParams.put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_order_evaluate, new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int arg0, String arg1) {
						try {
							JSONObject obj = new JSONObject(arg1);
							if (obj != null) {
								// This endpoint treats status "1" as success and then closes the
								// screen; otherwise it shows the response's "info" text.
								if (obj.getString("status").equals("1")) {
									Toast.makeText(GoodEvaluateActivity.this,
											"评价成功！", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(GoodEvaluateActivity.this,
											obj.getString("info"),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(GoodEvaluateActivity.this,
										"操作失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(GoodEvaluateActivity.this, "操作失败",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, requester);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is handled only when the picker returned RESULT_OK and external storage is
		// mounted; otherwise it is dropped.
		if (resultCode == Activity.RESULT_OK
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			switch (requestCode) {
			case TAKE_PHOTO:
				// 获取拍照的图像
				mFilePath = ImageUtil.filePath + "123.jpg";
				// The camera wrote to the fixed file passed as EXTRA_OUTPUT in photoClickIv. That
				// path goes to ImageUtil.bitmap2File with a millisecond-timestamp name, and the
				// returned path becomes the image's "uri".
				mFilePath = ImageUtil.bitmap2File(mFilePath, new Date()
						.getTime() + ".jpg");
				GoodEvaluateInfo info1 = mList.get(curPositio);
				// A new list is built with the new image at index 0, so the newest image comes
				// first. Both the item and the adapter are given this list.
				List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
				list1.addAll(info1.getBitmapList());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uri", mFilePath);
				list1.add(0, map);
				info1.setBitmapList(list1);
				mAdapter.refreshImageList(list1);
				break;
			case TAKE_PICTURE:
				// 从相册中选择图片
				Uri imgUri_2 = data.getData();
				String pString = ImageUtil.getImageAbsolutePath(this, imgUri_2);
				// If the picked Uri resolves to no file path, the pick is ignored.
				if (TextUtils.isEmpty(pString)) {
					break;
				}
				String path2 = ImageUtil.bitmap2File(pString, new Date()
						.getTime() + ".jpg");
				GoodEvaluateInfo info2 = mList.get(curPositio);
				List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
				list2.addAll(info2.getBitmapList());
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("uri", path2);
				list2.add(0, map2);
				info2.setBitmapList(list2);
				mAdapter.refreshImageList(list2);
				break;
			}
		}
	}

	@Override
	public void photoClickIv(int position) {
		// The item is recorded before launching so that onActivityResult updates the right entry.
		curPositio = position;
		File file = new File(ImageUtil.filePath);
		// The folder is created if needed so the camera can write its output file into it.
		if (!file.exists())
			file.mkdirs();
		Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
		intent1.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(ImageUtil.filePath, "123.jpg")));
		startActivityForResult(intent1, TAKE_PHOTO);
	}

	@Override
	public void pictureClickIv(int position) {
		curPositio = position;
		Intent intent2 = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent2.setType("image/*");
		startActivityForResult(intent2, TAKE_PICTURE);
	}
}
