/*
 * Shows the property-center tab, which has three panels chosen by login and community-binding
 * state, a notice billboard, a message-count badge and five navigation tiles. Each time the
 * fragment resumes it re-reads the stored property info, switches panels through checkPMstatus and
 * changeStatus, refreshes the message count and reloads the notice titles. Clicks on tiles and
 * buttons go through the same status check, so an action opens its screen, the bind-community
 * screen, or the login dialog. The view must be built (initView, then setListener) before onResume
 * touches the panels. The same status check runs again when the login, register or bind screens
 * return.
 */
package com.rentetec.cang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseFragment;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.BeanWraper;
import com.rentetec.cang.model.HomeContent;
import com.rentetec.cang.model.NotifyMsg;
import com.rentetec.cang.model.PropertyInfo;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.receiver.YpcReceiver;
import com.rentetec.cang.ui.AroundShopActivity;
import com.rentetec.cang.ui.BindPropertyActivity;
import com.rentetec.cang.ui.HotlineActivity;
import com.rentetec.cang.ui.MyMessageActivity;
import com.rentetec.cang.ui.NotifactionActivity;
import com.rentetec.cang.ui.PropertyFeeActivity;
import com.rentetec.cang.ui.PropertyServiceActivity;
import com.rentetec.cang.ui.Register3Activity;
import com.rentetec.cang.ui.SearchActivity;
import com.rentetec.cang.ui.UserLoginActivity;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.utils.DialogUtils;
import com.rentetec.cang.view.BillboardLayout;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import java.util.ArrayList;

/**
 * 物业界面
 */

public class PropertyManagementFragment extends BaseFragment implements View.OnClickListener {
    // 判断物业管理界面的显示
    private static final int PM_STATUS_NOT_LOGIN = 0; // 未登录
    /**
     * These three codes are returned by checkPMstatus and switched on in changeStatus and onClick;
     * they only matter as distinct values.
     */
    private static final int PM_STATUS_ONLY_LOGIN = 1; // 登陆
    private static final int PM_STATUS_BINGDING_LOGIN = 2; // 已绑定小区

