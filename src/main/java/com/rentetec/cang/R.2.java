package com.rentetec.cang;

public final class R {
    
    public static final class dimen {
        public static final int size_height_camera=2131296303;
        public static final int size_width_camera=2131296302;
        public static final int size_width_slipbutton=2131296304;
        public static final int swipe_width=2131296305;
        public static final int category_height=2131296274;
        public static final int coner_size=2131296261;
        public static final int img_list_size=2131296262;
        public static final int img_list_size_big=2131296263;
        public static final int img_icon_size=2131296264;
        public static final int text_size=2131296265;
        public static final int text_size_small=2131296266;
        public static final int text_size_big=2131296267;
        public static final int text_size_big_big=2131296268;
        public static final int text_size_big_big_big=2131296269;
        public static final int text_size_mini=2131296270;
        public static final int tv_hot_search_margin=2131296273;
        public static final int banner_height_size	=2131296272;
        public static final int title_bg_height=2131296271;
        public static final int banner_height=2131296383;
        public static final int line_height	=2131296275;
        public static final int btn_bg_coner_size=2131296276;
        public static final int btn_register_width	=2131296277;
        public static final int ratingbar_small_minHeight	=2131296279;
        public static final int ratingbar_small_maxHeight	=2131296280;
        public static final int item_bargain_height=2131296281;
        public static final int item_bargain_dashedline_height=2131296282;
        public static final int text_write_liuyan_width=2131296278;
        public static final int btn_height=2131296258;
        public static final int text_height	=2131296259;
        public static final int text_height2=2131296260;
        public static final int all_margin	=2131296257;
        public static final int title_height=2131296256;
        
        public static final int sign_outer_margin_top	=2131296358;
        
