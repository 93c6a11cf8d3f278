/*
 * A two-pane category picker: a ListView of parent categories and a GridView showing the selected
 * parent's children. setList loads the parents and selects the first one. Tapping a parent stores
 * its index in selectParentPosition, redraws the list highlight, loads that parent's children into
 * the grid and, where the list can move, smooth-scrolls the tapped row to the top. Tapping a child
 * opens the category list screen for that child. selectParentPosition is shared with the list
 * adapter, and isAutoScroll links the tap handler to the scroll-state listener.
 */
package com.rentetec.cang.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.Category;
import com.rentetec.cang.ui.CategoryListActivity;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.develop.LogUtil;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.image.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CategoryNewLayout extends LinearLayout implements AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView mListView;
	private GridView mGridView;

	private GridAdapter mGridAdapter;
	private MListAdapter mListAdapter;
	private List<Category> parentCategoryData;
	/**
	 * Index into parentCategoryData of the highlighted parent; MListAdapter compares each row
	 * position against it.
	 */
	public int selectParentPosition = 0;

	/**
	 * True only between a tap-started smooth scroll and the list next becoming idle.
	 */
	private boolean isAutoScroll;

	public CategoryNewLayout(Context context) {
		super(context);
		mContext = context;
		initView();
		registerListener();
	}

	public CategoryNewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
		registerListener();
	}

	private void initView() {
		// Inflating with this as root attaches the layout's children directly to this view; both
		// adapters start empty.
		LayoutInflater.from(mContext).inflate(R.layout.category_layout_base_view, this);
		mListView = (ListView) findViewById(R.id.listView);
		mGridView = (GridView) findViewById(R.id.gridView);

		mListAdapter = new MListAdapter(mContext);
		mListView.setAdapter(mListAdapter);

		mGridAdapter = new GridAdapter(mContext);
		mGridView.setAdapter(mGridAdapter);
	}

	public void setList(List<Category> listData) {
		parentCategoryData = listData;
		mListAdapter.setList(parentCategoryData);
		// On an empty list get(0) throws inside setListAndGridSelect and is only logged.
		setListAndGridSelect(0);
			if (mListView != null)
				mListView.setSelection(0);
	}

	public void setListAndGridSelect(int position) {
	
		// If the position is out of range or no data is set, the exception is logged after the
		// index and list highlight have already changed, and the grid keeps its previous children.
		try {
			selectParentPosition = position;
			mListAdapter.notifyDataSetChanged();
			mGridAdapter.setList(parentCategoryData.get(position).children);
			// Setting the adapter again makes the grid rebuild its cells from the new children.
			mGridView.setAdapter(mGridAdapter);
		} catch (Exception e) {
			LogUtil.w(e);
		}
	}

	class GridAdapter extends AbstractListAdapter<Category> {

		/**
		 * Counts consecutive getView calls for position 0; any other position resets it.
		 */
		private int mCount = 0;
		private int mc = 0;
		public GridAdapter(Context context) {
			super(context);
		}
		public long getItemId(int i) {
			return i;
		}

		@Override
		public void setList(List<Category> list) {
			super.setList(list);
			// Both setList overloads clear the counters so a streak of position-0 calls does not
			// carry over to new data.
			mCount = 0;
			mc = 0;
		}
		@Override
		public void setList(Category[] list) {
			super.setList(list);
			mCount = 0;
			mc = 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// With exactly one child, every call binds normally. Otherwise a repeated position-0
			// call reuses a view already bound to that item.
			if (mList.size() != 1) {
				// Position requests 0,0,0 give mCount 1,2,3; from the second call on, a
				// convertView whose holder already holds item 0 is returned without rebinding.
				if (position == 0) {
					mCount++;
				} else {
					mCount = 0;
				}
				// 第0项被连续重复请求时直接返回已有视图
				if (mCount > 1 && convertView != null && convertView.getTag() instanceof ViewHolder
						&& ((ViewHolder) convertView.getTag()).mCategory == mList.get(0)) {
					return convertView;
				}
			}
			Category category = mList.get(position);
			ViewHolder holder;
			// A recycled view with no tag is treated like a missing one and a fresh cell is
			// inflated.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.category_layout_grid_item, null);
				holder.mItemTv = (TextView) convertView.findViewById(R.id.child_category_name);
				holder.mItemIcon = (ImageView) convertView.findViewById(R.id.child_category_icon);
				holder.mItemBaseView = (RelativeLayout) convertView.findViewById(R.id.child_category_base_view);
				// The icon is made square, sized by measureImage, once for each newly inflated
				// cell.
				holder.mItemIcon.getLayoutParams().width = measureImage();
				holder.mItemIcon.getLayoutParams().height = measureImage();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mItemTv.setText(category.cate_name);
			holder.mCategory = category;
			if(!AppUtil.isNull(category.baner_img)){
				//重复
				if (!category.baner_img.equals(holder.mPicUrl)){
					Image13lLoader.getInstance().loadImageFade(category.baner_img, holder.mItemIcon);
					holder.mPicUrl = category.baner_img;
				}
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView mItemIcon;
			private TextView mItemTv;
			private RelativeLayout mItemBaseView;
			private Category mCategory;
			private String mPicUrl;
		}

		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	class MListAdapter extends AbstractListAdapter<Category> {
		public MListAdapter(Context context) {
			super(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.category_layout_list_item, null);
				holder.mItemTv = (TextView) convertView.findViewById(R.id.parent_category_name);
				holder.indicator = convertView.findViewById(R.id.parent_indicator_category);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mItemTv.setText(mList.get(position).cate_name);

			// The selected row gets a white background, yellow text and a visible indicator, and
			// every other row is grey with its indicator hidden.
			if (selectParentPosition == position) {
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
				holder.mItemTv.setTextColor(getResources().getColor(R.color.main_yellow));
					holder.indicator.setVisibility(View.VISIBLE);
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.v_color_f9));
				holder.mItemTv.setTextColor(getResources().getColor(R.color.grey_deep));
				holder.indicator.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView mItemTv;
			private View indicator;

		}
	}

	private void registerListener() {

		// Both views report clicks to this class's onItemClick, which tells them apart by the
		// parent argument.
		mListView.setOnItemClickListener(this);
		mListView.setScrollContainer(true);
		mListView.setFocusable(true);
		mListView.setFocusableInTouchMode(true);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isAutoScroll) {// 只有是点击一级列表时，滚动完停止时才触发
					// Clearing the flag here stops later idle events from scrolls the user made by
					// hand from entering this branch.
					isAutoScroll = false;
					if (mGridAdapter.getCount() == 1) {
						Category category = (Category) mGridView.getAdapter().getItem(0);
						LogUtil.d("未定义效果");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});


		mGridView.setOnItemClickListener(this);
		mGridView.setScrollContainer(true);
		mGridView.setFocusable(true);
		mGridView.setFocusableInTouchMode(true);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		  if(parent == mListView){
			// Tapping the parent that is already selected does nothing.
			if (selectParentPosition != position) {

				setListAndGridSelect(position);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// No scroll is needed when the tapped row is row 0 flush with the top, or when
					// the last row is showing with its bottom flush against the list's bottom;
					// with 10 rows and first visible 4, the child checked is index 10-1-4 = 5.
					if ((position == 0 && view.getTop() == 0) ||

							(parent.getLastVisiblePosition() == parent.getCount() - 1 && mListView.getHeight() == mListView.getChildAt(parent.getCount() - 1 - parent.getFirstVisiblePosition()).getBottom())) {
						if (mGridAdapter.getCount() == 1) {
							Category category = (Category) mGridView.getAdapter().getItem(0);
						}
					} else {
						// The flag is set before the scroll starts so the idle callback can tell
						// that this scroll came from a tap.
						isAutoScroll = true;
						mListView.smoothScrollToPositionFromTop(position, 0, 500);
					}
				} else {
					// On older platforms the list jumps straight to the row and isAutoScroll stays
					// unset.
					mListView.setSelection(position);
					if (mGridAdapter.getCount() == 1) {
						Category category = (Category) mGridView.getAdapter().getItem(0);
					}
				}
			}
		  } else if (parent == mGridView) {
			  Category category = (Category) mGridView.getAdapter().getItem(position);
			  // The child's cate_id is passed as text alongside the fixed arguments.
			  CategoryListActivity.invoke(mContext, 1, "",  category.cate_id+"", "");
		  }
	}

	private int measureImage() {
		// ScreenUtil is set up from mContext here, so the context must be an Activity or the cast
		// throws.
		if (ScreenUtil.WIDTH == 0) {
			ScreenUtil.setDisplay((Activity) mContext);
		}
		// For a 1080px-wide screen where 12dp is 36px: 1080/5*3.6 = 777.6, minus 36 is 741.6, cast
		// to 741, halved to 370px.
		int measureImage = (int) (ScreenUtil.WIDTH / 5 * 3.6 - ScreenUtil.dip2px(mContext, 12)) / 2;
		return measureImage;
	}

}
