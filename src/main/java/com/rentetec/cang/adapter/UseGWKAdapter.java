/*
 * Shows the cards available for use, one row per GoodCardInfo, with the card number, remaining
 * balance and amount used this time. A tap on a row's cancel text is reported to the hosting
 * context through UseGWKListener with that row's position.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.GoodCardInfo;

import java.util.List;

/**可使用的卡的适配器**/
public class UseGWKAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodCardInfo> mList;
	private UseGWKListener mGwkListener;
	
	public UseGWKAdapter(Context context,List<GoodCardInfo> list){
		this.mContext = context;
		this.mList = list;
		// The context must implement UseGWKListener, otherwise this cast throws ClassCastException
		// when the adapter is created.
		this.mGwkListener = (UseGWKListener) context;
	}

	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public GoodCardInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_usegwk, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind, so a recycled row reports its current position
		// and not the one it was created for.
		holder.cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mGwkListener != null) {
					mGwkListener.onCancelGWK(position);
				}
			}
		});
		
		GoodCardInfo tempInfo = getItem(position);
		if (tempInfo != null) {
			holder.codeTv.setText("卡号："+tempInfo.getCard_sn());
			holder.balanceTv.setText("卡内余额："+tempInfo.getLeft_money()+"元");
			holder.curUseTv.setText("本次使用："+tempInfo.getCuruse_money()+"元");
		}
		// Even positions get img_gwk_1 and odd ones img_gwk_2, so adjacent cards alternate:
		// positions 0, 1, 2 use 1, 2, 1.
		if (position%2==0) {
			holder.bgLayout.setBackgroundResource(R.drawable.img_gwk_1);
		}else {
			holder.bgLayout.setBackgroundResource(R.drawable.img_gwk_2);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		RelativeLayout bgLayout;
		TextView codeTv,cancelTv,balanceTv,curUseTv;
		
		public ViewHolder(View cView){
			this.codeTv = (TextView) cView.findViewById(R.id.item_useGWK_codeTv);
			this.cancelTv = (TextView) cView.findViewById(R.id.item_useGWK_cancelTv);
			this.balanceTv = (TextView) cView.findViewById(R.id.item_useGWK_balanceTv);
			this.curUseTv = (TextView) cView.findViewById(R.id.item_useGWK_curUseTv);
			this.bgLayout = 
					(RelativeLayout) cView.findViewById(R.id.item_useGWK_bgLayout);
		}
	}
	
	
	/**
	 * Implemented by the context given to the constructor. The position is the list index of the
	 * row whose cancel text was tapped.
	 */
	public interface UseGWKListener{
		/**
		 * 取消使用
		 * @param position
		 */
		public void onCancelGWK(int position);
	}

}