        public static final int ad_height = 2131296327;
        public static final int ad_btn_width = 2131296329;
        public static final int ad_btn_height = 2131296328;
        public static final int ad_btn_margin = 2131296330;
        public static final int ad_text_margin = 2131296400;
        public static final int alphabet_size = 2131296443;
        public static final int back_integration_title_pading_size = 2131296315;
        public static final int bg_home_category_width = 2131296422;
        public static final int bottom_category_ic_height = 2131296335;
        public static final int bottom_category_ic_width = 2131296334;
        public static final int bottom_tab_font_size = 2131296380;
        public static final int bottom_tab_height = 2131296381;
        public static final int brand_item_height = 2131296336;
        public static final int brand_item_icon_height = 2131296339;
        public static final int brand_item_icon_width = 2131296338;
        public static final int brand_item_left_marginTop = 2131296340;
        public static final int brand_item_limited_textSize = 2131296343;
        public static final int brand_item_rebate_textSize = 2131296342;
        public static final int brand_item_right_width = 2131296337;
        public static final int brand_item_title_textSize = 2131296341;
        public static final int brand_sale_item_gap_horizontal = 2131296359;
        public static final int brandtextsize = 2131296354;
        public static final int brandviewpager_height_chars_points = 2131296360;
        public static final int brandviewpager_more_textsize = 2131296361;
        public static final int btn_more_height = 2131296382;
        public static final int btn_submit_height = 2131296395;
        public static final int btn_submit_width = 2131296396;
        public static final int cart_background_pic_width = 2131296364;
        public static final int cart_number_size = 2131296365;
        public static final int category_deal_right_view_radio_button_margin = 2131296411;
        public static final int category_deal_right_view_text_size = 2131296407;
        public static final int category_deal_sort_layout_padding_top_and_bottom = 2131296410;
        public static final int category_deal_tab_bottom_red_line_height = 2131296409;
        public static final int category_deal_tab_divider_padding = 2131296405;
        public static final int category_deal_tab_padding_left_and_right = 2131296408;
        public static final int category_deal_tab_text_size = 2131296406;
        public static final int category_deal_tianmao_taobao_shangcheng_size = 2131296362;
        public static final int category_filter_height = 2131296323;
        public static final int category_filter_item_height = 2131296324;
        public static final int category_filter_left_distance = 2131296325;
        public static final int category_filter_width = 2131296322;
        public static final int deal_coupon_list_text_marginLeft = 2131296402;
        public static final int deal_coupon_list_text_paddingBottomAndTop = 2131296403;
        public static final int deal_coupon_list_text_paddingLeftAndRight = 2131296404;
        public static final int deal_coupon_list_text_size = 2131296368;
        public static final int default_circle_indicator_radius = 2131296446;
        public static final int default_circle_indicator_stroke_width = 2131296447;
        public static final int default_title_indicator_clip_padding = 2131296448;
        public static final int default_title_indicator_footer_indicator_height = 2131296450;
        public static final int default_title_indicator_footer_indicator_underline_padding = 2131296451;
        public static final int default_title_indicator_footer_line_height = 2131296449;
        public static final int default_title_indicator_footer_padding = 2131296452;
        public static final int default_title_indicator_text_size = 2131296453;
        public static final int default_title_indicator_title_padding = 2131296454;
        public static final int default_title_indicator_top_padding = 2131296455;
        public static final int dialog_submit_height = 2131296350;
        public static final int dialog_submit_width = 2131296351;
        public static final int dialog_title_padding_left = 2131296349;
        public static final int favor_bottom_delete_height = 2131296442;
        public static final int font_size_25 = 2131296344;
        public static final int font_size_27 = 2131296345;
        public static final int font_size_32 = 2131296346;
        public static final int font_size_34 = 2131296347;
        public static final int font_size_40 = 2131296348;
        public static final int home_category_all_width = 2131296419;
        public static final int home_category_float_margin_left = 2131296353;
        public static final int home_category_margin_right = 2131296420;
        public static final int home_category_right_view_radio_button_margin = 2131296416;
        public static final int home_category_right_view_text_size = 2131296413;
        public static final int home_category_sort_layout_padding_top_and_bottom = 2131296415;
        public static final int home_category_tab_padding_left_and_right = 2131296414;
        public static final int home_category_text_size = 2131296417;
        public static final int home_category_text_size_selected = 2131296418;
        public static final int home_top_search_image_margin = 2131296421;
        public static final int indetity_big_title_text_size = 2131296308;
        public static final int indetity_close_magrin_top_size = 2131296312;
        public static final int indetity_femail_role_magrin_top_size = 2131296311;
        public static final int indetity_little_title_text_size = 2131296309;
        public static final int indetity_mail_role_magrin_top_size = 2131296310;
        public static final int indetity_title_height_size = 2131296307;
        public static final int list_item_height = 2131296326;
        public static final int list_item_img_height = 2131296399;
        public static final int list_item_img_width = 2131296398;
        public static final int list_swipe_margin_top = 2131296317;
        public static final int list_water_margin_top = 2131296316;
        public static final int lottery_code_nums_text_size = 2131296401;
        public static final int msg_item_big_text_size = 2131296430;
        public static final int msg_item_contenttv_height = 2131296427;
        public static final int msg_item_iamge_margin_top = 2131296425;
        public static final int msg_item_image_margin_top = 2131296429;
        public static final int msg_item_leftright_margin = 2131296423;
        public static final int msg_item_margin_top = 2131296426;
        public static final int msg_item_moretv_height = 2131296428;
        public static final int msg_item_small_text_size = 2131296431;
        public static final int msg_item_text_leftright_margin = 2131296424;
        public static final int msg_title_text_size = 2131296432;
        public static final int muying_brand_goods_gray_text = 2131296352;
        public static final int prog_bar_height = 2131296394;
        public static final int pull_refresh_header_height = 2131296313;
        public static final int score_cash_text_size = 2131296333;
        public static final int select_identity_confirm_margin = 2131296363;
        public static final int share_dialog_close_top_dis = 2131296435;
        public static final int share_dialog_share_first_line_dis = 2131296433;
        public static final int share_dialog_share_second_line_dis = 2131296434;
        public static final int share_dialog_type_name_size = 2131296436;
        public static final int sign_btn_width = 2131296331;
        public static final int sign_img_height = 2131296356;
        public static final int sign_img_width = 2131296355;
        public static final int sign_outer_margin = 2131296357;
        public static final int sign_popup_btn_offset = 2131296321;
        public static final int sign_popup_heigth = 2131296319;
        public static final int sign_popup_width = 2131296318;
        public static final int sign_popup_xpos = 2131296320;
        public static final int size_submit_btn = 2131296397;
        public static final int special_banner_height = 2131296385;
        public static final int special_banner_size = 2131296386;
        public static final int stgv_margin = 2131296314;
        public static final int swipe_list_item_margin_left = 2131296440;
        public static final int swipe_list_item_margin_right = 2131296441;
        public static final int tip_text_Size = 2131296332;
        public static final int title_bar_btn_font_size = 2131296391;
        public static final int title_bar_btn_padding = 2131296393;
        public static final int title_bar_btn_sign_font_size = 2131296392;
        public static final int title_bar_btn_width = 2131296388;
        public static final int title_bar_center_font_size = 2131296390;
        public static final int title_bar_center_font_width = 2131296389;
        public static final int title_integral_padding = 2131296387;
        public static final int umeng_socialize_pad_window_height = 2131296444;
        public static final int umeng_socialize_pad_window_width = 2131296445;
        public static final int v_adversitiment_height_size = 2131296299;
        public static final int v_category_gird_view = 2131296301;
        public static final int v_category_home_top_height = 2131296412;
        public static final int v_category_title_margin_bottom_size = 2131296297;
        public static final int v_category_title_margin_top_size = 2131296296;
        public static final int v_category_title_text_size = 2131296295;
        public static final int v_catrgory_bottom_item_height_size = 2131296298;
        public static final int v_catrgory_item_height_size = 2131296294;
        public static final int v_common_padding = 2131296290;
        public static final int v_item_big_deal_title_size = 2131296292;
        public static final int v_item_deal_comming_content_height = 2131296293;
        public static final int v_item_deal_content_height = 2131296291;
        public static final int v_item_deal_current_price = 2131296372;
        public static final int v_item_deal_current_price_grid = 2131296366;
        public static final int v_item_deal_height = 2131296377;
        public static final int v_item_deal_height_half = 2131296378;
        public static final int v_item_deal_height_space = 2131296379;
        public static final int v_item_deal_height_swipe = 2131296376;
        public static final int v_item_deal_img_height = 2131296284;
        public static final int v_item_deal_img_width = 2131296285;
        public static final int v_item_deal_lingquan_list = 2131296374;
        public static final int v_item_deal_lingquan_marigin_top = 2131296371;
        public static final int v_item_deal_lingquan_marigin_top_grid = 2131296369;
        public static final int v_item_deal_little_text_size = 2131296287;
        public static final int v_item_deal_origin_price = 2131296373;
        public static final int v_item_deal_price_favor_padding_bottom = 2131296439;
        public static final int v_item_deal_price_layer_height = 2131296288;
        public static final int v_item_deal_price_layer_height_new = 2131296289;
        public static final int v_item_deal_price_margin_bottom = 2131296438;
        public static final int v_item_deal_price_margin_bottom_grid = 2131296437;
        public static final int v_item_deal_saled_and_shangcheng_size = 2131296375;
        public static final int v_item_deal_title_size = 2131296286;
        public static final int v_item_deal_title_size_grid = 2131296367;
        public static final int v_item_deal_title_size_list = 2131296370;
        public static final int v_item_sm_home_deal_img_height = 2131296283;
        public static final int v_promotion_height_size = 2131296300;
        public static final int webview_title_height = 2131296306;
        public static final int zhi_banner_height = 2131296384;
    }

