/*
 * Binds GoodEvaluateInfo items to editable review rows that show the good's name, price, brief and
 * thumbnail. The star rating and typed text are written straight back into that row's
 * GoodEvaluateInfo, so the list itself collects the user's input. Listeners are detached before
 * each row is filled, because filling a recycled row would otherwise write values into the item it
 * showed before. mEvluateLayout tracks the image layout of the most recently bound row, and
 * refreshImageList pushes data into it.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.GoodEvaluateInfo;
import com.rentetec.cang.view.ImageEvluateLayout;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;
import java.util.Map;

/**
 * 商品评价
 * 
 */
public class GoodEvaluateAdapter extends BaseAdapter {
	private List<GoodEvaluateInfo> mList;
	private LayoutInflater mInflater;
	/**
	 * Replaced on every getView call, so it points at the last row bound, not at any fixed
	 * position; it is null until the first bind.
	 */
	private ImageEvluateLayout mEvluateLayout;
	private Context mContext;

	public GoodEvaluateAdapter(Context context, List<GoodEvaluateInfo> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GoodEvaluateInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Needs at least one prior getView call. notifyDataSetChanged then rebinds the rows, and each
	 * bind calls setData again with that item's own getBitmapList().
	 */
	public void refreshImageList(List<Map<String, Object>> list) {
		mEvluateLayout.setData(list);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goodevaluate, null);
			vHolder = new ViewHolder(convertView);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		final GoodEvaluateInfo gInfo = getItem(position);

		// The recycled watcher still refers to the previous row's item; removing it first stops
		// setText from copying this text into that item.
		vHolder.contentEdt.removeTextChangedListener(vHolder.contentWatcher);
		// Empty content clears the field and shows the hint, so leftover text from a recycled row
		// does not appear.
		if (TextUtils.isEmpty(gInfo.getContent())) {
			vHolder.contentEdt.setHint("如果商品不错,请留下您的好评！");
			vHolder.contentEdt.setText("");
		} else {
			vHolder.contentEdt.setText(gInfo.getContent());
		}

		sett(gInfo.getGoodInfo().getGoods_name(), vHolder.nameTv);
		sett("¥" + gInfo.getGoodInfo().getGoods_price(), vHolder.priceTv);
		sett(gInfo.getGoodInfo().goods_brief, vHolder.name2Tv);
		if (TextUtils.isEmpty(gInfo.getGoodInfo().getGoods_thumb())) {
			vHolder.iView.setImageResource(R.drawable.img_list_default_corner);
		} else {
			Image13lLoader.getInstance().loadNoStubImageFade(gInfo.getGoodInfo().getGoods_thumb(), vHolder.iView);
		}

		// This runs for every bind, so after scrolling it holds whichever row was drawn last.
		mEvluateLayout = vHolder.mIvLayout;
		vHolder.mIvLayout.setData(gInfo.getBitmapList());
		// The row position is passed on so the image layout can tie its actions to this item.
		vHolder.mIvLayout.initListener(mContext, position);

		// setRating fires the change callback, and the old listener captures the previous row's
		// item, so it is cleared before the rating is set.
		vHolder.ratingBar.setOnRatingBarChangeListener(null);
		vHolder.ratingBar.setRating(gInfo.getRank());
		vHolder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				gInfo.setRank(rating);
			}
		});
		// The watcher is stored in the holder so the next bind of this view can remove it. Cleared
		// text is saved as "".
		vHolder.contentEdt.addTextChangedListener(vHolder.contentWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					gInfo.setContent("");
				} else {
					gInfo.setContent(s.toString());
				}
			}
		});
		return convertView;
	}

	/**
	 * Both null and "" are shown as an empty string.
	 */
	private void sett(String string, TextView tView) {
		tView.setText(TextUtils.isEmpty(string) ? "" : string);
	}

	class ViewHolder {
		ImageView iView;
		TextView nameTv, name2Tv, priceTv, marktPriceTv;
		EditText contentEdt;
		RatingBar ratingBar;
		ImageEvluateLayout mIvLayout;
		TextWatcher contentWatcher;

		public ViewHolder(View view) {
			this.iView = (ImageView) view.findViewById(R.id.item_goodEvaluate_iv);
			this.nameTv = (TextView) view.findViewById(R.id.item_goodEvaluate_nameTv);
			this.name2Tv = (TextView) view.findViewById(R.id.item_goodEvaluate_name2Tv);
			this.priceTv = (TextView) view.findViewById(R.id.item_goodEvaluate_priceTv);
			this.marktPriceTv = (TextView) view.findViewById(R.id.item_goodEvaluate_marktpriceTv);
			this.contentEdt = (EditText) view.findViewById(R.id.item_goodEvaluate_contentEdt);
			this.ratingBar = (RatingBar) view.findViewById(R.id.item_goodEvaluate_ratingBar);
			this.mIvLayout = (ImageEvluateLayout) view.findViewById(R.id.item_goodEvaluate_ivLayout);
		}
	}
}
