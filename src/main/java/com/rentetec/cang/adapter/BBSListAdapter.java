/*
 * Binds forum posts to list rows and handles likes. getView fills each row from the post at its
 * position in the inherited list, shows up to three thumbnail images, and wires two taps: the like
 * icon sends a like request through clickGood, and the row opens the post detail screen. When the
 * server accepts the like, clickGood updates the post in the list and, if the row still shows that
 * post, its icon and count. pageType selects the top label icon and must be set to an index into
 * topIcons.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.Posts;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.ui.BBSPostsDetailActivity;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.CircleImageView;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

public class BBSListAdapter extends AbstractListAdapter<Posts> {

	/**
	 * Must be 0 or 1, since getView indexes topIcons with it and there are two entries.
	 */
	private int pageType;
	/**
	 * Label backgrounds indexed by pageType.
	 */
	private int[] topIcons = { R.drawable.ic_life_around,
			R.drawable.ic_top_flohmarkt };

	public BBSListAdapter(Activity context) {
		super(context);
		this.mContext = context;
	}

	public BBSListAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	class ViewHolder {

		CircleImageView ivPic;
		TextView tvUserName, tvContentTitle, tvDate, tvContent, tvGoodCount,
				tvEvaluateCount, tvTopLabel;
		ImageView ivClickGood, ivEvaluate;

		ViewGroup layoutImages;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_bbs_posts, null);
			holder.ivPic = (CircleImageView) convertView
					.findViewById(R.id.iv_user_pic);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tvContentTitle = (TextView) convertView
					.findViewById(R.id.tv_bbs_posts_title);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_publish_date);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_bbs_posts_content);

			holder.tvGoodCount = (TextView) convertView
					.findViewById(R.id.tv_good_count);
			holder.tvEvaluateCount = (TextView) convertView
					.findViewById(R.id.tv_evaluate_count);
			holder.tvTopLabel = (TextView) convertView
					.findViewById(R.id.tv_top_label);

			holder.ivClickGood = (ImageView) convertView
					.findViewById(R.id.iv_click_good);
			holder.layoutImages = (ViewGroup) convertView
					.findViewById(R.id.layout_content_image);

			ViewGroup.LayoutParams lParams = holder.layoutImages
					.getLayoutParams();
			// Set once when the row is created: a third of the screen width left after 40 dp, plus
			// 20 dp. For example, if ScreenUtil.WIDTH is 1080 and the dp conversions give 120 and
			// 60 px, the height is (1080 - 120) / 3 + 60 = 380.
			lParams.height = (ScreenUtil.WIDTH - ScreenUtil.dip2px(mContext,
					40)) / 3 + ScreenUtil.dip2px(mContext, 20);
			holder.layoutImages.setLayoutParams(lParams);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Posts posts = mList.get(position);
		holder.tvUserName.setText(posts.nickname);
		// Throws ArrayIndexOutOfBoundsException if pageType is outside the range of topIcons.
		holder.tvTopLabel.setBackgroundResource(topIcons[pageType]);
		holder.tvDate.setText(posts.create_time);
		holder.tvContent.setText(posts.content);
		holder.tvGoodCount.setText("" + posts.good_num);
		// The post id tagged on the count view lets clickGood check later that this row still
		// shows the same post.
		holder.tvGoodCount.setTag(posts.id);

		holder.ivClickGood
				.setImageResource(posts.is_praise == 1 ? R.drawable.ic_click_good_checked1
						: R.drawable.ic_click_good);
		holder.tvEvaluateCount.setText("" + posts.comment_num);

		holder.tvContentTitle.setText(posts.title);

		// 图片
		if (posts.img_src.size() == 0) {
			holder.layoutImages.setVisibility(View.GONE);
		} else {
			holder.layoutImages.setVisibility(View.VISIBLE);
		}
		// Only the first three images are shown, and unused slots become INVISIBLE rather than
		// GONE so the filled ones keep their positions. For example, two URLs fill slots 0 and 1
		// and hide slot 2.
		for (int iii = 0; iii < 3; iii++) {
			ImageView iv = (ImageView) holder.layoutImages.getChildAt(iii);
			if (iii < posts.img_src.size()) {
				iv.setVisibility(View.VISIBLE);
				Image13lLoader.getInstance().loadImageFade(
						posts.img_src.get(iii), iv);
			} else {
				iv.setVisibility(View.INVISIBLE);
			}
		}

		// 头像
		holder.ivPic.setUrl(posts.avatar);

		// Captured as finals so the click handler works on this bind's views.
		final ImageView ivClickGood = holder.ivClickGood;
		final TextView tvGoodCount = holder.tvGoodCount;
		holder.ivClickGood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickGood(posts.id, ivClickGood, tvGoodCount, position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// posts.id must be a decimal integer string, since Integer.valueOf parses it here.
				BBSPostsDetailActivity.invoke(mContext,
						Integer.valueOf(posts.id), position);
			}
		});
		return convertView;
	}

	/**
	 * Posts a like for the given post id with the current token. On HTTP 200 with body status 1 it
	 * updates the list entry and, if still shown, the row; on another body status it shows the
	 * server's info message, or a generic failure toast if parsing gave null; on any other HTTP
	 * status it shows the generic toast.
	 */
	private void clickGood(final String id, final ImageView iv,
			final TextView tv, final int position) {
		HttpRequester httpRequester = new HttpRequester();
		httpRequester.getParams().put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		httpRequester.getParams().put("bbs_id", id);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_BBS_POSTS_GOOD, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				if (status == 200) {
					BaseObject<String> object = GsonParser.getInstance()
							.parseToObj(result, Object.class);
					if (object != null && object.status == 1) {
						// 列表可能已刷新，只在条目未变时更新
						if (position < getCount()
								&& mList.get(position).id.equals(id)) {
							// The new count is good_num plus one. For example, 12 becomes 13.
							mList.get(position).good_num = mList.get(position).good_num + 1;
							mList.get(position).is_praise = 1;
							// The views may have been recycled for a different post while the
							// request was pending, so they are updated only if the count view's
							// tag is still this id.
							if (id.equals(tv.getTag())) {
								iv.setImageResource(R.drawable.ic_click_good_checked1);
								tv.setText("" + mList.get(position).good_num);
							}
						}

					} else {
						AppUtil.showToast(mContext, object != null ? object.info
								: "操作失败");
					}
				} else {
					AppUtil.showToast(mContext, "操作失败");
				}
			}

		}, httpRequester);
	}
}