    public static final class drawable {
        public static final int address				=0x7f020000;
        public static final int app_refresh_success		=0x7f020001;
        public static final int arr_big				=0x7f020002;
        public static final int arrb					=0x7f020003;
        public static final int arrow_left				=0x7f020004;
        public static final int arrr_small				=0x7f020005;
        public static final int back					=0x7f020006;
        public static final int background_tab			=0x7f020007;
        
        public static final int bg_address				=0x7f020008;
        public static final int bg_around_shop_cate		=0x7f020009;
        public static final int bg_bbs_posts			=0x7f02000a;
        public static final int bg_btn_half_circle_yellow	=0x7f02000b;
        public static final int bg_cricle_gray			=0x7f02000c;
        public static final int bg_cricle_gray_deep		=0x7f02000d;
        public static final int bg_cricle_gray_transation	=0x7f02000e;
        
        public static final int bg_cricle_stroke_white	=0x7f02000f;
        public static final int bg_cricle_stroke_yellow	=0x7f020010;
        public static final int bg_cricle_white			=0x7f020011;
        public static final int bg_cricle_yellow		=0x7f020012;
        public static final int bg_custom_toast_textview=0x7f020013;
        public static final int bg_deal_list_item=0x7f020014;
        
        public static final int bg_dialog_backgroud_new	=0x7f020015;
        public static final int bg_dialog_tip			=0x7f020016;
        public static final int bg_edit_grey			=0x7f020017;
        public static final int bg_edit_white			=0x7f020018;
        public static final int bg_edit_white_gray_border=0x7f020019;
        public static final int bg_edit_white_half_circle=0x7f02001a;
        
