/*
 * Lets the user pick a payment method for an order or a property fee and then starts payment
 * through Alipay or WeChat. The mode depends on whether a pay_log_id extra is present. With one,
 * the amount and method list come from the server and payment posts to the order pay endpoint.
 * Without one, the list, total, points and ids come from the intent and payment posts to the
 * property fee endpoint. Both responses go to setPay, which stores the order number and id, and
 * results reach resultForZhifubao from PayUtil or from a "colsePay" broadcast. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.rentetec.cang.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.PayWayAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.PayInfo;
import com.rentetec.cang.model.Pay_wxInfo;
import com.rentetec.cang.model.Pay_zfbInfo;
import com.rentetec.cang.utils.PayUtil;
import com.rentetec.cang.utils.RSAUtil;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 功能描述：支付方式选择
 */
public class WayPayActivity extends BaseActivity implements PayUtil.PayListener {
    /**
     * Key of the intent extra holding the pay log id; doOrderPay also uses it as the POST
     * parameter name.
     */
    private static final String pay_id = "pay_log_id";
    private ListView mListView;
    // 总金额
    private TextView mMoneyTv;
    // 支付方式数据集合
    private List<PayInfo> mList;
    private PayWayAdapter mAdapter;
    /**
     * Method currently selected; null until a non-empty list arrives, and the pay button refuses
     * to proceed while it is null.
     */
    private PayInfo mPayInfo;
    /**
     * Non-empty selects order mode, empty or null selects property-fee mode; onClick checks it
     * again to pick the request.
     */
    private String pay_log_id;
    // 订单号
    private String out_trade_no;
    /**
     * Shown with a "¥" prefix and passed on as order_money to the result screen.
     */
    private String priceAll = "";
    // 是否是商品订单（默认true，新增‘物业缴费’相关字段，false）
    private boolean isGoodOrder = true;
    /**
     * Starts from the order_id extra in order mode and is overwritten by the order_id in the
     * payment response.
     */
    private String ordeId = "";
    /**
     * Set only in property mode; idString is a comma-separated list of ids.
     */
    private String idString, jifenString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActiviyContextView(R.layout.activity_waypay);
        setTitleText("", "支付方式", 0, true);
        // A missing "state" extra defaults to 0, which is forwarded as state 1; any other value is
        // forwarded as state 0. For example, state 2 becomes resultForZhifubao(0, detail).
        cReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final int JUMP_TYPE_WECHAT_CALLBACK = 0;
                int type = intent.getIntExtra("state", JUMP_TYPE_WECHAT_CALLBACK);
                if (type == JUMP_TYPE_WECHAT_CALLBACK) {
                    resultForZhifubao(1, intent.getStringExtra("detail"));
                } else
                    resultForZhifubao(0, intent.getStringExtra("detail"));

            }
        };
        // Registered before any payment can start, so a broadcast during payment is received;
        // onDestroy unregisters it.
        registerReceiver(cReceiver, new IntentFilter("colsePay"));
        mMoneyTv = (TextView) findViewById(R.id.watPay_moneyTv);
        mListView = (ListView) findViewById(R.id.watPay_lv);
        findViewById(R.id.watPay_payBtn).setOnClickListener(this);

        mList = new ArrayList<PayInfo>();
        // The adapter shares mList, so adding to mList and calling notifyDataSetChanged refreshes
        // the rows.
        mAdapter = new PayWayAdapter(WayPayActivity.this, mList, 0);
        mListView.setAdapter(mAdapter);

        pay_log_id = getIntent().getStringExtra(pay_id);
        if (TextUtils.isEmpty(pay_log_id)) {
            // Property mode: the list arrives as a serializable extra and its first entry is
            // preselected.
            List<PayInfo> list = (List<PayInfo>) getIntent().getExtras().getSerializable("pay_list");
            if (list != null) {
                mList.addAll(list);
                if (!mList.isEmpty())
                    mPayInfo = mList.get(0);
            }
            mAdapter.notifyDataSetChanged();
            priceAll = getIntent().getStringExtra("total_price");
            mMoneyTv.setText("¥" + priceAll);
            jifenString = getIntent().getStringExtra("score");
            idString = getIntent().getStringExtra("ids");
        } else {
            // Order mode: the pay log id stands as the order number until setPay replaces it with
            // order_sn.
            out_trade_no = pay_log_id;
            isGoodOrder = getIntent().getBooleanExtra("isGoodOrder", true);
            ordeId = getIntent().getStringExtra("order_id");
            // The list fills asynchronously, so mPayInfo stays null until the response arrives.
            getWayData();
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Moves the highlight and the selection together, so the row shown is the method
                // that will be paid with.
                mAdapter.setCurPosition(position);
                mPayInfo = mList.get(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.watPay_payBtn:
                if (mPayInfo == null) {
                    CustomToast.showToast(this, "请选择支付方式", 1500);
                    break;
                }
                // An empty pay_log_id means property-fee payment; otherwise the order is paid.
                if (TextUtils.isEmpty(pay_log_id)) propertyPay();
                else
                    doOrderPay();
                break;

            default:
                break;
        }
    }

    /**
     * <p>
     * 操作内容描述:物业缴费支付
     * @return void
     */
    private void propertyPay() {
        DialogUtil.showDialog(lodDialog);
        HttpRequester requester = new HttpRequester();
        requester.mParams.clear();
        // Ids become indexed parameters, e.g. "3,7" gives id[0]=3 and id[1]=7.
        String[] iStrings = idString.split(",");
        for (int i = 0; i < iStrings.length; i++)
            requester.mParams.put("id[" + i + "]", iStrings[i]);
        requester.mParams.put("integral", jifenString);
        // The invoice flag defaults to 0 when the extra is absent.
        requester.mParams.put("invoice", String.valueOf(getIntent().getIntExtra("invoice", 0)));
        requester.mParams.put("pay_id", mPayInfo.getPay_id());
        requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_PROPERTY_FEE_PAY, new NetworkWorker.ICallback() {

            @Override
            public void onResponse(int status, String json) {
                // Dismissed before parsing, so the dialog closes whatever the response holds.
                DialogUtil.dismissDialog(lodDialog);
                LogUtil.d("物业缴费支付--" + json);
                try {
                    JSONObject oJsonObject = new JSONObject(json);
                    // Success needs status "1" and a non-null data object; otherwise the server's
                    // info text is shown.
                    if (oJsonObject != null && "1".equals(oJsonObject.getString("status"))
                            && oJsonObject.has("data") && !oJsonObject.isNull("data")) {
                        JSONObject payObj = oJsonObject.getJSONObject("data");
                        isGoodOrder = false;
                        setPay(payObj);
                    } else
                        CustomToast.showToast(WayPayActivity.this, oJsonObject == null
                                ? "操作失败"
                                : oJsonObject.getString("info"), 1500);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Object[] {requester });
    }

    /**
     * <p>
     * 操作内容描述:获取支付方式的数据
     * <br/>===================================
     * @return void
     * <br/>===================================
     */
    private void getWayData() {
        // Loading state shown until the response; showSuccess or showFailture replaces it.
        showLoading();
        ParamBuilder params = new ParamBuilder();
        params.append("pay_log_id", pay_log_id);
        params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker.getInstance()
                .get(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_order_pay), new NetworkWorker.ICallback() {

                    @Override
                    public void onResponse(int status, String json) {
                        LogUtil.d("WaypayActivity--" + json);
                        showSuccess();
                        try {
                            JSONObject oJsonObject = new JSONObject(json);
                            if (oJsonObject != null && "1".equals(oJsonObject.getString("status"))
                                    && oJsonObject.has("data") && !oJsonObject.isNull("data")) {
                                showSuccess();
                                JSONObject payObj = oJsonObject.getJSONObject("data");
                                // The server's pay_money replaces the displayed total and becomes
                                // the amount sent to the result screen.
                                priceAll = payObj.getString("pay_money");
                                mMoneyTv.setText("¥" + priceAll);
                                Gson gson = new Gson();
                                List<PayInfo> list = gson.fromJson(payObj.getJSONArray("payment_list").toString(),
                                        new TypeToken<List<PayInfo>>() {}.getType());
                                // Appends to mList without clearing, so the server list adds to
                                // whatever is already there.
                                mList.addAll(list);
                                if (!mList.isEmpty())
                                    mPayInfo = mList.get(0);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                showFailture();
                                CustomToast.showToast(WayPayActivity.this, oJsonObject == null
                                        ? "操作失败"
                                        : oJsonObject.getString("info"), 1500);
                            }
                        } catch (JSONException e) {
                            // A malformed response switches the page to its failure state.
                            showFailture();
                            e.printStackTrace();
                        }
                    }
                }, new Object[0]);
    }

    /**
     * <p>
     * 操作内容描述:支付订单流程
     * @return void
     */
    private void doOrderPay() {
        DialogUtil.showDialog(lodDialog);
        HttpRequester requester = new HttpRequester();
        requester.mParams.clear();
        // The key here is "pay_log_id" and carries the log id; the separate "pay_id" parameter
        // carries the chosen method's id.
        requester.mParams.put(pay_id, pay_log_id);
        requester.mParams.put("pay_id", mPayInfo.getPay_id());
        requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_payway_dopay, new NetworkWorker.ICallback() {

            @Override
            public void onResponse(int status, String json) {
                DialogUtil.dismissDialog(lodDialog);
                try {
                    JSONObject oJsonObject = new JSONObject(json);
                    if (oJsonObject != null && "1".equals(oJsonObject.getString("status"))
                            && oJsonObject.has("data") && !oJsonObject.isNull("data")) {
                        JSONObject payObj = oJsonObject.getJSONObject("data");
                        setPay(payObj);
                    } else
                        CustomToast.showToast(WayPayActivity.this, oJsonObject == null
                                ? "操作失败"
                                : oJsonObject.getString("info"), 1500);
                } catch (JSONException e) {
                    // Only a parse error shows the failure state; a server rejection shows just a
                    // toast.
                    showFailture();
                    e.printStackTrace();
                }
            }
        }, new Object[] {requester });
    }

    /**
     * <p>
     * 操作内容描述:支付信息接入支付宝或微信，
     * @return void
     */
    private void setPay(JSONObject payInfo) {
        try {
            // Dispatches on the selected method's pay_code. Any code other than "alipay" or
            // "wxpay" shows a not-available toast and returns without changing the stored order
            // fields.
            if (mPayInfo.getPay_code().equals("alipay")) {
                Pay_zfbInfo zfInfo = new Gson().fromJson(payInfo.toString(), Pay_zfbInfo.class);
                // Stored so resultForZhifubao can pass the order number and id to the result
                // screen.
                out_trade_no = zfInfo.order_sn;
                ordeId = zfInfo.order_id;
                PayUtil.wayToZhifubao(this, zfInfo);
            } else if (mPayInfo.getPay_code().equals("wxpay")) {
                Pay_wxInfo wxinfo = new Gson().fromJson(payInfo.toString(), Pay_wxInfo.class);
                ordeId = wxinfo.order_id;
                out_trade_no = wxinfo.order_sn;
                PayUtil.wayToWX(this, wxinfo);
            } else {
                CustomToast.showToast(this, "暂未开通该功能", 1500);
                return;
            }
        } catch (Exception e) {
            // Any exception from parsing or from starting the payment gives one generic failure
            // toast.
            CustomToast.showToast(this, "操作失败", 1500);
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result data nothing is shown, not even a dialog.
        if (data == null) {
            return;
        }

        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String pay_result = data.getExtras().getString("pay_result");
        // With "success", a result_data payload must pass signature verification; without one,
        // success is accepted directly. An unmatched value leaves msg empty, but the dialog still
        // appears.
        if (pay_result.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    Log.e("----银联--", "--sign---" + sign + "-----" + dataOrg);
                    // Verifies sign over the data string with PayUtil.union_Model; true shows
                    // success, false shows failure.
                    boolean ret = RSAUtil.verify(dataOrg, sign, PayUtil.union_Model);
                    if (ret) {
                        // 验证通过后，显示支付结果
                        msg = "支付成功！";
                    } else {
                        // 验证不通过后的处理
                        msg = "支付失败！";
                    }
                } catch (JSONException e) {
                }
            } else {
                msg = "支付成功！";
            }
        } else if (pay_result.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (pay_result.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * <p>
     * 操作内容描述:支付页面跳转:单订单，传 pay_log_id，
     * @return void
     */
    public static void invoke(final Context c, String pay_log_id, boolean isGoodOrder, String orderId) {
        // Order mode: the non-empty pay_log_id extra makes onCreate fetch the methods from the
        // server.
        Intent i = new Intent(c, WayPayActivity.class);
        i.putExtra(pay_id, pay_log_id);
        i.putExtra("isGoodOrder", isGoodOrder);
        i.putExtra("order_id", orderId);
        c.startActivity(i);
    }

    /**
     * <p>
     * 操作内容描述:支付页面跳转:物业缴费，传 ids、积分和发票标记（0 或 1），
     * @return void
     */
    public static void invoke(final Context c, String ids, String totalPrice, ArrayList<PayInfo> payList,
            String score, int invoice) {
        // Property mode: no pay_log_id is set, so onCreate reads the list, total, score and ids
        // from these extras.
        Intent i = new Intent(c, WayPayActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("pay_list", payList);
        i.putExtras(b);
        i.putExtra("ids", ids);
        i.putExtra("total_price", totalPrice);
        i.putExtra("score", score);
        i.putExtra("invoice", invoice);
        c.startActivity(i);
    }

    // 支付结果回调，跳转到结果页
    @Override
    public void resultForZhifubao(int state, String s) {
        // Hands the stored order number, amount, order id and goods flag to the result screen.
        // finish() then closes this page.
        Intent intent = new Intent(this, RechargeSuccessActivity.class);
        intent.putExtra("state", state);
        intent.putExtra("detail", s);
        intent.putExtra("order_sn", out_trade_no);
        intent.putExtra("order_money", priceAll);
        intent.putExtra("activityType", "WayPayActivity");
        intent.putExtra("order_id", ordeId);
        intent.putExtra("isGoodOrder", isGoodOrder);
        startActivity(intent);
        finish();
    }

    /**
     * Created in onCreate and used by both onCreate and onDestroy, so it must exist before
     * onDestroy runs.
     */
    BroadcastReceiver cReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, pairing the registration in onCreate.
        unregisterReceiver(cReceiver);
    }
}
