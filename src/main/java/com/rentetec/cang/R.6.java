package com.rentetec.cang;

public final class R {

	public static final class string {
		public static final int downloading = 0x7f050026;
		public static final int update_coupon_now = 0x7f050027;
		public static final int yue_title1 = 0x7f050028;
		public static final int yue_title2 = 0x7f050029;
		public static final int yue_title3 = 0x7f05002a;
		public static final int yue_text1 = 0x7f05002b;
		public static final int yue_text2 = 0x7f05002c;
		public static final int yue_text3 = 0x7f05002d;
		public static final int pull_to_refresh_pull_label = 0x7f05002e;
		public static final int pull_to_refresh_release_label = 0x7f05002f;
		public static final int pull_to_refresh_refreshing_label = 0x7f050030;
		public static final int pull_to_refresh_tap_label = 0x7f050031;

		public static final int umeng_socialize_network_break_alert = 0x7f050032;
		public static final int umeng_socialize_comment = 0x7f050033;
		public static final int umeng_socialize_comment_detail = 0x7f050034;
		public static final int umeng_socialize_back = 0x7f050035;
		public static final int umeng_socialize_near_At = 0x7f050036;
		public static final int umeng_socialize_friends = 0x7f050037;
		public static final int umeng_socialize_send = 0x7f050038;
		public static final int umeng_socialize_tip_blacklist = 0x7f050039;
		public static final int umeng_socialize_tip_loginfailed = 0x7f05003a;
		public static final int umeng_socialize_msg_sec = 0x7f05003b;
		public static final int umeng_socialize_msg_min = 0x7f05003c;
		public static final int umeng_socialize_msg_hor = 0x7f05003d;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f05003e;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f05003f;
		public static final int umeng_socialize_share_content = 0x7f050040;
		public static final int umeng_socialize_login_qq = 0x7f050041;
		public static final int umeng_socialize_login = 0x7f050042;
		public static final int umeng_socialize_text_choose_account = 0x7f050043;
		public static final int umeng_socialize_text_authorize = 0x7f050044;
		public static final int umeng_socialize_text_unauthorize = 0x7f050045;
		public static final int umeng_socialize_text_ucenter = 0x7f050046;
		public static final int umeng_socialize_text_login_fail = 0x7f050047;
		public static final int umeng_socialize_text_comment_hint = 0x7f050048;
		public static final int umeng_socialize_text_friend_list = 0x7f050049;
		public static final int umeng_socialize_text_visitor = 0x7f05004a;
		public static final int umeng_socialize_text_tencent_no_connection = 0x7f05004b;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f05004c;
		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f05004d;
		public static final int umeng_socialize_text_tencent_no_install = 0x7f05004e;
		public static final int umeng_socialize_text_waitting = 0x7f05004f;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f050050;
		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f050051;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f050052;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f050053;
		public static final int umeng_socialize_text_waitting_qq = 0x7f050054;
		public static final int umeng_socialize_text_waitting_qzone = 0x7f050055;
		public static final int umeng_socialize_text_waitting_redirect = 0x7f050056;
		public static final int umeng_socialize_text_waitting_message = 0x7f050057;
		public static final int umeng_socialize_text_loading_message = 0x7f050058;
		public static final int umeng_socialize_text_tencent_key = 0x7f050059;
		public static final int umeng_socialize_text_sina_key = 0x7f05005a;
		public static final int umeng_socialize_text_qq_key = 0x7f05005b;
		public static final int umeng_socialize_text_qq_zone_key = 0x7f05005c;
		public static final int umeng_socialize_text_renren_key = 0x7f05005d;
		public static final int umeng_socialize_text_douban_key = 0x7f05005e;
		public static final int umeng_socialize_text_weixin_key = 0x7f05005f;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f050060;
		public static final int umeng_socialize_text_add_custom_platform = 0x7f050061;
		public static final int umeng_socialize_send_btn_str = 0x7f050066;
		public static final int umeng_socialize_content_hint = 0x7f050064;
		public static final int umeng_socialize_cancel_btn_str = 0x7f050065;
		public static final int umeng_socialize_text_waitting_share = 0x7f050063;
		public static final int umeng_example_home_btn_plus = 0x7f050062;
		public static final int umeng_socialize_text_instagram_key = 0x7f050073;
		public static final int umeng_socialize_text_twitter_key = 0x7f050072;
		public static final int umeng_socialize_text_facebook_key = 0x7f050071;
		public static final int umeng_socialize_text_ydnote_key = 0x7f050070;
		public static final int umeng_socialize_text_evernote_key = 0x7f05006f;
		public static final int umeng_socialize_text_laiwangdynamic_key = 0x7f05006e;
		public static final int umeng_socialize_text_yixin_key = 0x7f05006c;
		public static final int umeng_socialize_text_yixincircle_key = 0x7f05006d;
		public static final int umeng_socialize_sms = 0x7f05006a;
		public static final int umeng_socialize_mail = 0x7f050069;
		public static final int umeng_socialize_share = 0x7f050068;
		public static final int umeng_socialize_img_des = 0x7f050067;
		public static final int umeng_socialize_sina = 0x7f05006b;
		public static final int umeng_socialize_text_foursquare_key = 0x7f050077;
		public static final int umeng_socialize_text_linkedin_key = 0x7f050076;
		public static final int umeng_socialize_text_pocket_key = 0x7f050075;
		public static final int umeng_socialize_text_pinterest_key = 0x7f050074;
		public static final int umeng_socialize_text_whatsapp_key = 0x7f050078;
		public static final int umeng_socialize_text_line_key = 0x7f050079;
		public static final int umeng_socialize_text_googleplus_key = 0x7f05007e;
		public static final int umeng_socialize_text_kakao_key = 0x7f05007d;
		public static final int umeng_socialize_text_flickr_key = 0x7f05007a;
		public static final int umeng_socialize_text_tumblr_key = 0x7f05007b;
		public static final int umeng_socialize_text_alipay_key = 0x7f05007c;