        public static final int bg_edit_white_half_circle2 	=0x7f02001b;
        public static final int bg_edit_white_half_circle_selector 	=0x7f02001c;
        public static final int bg_edit_white_selector			=0x7f02001d;
        public static final int bg_edit_yellow				=0x7f02001e;
        public static final int bg_editor						=0x7f02001f;
        public static final int bg_flea_market				=0x7f020020;
        
        public static final int bg_get_at_now					=0x7f020021;
        public static final int bg_goods_detail				=0x7f020022;
        public static final int bg_goods_detail_attrs_selected 	=0x7f020023;
        public static final int bg_gradient_gray				=0x7f020024;
        public static final int bg_half_cricle_gray			=0x7f020025;
        public static final int bg_half_cricle_green			=0x7f020026;
        
        public static final int bg_item_email					=0x7f020027;
        public static final int bg_label_hot_sale				=0x7f020028;
        public static final int bg_line_bottom				=0x7f020029;
        public static final int bg_line_no_bottom				=0x7f02002a;
        public static final int bg_line_top_bottom			=0x7f02002b;
        
        public static final int bg_liuyan					=0x7f02002c;
        public static final int bg_model_home_big				=0x7f02002d;
        public static final int bg_model_home_list			=0x7f02002e;
        public static final int bg_msg_yellow					=0x7f02002f;;
        
        public static final int bg_navigation_1				=0x7f020030;
        public static final int bg_navigation_2				=0x7f020031;
        public static final int bg_navigation_3				=0x7f020032;
        public static final int bg_navigation_4				=0x7f020033;
        public static final int bg_navigation_5				=0x7f020034;
        
        public static final int bg_new_goods_title			=0x7f020035;
        public static final int bg_notify_msg_title			=0x7f020036;;
        public static final int bg_pfee_history				=0x7f020037;
        public static final int bg_pfee_item					=0x7f020038;
        
        public static final int bg_price_edit					=0x7f020039;
        public static final int bg_promote_tip				=0x7f02003a;
        public static final int bg_property_manager_title		=0x7f02003b;
        public static final int bg_recommend_title			=0x7f02003c;
        
        public static final int bg_rectangle_bg_coner 		=0x7f02003d;
        public static final int bg_rectangle_black			=0x7f02003e;
        public static final int bg_rectangle_black_coner		=0x7f02003f;
        public static final int bg_rectangle_black_coner1 	=0x7f020040;
        public static final int bg_rectangle_black_transation_coner =0x7f020041;
        
