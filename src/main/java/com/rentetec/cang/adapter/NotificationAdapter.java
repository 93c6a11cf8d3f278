/*
 * Binds NotifyMsg notices from the inherited mList to rows with a category icon, title, category
 * name and a date formatted by DateUtil from create_time. A click opens NotificationDetailActivity
 * with the whole message. Views are reused through a ViewHolder kept in the row's tag.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.NotifyMsg;
import com.rentetec.cang.ui.NotificationDetailActivity;
import com.rentetec.cang.utils.DateUtil;

/**
 * 通知公告列表：分类图标、标题、分类名和日期，点击进入公告详情
 */
public class NotificationAdapter extends AbstractListAdapter<NotifyMsg> {

	public NotificationAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvType;
		TextView tvDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_notification, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NotifyMsg msg = mList.get(position);
		// The icon is a resource id supplied by NotifyMsg itself, not a loaded URL, so it is set
		// directly during the bind.
		holder.ivIcon.setImageResource(msg.getIconRes());
		holder.tvTitle.setText(msg.title);
		holder.tvType.setText(msg.cate_name);
		holder.tvDate.setText(DateUtil.getYMDTimeUnitSecond(msg.create_time));
		// Replaced on each bind; msg is final, so the listener hands over the message now shown in
		// this row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationDetailActivity.invoke(mContext, msg);
			}
		});
		return convertView;
	}
}