		public static final int label_loading = 0x7f050006;
		public static final int pull_to_refresh_nodata = 0x7f050005;
		public static final int up_to_refresh = 0x7f050003;
		public static final int pull_to_refresh_release = 0x7f050004;
		public static final int pull_to_refresh = 0x7f050002;
		public static final int pull_update_time = 0x7f050007;
		public static final int left_time = 0x7f050008;
		public static final int begin_time = 0x7f050009;
		public static final int baoyou = 0x7f05000a;
		public static final int day = 0x7f05000b;
		public static final int hour = 0x7f05000c;
		public static final int minute = 0x7f05000d;
		public static final int minute_one_word = 0x7f05000e;
		public static final int second = 0x7f05000f;
		public static final int login_edit_name_hint = 0x7f050010;
		public static final int login_edit_psw_hint = 0x7f050011;
		public static final int login_re_pwd = 0x7f050012;
		public static final int login_title = 0x7f050013;
		public static final int regist_title = 0x7f050014;
		public static final int login_other_type = 0x7f050015;
		public static final int login_tv_taobao = 0x7f050016;
		public static final int login_tv_qq = 0x7f050017;
		public static final int login_tv_sina_weibo = 0x7f050018;

		public static final int user_login_process = 0x7f050019;
		public static final int app_no_net_crabs = 0x7f05001f;
		public static final int user_info_check_process = 0x7f05001a;
		public static final int login_net_error = 0x7f05001b;
		public static final int login_net_error_renew = 0x7f05001c;
		public static final int login_edit_captcha = 0x7f05001d;
		public static final int regist = 0x7f05001e;
		public static final int app_name = 0x7f050000;
		public static final int hello_world = 0x7f050001;
		public static final int beizhu = 0x7f050020;

		public static final int wenxintisi = 0x7f050021;
		public static final int update_tuan_coupon_now = 0x7f050022;
		public static final int update_tip = 0x7f050023;
		public static final int update_failure = 0x7f050024;
		public static final int update_success = 0x7f050025;
	}