        public static final int bg_rectangle_blue_coner 		=0x7f020042;
        public static final int bg_rectangle_dashed_grey 		=0x7f020043;
        public static final int bg_rectangle_grey_coner 		=0x7f020044;
        public static final int bg_rectangle_order_edt 		=0x7f020045;
        public static final int bg_rectangle_red_coner 		=0x7f020046;
        public static final int bg_rectangle_stroke_black 	=0x7f020047;
        
        public static final int bg_rectangle_stroke_gray1 	=0x7f020048;
        public static final int bg_rectangle_stroke_gray_no_corner=0x7f020049;
        public static final int bg_rectangle_stroke_grey 		=0x7f02004a;
        public static final int bg_rectangle_stroke_grey_edt 	=0x7f02004b;
        public static final int bg_rectangle_stroke_grey_no 	=0x7f02004c;
        
        public static final int bg_rectangle_stroke_jacinth 	=0x7f02004d;
        public static final int bg_rectangle_stroke_yellow 	=0x7f02004e;
        public static final int bg_rectangle_stroke_yellow0 	=0x7f02004f;
        public static final int bg_rectangle_white_coner 		=0x7f020050;
        public static final int bg_rectangle_white_coner_storke=0x7f020051;
        public static final int bg_rectangle_yellow 			=0x7f020052;
        public static final int bg_rectangle_yellow_coner 	=0x7f020053;
        public static final int bg_retangle_yellow_coner_top 	=0x7f020054;
        public static final int bg_score_mall_title 			=0x7f020055;;
        public static final int bg_search_cancel 			=0x7f020056;
        
        public static final int bg_shadom 			=0x7f020057;
        public static final int bg_shop_label 			=0x7f020058;
        public static final int bg_shop_label1 			=0x7f020059;
        
        public static final int bg_solid__corner_white 	=0x7f02005a;
        public static final int bg_solid_corner_white_has_margin=0x7f02005b;
        public static final int bg_solid_white_has_gray_frame 	=0x7f02005c;
        
        public static final int bg_sort_tab_center_btn_normal 		=0x7f02005d;
        public static final int bg_sort_tab_center_btn_pressed 	=0x7f02005e;
        public static final int bg_sort_tab_center_two_btn_normal 	=0x7f02005f;
        public static final int bg_sort_tab_center_two_btn_pressed=0x7f020060;
        public static final int bg_sort_tab_left_btn_normal 	=0x7f020061;
        
        public static final int bg_sort_tab_left_btn_pressed 	=0x7f020062;
        public static final int bg_sort_tab_right_btn_normal =0x7f020063;
        public static final int bg_sort_tab_right_btn_pressed=0x7f020064;
        public static final int bg_supermarket_home_label1 	=0x7f020065;
        public static final int bg_supermarket_home_label2 	=0x7f020066;
        public static final int bg_tab_selected 			=0x7f020067;
        
        public static final int bg_tv_hot_search 			=0x7f020068;
        public static final int bg_tv_shop_products 			=0x7f020069;
        public static final int bg_update_dialog_not_notice 	=0x7f02006a;
        public static final int bg_update_dialog_notnotice_checked 	=0x7f02006b;
        public static final int bg_update_dialog_notnotice_normal 	=0x7f02006c;
        
        public static final int bg_user_center_btn 	=0x7f02006d;
        public static final int bg_user_center_btn_nor=0x7f02006e;
        public static final int bg_user_center_btn_sel 	=0x7f02006f;
        public static final int bg_user_login_edit 	=0x7f020070;
        public static final int bg_wave 				=0x7f020071;
        public static final int bg_wish_dialog_button 	=0x7f020072;
        
        public static final int btn_black 			=0x7f020073;
        public static final int btn_off 				=0x7f020074;
        public static final int btn_on 				=0x7f020075;
        public static final int btn_transparency_black_frame_selector 	=0x7f020076;
        public static final int btn_white_and_gray_corner 	=0x7f020077;
        
        public static final int btn_yellow 			=0x7f020078;
        public static final int btn_yellow1 		=0x7f020079;
        public static final int btn_yellow_selector 	=0x7f02007a;
        
