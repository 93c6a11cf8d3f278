/*
 * Builds a right-side filter panel. setData wraps a list of price options into one group row, and
 * tapping that row opens a PopupWindow that lists the options. Tapping an option records it in
 * mSecondSortAdapter and dismisses the popup. The dismiss listener then copies the option's text
 * into the group row. The confirm button passes the recorded option to the registered listener and
 * closes the drawer of a hosting CategoryListActivity. The popup is built once on the first group
 * tap and reused after that, and setData must run before any group row exists to tap.
 */
package com.rentetec.cang.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.ui.CategoryListActivity;
import com.rentetec.cang.ui.CategoryListActivity.FilterPrice;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.app.devInfo.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类右侧筛选框
 */

public class CategoryRightView extends RelativeLayout implements View.OnClickListener {
	public final static String PLATFORM_ID_SHANGCHENG = "4";
	private static final String TAG = CategoryRightView.class.getSimpleName();
	private ListView exlv;
	private TextView mSubmitBtn;
	private ListView lvAttrs;
	private TextView tvNoAttrsTip;
	private Context mContext;
	/**
	 * Stays null until the first initPopupWindow call. onAttrsSelected and option clicks call
	 * dismiss on it, so they depend on a group having been tapped first.
	 */
	PopupWindow mWindow;
	/**
	 * Holds the list last passed to setData; categoryList holds the single group built from it.
	 */
	private List<FilterPrice> attrsList;
	private List<Attrs> categoryList;
	/**
	 * Toggles the base_contentLayout frame between a no-data state and the loaded content.
	 */
	LoadStateController mLoadStateController;
	private TextView mLeftbtn;
	SortAdapter mSortAdapter;
	SecondSortAdapter mSecondSortAdapter;
	private TextView tvMiddle;

