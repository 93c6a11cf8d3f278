/*
 * Shows the user's posts with avatar, name, time, title, content, like and comment counts, a type
 * icon, a review-state label and up to three images. The list is supplied through setmList after
 * construction, and the count is zero until then. A tap on a row's like area is passed to the
 * MyNoteListener with the position and that row's like text and icon, so the listener can update
 * them in place. The image strip height is set once per holder from ScreenUtil values.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.Posts;
import com.rentetec.cang.ui.fragment.MyNoteACFragment;
import com.rentetec.cang.view.CircleImageView;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

public class MyNoteACAdapter extends BaseAdapter {

	private Context mContext;
	private List<Posts> mList;
	private MyNoteListener mListener;

	/**
	 * The fragment is stored in a MyNoteListener field, so MyNoteACFragment must implement that
	 * interface for this assignment to compile.
	 */
	public MyNoteACAdapter(Context mContext, MyNoteACFragment mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	/**
	 * Replaces only the reference; nothing here tells the list view that the data changed.
	 */
	public void setmList(List<Posts> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Posts getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mynote_applycollect, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Posts posts = getItem(position);
		if (posts != null) {
			sett(posts.nickname, holder.nameTv);
			sett(posts.create_time, holder.timeTv);
			sett(posts.title, holder.titleTv);
			sett(posts.content, holder.contentTv);
			// Appending "" turns good_num into a String for sett, so a count of 0 still shows as
			// "0" rather than blank.
			sett(posts.good_num + "", holder.zanTv);
			// An is_praise of 1 selects the checked like icon; any other value shows the plain
			// one.
			holder.zanIv
					.setImageResource(posts.is_praise == 1 ? R.drawable.ic_click_good_checked1
							: R.drawable.ic_click_good);
			sett(posts.comment_num, holder.pinglunTv);
			// A types value of "1" gets ic_life_around; every other value, including null, falls
			// through to bg_flea_market.
			if ("1".equals(posts.types)) {
				holder.typeIv.setImageResource(R.drawable.ic_life_around);
			} else
				holder.typeIv.setImageResource(R.drawable.bg_flea_market);
			// The color is set on each bind because a recycled label may still carry the other
			// state's color. Any state except "0" or "2" hides the label with INVISIBLE, keeping
			// its space.
			if ("0".equals(posts.ifcheck)) {
				// 0审核中 1审核通过2未通过
				holder.stateTv.setVisibility(View.VISIBLE);
				holder.stateTv.setTextColor(mContext.getResources().getColor(
						R.color.text_grey));
				holder.stateTv.setText("审核中");
			} else if ("2".equals(posts.ifcheck)) {
				holder.stateTv.setVisibility(View.VISIBLE);
				holder.stateTv.setText("未通过");
				holder.stateTv.setTextColor(mContext.getResources().getColor(
						R.color.yellow));
			} else {
				holder.stateTv.setVisibility(View.INVISIBLE);
			}

			// A null or empty avatar uses icon_small directly and makes no loader call.
			if (TextUtils.isEmpty(posts.avatar)) {
				holder.iconIv.setImageResource(R.drawable.icon_small);
			} else {
				Image13lLoader.getInstance().loadImage(posts.avatar,
						holder.iconIv);
			}
			// For example, img_src of size 2 loads iv1 and iv2 and marks iv3 INVISIBLE. Size 3 or
			// more loads the first three, and size 1 loads iv1 alone. An empty or null list hides
			// the whole strip with GONE.
			if (posts.img_src != null && posts.img_src.size() > 0) {
				holder.iv1.setVisibility(View.VISIBLE);
				holder.mIvLayout.setVisibility(View.VISIBLE);
				if (posts.img_src.size() > 2) {
					Image13lLoader.getInstance().loadImage(posts.img_src.get(0),
							holder.iv1);
					Image13lLoader.getInstance().loadImage(posts.img_src.get(1),
							holder.iv2);
					Image13lLoader.getInstance().loadImage(posts.img_src.get(2),
							holder.iv3);
					holder.iv2.setVisibility(View.VISIBLE);
					holder.iv3.setVisibility(View.VISIBLE);
				} else if (posts.img_src.size() > 1) {
					Image13lLoader.getInstance().loadImage(posts.img_src.get(0),
							holder.iv1);
					Image13lLoader.getInstance().loadImage(posts.img_src.get(1),
							holder.iv2);
					holder.iv2.setVisibility(View.VISIBLE);
					holder.iv3.setVisibility(View.INVISIBLE);
				} else if (posts.img_src.size() > 0) {
					holder.iv2.setVisibility(View.INVISIBLE);
					holder.iv3.setVisibility(View.INVISIBLE);
					Image13lLoader.getInstance().loadImage(posts.img_src.get(0),
							holder.iv1);
				}
			} else {
				holder.iv1.setVisibility(View.GONE);
				holder.iv2.setVisibility(View.GONE);
				holder.iv3.setVisibility(View.GONE);
				holder.mIvLayout.setVisibility(View.GONE);
			}
			// Final copies let the anonymous listener capture this row's views; position is final
			// for the same reason. Each bind replaces the listener left from the row's previous
			// position.
			final TextView zView = holder.zanTv;
			final ImageView zIv = holder.zanIv;
			holder.zanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener, a tap on the like area does nothing.
					if (mListener != null) {
						mListener.zan(position, zView, zIv);
					}
				}
			});
		}
		return convertView;
	}

	private void sett(String tString, TextView tView) {
		tView.setText(TextUtils.isEmpty(tString) ? "" : tString);
	}

	/**
	 * Caches every child view of one row. It is a non-static inner class, so it can read mContext
	 * when sizing the image strip.
	 */
	class ViewHolder {
		RelativeLayout zanLayout;
		ImageView typeIv, zanIv;
		CircleImageView iconIv;
		TextView nameTv;
		TextView timeTv;
		TextView contentTv;
		TextView stateTv;
		ImageView iv1, iv2, iv3;
		TextView zanTv;
		TextView pinglunTv;
		TextView titleTv;
		LinearLayout mIvLayout;

		public ViewHolder(View convertView) {
			zanIv = (ImageView) convertView
					.findViewById(R.id.item_myNote_ac_zanIv);
			zanLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_myNote_ac_zanLayout);
			typeIv = (ImageView) convertView
					.findViewById(R.id.item_myNote_ac_iconshowIv);
			iconIv = (CircleImageView) convertView
					.findViewById(R.id.item_myNote_ac_iconIv);
			nameTv = (TextView) convertView
					.findViewById(R.id.item_myNote_ac_nameTv);
			timeTv = (TextView) convertView
					.findViewById(R.id.item_myNote_ac_timeTv);
			titleTv = (TextView) convertView
					.findViewById(R.id.item_myNote_ac_titleTv);
			contentTv = (TextView) convertView
					.findViewById(R.id.item_myNote_ac_contentTv);
			iv1 = (ImageView) convertView.findViewById(R.id.item_myNote_ac_iv1);
			iv2 = (ImageView) convertView.findViewById(R.id.item_myNote_ac_iv2);
			iv3 = (ImageView) convertView.findViewById(R.id.item_myNote_ac_iv3);
			pinglunTv = (TextView) convertView
					.findViewById(R.id.item_myNote_ac_pinglunTv);
			stateTv = (TextView) convertView
					.findViewById(R.id.item_myNote_ac_stateTv);
			zanTv = (TextView) convertView
					.findViewById(R.id.item_myNote_ac_zanBox);
			mIvLayout = (LinearLayout) convertView
					.findViewById(R.id.item_myNote_ac_ivLayout);
			// Example: if ScreenUtil.WIDTH is 1080 and dip2px returns 120 for 40 and 60 for 20,
			// the height is (1080 − 120) / 3 + 60 = 380, with integer division truncating the
			// third.
			ViewGroup.LayoutParams lParams = mIvLayout.getLayoutParams();
			lParams.height = (ScreenUtil.WIDTH - ScreenUtil.dip2px(mContext, 40)) / 3
					+ ScreenUtil.dip2px(mContext, 20);
			mIvLayout.setLayoutParams(lParams);
		}

	}

	/**
	 * Callback for like taps, taking the row position and that row's like count text view and
	 * icon, so the implementer can change both without rebinding the list.
	 */
	public interface MyNoteListener {
		public void zan(int position, TextView tv, ImageView iv);
	}
}