        public static final int car1 		=0x7f02007b;
        public static final int check 		=0x7f02007c;
        public static final int check4 		=0x7f02007d;
        public static final int checkbox_style 		=0x7f02007e;
        public static final int checkbox_style_btn 	=0x7f02007f;
        public static final int checkbox_style_heart 	=0x7f020080;
        public static final int checkbox_style_pw 		=0x7f020081;
        public static final int checkbox_style_yellow 	=0x7f020082;
        public static final int checkbox_style_zan 	=0x7f020083;
        
        public static final int chenk 	=0x7f020084;
        public static final int circle_item_top_nor 	=0x7f020085;
        public static final int circle_item_top_sel 	=0x7f020086;
        public static final int classfiy 	=0x7f020087;
        public static final int classfiy2 	=0x7f020088;
        
        public static final int close2 	=0x7f020089;
        public static final int collect_select 	=0x7f02008a;
        public static final int collect_shop 	=0x7f02008b;
        public static final int collected 	=0x7f02008c;
        public static final int collecting 	=0x7f02008d;
        public static final int collectting 	=0x7f02008e;
        public static final int colse1 	=0x7f02008f;
        public static final int colse2 	=0x7f020090;
        public static final int custom_star	=0x7f020091;
        public static final int daifahuo 	=0x7f020092;
        public static final int daifukuan 	=0x7f020093;
        public static final int daishouhuo 	=0x7f020094;
        
        public static final int drawable_rating_bar	=0x7f020095;
        public static final int drawable_rating_bar_yellow_deep 	=0x7f020096;
        public static final int edit 	=0x7f020097;
        public static final int edit3	=0x7f020098;
        public static final int edit_bg_nor	=0x7f020099;
        public static final int edit_bg_sel	=0x7f02009a;
        
        public static final int entr_shop	=0x7f02009b;
        public static final int fashion 	=0x7f02009c;
        public static final int fashion2 	=0x7f02009d;
        public static final int fliter 	=0x7f02009e;
        public static final int good_detail_back 	=0x7f02009f;
        public static final int guide1 	=0x7f0200a0;
        public static final int guide2 	=0x7f0200a1;
        public static final int guide3 	=0x7f0200a2;
        public static final int guide4 	=0x7f0200a3;
        public static final int guide5 	=0x7f0200a4;
        public static final int gwk_default 	=0x7f0200a5;
        public static final int gwk_rectangle 	=0x7f0200a6;
        public static final int home 	=0x7f0200a7;
        public static final int home2 	=0x7f0200a8;
        
        public static final int ic_active_notify_label 	=0x7f0200a9;
        public static final int ic_activity_notice 	=0x7f0200aa;
        public static final int ic_add 	=0x7f0200ab;
        public static final int ic_address 	=0x7f0200ac;
        public static final int ic_around_shop_call 	=0x7f0200ad;
        
        public static final int ic_arrow_double_right 	=0x7f0200ae;
        public static final int ic_call_in_property 	=0x7f0200af;
        public static final int ic_category_filter 	=0x7f0200b0;
        public static final int ic_category_title_down 	=0x7f0200b1;;
        public static final int ic_category_title_down_pressed 	=0x7f0200b2;
        public static final int ic_category_title_down_selector 	=0x7f0200b3;
        
        public static final int ic_category_title_up 	=0x7f0200b4;
        public static final int ic_category_title_up_pressed 	=0x7f0200b5;
        public static final int ic_category_title_up_selector 	=0x7f0200b6;
        
        public static final int ic_checkbox_checked 	=0x7f0200b7;
        public static final int ic_click_good 	=0x7f0200b8;
        public static final int ic_click_good_checked 	=0x7f0200b9;
        public static final int ic_click_good_checked1 	=0x7f0200ba;
        public static final int ic_comment_btn1 	=0x7f0200bb;
        public static final int ic_comment_btn2 	=0x7f0200bc;
        
        public static final int ic_community 	=0x7f0200bd;
        
    }
}