	public static final class style {
		public static final int ACPLDialog = 0x7f060021;
		public static final int ActionSheetDialogAnimation = 0x7f060007;
		public static final int ActionSheetDialogStyle = 0x7f060006;
		public static final int AnimationRightFade = 0x7f06001d;
		public static final int AppBaseTheme = 0x7f060000;
		public static final int AppTheme = 0x7f060001;
		public static final int CustomCheckboxTheme = 0x7f060015;
		public static final int CustomCheckboxTheme_btn = 0x7f060017;
		public static final int CustomCheckboxTheme_pw = 0x7f060018;
		public static final int CustomCheckboxTheme_yellow = 0x7f060016;
		public static final int CustomCheckboxTheme_zan = 0x7f060019;
		public static final int DialogStyle = 0x7f060004;
		public static final int MenuDialogAnimation = 0x7f060003;
		public static final int MenuDialogStyle = 0x7f060002;
		public static final int MyDialogStyle = 0x7f060009;
		public static final int MyListView = 0x7f06001f;
		public static final int PageIndicatorDefaults_muying = 0x7f060037;
		public static final int PageIndicatorDefaults_new = 0x7f060039;
		public static final int TextAppearance_TabPageIndicator = 0x7f060036;
		public static final int TextAppearance_TabPageIndicator_new = 0x7f06003c;
		public static final int Theme_PageIndicatorDefaults = 0x7f06002f;
		public static final int Theme_PageIndicator_Notitle = 0x7f060030;
		public static final int Theme_UMDefault = 0x7f06002b;
		public static final int Theme_UMDialog = 0x7f06002a;
		public static final int Widget = 0x7f060031;
		public static final int Widget_CirclePageIndicator = 0x7f060032;
		public static final int Widget_IconPageIndicator_new = 0x7f06003d;
		public static final int Widget_TabPageIndicator = 0x7f060034;
		public static final int Widget_TabPageIndicator_Text = 0x7f060035;
		public static final int Widget_TabPageIndicator_muying = 0x7f060038;
		public static final int Widget_TabPageIndicator_new = 0x7f06003b;
		public static final int Widget_TitlePageIndicator = 0x7f060033;
		public static final int Widget_new = 0x7f06003a;
		public static final int activityLeftAnimation = 0x7f060014;
		public static final int all_text_style_Hweight = 0x7f06001e;
		public static final int dialogAnim = 0x7f060005;
		public static final int dialog_style = 0x7f06000a;
		public static final int divider_horizontal = 0x7f06000d;
		public static final int divider_horizontal_grey = 0x7f06000e;
		public static final int divider_horizontal_yellow = 0x7f06000f;
		public static final int divider_vertical_gray = 0x7f060010;
		public static final int divider_vertical_white = 0x7f060012;
		public static final int divider_vertical_yellow_bold = 0x7f060011;
		public static final int launch_fullscreen = 0x7f06000b;
		public static final int loading_large = 0x7f060008;
		public static final int style_ratingbar = 0x7f06001a;
		public static final int style_ratingbar_small = 0x7f060020;
		public static final int style_ratingbar_small_yellow1 = 0x7f06001b;
		public static final int style_ratingbar_small_yellow2 = 0x7f06001c;
		public static final int toastStyle = 0x7f060013;
		public static final int translucent_grey = 0x7f06000c;
		public static final int umeng_socialize_action_bar_item_im = 0x7f060023;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f060024;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f060022;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f060028;
		public static final int umeng_socialize_dialog_animations = 0x7f060027;
		public static final int umeng_socialize_divider = 0x7f06002c;
		public static final int umeng_socialize_edit_padding = 0x7f06002e;
		public static final int umeng_socialize_list_item = 0x7f06002d;
		public static final int umeng_socialize_popup_dialog = 0x7f060026;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f060025;
		public static final int umeng_socialize_shareboard_animation = 0x7f060029;
	}

	public static final class styleable {
		public static final int[] pullshowheader = new int[] { 0x7f010000 };
		public static final int[] pullshowfoot = new int[] { 0x7f010001 };

		public static final int pullshowheader_showheader = 0;
		public static final int pullshowfoot_showfoot = 0;

		public static final int[] StaggeredGridView = { 0x7f010016, 0x7f010017, };
		public static final int StaggeredGridView_drawSelectorOnTopStag = 0;
		public static final int StaggeredGridView_numColumnsStag = 1;

		public static final int[] DividerView = { 0x7f010018, 0x7f010019, 0x7f01001a,
				0x7f01001b, 0x7f01001c, };
		public static final int DividerView_color = 0;
		public static final int DividerView_dashLength = 1;
		public static final int DividerView_dashGap = 2;
		public static final int DividerView_dashThickness = 3;
		public static final int DividerView_dashed_orientation = 4;

