/*
 * Shows the user's payable property-fee bills in a list, lets them tick bills one at a time or all
 * at once, keeps a running total of the ticked amounts, and sends the ticked bill ids to the order
 * screen. Each resume, and each Observer update while resumed, calls initData, which requests the
 * payable list with the access token. handlerData then refreshes the host activity's summary,
 * clears the selection and the total, and installs the new rows. The adapter's selected map, keyed
 * by bill id, and the totalPrice field are shared state that the click handlers update together
 * with the two summary labels.
 */
package com.rentetec.cang.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.PFPayableAdapter;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.PropertyFee;
import com.rentetec.cang.ui.PFeeOrderActivity;
import com.rentetec.cang.ui.PropertyFeeActivity;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class PFPayableFragment extends BaseListFragment implements View.OnClickListener, Observer,
        LoadStateController.OnLoadErrorListener {

    TextView tvPriceTotal;

    TextView tvSelectedTip;

    TextView btnPay;

    CheckBox cbSelectedAll;

    private String shopId, categoryId;

    private String keyword = "";

    private boolean isFirst = true;

    /**
     * Set when an Observer update arrives while the fragment is not resumed; onResume clears it,
     * and since onResume reloads in either case, the pending refresh is served there.
     */
    private boolean delayFresh;

    /**
     * Running sum of the money of the ticked bills, kept in step with the adapter's selected map;
     * each change goes through BigDecimal built from the float's string form, so 0.1 plus 0.2
     * yields 0.3 rather than a binary rounding artefact, and the result is then narrowed back to
     * float.
     */
    private float totalPrice = 0.0f;

    /**
     * Month count and money total from the response wrapper, copied by initTotalInfo and passed to
     * the host activity's tip.
     */
    public int payableCount;

    public float payableTotal = 0.0f;

    public static Fragment createInstance() {
        PFPayableFragment fragment = new PFPayableFragment();

        return fragment;
    }

    @Override
    public void heavyBuz() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtra();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delayFresh) {
            delayFresh = false;
        }
        // Reloads on every resume, so the list and totals reflect payments made on other screens.
        initData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        // The inflated layout is kept across view recreation; it is detached from any previous
        // parent first because Android throws when a view that already has a parent is added to
        // another.
        if (baseLayout != null) {

            ViewGroup parent = (ViewGroup) baseLayout.getParent();
            if (parent != null) {
                parent.removeView(baseLayout);
                view = baseLayout;
            } else {
                view = baseLayout;
            }
        } else {
            setView(inflater, R.layout.fragment_pf_payable, true);
            setAppPageType(2);
            setLoadStatusTips(null, "您还没有缴费记录");
            initView();
            setListener();
            view = baseLayout;
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirst) {
            isFirst = false;
        }
    }

    private void setExtra() {
        getArguments();
    }

    private void initView() {
        mPullListView = (PullListView) baseLayout.findViewById(R.id.pull_listview);
        btnPay = (TextView) baseLayout.findViewById(R.id.btn_pay);

        cbSelectedAll = (CheckBox) baseLayout.findViewById(R.id.checkbox);

        tvSelectedTip = (TextView) baseLayout.findViewById(R.id.tv_selected_tip);
        tvPriceTotal = (TextView) baseLayout.findViewById(R.id.tv_price_total);

        mPullListView.setMode(3);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mAdapter = new PFPayableAdapter(getActivity());

        mAdapter.setFixedViewMode(false);
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mListView.setOnScrollListener(new MyOnScrollListener());

        btnPay.setOnClickListener(this);
        cbSelectedAll.setOnClickListener(this);

        ((PFPayableAdapter) mAdapter).setSelectedListener(new PFPayableAdapter.SelectedListener() {

            // Adapter callback for a row's own control. It only acts on a bill already in the
            // selected map, subtracting the stored bill's money and removing the entry; a bill not
            // in the map changes nothing here apart from the select-all check below.
            @Override
            public void onSelecedChanged(int position) {
                PropertyFee pFee = (PropertyFee) mAdapter.getItem(position);// 得到选中对象

                // within deselect
                if (((PFPayableAdapter) mAdapter).getSelectedMap().containsKey(pFee.id)) {
                    totalPrice = new BigDecimal(String.valueOf(totalPrice)).subtract(
                            new BigDecimal(((PropertyFee) ((PFPayableAdapter) mAdapter).getSelectedMap()
                                    .get(pFee.id)).money)).floatValue();
                    ((PFPayableAdapter) mAdapter).getSelectedMap().remove(pFee.id);
                    tvSelectedTip.setText("选中" + ((PFPayableAdapter) mAdapter).getSelectedMap().size() + "条 总计：");
                    tvPriceTotal.setText("￥" + AppUtil.getTwoDecimal(totalPrice));
                }

                // The select-all box follows the selection: it is checked when every row is
                // selected and unchecked when none is, and a partial selection leaves it as it is;
                // e.g. 3 rows with 3 selected checks it, while 2 of 3 leaves it unchanged.
                if (mAdapter.getCount() > 0 && ((PFPayableAdapter) mAdapter).getSelectedMap().size() == mAdapter.getCount()) {
                    cbSelectedAll.setChecked(true);
                } else if (((PFPayableAdapter) mAdapter).getSelectedMap().size() == 0) {
                    cbSelectedAll.setChecked(false);
                }
            }

        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list position is shifted down by one before the adapter lookup, so list
                    // position 1 reads adapter item 0.
                    PropertyFee pFee = (PropertyFee) mAdapter.getItem(position - 1);// 得到选中对象
                    if (pFee != null) {
                        // Toggles the bill: a selected one is removed and its money subtracted,
                        // while an unselected one is stored under its id and its money added; e.g.
                        // a total of 120.5 with a 30.25 bill becomes 150.75 on select and returns
                        // to 120.5 on a second click.
                        if (((PFPayableAdapter) mAdapter).getSelectedMap().containsKey(pFee.id)) {
                            ((PFPayableAdapter) mAdapter).getSelectedMap().remove(pFee.id);
                            totalPrice = new BigDecimal(String.valueOf(totalPrice)).subtract(
                                    new BigDecimal(String.valueOf(pFee.money))).floatValue();
                        } else {
                            ((PFPayableAdapter) mAdapter).getSelectedMap().put(pFee.id, pFee);
                            totalPrice = new BigDecimal(String.valueOf(totalPrice)).add(
                                    new BigDecimal(String.valueOf(pFee.money))).floatValue();
                        }

                        ((PFPayableAdapter) mAdapter).notifyDataSetChanged();
                        tvSelectedTip.setText("选中" + ((PFPayableAdapter) mAdapter).getSelectedMap().size() + "条 总计：");
                        tvPriceTotal.setText("￥" + AppUtil.getTwoDecimal(totalPrice));

                    }

                    if (mAdapter.getCount() > 0 && ((PFPayableAdapter) mAdapter).getSelectedMap().size() == mAdapter.getCount()) {
                        cbSelectedAll.setChecked(true);
                    } else if (((PFPayableAdapter) mAdapter).getSelectedMap().size() == 0) {
                        cbSelectedAll.setChecked(false);
                    }
                }

            });

    }

    /**
     * isRenew chooses the request path: false shows the loading state and calls reLoadData, while
     * true skips it and calls immediateLoadData; every caller here passes false. Both paths
     * request the same payable URL with the access token as a GET parameter.
     */
    private void initData(boolean isRenew) {
        if (!isRenew)
            showLoading();
        ParamBuilder param = new ParamBuilder();
        param.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        if (isRenew)
            immediateLoadData(
                    APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_PROPERTY_FEE_PAYABLE),
                    PropertyFee.class);
        else
            reLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_PROPERTY_FEE_PAYABLE),
                    PropertyFee.class);
    }

    /**
     * Runs after a successful load. The selection and total are reset before setList because the
     * new rows may not match the old selected ids; the labels then show 0 items and the
     * two-decimal form of zero.
     */
    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        mPullListView.onRefreshComplete();
        initTotalInfo();
        if (AppUtil.isEmpty(allData))
            showNodata();
        else
            showSuccess();

        LogUtil.d("handlerData---allData=" + allData);
        ((PFPayableAdapter) mAdapter).getSelectedMap().clear();// 先清空
        cbSelectedAll.setChecked(false);// 修改默认未选中状态

        totalPrice = 0.0f;
        tvSelectedTip.setText("选中" + ((PFPayableAdapter) mAdapter).getSelectedMap().size() + "条 总计：");
        tvPriceTotal.setText("￥" + AppUtil.getTwoDecimal(totalPrice));

        mAdapter.setList(allData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies count_money and count_month from the response wrapper when it exists and passes them
     * to the host activity, which must be a PropertyFeeActivity for the cast to succeed; the tip
     * is pushed only while that activity's current position is 0.
     */
    public void initTotalInfo() {
        if (getBeanWraper() != null) {

            payableTotal = getBeanWraper().count_money;
            payableCount = getBeanWraper().count_month;
            PropertyFeeActivity parent = (PropertyFeeActivity) getActivity();

            if (parent.getCurrentPosition() == 0) {
                parent.setTotalTip(payableCount, payableTotal, 0);
            }

        }

    }

    /**
     * Joins the selected ids with commas and opens the order screen with that string; e.g. ids 7
     * and 9 build "7,9," and the trailing comma is cut to give "7,9". With nothing selected the
     * builder holds no comma, the string becomes empty, and a toast asks the user to choose a bill
     * instead.
     */
    @SuppressLint("NewApi")
    private void pay() {
        Map<Integer, PropertyFee> map = ((PFPayableAdapter) mAdapter).getSelectedItems();
        Collection<PropertyFee> collection = map.values();
        Iterator<PropertyFee> iterator = collection.iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            PropertyFee fee = iterator.next();
            sb.append(fee.id).append(",");
        }

        // 物业费id，用“,”分割
        String s = sb.toString();
        if (s.contains(",")) {
            s = s.substring(0, sb.length() - 1);
        } else {
            s = "";
        }

        if (AppUtil.isNull(s))
            AppUtil.showToast(getActivity(), "请选择账单");
        else
            PFeeOrderActivity.invoke(getActivity(), s);
    }

    /**
     * Each load-failure hook shows the same failure state.
     */
    @Override
    protected void loadError(String message, Throwable throwable, int page) {
        showFailture();
    }

    @Override
    protected void loadTimeOut(String message, Throwable throwable) {
        showFailture();
    }

    @Override
    protected void loadNoNet() {
        showFailture();
    }

    @Override
    protected void loadServerError() {
        showFailture();
    }

    @Override
    public void onClick(View v) {
        if (v == btnPay) {// 立即支付
            pay();
        } else if (v == cbSelectedAll) {
            // A CheckBox toggles itself before its click listener runs, so isChecked already holds
            // the new state; checking all takes the total returned by the adapter, and clearing
            // all resets the total to zero.
            if (cbSelectedAll.isChecked()) {
                totalPrice = ((PFPayableAdapter) mAdapter).doCheckedAllItem();
            } else {
                ((PFPayableAdapter) mAdapter).doCheckedNoneItem();
                totalPrice = 0.0f;
            }
            tvSelectedTip.setText("选中" + ((PFPayableAdapter) mAdapter).getSelectedMap().size() + "条 总计：");
            tvPriceTotal.setText("￥" + AppUtil.getTwoDecimal(totalPrice));
        }
    }

    /**
     * Observer callback that reloads at once when the fragment is resumed and otherwise only marks
     * a pending refresh.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (isResumed())
            initData(false);
        else
            delayFresh = true;
    }

    @Override
    public void onAgainRefresh() {
        initData(false);
    }

}
