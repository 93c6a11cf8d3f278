/*
 * Shows shop categories supplied by the caller and returns the one the user taps. invoke puts the
 * list in the "shop_category_list" extra only when it is non-empty, and onCreate hands it to
 * CategoryAdapter. Tapping a row other than the current selection highlights it, returns it under
 * "shop_category" with RESULT_OK and finishes. loadData can instead fetch categories from the
 * server and report loading state through mLoadStateController.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.BeanWraper;
import com.rentetec.cang.model.ShopCategory;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.net.NetworkWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家分类选择
 * 
 */
public class Community_TypeActivity extends BaseActivity {

	private ListView mListView;

	private CategoryAdapter mAdapter;

	private List<ShopCategory> categoryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExtra();
		initView();
		setListener();
	}

	private void setExtra() {

		// Null when the caller's list was empty, because invoke then leaves out the extra.
		categoryList = (List<ShopCategory>) getIntent().getSerializableExtra("shop_category_list");
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_community_type);

		setTitleText("", "商家入驻", 0, true);

		mListView = (ListView) findViewById(R.id.communityType_lv);
		mAdapter = new CategoryAdapter(this);
		mAdapter.setList(categoryList);
		mListView.setAdapter(mAdapter);
	}

	private void setListener() {

	}

	/**
	 * With a 200 status and items, the list is replaced and shown. With a 200 status but no items,
	 * a no-data state appears only if nothing is loaded yet; otherwise a toast appears and the
	 * current list stays. Any other status shows the failure state.
	 */
	public void loadData() {

		mLoadStateController.showLoading();
		NetworkWorker.getInstance().get(AppUrls.getInstance().URL_YELLOW_SHOP_CATEGORY, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {

				if (status == 200) {
					BeanWraper<ShopCategory> wraper = GsonParser.getInstance().parseToWrapper(result,
							ShopCategory.class);
					if (wraper != null && !AppUtil.isEmpty(wraper.getItems())) {
						mLoadStateController.showSuccess();

						categoryList = wraper.getItems();
						mAdapter.setList(wraper.getItems());
						mAdapter.notifyDataSetChanged();
					} else {
						if(AppUtil.isEmpty(categoryList))
							mLoadStateController.showNodata();
						else {
							AppUtil.showToast(getApplicationContext(), "读取分类失败");
						}
					}
				} else {
					mLoadStateController.showFailture();
				}
			}
		});
	}

	class CategoryAdapter extends AbstractListAdapter<ShopCategory> {

		/**
		 * These fields keep the last tapped row's item and views so that a later tap can restore
		 * that row's colours.
		 */
		private ShopCategory selectedItem;
		private View selectedView;
		private TextView selectedTV;
		private ImageView selectedIV;

		public CategoryAdapter(Context context) {
			super(context);
		}

		public CategoryAdapter(Activity context) {
			super(context);
		}

		public String getSelecedCategoryID() {
			// Returns the selected id as a string, or null when nothing is selected.
			return selectedItem == null ? null : ("" + selectedItem.id);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflated rows keep their child views in a ViewHolder tag so reused rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_filter, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.ivState = (ImageView) convertView.findViewById(R.id.iv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ShopCategory category = mList.get(position);

			// Only rows whose id matches the selected category get the highlight colour.
			if (selectedItem != null && selectedItem.id == category.id) {
				convertView.setBackgroundColor(getResources().getColor(R.color.main_yellow));
			}

			final TextView titleView = holder.tvTitle;
			final ImageView stateView = holder.ivState;

			holder.tvTitle.setText(category.title);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on the already selected category skips all of this. On the first
					// selection there is no previous row to reset.
					if (selectedItem == null || selectedItem.id != category.id) {

						// update ui
						if (selectedItem != null) {
							selectedView.setBackgroundColor(getResources().getColor(R.color.white));
							selectedTV.setTextColor(getResources().getColor(R.color.text_grey));
						}

						selectedItem = category;
						selectedView = v;
						selectedTV = titleView;
						selectedIV = stateView;

						selectedView.setBackgroundColor(getResources().getColor(R.color.main_yellow));
						selectedTV.setTextColor(getResources().getColor(R.color.white));

						Intent data = new Intent();
						data.putExtra("shop_category", category);
						setResult(RESULT_OK, data);
						finish();
					}

					AppUtil.isEmpty(category.child);

				}
			});

			return convertView;
		}

	}

	/**
	 * The list is attached only when non-empty, and the result comes back to the caller under
	 * requestCode.
	 */
	public static void invoke(Activity context, int requestCode, ArrayList<ShopCategory> list) {
		Intent intent = new Intent(context, Community_TypeActivity.class);
		if (!AppUtil.isEmpty(list))
			intent.putExtra("shop_category_list", list);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Caches a row's title and state views.
	 */
	class ViewHolder {
		TextView tvTitle;
		ImageView ivState;
	}
}