	/**
	 * Every constructor stores the context before init. initPopupWindow later casts mContext to
	 * Activity, so the popup can only be shown when this view was created with an Activity.
	 */
	public CategoryRightView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CategoryRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CategoryRightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * mSecondSortAdapter is created here but is attached only to the popup's list, in
	 * initPopupWindow.
	 */
	private void init() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
		mLayoutInflater.inflate(R.layout.layout_filter, this);
		exlv = (ListView) findViewById(R.id.exlv_category_filter);
		mSubmitBtn = (TextView) findViewById(R.id.tv_right);
		mLeftbtn = (TextView) findViewById(R.id.tv_left);
		mSortAdapter = new SortAdapter(mContext);
		mSecondSortAdapter = new SecondSortAdapter(mContext);
		exlv.setAdapter(mSortAdapter);
		FrameLayout localFrameLayout = (FrameLayout) findViewById(R.id.base_contentLayout);
		// Empties the frame so the LoadStateController created next starts with an empty
		// container.
		localFrameLayout.removeAllViews();
		mLoadStateController = new LoadStateController(mContext, localFrameLayout);
		setListener();

	}

	private void setListener() {

		mLeftbtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);

	}

	/**
	 * The left button only closes the drawer, while the right button confirms the selection first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				onFilterCancel();
				break;
			case R.id.tv_right:
				onFilterBack();
				break;

			default:
				break;
		}
	}

	/**
	 * Returning true consumes every touch that reaches the panel, so touches in its empty areas do
	 * not pass to the views behind it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * With a listener set and no option chosen, a toast asking for a filter is shown and the
	 * listener is skipped. The drawer is still closed afterwards, because the close runs outside
	 * the listener check. With no listener, the drawer just closes.
	 */
	private void onFilterBack() {
		if (mOnFilterListener != null) {
			if (mSecondSortAdapter.getSelectedItem() == null) {
				AppUtil.showToast(mContext, "请选择一个筛选条件");
			} else {
				mOnFilterListener.onFilterBack(mSecondSortAdapter.getSelectedItem());
			}

		}

		// The drawer is closed only when this view is hosted by CategoryListActivity; under any
		// other host this step does nothing.
		if (getContext() instanceof CategoryListActivity) {
			((CategoryListActivity) getContext()).closeRightDrawer();
		}
	}

	private void onFilterCancel() {

		if (getContext() instanceof CategoryListActivity) {
			((CategoryListActivity) getContext()).closeRightDrawer();
		}
	}

	/**
	 * Stays null until setOnFilterListener is called; onFilterBack checks for null before using
	 * it.
	 */
	private onFilterListener mOnFilterListener;

	public void setOnFilterListener(onFilterListener onFilterListener) {
		mOnFilterListener = onFilterListener;
	}

	public interface onFilterListener {
		public void onFilterBack(FilterPrice selectedItem);
	}

	public void resetFilter() {

	}

	/**
	 * Dismissing first fires popupDismissListener, which writes the chosen text into the group row
	 * before onFilterBack reports the choice.
	 */
	public void onAttrsSelected() {

		mWindow.dismiss();
		onFilterBack();
	}

	/**
	 * The first call inflates the popup and binds mSecondSortAdapter to its list. It then creates
	 * a focusable window that is category_filter_width wide and ScreenUtil.HEIGHT tall. Later
	 * calls only swap in the group's children. Each call shows the window at x =
	 * category_filter_width and y = status bar height, anchored on rootViewInActivity when one is
	 * set and on this view otherwise.
	 */
	protected void initPopupWindow(Attrs category) {
		if (mWindow == null) {
			View windowView = View.inflate(getContext(), R.layout.layout_popup_window_right_common, null);
			lvAttrs = (ListView) windowView.findViewById(R.id.lv_attrs_filter);
			tvNoAttrsTip = (TextView) windowView.findViewById(R.id.tv_no_attrs_tip);
			// The list is filled before setAdapter so the first layout already has the options.
			mSecondSortAdapter.setList(category.child);
			lvAttrs.setAdapter(mSecondSortAdapter);

			ImageView ivLeft = (ImageView) windowView.findViewById(R.id.tv_left);
			tvMiddle = (TextView) windowView.findViewById(R.id.tv_middle);
			tvMiddle.setTextColor(getResources().getColor(R.color.main_yellow));
			TextView tvRight = (TextView) windowView.findViewById(R.id.tv_right);
			tvRight.setVisibility(View.INVISIBLE);
			tvMiddle.setText(category.title);
			ivLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mWindow.dismiss();
				}
			});
			tvRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onAttrsSelected();
				}
			});
			// The third argument makes the window focusable. Giving it a background drawable lets
			// a focusable PopupWindow close on an outside touch or the back key.
			mWindow = new PopupWindow(windowView, (int) getResources().getDimension(R.dimen.category_filter_width),
					ScreenUtil.HEIGHT, true);
			mWindow.setAnimationStyle(R.style.AnimationRightFade);
			ColorDrawable dw = new ColorDrawable(0xffffffff);
			mWindow.setBackgroundDrawable(dw);
			mWindow.setOnDismissListener(new popupDismissListener());
			// Returning false leaves every touch to the normal handling of the popup's children.
			windowView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return false;
				}
			});

		} else {
			// On reuse the adapter gets the tapped group's children and is told to redraw.
			mSecondSortAdapter.setList(category.child);
			mSecondSortAdapter.notifyDataSetChanged();

		}
		// 获取状态栏高度  
		int statusBarHeight = ScreenUtil.getStatusBarHeight((Activity) mContext);
		// 显示窗口  
		mWindow.showAtLocation(rootViewInActivity != null ? rootViewInActivity : this, Gravity.NO_GRAVITY,
				(int) getResources().getDimension(R.dimen.category_filter_width), statusBarHeight);// 设置layout在PopupWindow中显示的位置  

	}

	/**
	 * Runs on every dismiss, whether it comes from an option tap, the back arrow or an outside
	 * touch.
	 */
	class popupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

			if (mSecondSortAdapter.getSelectedItem() != null) {
				// The popup opens only after a group-row click, and that click sets selectedTVA,
				// so this write always has a row to target.
				mSortAdapter.setSelectedChildText(mSecondSortAdapter.getSelectedItem().toString());
			}
		}
	}

	/**
	 * When AppUtil.isEmpty reports the list empty, only the no-data state is shown. Otherwise the
	 * whole list becomes the child list of one group titled "价格" (price) with id 1. For example,
	 * three price ranges give one left row whose popup lists three entries.
	 */
	public void setData(List<FilterPrice> data) {

		attrsList = data;
		if (AppUtil.isEmpty(attrsList)) {
			mLoadStateController.showNodata();
		} else {
			mLoadStateController.showSuccess();
			categoryList = new ArrayList<Attrs>();
			Attrs category = new Attrs();
			category.child = attrsList;
			category.title = "价格";
			category.id = 1;
			categoryList.add(category);
			mSortAdapter.setList(categoryList);
			mSortAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Keeps the row views of the last-clicked group so the next click on another group can restore
	 * its colours.
	 */
	class SortAdapter extends AbstractListAdapter<Attrs> {

		private TextView selectedTV;
		private ImageView selectedIV;
		private Attrs selectedItem;
		private View selectedView;
		private TextView selectedTVA;

		public SortAdapter(Context context) {
			super(context);
		}

		public SortAdapter(Activity context) {

			super(context);
		}

		/**
		 * Returns the selected id as text, for example id 1 gives "1", or null when no group is
		 * chosen.
		 */
		public String getSelecedCategoryID() {
			return selectedItem == null ? null : "" + selectedItem.id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_filter, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvSelectedAttrs = (TextView) convertView.findViewById(R.id.tv_selected);

				holder.ivState = (ImageView) convertView.findViewById(R.id.iv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Attrs category = mList.get(position);
			if (selectedItem != null && selectedItem.id == category.id) {
				convertView.setBackgroundColor(getResources().getColor(R.color.main_yellow));
			}
			final TextView TV = holder.tvTitle;
			final TextView TVA = holder.tvSelectedAttrs;
			final ImageView IV = holder.ivState;
			holder.tvSelectedAttrs.setText("全部");
			holder.tvTitle.setText(category.title);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click on a new group restores the previous row to white and grey and then
					// highlights the clicked row. Any click on a group with children opens the
					// popup, even a click on the group that is already selected.
					if (selectedItem == null || selectedItem.id != category.id) {
						if (selectedItem != null) {
							selectedView.setBackgroundColor(getResources().getColor(R.color.white));
							selectedTV.setTextColor(getResources().getColor(R.color.text_grey));
							selectedTVA.setTextColor(getResources().getColor(R.color.text_grey));

						}
						selectedItem = category;
						selectedView = v;
						selectedTV = TV;
						selectedTVA = TVA;
						selectedIV = IV;
						selectedView.setBackgroundColor(getResources().getColor(R.color.main_yellow));
						selectedTV.setTextColor(getResources().getColor(R.color.white));
						selectedTVA.setTextColor(getResources().getColor(R.color.white));
					}
					// A group with an empty child list only changes the highlight.
					if (!AppUtil.isEmpty(category.child)) {
						initPopupWindow(category);

					}
				}
			});
			return convertView;
		}

		/**
		 * Writes into the row of the last-clicked group, so a group must have been clicked first.
		 */
		public void setSelectedChildText(String text) {

			selectedTVA.setText(text);
		}

	}

	/**
	 * Options count as the same when their toString text matches, so two entries with identical
	 * text act as one selection.
	 */
	class SecondSortAdapter extends AbstractListAdapter<FilterPrice> {

		private TextView selectedTV;
		private ImageView selectedIV;
		private FilterPrice selectedItem;
		private View selectedView;

		public SecondSortAdapter(Context context) {
			super(context);
		}

		public SecondSortAdapter(Activity context) {

			super(context);
		}

		/**
		 * Null until the user taps an option; onFilterBack treats null as no choice.
		 */
		public FilterPrice getSelectedItem() {
			return selectedItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_filter, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.ivState = (ImageView) convertView.findViewById(R.id.iv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FilterPrice category = mList.get(position);
			if (selectedItem != null && selectedItem.toString().equals(category.toString())) {
				convertView.setBackgroundColor(getResources().getColor(R.color.main_yellow));
				holder.tvTitle.setTextColor(getResources().getColor(R.color.white));
				selectedView = convertView;
				selectedTV = holder.tvTitle;
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
				holder.tvTitle.setTextColor(getResources().getColor(R.color.text_grey));
			}
			final TextView TV = holder.tvTitle;
			final ImageView IV = holder.ivState;
			holder.tvTitle.setText(category.toString());
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Whether or not the selection changed, the tap always dismisses the popup and
					// so fires popupDismissListener.
					if (selectedItem == null || !selectedItem.toString().equals(category.toString())) {
						if (selectedItem != null) {
							selectedView.setBackgroundColor(getResources().getColor(R.color.white));
							selectedTV.setTextColor(getResources().getColor(R.color.text_grey));
						}
						selectedItem = category;
						selectedView = v;
						selectedTV = TV;
						selectedIV = IV;
						selectedView.setBackgroundColor(getResources().getColor(R.color.main_yellow));
						selectedTV.setTextColor(getResources().getColor(R.color.white));
					}
					mWindow.dismiss();
				}
			});
			return convertView;
		}

	}

	/**
	 * The title is shown in the left row and the popup header, the id decides which left row
	 * counts as selected, and child supplies the popup's options.
	 */
	public class Attrs {

		public String title;
		public int id;
		public List<FilterPrice> child;
	}

	/**
	 * Both adapters share this holder; only SortAdapter fills tvSelectedAttrs.
	 */
	class ViewHolder {

		TextView tvTitle;
		TextView tvSelectedAttrs;
		ImageView ivState;
	}

	/**
	 * When null, initPopupWindow anchors the popup on this view instead.
	 */
	private View rootViewInActivity;

	public void setRootView(View rootView) {

		this.rootViewInActivity = rootView;
	}

}
