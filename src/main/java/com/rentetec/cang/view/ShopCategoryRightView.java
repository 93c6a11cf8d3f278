/*
 * Shows a category filter panel. The first-level list is fetched once from the network and cached.
 * Tapping a row highlights it. If the category has children, a popup window lists them through a
 * second adapter. Otherwise the selected ids go to the listener and the drawer closes when the
 * host is an AroundShopActivity. Both adapters feed the same popup, and changing the first-level
 * selection clears the second-level selection so a stale child id is never reported with a new
 * parent.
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
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.model.BeanWraper;
import com.rentetec.cang.model.ShopCategory;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.ui.AroundShopActivity;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.net.NetworkWorker;

import java.net.HttpURLConnection;
import java.util.List;

public class ShopCategoryRightView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = ShopCategoryRightView.class.getSimpleName();
    /**
     * Anchor view for the popup; when null the popup is shown against this view instead.
     */
    private View rootViewInActivity;
    private onFilterListener mOnFilterListener;
    private ListView exlv;
    SortAdapter mSortAdapter;
    SortAdapter mSecondSortAdapter;
    private TextView mLeftbtn;
    private TextView mSubmitBtn;
    /**
     * Cached first-level categories; once non-null, loadData makes no further requests.
     */
    private List<ShopCategory> categoryList;
    private static final String PLATFORM_ID_TAOBAO = "0";
    private static final String PLATFORM_ID_TIANMAO = "1";
    public static final String PLATFORM_ID_SHANGCHENG = "4";
    private static final String PLATFORM_ID_ALL = "";

    private Context mContext;
    /**
     * Switches the content frame between loading, success, no-data and failure states during
     * loadData.
     */
    LoadStateController mLoadStateController;

    public ShopCategoryRightView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ShopCategoryRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ShopCategoryRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Runs from every constructor, so all three creation paths get the same views, adapters and
     * listeners.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_shop_category, this);
        exlv = (ListView) findViewById(R.id.exlv_category_filter);
        mSubmitBtn = (TextView) findViewById(R.id.tv_right);
        mLeftbtn = (TextView) findViewById(R.id.tv_left);
        mSortAdapter = new SortAdapter(mContext);
        mSecondSortAdapter = new SortAdapter(mContext);
        // Only the first-level adapter is bound here; the second-level adapter is bound to the
        // popup's list when the popup is first built.
        exlv.setAdapter(mSortAdapter);
        FrameLayout frameLayout= (FrameLayout) findViewById(R.id.base_contentLayout);
        // Clears whatever the inflated layout put in the frame before the frame is handed to the
        // load-state controller.
        frameLayout.removeAllViews();
        mLoadStateController = new LoadStateController(mContext, frameLayout);
        setListener();
    }

    private void setListener() {
        mLeftbtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                onFilterCancel();
                break;
            case R.id.tv_right:
                onFilterBack();
                break;
        }
    }

    /**
     * Consumes every touch that reaches the panel, so taps on its empty areas do not pass through
     * to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * At least one of the two selections must be set, otherwise a toast is shown instead of
     * calling the listener. Either id passed may be null. The drawer is closed in every case, even
     * after the toast or with no listener set.
     */
    private void onFilterBack() {
        if (mOnFilterListener != null) {
            if (mSortAdapter.getSelecedCategoryID() == null && mSecondSortAdapter.getSelecedCategoryID() == null) {
                AppUtil.showToast(mContext, "请选择一个分类");
            } else {
                mOnFilterListener.onFilterBack(mSortAdapter.getSelecedCategoryID(), mSecondSortAdapter.getSelecedCategoryID());
            }
        }
        if (getContext() instanceof AroundShopActivity) {
            ((AroundShopActivity) getContext()).closeRightDrawer();
        }
    }

    private void onFilterCancel() {
        if (getContext() instanceof AroundShopActivity) {
            ((AroundShopActivity) getContext()).closeRightDrawer();
        }
    }

    public interface onFilterListener {
        /**
         * Called with the selected category ids.
         *
         * @param categoryId selected first-level category id, or null
         * @param secondId   selected second-level category id, or null
         */
        void onFilterBack(String categoryId, String secondId);
    }

    public void setOnFilterListener(onFilterListener listener) {
        this.mOnFilterListener = listener;
    }

    public void resetFilter() {

    }

    /**
     * Built on the first initPopupWindow call and reused afterwards; lvAttrs, tvNoAttrsTip and
     * tvMiddle are only assigned during that first build.
     */
    PopupWindow mWindow;
    private ListView lvAttrs;
    private TextView tvNoAttrsTip;
    private TextView tvMiddle;

    /**
     * Reached only from the popup's right button, so mWindow is already built here.
     */
    public void onAttrsSelected() {
        mWindow.dismiss();
        onFilterBack();
    }

    class popupDismissListener implements PopupWindow.OnDismissListener {
        public void onDismiss() {
        }
    }

    /**
     * The first call builds the popup, binding the child list, title and buttons. Later calls only
     * swap the title and the children. mContext must be an Activity, because it is cast for the
     * status-bar height.
     */
    protected void initPopupWindow(ShopCategory category) {
        if (mWindow == null) {


            View windowView = View.inflate(getContext(), R.layout.layout_popup_window_right_common, null);

            lvAttrs = (ListView) windowView.findViewById(R.id.lv_attrs_filter);
            tvNoAttrsTip = (TextView) windowView.findViewById(R.id.tv_no_attrs_tip);

            // 子分类
            mSecondSortAdapter.setList(category.child);
            lvAttrs.setAdapter(mSecondSortAdapter);

            ImageView ivLeft = (ImageView) windowView.findViewById(R.id.tv_left);
            tvMiddle = (TextView) windowView.findViewById(R.id.tv_middle);
            TextView tvRight = (TextView) windowView.findViewById(R.id.tv_right);

            tvMiddle.setText(category.title);
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWindow.dismiss();
                }
            });

            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAttrsSelected();
                }
            });

            // The popup is as wide as the category_filter_width dimension, as tall as
            // ScreenUtil.HEIGHT, and focusable.
            mWindow = new PopupWindow(windowView, (int) getResources().getDimension(R.dimen.category_filter_width),
                    ScreenUtil.HEIGHT, true);
            mWindow.setAnimationStyle(R.style.AnimationRightFade);
            ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
            mWindow.setBackgroundDrawable(dw);

            mWindow.setOnDismissListener(new popupDismissListener());
            // Returns false so touches on the popup content are not consumed here and reach the
            // child views.
            windowView.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        } else {
            tvMiddle.setText(category.title);
            // lvAttrs is already bound to mSecondSortAdapter, so replacing its list and notifying
            // is enough to show the new children.
            mSecondSortAdapter.setList(category.child);
            mSecondSortAdapter.notifyDataSetChanged();
        }

        // Using the status-bar height as the y offset places the popup just below the status bar,
        // shifted right by the filter width.
        int titlebarHeight = ScreenUtil.getStatusBarHeight((Activity) mContext);
        mWindow.showAtLocation(rootViewInActivity != null ? rootViewInActivity : this, Gravity.NO_GRAVITY,
                (int) getResources().getDimension(R.dimen.category_filter_width), titlebarHeight);

    }

    /*
   * ====================================================================
   * listview
   * ====================================================================
   */
    class SortAdapter extends AbstractListAdapter<ShopCategory> {
        /**
         * Selection state. selectedItem is the chosen category, and the three view fields point at
         * the row currently painted as selected so it can be repainted without rebinding.
         */
        private ImageView selectedIV;
        private ShopCategory selectedItem;
        private TextView selectedTV;
        private View selectedView;

        public SortAdapter(Context context) {
            super(context);
        }

        public SortAdapter(Activity context) {
            super(context);
        }

        /**
         * Builds the id string by concatenation, e.g. id 12 gives "12"; returns null when nothing
         * is selected.
         */
        public String getSelecedCategoryID() {
            return selectedItem == null ? null : (selectedItem.id + "");
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row through its ViewHolder tag, so each row layout is inflated
            // only once.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.item_filter, null);

                holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                holder.ivState = (ImageView) view.findViewById(R.id.iv_state);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ShopCategory category = mList.get(i);
            // Selection is matched by id, not by object. The recycled row now showing the selected
            // item also becomes the selectedView that is repainted on the next click.
            if (selectedItem != null && selectedItem.id == category.id) {
                view.setBackgroundColor(getResources().getColor(R.color.main_yellow));
                holder.tvTitle.setTextColor(getResources().getColor(R.color.white));
                selectedView = view;
                selectedTV = holder.tvTitle;
                selectedIV = holder.ivState;
            } else {
                // Recycled rows may still carry the highlight, so every non-selected row is reset
                // to white with grey text.
                view.setBackgroundColor(getResources().getColor(R.color.white));
                holder.tvTitle.setTextColor(getResources().getColor(R.color.text_grey));
            }

            final TextView titleView = holder.tvTitle;
            final ImageView stateView = holder.ivState;

            holder.tvTitle.setText(category.title);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a different category changes the selection. Tapping the selected row
                    // again skips the repaint but still opens the popup or reports.
                    if (selectedItem == null || selectedItem.id != category.id) {
                        if (selectedItem != null) {
                            selectedView.setBackgroundColor(getResources().getColor(R.color.white));
                            selectedTV.setTextColor(getResources().getColor(R.color.text_grey));
                        }
                        // A new first-level pick clears the child selection, so a first-level leaf
                        // reports a null second id.
                        if (SortAdapter.this == mSortAdapter) {
                            mSecondSortAdapter.selectedItem = null;
                        }
                        selectedItem = category;
                        selectedView = v;
                        selectedTV = titleView;
                        selectedIV = stateView;

                        selectedView.setBackgroundColor(getResources().getColor(R.color.main_yellow));
                        selectedTV.setTextColor(getResources().getColor(R.color.white));
                    }
                    // Example: tapping first-level id 3 with children opens the popup. Tapping its
                    // leaf child id 7 then dismisses the popup and the listener receives "3" and
                    // "7".
                    if (!AppUtil.isEmpty(category.child)) {
                        initPopupWindow(category);
                    } else {
                        // The popup is dismissed only for clicks from the second-level list; a
                        // first-level leaf reports without touching the popup.
                        if (SortAdapter.this == mSecondSortAdapter && mWindow != null) {
                            mWindow.dismiss();
                        }
                        onFilterBack();
                    }
                }
            });
            return view;
        }
    }

    class ViewHolder {
        TextView tvTitle;
        ImageView ivState;
    }

    /**
     * Requests only while nothing is cached, and shows loading until the asynchronous reply
     * arrives.
     */
    public void loadData() {
        if (categoryList == null) {
            mLoadStateController.showLoading();
            NetworkWorker.getInstance().get(AppUrls.getInstance().URL_YELLOW_SHOP_CATEGORY, new NetworkWorker.ICallback() {
                @Override
                public void onResponse(int state, String data) {
                    // HTTP 200 with items caches them and fills the first list. HTTP 200 that
                    // parses to no items shows no-data when nothing is cached, otherwise a toast.
                    // Any other status shows the failure state.
                    if (state == HttpURLConnection.HTTP_OK) {
                        BeanWraper<ShopCategory> wraper = GsonParser.getInstance().parseToWrapper(data, ShopCategory.class);
                        if (wraper != null && !AppUtil.isEmpty(wraper.getItems())) {
                            mLoadStateController.showSuccess();
                            categoryList = wraper.getItems();
                            mSortAdapter.setList(wraper.getItems());
                            mSortAdapter.notifyDataSetChanged();
                        } else {
                            if (AppUtil.isEmpty(categoryList)) {
                                mLoadStateController.showNodata();
                            } else {
                                AppUtil.showToast(mContext, "读取分类失败");
                            }
                        }
                    } else {
                        mLoadStateController.showFailture();
                    }
                }
            });
        }
    }

    /**
     * Must be called before a popup is shown for it to anchor on the given view.
     */
    public void setRootView(View rootViewInActivity) {
        this.rootViewInActivity = rootViewInActivity;
    }
}