    /**
     * Notice row, which opens the notification list or the bind screen depending on the user's
     * bound community.
     */
    private LinearLayout mGonggaoLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // propertyInfo is read again here rather than only once, so the panels and click gates
        // follow whatever AppStatic holds each time the tab comes back into view.
        super.onResume();
        //获取状态
       propertyInfo = AppStatic.getInstance().getProperty();
        //更改视图状态
         changeStatus();
        // Both requests run on every resume, so the badge and billboard are refreshed even when
        // the panel state does not change.
        getMsgCount();
        loadNotify();
    }

    @Override
    public void showMsgCount(String msgCount) {
        super.showMsgCount(msgCount);
        // An empty count or the literal "0" hides the badge; for example "3" is shown, while "0"
        // and "" leave it INVISIBLE, which keeps its space in the title bar.
        if (!TextUtils.isEmpty(msgCount) && !"0".equals(msgCount)) {
            tvMsgCount.setText(msgCount);
            tvMsgCount.setVisibility(View.VISIBLE);
        } else {
            tvMsgCount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** Added to YpcReceiver with each new view and removed with that view. */
    private YpcReceiver.MsgListener mMsgListener;

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in setListener, so a destroyed view's
        // listener no longer calls getMsgCount.
        YpcReceiver.removeMsgListener(mMsgListener);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: initView must find every view before setListener attaches click handlers
        // to them and registers the message listener.
        setView(inflater, R.layout.fragment_property_managenment_v2, true);
        initView();
        setListener();
        return baseLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       propertyInfo = AppStatic.getInstance().getProperty();
        // The dialog helper is created once the activity exists; onClick uses it for the login
        // prompt, so clicks must not arrive before this point.
        mDialogUtils = new DialogUtils(getActivity());
    }


    /**
     * Title bar views: the right icon opens search, the left group opens messages, and tvMsgCount
     * is the unread badge.
     */
    private ViewGroup layoutTitleBar;
    /**
     * Exactly one of these three panels is made visible by changeStatus, matching the result of
     * checkPMstatus.
     */
    private ViewGroup layoutNotBind, layoutNotLogin, layoutStatusOk;
    private TextView tvMiddle, tvMsgCount;
    private ImageView ivRight;
    private ViewGroup layoutMsg;
    private BillboardLayout layoutBillBoard;
    private DialogUtils mDialogUtils;

    public void initView() {
        layoutTitleBar = (ViewGroup) baseLayout.findViewById(R.id.layout_title_bar);
        ivRight = (ImageView) baseLayout.findViewById(R.id.iv_right);
        layoutMsg = (ViewGroup) baseLayout.findViewById(R.id.layout_left);
        tvMiddle = (TextView) baseLayout.findViewById(R.id.tv_middle);
        // Clears any compound drawables the shared title layout may carry, so the title shows as
        // plain text.
        tvMiddle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvMsgCount = (TextView) baseLayout.findViewById(R.id.tv_msg_count);
        tvMiddle.setText("物业中心");

        layoutStatusOk = (ViewGroup) baseLayout.findViewById(R.id.layout_pm_status_ok);
        layoutNotBind = (ViewGroup) baseLayout.findViewById(R.id.layout_pm_status_not_bind);
        layoutNotLogin = (ViewGroup) baseLayout.findViewById(R.id.layout_pm_status_not_login);

        layoutBillBoard = (BillboardLayout) baseLayout.findViewById(R.id.layout_billboard);
        ivPmAvatar = (ImageView) baseLayout.findViewById(R.id.iv_avatar);
        ivPmPhoneBtn = (ImageView) baseLayout.findViewById(R.id.iv_phone_call);

        ivPmNavigation1 = (TextView) baseLayout.findViewById(R.id.iv_pm_navigation1);
        ivPmNavigation2 = (TextView) baseLayout.findViewById(R.id.iv_pm_navigation2);
        ivPmNavigation3 = (TextView) baseLayout.findViewById(R.id.iv_pm_navigation3);
        ivPmNavigation4 = (TextView) baseLayout.findViewById(R.id.iv_pm_navigation4);
        ivPmNavigation5 = (TextView) baseLayout.findViewById(R.id.iv_pm_navigation5);
        // Heights are set right after the five tiles are found, because setViewHeight reads and
        // rewrites their layout params.
        setViewHeight();
        tvPmName = (TextView) baseLayout.findViewById(R.id.tv_pm_name);
        tvPmPhone = (TextView) baseLayout.findViewById(R.id.tv_pm_phone);

        btnLogin = (TextView) baseLayout.findViewById(R.id.btn_login);
        btnRegister = (TextView) baseLayout.findViewById(R.id.btn_register);
        btnBind = (TextView) baseLayout.findViewById(R.id.btn_bind);
        mGonggaoLayout = (LinearLayout) baseLayout.findViewById(R.id.iv_pm_gonggaoLayout);
    }

    /**
     * Community data last read from AppStatic; null or an id that AppUtil.isNull rejects means the
     * user has not bound a community.
     */
    PropertyInfo propertyInfo;
    // 区域5个楼单
    ImageView ivPmAvatar;
    ImageView ivPmPhoneBtn;
    TextView tvPmName;
    TextView tvPmPhone;

    TextView ivPmNavigation1;
    TextView ivPmNavigation2;
    TextView ivPmNavigation3;
    TextView ivPmNavigation4;
    TextView ivPmNavigation5;


    // 按钮登陆注册绑定
    TextView btnLogin;
    TextView btnRegister;
    TextView btnBind;

    /**
     * 设置按钮高度
     */
    private void setViewHeight() {
        // The first tile spans the screen width less 14 dp and gets a fixed aspect ratio; on a
        // 1080 px wide screen where 14 dp is 42 px, width is 1038 and the height is 1038 × 0.2621
        // ≈ 272 px.
        int width = ScreenUtil.WIDTH - ScreenUtil.dip2px(getActivity(), 14);
        int lineHeight = (int) (width * 0.2621);
        ViewGroup.LayoutParams layoutParams = ivPmNavigation1.getLayoutParams();
        layoutParams.height = lineHeight;
        ivPmNavigation1.setLayoutParams(layoutParams);

        // The other four tiles sit two per row, so half of the width less 21 dp is scaled; with 21
        // dp as 63 px on a 1080 px screen, (1080 − 63) / 2 × 0.5210 gives about 264 px.
        int ServiceHeight = (int) ((ScreenUtil.WIDTH - ScreenUtil.dip2px(getActivity(), 21)) / 2 * 0.5210);
        layoutParams = ivPmNavigation2.getLayoutParams();
        layoutParams.height = ServiceHeight;
        ivPmNavigation2.setLayoutParams(layoutParams);
        layoutParams = ivPmNavigation3.getLayoutParams();
        layoutParams.height = ServiceHeight;
        ivPmNavigation3.setLayoutParams(layoutParams);
        layoutParams = ivPmNavigation4.getLayoutParams();
        layoutParams.height = ServiceHeight;
        ivPmNavigation4.setLayoutParams(layoutParams);
        layoutParams = ivPmNavigation5.getLayoutParams();
        layoutParams.height = ServiceHeight;
        ivPmNavigation5.setLayoutParams(layoutParams);
    }

    private void setListener() {
        ivPmNavigation1.setOnClickListener(this);
        ivPmNavigation2.setOnClickListener(this);
        ivPmNavigation3.setOnClickListener(this);
        ivPmNavigation4.setOnClickListener(this);
        ivPmNavigation5.setOnClickListener(this);
        ivPmPhoneBtn.setOnClickListener(this);

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnBind.setOnClickListener(this);

        ivRight.setOnClickListener(this);
        layoutMsg.setOnClickListener(this);
        mGonggaoLayout.setOnClickListener(this);

        // The listener is kept in mMsgListener so onDestroyView can remove the same instance; any
        // pushed message update simply re-requests the count.
        YpcReceiver.addMsgListener(mMsgListener = new YpcReceiver.MsgListener() {
            @Override
            public void onUpdateCount(Object... msgData) {
                getMsgCount();
            }
        });
    }

    /**
     * 加载网络控制
     */
    boolean isLoading;

    /**
     * Shows the loading state only for a first load, not a refresh. The response clears isLoading;
     * on HTTP 200 the billboard shows a single placeholder line and the success view, otherwise
     * the failure view.
     */
    private void initData(boolean ifRefresh) {
        isLoading = true;
        if (!ifRefresh) {
            showLoading();
        }

        ParamBuilder paramBuilder = new ParamBuilder();
        String realUrl = APIUtil.parseGetUrlHasMethod(paramBuilder.getParamList(), AppUrls.getInstance().URL_HOME_DATA);
        NetworkWorker.getInstance().get(realUrl, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int rspCode, String reponseStr) {
                isLoading = false;
                if (rspCode == 200) {
                    HomeContent item = (HomeContent) GsonParser.getInstance().parseToObj(reponseStr, HomeContent.class).data;
                    ArrayList<String> stringArrayList = new ArrayList<String>();
                    stringArrayList.add("暂时无数据");
                    layoutBillBoard.showView(stringArrayList);
                    showSuccess();

                } else
                    showFailture();
            }
        });
    }

    private void loadNotify() {
        // POSTs the first page of notices for the application's current community, sending the
        // access token with it.
        HttpRequester requeser = new HttpRequester();
        requeser.getParams().clear();
        requeser.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        requeser.getParams().put("page", "1");
        requeser.getParams().put("community_id", "" + HApplication.getInstance_2().community_id);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_NOTIFICATION_LIST, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int rspCode, String reponseStr) {
                isLoading = false;
                if (rspCode == 200) {
                    BeanWraper<NotifyMsg> beanWraper = GsonParser.getInstance().parseToWrapper(reponseStr, NotifyMsg.class);

                    // Up to five titles are shown; for example 8 notices give the first 5 titles,
                    // and a null title becomes an empty line rather than being skipped.
                    if (beanWraper != null && !AppUtil.isEmpty(beanWraper.list)) {
                        ArrayList<String> stringArrayList = new ArrayList<String>();
                        int i = 0;
                        for (NotifyMsg notifyMsg : beanWraper.list) {
                            if (i == 5)
                                break;
                            String notifyTitle = notifyMsg.title;
                            if (notifyTitle == null)
                                notifyTitle = "";
                            stringArrayList.add(notifyTitle);
                            i++;
                        }
                        layoutBillBoard.showView(stringArrayList);
                    } else {
                        // A missing wrapper or an empty list falls back to one "暂无通告" line, the
                        // same as a non-200 response below, so the billboard is never left empty.
                        ArrayList<String> stringArrayList2 = new ArrayList<String>();
                        stringArrayList2.add("暂无通告");
                        layoutBillBoard.showView(stringArrayList2);
                    }
                } else {
                    ArrayList<String> stringArrayList2 = new ArrayList<String>();
                    stringArrayList2.add("暂无通告");
                    layoutBillBoard.showView(stringArrayList2);
                }
            }
        }, requeser);
    }

    /**
     * 检查用户是否登陆或者绑定小区
     *
     * @return 返回当前检查结果 见PM_STATUS_NOT_LOGIN，PM_STATUS_ONLY_LOGIN  PM_STATUS_BINGDING_LOGIN
     */
    private int checkPMstatus() {
        // Login is checked first, so a logged-out user is never PM_STATUS_ONLY_LOGIN even if
        // property info is still stored.
        if (AppStatic.getInstance().isLogin) {
            if (propertyInfo == null || AppUtil.isNull(propertyInfo.getId())) {
                // ＵｓＥｒ信息没获取到或者用户没绑定小区
                return PM_STATUS_ONLY_LOGIN;
            } else {
                // 已经绑定小区
                return PM_STATUS_BINGDING_LOGIN;
            }
        } else {
            return PM_STATUS_NOT_LOGIN;
        }
    }

    /**
     * 更改视图状态
     */
    private void changeStatus() {
        // Only the bound state fills in the community name, phone and logo, because it is the only
        // case where propertyInfo is known to be non-null.
        switch (checkPMstatus()) {
            case PM_STATUS_NOT_LOGIN:
                layoutNotLogin.setVisibility(View.VISIBLE);
                layoutNotBind.setVisibility(View.GONE);
                // The status panel is set INVISIBLE rather than GONE, so it keeps its layout space
                // while one of the other two panels is shown.
                layoutStatusOk.setVisibility(View.INVISIBLE);
                break;
            case PM_STATUS_ONLY_LOGIN:
                layoutNotLogin.setVisibility(View.GONE);
                layoutNotBind.setVisibility(View.VISIBLE);
                layoutStatusOk.setVisibility(View.INVISIBLE);
                break;
            case PM_STATUS_BINGDING_LOGIN:
                layoutNotLogin.setVisibility(View.GONE);
                layoutNotBind.setVisibility(View.GONE);
                layoutStatusOk.setVisibility(View.VISIBLE);
                tvPmName.setText(propertyInfo.getCommunity());
                tvPmPhone.setText(propertyInfo.getEstate_phone());
                Image13lLoader.getInstance().loadImageFade(propertyInfo.getCommunity_logo(), ivPmAvatar);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Tiles 1, 2 and 4 share one gate: bound users reach the feature, logged-in users without
        // a community go to binding, and others get the login dialog. Tiles 3 and 5 open without
        // any check.
        if (view == ivPmNavigation1) {
            if (checkPMstatus() == PM_STATUS_BINGDING_LOGIN) {
                //物业费界面
                PropertyFeeActivity.invoke(getActivity());
            } else if (checkPMstatus() == PM_STATUS_ONLY_LOGIN) {
                //绑定小区
                BindPropertyActivity.invoke(getActivity());
            } else {
                //到达登陆界面登陆获取物业信息
                mDialogUtils.showLoginDialog(0);
            }
        } else if (view == ivPmNavigation2) {
            //物业服务界面
            if (checkPMstatus() == PM_STATUS_BINGDING_LOGIN) {
                //进入物业服务页面
                PropertyServiceActivity.invoke(getActivity());
            } else if (checkPMstatus() == PM_STATUS_ONLY_LOGIN) {
                //绑定小区
                BindPropertyActivity.invoke(getActivity());
            } else {
                //到达登陆界面登陆获取物业信息
                mDialogUtils.showLoginDialog(0);
            }
        } else if (view == ivPmNavigation3) {
            //热线服务界面
            HotlineActivity.invoke(getActivity());
        } else if (view == ivPmNavigation4) {
            //进入周边超市界面
            if (checkPMstatus() == PM_STATUS_BINGDING_LOGIN) {
                //紧邻超市
                AroundShopActivity.invoke(getActivity(), 0, "", "", "");
            } else if (checkPMstatus() == PM_STATUS_ONLY_LOGIN) {
                //绑定小区
                BindPropertyActivity.invoke(getActivity());
            } else {
                //到达登陆界面登陆获取物业信息
                mDialogUtils.showLoginDialog(0);
            }

        } else if (view == ivPmNavigation5) {
            //通知信息
            NotifactionActivity.invoke(getActivity());
        } else if (view == ivPmPhoneBtn) {
            //电话
            AppUtil.callTo(getActivity(), propertyInfo.getEstate_phone());
        } else if (view == layoutBillBoard) {
            //公告栏点击不处理
        } else if (view == btnLogin) {
            //用户登陆界面
            UserLoginActivity.invokeForResult(getActivity(),1);
        } else if (view == btnRegister) {
            //用户注册
            startActivityForResult(new Intent(getActivity(), Register3Activity.class),2);
        } else if (view == btnBind) {
            //绑定小区界面
            BindPropertyActivity.invokeForResult(getActivity(),3);
        } else if (view == layoutMsg) {
            // Messages need only a login, not a bound community.
            if (AppStatic.getInstance().isLogin){
                Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(intent);
            }else {
                mDialogUtils.showLoginDialog(0);
            }
        } else if (view == ivRight) {
            //搜索
            SearchActivity.invoke(getActivity(), 0, 0, "", "");
        } else if (view == mGonggaoLayout) {
            // This row gates on the user info's bind_community_id instead of checkPMstatus; a
            // value of 0 or below sends a logged-in user to binding.
            if (AppStatic.getInstance().isLogin) {
                if (AppStatic.getInstance().getmUserInfo().bind_community_id > 0) {
                    NotifactionActivity.invoke(getActivity());
                } else {
                    BindPropertyActivity.invoke(getActivity());
                }
            } else {
                mDialogUtils.showLoginDialog(0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1, 2 and 3 match those passed for login, register and bind in onClick; any
        // RESULT_OK re-runs changeStatus, while other results leave the panels as they were.
        switch (requestCode) {
            case 1: // 登陆界面
                if (resultCode == getActivity().RESULT_OK) {
                    //登陆成功更改状态
                    changeStatus();
                }
                break;
            case 2: // 注册界面
                if (resultCode == getActivity().RESULT_OK) {
                    //注册成功更改状态
                    changeStatus();
                }
                break;
            case 3: // 绑定小区界面
                if (resultCode == getActivity().RESULT_OK) {
                    //绑定成功更改状态
                    changeStatus();
                }
                break;
        }
    }
}
