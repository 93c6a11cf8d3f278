/*
 * Shows a grid of image slots for an evaluation. Each entry in mList is a map whose "uri" key
 * holds a picked image path, and an entry without that key is the add placeholder. setData loads
 * the entries and builds uriList, the matching Uri list that is handed to PhotoViewerActivity.
 * Tapping the placeholder opens a dialog whose photo and picture choices call back to the listener
 * set by initListener, passing curPosition. Tapping an image opens the viewer at that position.
 * Each image's delete icon removes it and appends a placeholder again when needed.
 */
package com.rentetec.cang.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentetec.cang.R;
import com.rentetec.cang.ui.PhotoViewerActivity;
import com.core.framework.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageEvluateLayout extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private ReGridView mGridView;
	private ImageEvAdapter mEvAdapter;
	private List<Map<String, Object>> mList;
	private Dialog mIconDailog;
	private ImgaGvListener mLitener;
	/**
	 * A caller-supplied index that is echoed back in the listener callbacks. It stays -1 until
	 * initListener runs.
	 */
	private int curPosition = -1;
	/**
	 * Holds Uris only for the entries that have a "uri" key, in list order. It is created once in
	 * initView and cleared by setData.
	 */
	private List<Uri> uriList;

	public interface ImgaGvListener {
		public void photoClickIv(int position);

		public void pictureClickIv(int position);
	}

	public void setData(List<Map<String, Object>> list) {

		// Reset first, so a null or empty input leaves an empty grid instead of the old entries.
		mList = new ArrayList<Map<String, Object>>();
		uriList.clear();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).containsKey("uri")) {
					uriList.add(Uri.fromFile(new File((String)list.get(i).get("uri"))));
				}
			}
			// Keeps the caller's list object itself, so the trim below and later deletes also
			// change the caller's list.
			mList = list;
			if (mList.size() > 3) {
				// Drops only the entry at index 3, so four entries become three and five become
				// four.
				mList.remove(3);
			}
		}
		mEvAdapter.notifyDataSetChanged();
	}

	public void initListener(Context context, int position) {
		// The context must implement ImgaGvListener, or this cast throws ClassCastException.
		mLitener = (ImgaGvListener) context;
		curPosition = position;
	}

	public ImageEvluateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ImageEvluateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressLint("NewApi")
	public ImageEvluateLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	public ImageEvluateLayout(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		uriList = new ArrayList<Uri>();
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_evalute_gv, null);
		mGridView = (ReGridView) view.findViewById(R.id.view_goodEvaluate_ivGv);
		mEvAdapter = new ImageEvAdapter();
		mGridView.setAdapter(mEvAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The position is used directly as a uriList index, which lines up as long as all
				// image entries come before the placeholder.
				if (!mList.get(position).containsKey("uri")) {
					showIconDialog();
				}else {
                    PhotoViewerActivity.invoke(mContext, (ArrayList<Uri>)uriList, position);
                }
			}
		});
		addView(view);
	}

	private void showIconDialog() {
		if (mIconDailog == null) {
			View iconView = LayoutInflater.from(mContext).inflate(R.layout.dialog_updateicon, null);
			iconView.findViewById(R.id.dialog_updateIcon_photoTv).setOnClickListener(this);
			iconView.findViewById(R.id.dialog_updateIcon_pictureTv).setOnClickListener(this);
			iconView.findViewById(R.id.dialog_updateIcon_cancelTv).setOnClickListener(this);
			// The dialog is built once and then reused on later taps. mContext must be an Activity
			// for this cast.
			mIconDailog = DialogUtil.getCenterDialog((Activity) mContext, iconView);
			mIconDailog.show();
		} else {
			mIconDailog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_updateIcon_photoTv:
			mIconDailog.dismiss();
			if (mLitener != null) {
				mLitener.photoClickIv(curPosition);
			}
			break;
		case R.id.dialog_updateIcon_pictureTv:
			mIconDailog.dismiss();
			if (mLitener != null) {
				mLitener.pictureClickIv(curPosition);
			}
			break;
		case R.id.dialog_updateIcon_cancelTv:
			mIconDailog.dismiss();
			break;
		default:
			break;
		}
	}

	class ImageEvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mList == null) {
				return 0;
			}
			return mList.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_view_gv_iv, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mList.get(position).containsKey("uri")) {
				// Shown through Uri.parse of the raw path, while uriList holds Uri.fromFile of the
				// same path.
				holder.ivView.setImageURI(Uri.parse((String) mList.get(position).get("uri")));
				holder.deleteIv.setVisibility(View.VISIBLE);
			} else {
				holder.deleteIv.setVisibility(View.INVISIBLE);
				holder.ivView.setImageResource(R.drawable.img_add);
			}
			holder.deleteIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both lists are shortened at the same position so they stay aligned. For
					// example, with three images [a, b, c], deleting a leaves [b, c], which has
					// size 2 and an image at index 1, so an empty placeholder map is appended to
					// give [b, c, +]. With [a, b, +], deleting a leaves [b, +], whose second entry
					// is the placeholder, so nothing is added.
					mList.remove(position);
					uriList.remove(position);
					// put the "add" placeholder back once a slot is free
					if (mList.size() == 2 && mList.get(1).containsKey("uri")) {
						Map<String, Object> map = new HashMap<String, Object>();
						mList.add(map);
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView ivView;
			ImageView deleteIv;

			public ViewHolder(View cView) {
				ivView = (ImageView) cView.findViewById(R.id.item_view_gv_iv);
				deleteIv = (ImageView) cView.findViewById(R.id.item_view_gv_deleteIv);
			}
		}
	}

}
