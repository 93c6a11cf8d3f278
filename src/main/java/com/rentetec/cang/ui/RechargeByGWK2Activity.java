/*
 * Confirms a shopping-card top-up. The calling screen must put a GoodCardInfo under the "GWK"
 * extra; its serial and amount are shown. OK posts the card's id, password and serial with the
 * token. A status of "1" that carries data opens RechargeSuccessActivity with card_money and
 * user_money for request code 2. When that screen returns RESULT_OK, this one sets RESULT_OK and
 * finishes, passing the success back to its own caller.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.GoodCardInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物卡充值确认页面
 *
 */
public class RechargeByGWK2Activity extends BaseActivity {

    private TextView mCode1Tv, mMoneyTv;
    private ImageView mShowIv;
    private Button mOkBtn;
    private GoodCardInfo gInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds two panels; initView shows the second and hides the first for this
        // confirmation step.
        setActiviyContextView(R.layout.acitivty_rechargebygwk);
        setTitleText("返回", "购物卡充值", 0, true);
        initView();
        // Starting this screen without extras throws here, because getExtras then returns null.
        gInfo = (GoodCardInfo) this.getIntent().getExtras()
                .getSerializable("GWK"); // 从上个页面获取数据
        mCode1Tv.setText(gInfo.getCard_sn());
        // The amount is shown with a yuan sign in front.
        mMoneyTv.setText("¥" + gInfo.getCard_money());
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first; only the OK button is handled here.
        super.onClick(v);
        if (v == mOkBtn) {
            recharge(gInfo);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        findViewById(R.id.reGWK_layout2).setVisibility(View.VISIBLE);
        findViewById(R.id.reGWK_layout1).setVisibility(View.GONE);
        mShowIv = (ImageView) findViewById(R.id.reGWK_iv);
        mCode1Tv = (TextView) findViewById(R.id.reGWK_cardCode1Edt);
        mMoneyTv = (TextView) findViewById(R.id.reGWK_moneyEdt);
        mOkBtn = (Button) findViewById(R.id.reGWK_okBtn);
        mOkBtn.setEnabled(true);
        mOkBtn.setOnClickListener(this);
        mShowIv.setImageResource(R.drawable.rc_gwk2);
    }

    private void recharge(GoodCardInfo gInfo) {
        DialogUtil.showDialog(lodDialog);
        HttpRequester requester = new HttpRequester();
        // The parameter map is cleared first so only the four keys below are posted.
        requester.mParams.clear();
        requester.mParams.put("card_id", gInfo.getCard_id());
        requester.mParams.put("card_pass", gInfo.getCard_pass());
        requester.mParams.put("card_sn", gInfo.getCard_sn());
        requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker.getInstance().post(
                AppUrls.getInstance().URL_recharge_by_gwk2, new NetworkWorker.ICallback() {

                    @Override
                    public void onResponse(int httpCode, String result) {
                        // Dismissed before parsing so every outcome, including a parse failure,
                        // hides the loading dialog.
                        DialogUtil.dismissDialog(lodDialog);
                        try {
                            // The body is parsed whatever the HTTP code; a non-JSON body throws
                            // and ends in the catch below.
                            JSONObject mresult = new JSONObject(result);
                            if (mresult != null
                                    && mresult.getString("status").equals("1")) {
                                showSuccess();
                                // A success without data shows the success state but stays on this
                                // screen.
                                if (mresult.has("data")
                                        && !mresult.isNull("data")) {
                                    String card_money = mresult.getJSONObject("data")
                                            .getString("card_money"); // 充值金额
                                    String user_money = mresult.getJSONObject("data")
                                            .getString("user_money");
                                    Intent regAndLoginIntent = new Intent(
                                            RechargeByGWK2Activity.this,
                                            RechargeSuccessActivity.class);
                                    regAndLoginIntent.putExtra("card_money",
                                            card_money);
                                    regAndLoginIntent
                                            .putExtra("user_money", user_money);
                                    // Request code 2 matches the case handled in onActivityResult.
                                    startActivityForResult(regAndLoginIntent, 2);

                                }
                            } else {
                                // A status other than "1" shows the server's info text for 1500
                                // ms. If info is missing, a JSONException is thrown and handled
                                // below.
                                CustomToast
                                        .showToast(
                                                RechargeByGWK2Activity.this,
                                                mresult == null ? "充值失败" : mresult
                                                        .getString("info"), 1500);
                            }
                        } catch (JSONException e) {

                            // Any JSON problem, including a missing key, ends in this fixed
                            // failure toast.
                            CustomToast.showToast(RechargeByGWK2Activity.this,
                                    "充值失败", 1500);
                            e.printStackTrace();
                        }
                    }
                }, requester);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return closes this screen; any other result leaves it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:

                    // Passes the success back to the screen that started this one.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

}
