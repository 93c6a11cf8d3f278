/*
 * Builds the server's call addresses. Each public field joins one base address, taken from the
 * system property cang.base_api or else from a new OfficialNetwork, with a fixed method query.
 * getInstance keeps one shared object and makes a new one whenever the base it was built with no
 * longer matches the current base. Code that keeps a reference across such a change keeps the old
 * addresses.
 */
package com.rentetec.cang.common;

/**
 * 接口地址，每个地址都是 BASE_API + "?method=..."。
 * BASE_API is OfficialNetwork's address unless the system property "cang.base_api" names another
 * one (runs and tests point it at the local stand-in server).
 */
public class AppUrls {

	/**
	 * Shared by all callers and replaced only inside the synchronized getInstance; a replaced
	 * object stays in use wherever a caller still holds it.
	 */
	private static AppUrls instance;

	/**
	 * The singleton is rebuilt when "cang.base_api" has changed since it was built, so a property
	 * set after the application started still takes effect.
	 */
	public static synchronized AppUrls getInstance() {
		// baseApi() runs on every call, so each call reads the property and, when it is unset,
		// builds an OfficialNetwork just to compare. Example: the first call with no property
		// builds from OfficialNetwork's address; after the property is set to B, the next call
		// sees a mismatch and returns a new object whose URL_login is B + "?method=user.login".
		if (instance == null || !instance.baseApi.equals(baseApi())) {
			instance = new AppUrls();
		}
		// Returned as is, so every caller between two rebuilds shares one object.
		return instance;
	}

	/**
	 * Must stay the first field: the URL fields below are initialised from it.
	 */
	private String baseApi = baseApi();

	/**
	 * Read afresh each time rather than cached, which is what lets getInstance notice a change.
	 */
	private static String baseApi() {
		String base = System.getProperty("cang.base_api");
		// An empty property counts as unset, so setting it to "" goes back to OfficialNetwork's
		// address, and the next getInstance rebuilds if the current object used another base.
		if (base == null || base.length() == 0) {
			// BASE_API is read from a newly made object on every fallback.
			base = new OfficialNetwork().BASE_API;
		}
		return base;
	}

