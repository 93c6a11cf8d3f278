/*
 * Shows the signed-in user's property-service details and sends a service request. initData sends
 * a GET with the access token, and its callback stores the parsed reply in info and fills the
 * name, phone and address views. The service-type dialog is built from info.service_type. Tapping
 * an item records serverTypeId and shows the title. submit posts the typed content together with
 * info's phone and user name and that id. A status of 1 closes the screen. The dialog, submit and
 * the phone button all read info, which only a successful load fills.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import java.util.List;

public class PropertyServiceActivity extends BaseActivity {
    /**
     * Built on first open and reused afterwards, so it keeps showing the service types that were
     * loaded at that moment.
     */
    private Dialog serverTypeDialog;

    private ImageView ivPhoneCall;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvServerType;
    private EditText etContent;
    private TextView btnSubmit;

    /**
     * Set only by a successful GET reply. setData, submit, the phone call and the service-type
     * dialog all read from it.
     */
    private ServerInfo info;

    /**
     * Written only when a dialog item is tapped, as the decimal string of ServerType.id, and
     * posted as service_id.
     */
    private String serverTypeId;

    private View layoutServerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setListener, because the listeners attach to views it finds.
        // initData runs last so its callback finds those views ready.
        super.onCreate(savedInstanceState);
        setExtra();
        initView();
        setListener();
        initData();
    }

    /***
     * 设置intent数据
     */
    private void setExtra() {
    }

    /***
     * 初始化View
     */
    private void initView() {
        setActiviyContextView(R.layout.activity_property_service, true, true);
        setTitleText("", "物业服务", 0, true);
        etContent = (EditText) findViewById(R.id.et_input);
        ivPhoneCall = (ImageView) findViewById(R.id.iv_phone_call);
        layoutServerType = findViewById(R.id.layout_server_type);
        tvServerType = (TextView) findViewById(R.id.tv_server_type);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
    }

    /***
     * 设置监听
     */
    private void setListener() {
        // All three clicks go to this activity and are told apart in onClick by comparing view
        // identity.
        ivPhoneCall.setOnClickListener(this);
        layoutServerType.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /***
     * 加载数据
     */
    private void initData() {
        showLoading();
        ParamBuilder params = new ParamBuilder();
        // The token travels as a query parameter; parseGetUrlHasMethod joins the parameter list
        // onto the service URL.
        params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker
                .getInstance()
                .get(APIUtil.parseGetUrlHasMethod(params.getParamList(),
                                AppUrls.getInstance().URL_PROPERTY_SERVER),
                        new NetworkWorker.ICallback() {

                            @Override
                            public void onResponse(int httpCode, String result) {
                                // Only HTTP 200 is parsed; any other code shows the failure state
                                // instead of the no-data state.
                                if (httpCode == 200) {
                                    BaseObject<ServerInfo> object = GsonParser.getInstance().parseToObj(
                                            result, ServerInfo.class);
                                    // A reply that parses but carries no data counts as "no data",
                                    // not as a failure.
                                    if (object != null && object.data != null) {
                                        showSuccess();
                                        // info is assigned before setData because setData reads
                                        // it.
                                        info = object.data;
                                        setData();
                                    } else {
                                        showNodata();
                                    }
                                } else {
                                    showFailture();
                                }
                            }

                        });

    }

    private void setData() {
        tvName.setText(info.user.user_name);
        tvPhone.setText(info.user.mobile_phone);
        tvAddress.setText(info.user.address);
    }


    private void submit() {
        // The loading dialog stays up until the callback dismisses it.
        DialogUtil.showDialog(lodDialog);
        HttpRequester requester = new HttpRequester();
        requester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        // The typed text is trimmed of leading and trailing whitespace before it is sent.
        requester.getParams().put("content", etContent.getText().toString().trim());
        // Phone and user name come from the loaded profile, not from anything the user typed.
        requester.getParams().put("phone", info.user.mobile_phone);
        requester.getParams().put("service_id", serverTypeId + "");
        requester.getParams().put("username", info.user.user_name);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_PROPERTY_SERVER_SUBMIT,
                new NetworkWorker.ICallback() {

                    @Override
                    public void onResponse(int httpCode, String result) {
                        // Dismissal is skipped once the activity is finishing, when its window may
                        // already be gone.
                        if (!isFinishing()) {
                            DialogUtil.dismissDialog(lodDialog);
                        }
                        if (httpCode == 200) {
                            BaseObject<Object> object = GsonParser.getInstance().parseToObj(result,
                                    Object.class);
                            if (object != null) {
                                // Status 1 shows the server's message and closes the screen. Any
                                // other status shows the message and keeps the screen open, so the
                                // user can change the input and send again.
                                if (object.status == 1) {
                                    AppUtil.showToast(getApplicationContext(), object.info);
                                    PropertyServiceActivity.this.finish();
                                } else {
                                    AppUtil.showToast(getApplicationContext(), object.info);
                                }
                            } else {
                                // A body that cannot be parsed and a non-200 code both end in the
                                // same fixed failure toast.
                                AppUtil.showToast(getApplicationContext(), "提交失败");
                            }
                        } else {
                            AppUtil.showToast(getApplicationContext(), "提交失败");
                        }
                    }
                }, requester);
    }

    @Override
    public void onClick(View v) {
        if (v == ivPhoneCall) {
            // Dials the estate phone number taken from the loaded info.
            AppUtil.callTo(this, info.estate.phone);
        } else if (v == btnSubmit) {
            submit();
        } else if (v == layoutServerType) {
            showIdentity();
        } else {
            // Any click not matched above goes to BaseActivity's handler.
            super.onClick(v);
        }
    }

    /***
     * 展示服务类型
     */
    private void showIdentity() {
        // The list view, adapter and dialog are created only once; later opens just show the
        // existing dialog.
        if (serverTypeDialog == null) {
            ListView listView = new ListView(this);
            listView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listView.setBackgroundColor(getResources().getColor(R.color.milky));
            listView.setDividerHeight(1);
            ServerTypeAdapter adapter = new ServerTypeAdapter(this);
            adapter.setList(info.service_type);
            listView.setAdapter(adapter);
            // The adapter's computed height is passed in so the dialog is sized to fit its rows.
            serverTypeDialog = DialogUtil.getMenuDialog2(this, listView, adapter.getViewHeight());
        }
        DialogUtil.showDialog(serverTypeDialog);
    }

    private void dismissIdentity() {
        // Guarded by isFinishing, like the loading-dialog dismissal.
        if (!isFinishing()) {
            DialogUtil.dismissDialog(serverTypeDialog);
        }
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, PropertyServiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Gson model of the GET reply; field names must match the JSON keys.
     */
    public class ServerInfo {
        public User user;
        public Estate estate;
        public List<ServerType> service_type;
    }

    public class User {
        public String user_name;
        public String mobile_phone;
        public String address;
    }

    /**
     * Only phone is read on this screen, by the call button.
     */
    public class Estate {
        public String phone;
        public String mobile;

    }
    public class ServerType {
        public int id;
        public String title;
    }

    class ServerTypeAdapter extends AbstractListAdapter<ServerType> {

        public int itemHeight;

        public ServerTypeAdapter(Context context) {
            super(context);
            // The dimension is converted to pixels and truncated to an int. Every row uses this
            // fixed height, and getViewHeight relies on that.
            itemHeight = (int) getResources().getDimension(R.dimen.text_height);
        }

        public ServerTypeAdapter(Activity context) {
            super(context);
            itemHeight = (int) getResources().getDimension(R.dimen.text_height);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call; convertView is never reused.
            TextView itemView = new TextView(mContext);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            itemView.setLayoutParams(layoutParams);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackgroundColor(getResources().getColor(R.color.white));
            itemView.setText(mList.get(position).title);
            convertView = itemView;
            // The listener captures position. It closes the dialog and stores both the title and
            // the id of the item tapped.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissIdentity();
                    tvServerType.setText(mList.get(position).title);
                    serverTypeId = mList.get(position).id + "";
                }
            });
            return convertView;
        }

        /**
         * Adds all row heights plus one dp for each of count + 1 lines. Example: 3 items at 120 px
         * with dip2px(1) = 3 gives 360 + 4 × 3 = 372 px.
         */
        public int getViewHeight() {
            return itemHeight * getCount()
                    + (getCount() + 1) * ScreenUtil.dip2px(mContext, 1);
        }
    }
}
