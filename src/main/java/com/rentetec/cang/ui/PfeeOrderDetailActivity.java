/*
 * Shows one property-fee payment order, looked up by the "order_id" extra, as a list of fee items
 * with the payer and order details in a header and the points deduction and amount due in a
 * footer. onCreate reads the id, builds the views and click handlers, and then starts the load.
 * The response callback stores the result in mDetail and handleData copies it into the views. The
 * bottom bar lets the user pay, which opens WayPayActivity, or cancel, which asks the server to
 * cancel and then finishes with RESULT_OK. A new intent replaces the id and reloads.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.PfeeOrderDetail;
import com.rentetec.cang.model.PropertyFee;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

/**
 * Description：缴费订单详情
 */
public class PfeeOrderDetailActivity extends BaseActivity {

    /**
     * Set only by a successful load; handleData and the pay button read it.
     */
    private PfeeOrderDetail mDetail;

    ListView mListView;

    // header
    View header;

    TextView tvAddress;
    TextView tvName;
    TextView tvPhone;

    TextView tvOrder;
    TextView tvDate;
    TextView tvStatus;

    // footer
    View footer;

    TextView tvScoreReduce;
    TextView tvShouldPay;


    PfeeOrderAdapter mAdapter;

    ViewGroup layoutBottom;

    TextView btnPay;
    TextView btnCancel;

