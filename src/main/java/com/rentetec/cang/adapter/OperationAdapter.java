/*
 * Binds operation categories into rows that show a name and a faded-in image. Tapping a row shows
 * a toast with its position and name.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.Operation;
import com.core.framework.image.image13.Image13lLoader;

/**
 * 运营的适配器
 */

public class OperationAdapter extends AbstractListAdapter<Operation> {
	/**
	 * Set by both constructors to the context passed in. Used to inflate rows and to show the
	 * toast.
	 */
	private Context mContext;

	public OperationAdapter(Activity activity) {
		super(activity);
		this.mContext = activity;
	}

	public OperationAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_operation, null);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_operation_pic);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_operation_name);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Operation operation = mList.get(position);
		viewHolder.tvTitle.setText(operation.class_name);
		Image13lLoader.getInstance().loadImageFade(operation.class_image, viewHolder.ivIcon);


		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A duration of 1 is the value of Toast.LENGTH_LONG.
				Toast.makeText(mContext, "点击了 " + position +" "+operation.class_name, 1).show();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
	}
}