	/**
	 * Every address is a plain join made once at construction. The fields are public and not
	 * final, so an assignment by a caller lasts only until getInstance builds a new object.
	 */
	public String URL_login = baseApi + "?method=user.login";
	public String URL_register = baseApi + "?method=user.register";
	/**
	 * The three third-party logins share one method and differ only by the type pair already in
	 * the address. Because the address holds a "?", APIUtil appends further pairs with "&": a
	 * token t gives "...?method=user.third_login&type=qq&token=t".
	 */
	public String URL_threelogin_qq = baseApi + "?method=user.third_login&type=qq";
	public String URL_threelogin_wx = baseApi + "?method=user.third_login&type=wx";
	public String URL_threelogin_sinawb = baseApi + "?method=user.third_login&type=weibo";
	public String URL_getCaptCha = baseApi + "?method=sms.send_code";
	public String URL_getCaptCha_email = baseApi + "?method=user.send_email_code";
	public String URL_VERIFY_CODE = baseApi + "?method=user.verify_code";
	public String URL_findPW = baseApi + "?method=user.reset_password";
	public String URL_logout = baseApi + "?method=user.logout";
	public String URL_info_get = baseApi + "?method=user.info";
	public String URL_info_nickname = baseApi + "?method=user.set_nickname";
	public String URL_info_sex = baseApi + "?method=user.set_sex";
	public String URL_avatar = baseApi + "?method=user.set_avatar";
	public String URL_info_validate_email = baseApi + "?method=user.bind_email";
	public String URL_info_validate_phone = baseApi + "?method=user.bind_phone";
	public String URL_info_password = baseApi + "?method=user.set_password";
	public String URL_BIND_PUSH_INFO = baseApi + "?method=user.bind_push";
	/**
	 * From here to the end each address carries only the method pair, so any other value a call
	 * needs has to be appended by APIUtil or sent with the request's own parameters.
	 */
	public String URL_CATEGORY_ALL = baseApi + "?method=category.tree";
	public String URL_GOODS_LIST = baseApi + "?method=goods.list";
	public String URL_GOODS_DETAIL = baseApi + "?method=goods.detail";
	public String URL_GOODS_PRICE_UNDER_SPECS = baseApi + "?method=goods.spec_price";
	public String URL_GOODS_COMMENT_LIST = baseApi + "?method=goods.comments";
	public String URL_COLLECTION_GOODS = baseApi + "?method=collect.goods_toggle";
	public String URL_COLLECTION_GOODS_LIST = baseApi + "?method=collect.goods_list";
	public String URL_HOT_SEARCH = baseApi + "?method=search.hot_keywords";
	public String URL_SEARCH_RESULT = baseApi + "?method=search.all";
	public String URL_HOME_DATA = baseApi + "?method=home.index";
	public String URL_BANNER = baseApi + "?method=ad.banner";
	public String URL_BARGAIN_LIST = baseApi + "?method=goods.bargain_list";
	public String URL_FISHION_LIST = baseApi + "?method=article.fashion_list";
	public String URL_brand = baseApi + "?method=brand.international";
	public String URL_Active = baseApi + "?method=activity.detail";
	public String URL_Cart_add = baseApi + "?method=cart.add";
	public String URL_Cart_num_get = baseApi + "?method=cart.count";
	public String URL_Cart_list = baseApi + "?method=cart.list";
	public String URL_Cart_setNum = baseApi + "?method=cart.set_number";
	public String URL_Cart_clear = baseApi + "?method=cart.clear";
	public String URL_Checkout_info_get = baseApi + "?method=order.checkout";
	public String URL_order_create = baseApi + "?method=order.create";
	public String URL_order_list = baseApi + "?method=order.list";
	public String URL_order_detail = baseApi + "?method=order.detail";
	public String URL_order_cancel = baseApi + "?method=order.cancel";
	public String URL_order_received = baseApi + "?method=order.confirm_receipt";
	public String URL_order_buyAgain = baseApi + "?method=order.buy_again";
	public String URL_order_evaluate = baseApi + "?method=order.evaluate";
	public String URL_order_refound_list = baseApi + "?method=order.refund_list";
	public String URL_order_pay = baseApi + "?method=order.pay_info";
	public String URL_payway_dopay = baseApi + "?method=pay.do_pay";
	public String URL_address_list = baseApi + "?method=address.list";
	public String URL_address_add = baseApi + "?method=address.save";
	public String URL_address_delete = baseApi + "?method=address.delete";
	public String URL_address_default = baseApi + "?method=address.set_default";
	public String URL_getRegion = baseApi + "?method=region.all";
	public String URL_voucher_center = baseApi + "?method=bonus.center";
	public String URL_voucher_get = baseApi + "?method=bonus.receive";
	public String URL_voucher_my = baseApi + "?method=bonus.my";
	public String URL_REBATE_TICKET_LIST = baseApi + "?method=bonus.rebate_list";
	public String URL_STORE_HOME = baseApi + "?method=bonus.add";
	public String URL_goodcard_list = baseApi + "?method=giftcard.types";
	public String URL_goodCard_buy = baseApi + "?method=giftcard.buy";
	public String URL_goodCard_userList = baseApi + "?method=giftcard.my";
	public String URL_goodCard_blance = baseApi + "?method=giftcard.balance";
	public String URL_goodCard_bind = baseApi + "?method=giftcard.bind";
	public String URL_goodCard_detail = baseApi + "?method=giftcard.detail";
	public String URL_goodCard_check = baseApi + "?method=giftcard.check";
	public String URL_order_good_list = baseApi + "?method=giftcard.order_list";
	public String URL_order_good_delete = baseApi + "?method=giftcard.order_delete";
	public String URL_order_goodCard_detail = baseApi + "?method=giftcard.order_detail";
	public String URL_MY_POINTS = baseApi + "?method=points.my";
	public String URL_points_detail = baseApi + "?method=points.log";
	public String URL_SCORE_GOODS_LIST = baseApi + "?method=points_mall.list";
	public String URL_SCORE_GOODS_SEARCH = baseApi + "?method=points_mall.search";
	public String URL_SCORE_GOODS_DETAIL = baseApi + "?method=points_mall.detail";
	public String URL_SCORE_GOODS_SUBMIT_ORDER = baseApi + "?method=points_mall.confirm";
	public String URL_SCORE_GOODS_SETTLEMENT_ORDER = baseApi + "?method=points_mall.settle";
	public String URL_banlance_detail = baseApi + "?method=balance.log";
	public String URL_payway_get = baseApi + "?method=balance.recharge_methods";
	public String URL_payway_online = baseApi + "?method=balance.recharge_online";
	public String URL_recharge_by_gwk = baseApi + "?method=balance.recharge_card_check";
	public String URL_recharge_by_gwk2 = baseApi + "?method=balance.recharge_card";
	public String URL_my_property = baseApi + "?method=property.my";
	public String URL_IDENTITY_LIST = baseApi + "?method=property.identities";
	public String URL_BIND_COMMUNITY = baseApi + "?method=property.bind";
	public String URL_BIND_COMMUNITY_UPDATE = baseApi + "?method=property.bind_update";
	public String URL_COMMUNITY_LIST = baseApi + "?method=community.list";
	public String URL_COMMUNITY_SEARCH = baseApi + "?method=community.search";
	public String URL_HOUSE_LIST = baseApi + "?method=community.houses";
	public String URL_PROPERTY_FEE_PAYABLE = baseApi + "?method=pfee.payable";
	public String URL_PROPERTY_FEE_IGNORE = baseApi + "?method=pfee.ignored";
	public String URL_PROPERTY_FEE_HANDLE = baseApi + "?method=pfee.set_ignore";
	public String URL_PROPERTY_FEE_HISTORY = baseApi + "?method=pfee.history";
	public String URL_PROPERTY_FEE_HISTORY_V2 = baseApi + "?method=pfee.orders";
	public String URL_PROPERTY_FEE_ORDER_PAGE_INFO = baseApi + "?method=pfee.confirm";
	public String URL_PROPERTY_FEE_PAY = baseApi + "?method=pfee.pay";
	public String URL_PROPERTY_FEE_ORDER_DETAIL = baseApi + "?method=pfee.order_detail";
	public String URL_PROPERTY_FEE_CANCEL_OARDER = baseApi + "?method=pfee.order_cancel";
	public String URL_PROPERTY_SERVER = baseApi + "?method=property.service_form";
	public String URL_PROPERTY_SERVER_SUBMIT = baseApi + "?method=property.service_submit";
	public String URL_LIVINGSERVER = baseApi + "?method=life.service_home";
	public String URL_LIVINGSERVER_LIST = baseApi + "?method=life.service_list";
	public String URL_LIVINGSERVER_DETAIL = baseApi + "?method=life.service_detail";
	public String URL_LIFE_FINANCE = baseApi + "?method=life.payment_types";
	public String URL_LIFE_FINANCE_DETAIL = baseApi + "?method=life.payment_detail";
	public String URL_BBS_POSTS_LIST = baseApi + "?method=bbs.list";
	public String URL_BBS_POSTS_GOOD = baseApi + "?method=bbs.like";
	public String URL_BBS_POSTS_COMMENT_GOOD = baseApi + "?method=bbs.comment_like";
	public String URL_Posts_my = baseApi + "?method=bbs.my_posts";
	public String URL_Posts_collect = baseApi + "?method=bbs.my_favorites";
	public String URL_Posts_pinglun = baseApi + "?method=bbs.my_comments";
	// The post screens' own calls (BBSPostsDetailActivity, BBSSendPostsActivity).
	public String URL_BBS_POSTS_DETAIL = baseApi + "?method=bbs.detail";
	public String URL_BBS_POSTS_COMMENT_LIST = baseApi + "?method=bbs.comments";
	public String URL_BBS_POSTS_COMMENT = baseApi + "?method=bbs.comment";
	public String URL_BBS_POSTS_COLLECT = baseApi + "?method=bbs.collect";
	public String URL_BBS_SEND_POSTS = baseApi + "?method=bbs.send";
	public String URL_NOTIFICATION_LIST = baseApi + "?method=notice.list";
	public String URL_info_list = baseApi + "?method=message.list";
	public String URL_info_detail = baseApi + "?method=message.detail";
	/** Unread message count, asked for by BaseFragment.getMsgCount. */
	public String URL_MSG_COUNT = baseApi + "?method=message.unread_count";
	public String URL_liuyan_list = baseApi + "?method=feedback.msg_list";
	public String URL_liuyan_addList = baseApi + "?method=feedback.msg_form";
	public String URL_liuyan_add = baseApi + "?method=feedback.msg_add";
	public String URL_YELLOW_SHOP_CATEGORY = baseApi + "?method=yellowpage.categories";
	public String URL_YELLOW_SHOP_LIST = baseApi + "?method=yellowpage.list";
	public String URL_YELLOW_SHOP_SEARCH = baseApi + "?method=yellowpage.search";
	public String URL_YELLOW_SHOP_DETAIL = baseApi + "?method=yellowpage.detail";
	public String URL_SHOP_APPLY_PAGE_INFO = baseApi + "?method=merchant.apply_info";
	public String URL_SHOP_APPLY_DO = baseApi + "?method=merchant.apply";
	public String URL_COLLECTION_STORE_LIST = baseApi + "?method=collect.store_list";
	public String URL_COLLECTION_DEL = baseApi + "?method=collect.delete";
	public String URL_LAUCH_PAGE_AD = baseApi + "?method=app.launch_ad";
	public String URL_CHECK_UPDATE = baseApi + "?method=app.check_update";
	public String URL_feedback = baseApi + "?method=feedback.add";
	public String URL_feedback_list = baseApi + "?method=feedback.list";
	/**
	 * A new address goes in as another field built the same way, declared below baseApi; a field
	 * declared above it would read null and come out as "null?method=...".
	 */
	public String URL_HOTLINE_LIST = baseApi + "?method=hotline.list";
}