    /**
     * Order id sent as the "id" parameter in both the detail and cancel requests.
     */
    private String id;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView and initData so the id is in place when the first request is built.
        setExtra();
        initView();
        setListener();
        initData(false);
    }

    /**
     * Handles a new intent delivered to this activity: it swaps in the new order id and fetches
     * that order again into the same views.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            id =intent.getStringExtra("order_id");
            initData(false);
        }
    }

    private void setExtra() {
        id = getIntent().getStringExtra("order_id");
    }

    private void initView() {
        setActiviyContextView(R.layout.activity_pfee_order_detail, true, true);
        setTitleText("", "查看详情", 0, true);

        mListView = (ListView) findViewById(R.id.listView);
        layoutBottom = (ViewGroup) findViewById(R.id.layout_bottom);
        btnPay = (TextView) findViewById(R.id.btn_pay);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);

        // Header and footer are added before setAdapter; on older platform versions, adding a
        // header after the adapter is set throws.
        setHeader();
        setFooter();
        mAdapter = new PfeeOrderAdapter(this);

        mListView.setAdapter(mAdapter);
    }

    private void setHeader() {
        header = View.inflate(this, R.layout.layout_pfee_order_detail_header, null);
        tvAddress = (TextView) header.findViewById(R.id.orderDetail_placeTv);
        tvOrder = (TextView) header.findViewById(R.id.tv_order);
        tvDate = (TextView) header.findViewById(R.id.tv_order_date);
        tvName = (TextView) header.findViewById(R.id.orderDetail_nameTv);
        tvPhone = (TextView) header.findViewById(R.id.orderDetail_phoneTv);
        tvStatus = (TextView) header.findViewById(R.id.tv_order_status);
        mListView.addHeaderView(header);
    }

    private void setFooter() {
        footer = View.inflate(this, R.layout.layout_pfee_order_detail_footer, null);

        tvScoreReduce = (TextView) footer.findViewById(R.id.tv_score_reduce);
        tvShouldPay = (TextView) footer.findViewById(R.id.tv_should_pay);

        mListView.addFooterView(footer);
    }

    private void setListener() {
        btnPay.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }
    /**
     * Needs mDetail to be non-null, so it is called only from the load callback after a parsed,
     * non-null payload.
     */
    private void handleData(){
        mAdapter.setList(mDetail.list);
        mAdapter.notifyDataSetChanged();

        // Shown as a deduction, e.g. integral_money 5 shows "-5元".
        tvScoreReduce.setText("-" + mDetail.order_info.integral_money + "元");
        tvShouldPay.setText(mDetail.order_info.order_amount + "元");

        tvOrder.setText("缴费单号：" + mDetail.order_info.order_sn);
        tvDate.setText("缴费时间：" + mDetail.order_info.create_time);
        // Only pay_status 1 counts as paid; any other value, such as 0, shows the pending label
        // and keeps the pay/cancel bar visible.
        tvStatus.setText(mDetail.order_info.pay_status == 1 ? "已支付" : "待支付");

        if(mDetail.order_info.pay_status == 1){
            layoutBottom.setVisibility(View.GONE);
        }else {
            layoutBottom.setVisibility(View.VISIBLE);
        }


        tvAddress.setText(mDetail.yezhu.community + " " + mDetail.yezhu.room);
        tvName.setText(mDetail.yezhu.name);
        tvPhone.setText(mDetail.yezhu.mobile);



    }

    /**
     * Sends id and token as a GET request. The callback sorts the result into three outcomes:
     * parsed with status 1 and data shows the order; parsed with any other status or no data shows
     * the no-data state; an unparseable body or a non-200 HTTP code shows the failure state.
     */
    private void initData(boolean isRefresh){
        showLoading();

        ParamBuilder params = new ParamBuilder();
        params.append("id",id);
        params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);

        NetworkWorker.getInstance().get(
                APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_PROPERTY_FEE_ORDER_DETAIL),
                new NetworkWorker.ICallback() {
                    @Override
                    public void onResponse(int status, String result) {
                        if (status == 200) {
                            BaseObject<PfeeOrderDetail> baseObject = GsonParser.getInstance().parseToObj(result, PfeeOrderDetail.class);
                            if (baseObject != null) {
                                if (baseObject.status == 1 && baseObject.data != null) {
                                    showSuccess();
                                    mDetail = baseObject.data;
                                    handleData();
                                } else {
                                    showNodata();
                                }
                            } else {
                                showFailture();
                            }
                        } else {
                            showFailture();
                        }
                    }
                }
        );


    }

    private void cancelOrder(){
        // The loading dialog is dismissed in the callback whatever the outcome.
        DialogUtil.showDialog(lodDialog);
        ParamBuilder params = new ParamBuilder();
        params.append("id",id);
        params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);

        NetworkWorker.getInstance().get(
                APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_PROPERTY_FEE_CANCEL_OARDER),
                new NetworkWorker.ICallback() {
                    @Override
                    public void onResponse(int status, String result) {
                        // Dialog dismissal is skipped when the activity is already finishing.
                        if(!isFinishing()){
                            DialogUtil.dismissDialog(lodDialog);
                        }
                        if (status == 200) {
                            BaseObject<Object> baseObject = GsonParser.getInstance().parseToObj(result, Object.class);
                            if (baseObject != null) {
                                if (baseObject.status == 1 && baseObject.data != null) {
                                    // Success needs both status 1 and a non-null data field. The
                                    // caller, such as a fragment started with a request code, then
                                    // receives RESULT_OK.
                                    AppUtil.showToast(getApplicationContext(),baseObject.info);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    // On a refusal the server's own info message is shown and the
                                    // screen stays open.
                                    AppUtil.showToast(getApplicationContext(),baseObject.info);

                                }
                            } else {
                                AppUtil.showToast(getApplicationContext(),"取消订单失败");
                            }
                        } else {
                            AppUtil.showToast(getApplicationContext(),"操作失败");
                        }
                    }
                }
        );
    }


    /**
     * Renders each fee item with the platform's holder pattern: a new row is inflated only when
     * there is no view to recycle, and its TextViews are cached in the tag.
     */
    class PfeeOrderAdapter extends AbstractListAdapter<PropertyFee> {


        public PfeeOrderAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            getItemViewType(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_pfee_order_detail_item, null);
                holder = new ViewHolder();
                holder.tvPropertyFee = (TextView) convertView.findViewById(R.id.tv_property_fee);
                holder.tvPublicFee = (TextView) convertView.findViewById(R.id.tv_public_fee);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Positions here already exclude the header, because the ListView wraps this adapter.
            PropertyFee fee = mList.get(position);


            // The title is built from fee.money plus the "账单" suffix.
            holder.tvTitle.setText(fee.money+"账单");

            holder.tvPropertyFee.setText("物业服务费："+ fee.estate_money+"元");
            holder.tvPublicFee.setText("公摊费用："+fee.public_money+"元");

            return convertView;
        }

    }

    class ViewHolder {
        public TextView tvTitle;
        public TextView tvPropertyFee;
        public TextView tvPublicFee;
    }

    public static void invoke(Context context, String order_id) {
        Intent intent = new Intent(context, PfeeOrderDetailActivity.class);
        intent.putExtra("order_id", order_id);
        context.startActivity(intent);
    }
    /**
     * Starts through the hosting activity on behalf of the fragment, so the result comes back to
     * that fragment's onActivityResult with requestCode.
     */
    public static void invoke(Fragment context, String order_id,int requestCode) {
        Intent intent = new Intent(context.getActivity(), PfeeOrderDetailActivity.class);
        intent.putExtra("order_id", order_id);
        context.getActivity().startActivityFromFragment(context,intent,requestCode);
    }

    @Override
    public void onClick(View v) {
        if(v == btnPay){

            // Passes the order's pay_log_id and id from mDetail, so it depends on a completed
            // load.
            WayPayActivity.invoke(this,mDetail.order_info.pay_log_id,false,mDetail.order_info.id);
        } else if(v == btnCancel){
            cancelOrder();
        } else {
            // Any other view falls through to the base activity's click handling.
            super.onClick(v);
        }
    }

    /**
     * Screen width minus 40dp, split into three. For example, a width of 1080 px with dip2px
     * giving 120 yields (1080 - 120) / 3 = 320.
     */
    public int computeItemSize(){
        return (ScreenUtil.WIDTH - ScreenUtil.dip2px(this,40))/3;
    }

}