		public static final int[] PageSlidingIndicator = { 0x7f01001d, 0x7f01001e,
				0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
				0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
				0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
				0x7f01002b, 0x7f01002c };
		public static final int PageSlidingIndicator_indicatorColor = 0;
		public static final int PageSlidingIndicator_underlineColor = 1;
		public static final int PageSlidingIndicator_dividerColor = 2;
		public static final int PageSlidingIndicator_indicatorHeight = 3;
		public static final int PageSlidingIndicator_underlineHeight = 4;
		public static final int PageSlidingIndicator_dividerPadding = 5;
		public static final int PageSlidingIndicator_tabPaddingLeftRight = 6;
		public static final int PageSlidingIndicator_scrollOffset = 7;
		public static final int PageSlidingIndicator_tabBackground = 8;
		public static final int PageSlidingIndicator_shouldExpand = 9;
		public static final int PageSlidingIndicator_textAllCaps = 10;
		public static final int PageSlidingIndicator_isChangeTextSizeBig = 11;
		public static final int PageSlidingIndicator_biggerTextSize = 12;
		public static final int PageSlidingIndicator_bottomLinePadding = 13;
		public static final int PageSlidingIndicator_brand = 14;
		public static final int PageSlidingIndicator_tabTextSelectedColor = 15;

		public static final int[] CornerImageView = { 0x7f01002d, 0x7f01002e, 0x7f01002f, };

		public static final int CornerImageView_borderRadius = 0;
		public static final int CornerImageView_type = 1;
		public static final int CornerImageView_src = 2;

		public static final int[] CirclePageIndicator = new int[] { 0x7f010035, 0x7f010036,
				0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
				0x7f01003c, };
		public static final int CirclePageIndicator_centered = 0;
		public static final int CirclePageIndicator_fillColor = 1;
		public static final int CirclePageIndicator_pageColor = 2;
		public static final int CirclePageIndicator_orientation = 3;
		public static final int CirclePageIndicator_radius = 4;
		public static final int CirclePageIndicator_snap = 5;
		public static final int CirclePageIndicator_strokeColor = 6;
		public static final int CirclePageIndicator_strokeWidth = 7;
		public static final int[] ViewPagerIndicator = new int[] { 0x7f010030,
				0x7f010031, 0x7f010032, 0x7f010033,
				0x7f010034, };
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiTabTextStyle = 4;

		public static final int[] PullToRefresh = new int[] { 0x7f010002,
				0x7f010003, 0x7f010004, 0x7f010005,
				0x7f010006, 0x7f010007,
				0x7f010008, 0x7f010009, 0x7f01000a,
				0x7f01000b, 0x7f01000c, 0x7f01000d,
				0x7f01000e, 0x7f01000f, 0x7f010010,
				0x7f010011,
				0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, };
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_waterpullshowheader = 19;
		/** Attributes that can be used with a TitlePageIndicator. */
		public static final int[] TitlePageIndicator = new int[] { 0x7f01003d, 0x7f01003e,
				0x7f01003f, 0x7f010040, 0x7f010041,
				0x7f010042, 0x7f010043, 0x7f010044,
				0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, };

		public static final int TitlePageIndicator_clipPadding = 0;

		/** Footer color. */
		public static final int TitlePageIndicator_footerColor = 1;

		/** Footer line height. */
		public static final int TitlePageIndicator_footerLineHeight = 2;

		public static final int TitlePageIndicator_footerIndicatorStyle = 3;

		public static final int TitlePageIndicator_footerIndicatorHeight = 4;

		/** Footer underline padding. */
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 5;

		/** Footer padding. */
		public static final int TitlePageIndicator_footerPadding = 6;

		/** The selected text color. */
		public static final int TitlePageIndicator_selectedColor = 7;

		/** Whether or not the selected text should be bold. */
		public static final int TitlePageIndicator_selectedBold = 8;

		/** Text color. */
		public static final int TitlePageIndicator_textColor = 9;

		/** Text size. */
		public static final int TitlePageIndicator_textSize = 10;

		/** Padding between titles. */
		public static final int TitlePageIndicator_titlePadding = 11;

		/** Top padding. */
		public static final int TitlePageIndicator_topPadding = 12;
	}
}
