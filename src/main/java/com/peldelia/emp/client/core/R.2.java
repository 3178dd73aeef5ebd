package com.peldelia.emp.client.core;

public final class R {

    public static final class style {
        public static final int AppBaseTheme=0x7f0f0000;

        public static final int AppTheme=0x7f0f0001;

        public static final int Button=0x7f0f0002;

        public static final int Dialog=0x7f0f0003;

        public static final int EmptyForOverryDefaultDialogTheme=0x7f0f0004;

        public static final int NormalTextStyle=0x7f0f0005;

        public static final int SmallTextStyle=0x7f0f0006;

        public static final int TextAppearance_Compat_Notification=0x7f0f0007;

        public static final int TextAppearance_Compat_Notification_Info=0x7f0f0008;

        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0f0009;

        public static final int TextAppearance_Compat_Notification_Line2=0x7f0f000a;

        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0f000b;

        public static final int TextAppearance_Compat_Notification_Media=0x7f0f000c;

        public static final int TextAppearance_Compat_Notification_Time=0x7f0f000d;

        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0f000e;

        public static final int TextAppearance_Compat_Notification_Title=0x7f0f000f;

        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0f0010;

        public static final int TextAppearance_TabPageIndicator=0x7f0f0011;

        public static final int Theme_PageIndicatorDefaults=0x7f0f0012;

        public static final int WelcomeTheme=0x7f0f0013;

        public static final int Widget=0x7f0f0014;

        public static final int Widget_Compat_NotificationActionContainer=0x7f0f0015;

        public static final int Widget_Compat_NotificationActionText=0x7f0f0016;

        public static final int Widget_IconPageIndicator=0x7f0f0017;

        public static final int Widget_Support_CoordinatorLayout=0x7f0f0018;

        public static final int Widget_TabPageIndicator=0x7f0f0019;

        public static final int multiImageCheck=0x7f0f001a;

        public static final int multiImageRadio=0x7f0f001b;

        public static final int tmu_Bubble_TextAppearance_Dark=0x7f0f001c;

        public static final int tmu_Bubble_TextAppearance_Light=0x7f0f001d;

        public static final int tmu_ClusterIcon_TextAppearance=0x7f0f001e;

        public static final int top_bar_bg=0x7f0f001f;

        public static final int top_bar_title_txt=0x7f0f0020;

        public static final int ule_addressdk_cycjf_Dialog=0x7f0f0021;

        public static final int ule_addressdk_header_divider_style=0x7f0f0022;

        public static final int ule_addressdk_menu_animstyle=0x7f0f0023;

        public static final int ule_addressdk_mydialog=0x7f0f0024;

        public static final int ule_addressdk_pupup_Dialog=0x7f0f0025;

        public static final int ule_addressdk_tab=0x7f0f0026;

        public static final int ule_addressdk_theme_ylpay=0x7f0f0027;

        public static final int ule_addressdk_titlebar_style=0x7f0f0028;

        public static final int ule_addressdk_titlebar_sub_title_style=0x7f0f0029;

        public static final int ule_addressdk_titlebar_title_style=0x7f0f002a;

        public static final int ule_addressdk_walletDialog=0x7f0f002b;

        public static final int ule_addressdk_ycjf_Dialog=0x7f0f002c;

        public static final int ule_paysdk_button_getcode_style=0x7f0f002d;

        public static final int ule_paysdk_button_style=0x7f0f002e;

        public static final int ule_paysdk_cycjf_Dialog=0x7f0f002f;

        public static final int ule_paysdk_edit_text_style=0x7f0f0030;

        public static final int ule_paysdk_header_divider_style=0x7f0f0031;

        public static final int ule_paysdk_mydialog=0x7f0f0032;

        public static final int ule_paysdk_theme_ylpay=0x7f0f0033;

        public static final int ule_paysdk_titlebar_style=0x7f0f0034;

        public static final int ule_paysdk_titlebar_sub_title_style=0x7f0f0035;

        public static final int ule_paysdk_titlebar_title_style=0x7f0f0036;

        public static final int ule_paysdk_walletDialog=0x7f0f0037;

        public static final int ule_paysdk_ycjf_Dialog=0x7f0f0038;

        public static final int ulife_payment_order_fee_detail_style=0x7f0f0039;

        public static final int ulife_payment_order_fee_detail_tx_style=0x7f0f003a;

        public static final int ulife_postsdk_AnimBottom=0x7f0f003b;

        public static final int ulife_postsdk_ContentOverlay=0x7f0f003c;

        public static final int ulife_postsdk_FullScreenDialog=0x7f0f003d;

        public static final int ulife_postsdk_MyProgressBarforFlight=0x7f0f003e;

        public static final int ulife_postsdk_PrdInfoText=0x7f0f003f;

        public static final int ulife_postsdk_PrdMarketPriceText=0x7f0f0040;

        public static final int ulife_postsdk_PrdSalePriceText=0x7f0f0041;

        public static final int ulife_postsdk_ReminderText=0x7f0f0042;

        public static final int ulife_postsdk_Theme=0x7f0f0043;

        public static final int ulife_postsdk_Theme_NoTitleBar=0x7f0f0044;

        public static final int ulife_postsdk_Theme_UPPay=0x7f0f0045;

        public static final int ulife_postsdk_Transparent=0x7f0f0046;

        public static final int ulife_postsdk_VIGetCouponStyle=0x7f0f0047;

        public static final int ulife_postsdk_add_contacts_listview_stytle=0x7f0f0048;

        public static final int ulife_postsdk_add_flyer_list_style=0x7f0f0049;

        public static final int ulife_postsdk_add_flyer_row_style=0x7f0f004a;

        public static final int ulife_postsdk_add_flyer_text_style_01=0x7f0f004b;

        public static final int ulife_postsdk_add_flyer_text_style_02=0x7f0f004c;

        public static final int ulife_postsdk_add_hotel_people_text_style=0x7f0f004d;

        public static final int ulife_postsdk_big_pic_explanation_textview=0x7f0f004e;

        public static final int ulife_postsdk_big_pic_item_normal_textview=0x7f0f004f;

        public static final int ulife_postsdk_big_pic_line_dented=0x7f0f0050;

        public static final int ulife_postsdk_big_pic_line_dented_dashed=0x7f0f0051;

        public static final int ulife_postsdk_big_pic_textview=0x7f0f0052;

        public static final int ulife_postsdk_button_big=0x7f0f0053;

        public static final int ulife_postsdk_button_grey=0x7f0f0054;

        public static final int ulife_postsdk_button_grey_big=0x7f0f0055;

        public static final int ulife_postsdk_button_grey_student=0x7f0f0056;

        public static final int ulife_postsdk_button_red=0x7f0f0057;

        public static final int ulife_postsdk_car_text_base=0x7f0f0058;

        public static final int ulife_postsdk_car_text_black_style=0x7f0f0059;

        public static final int ulife_postsdk_car_text_gray_style=0x7f0f005a;

        public static final int ulife_postsdk_car_text_green_style=0x7f0f005b;

        public static final int ulife_postsdk_category_line_v=0x7f0f005c;

        public static final int ulife_postsdk_charbelow_btn_stytle=0x7f0f005d;

        public static final int ulife_postsdk_charleft_layout_stytle=0x7f0f005e;

        public static final int ulife_postsdk_checkButton_style=0x7f0f005f;

        public static final int ulife_postsdk_choice_btn_style=0x7f0f0060;

        public static final int ulife_postsdk_choice_btn_text_secondary=0x7f0f0061;

        public static final int ulife_postsdk_choice_btn_text_style=0x7f0f0062;

        public static final int ulife_postsdk_choice_btn_title_style=0x7f0f0063;

        public static final int ulife_postsdk_choice_radio_style=0x7f0f0064;

        public static final int ulife_postsdk_comment_text=0x7f0f0065;

        public static final int ulife_postsdk_common_long_button=0x7f0f0066;

        public static final int ulife_postsdk_common_long_button_new=0x7f0f0067;

        public static final int ulife_postsdk_confirm_name=0x7f0f0068;

        public static final int ulife_postsdk_confirm_value=0x7f0f0069;

        public static final int ulife_postsdk_declare_pop_anim_style=0x7f0f006a;

        public static final int ulife_postsdk_dialog_style=0x7f0f006b;

        public static final int ulife_postsdk_dialog_style2=0x7f0f006c;

        public static final int ulife_postsdk_divider=0x7f0f006d;

        public static final int ulife_postsdk_divider_dash=0x7f0f006e;

        public static final int ulife_postsdk_driver_edit_tv_style=0x7f0f006f;

        public static final int ulife_postsdk_driver_title_tv_style=0x7f0f0070;

        public static final int ulife_postsdk_editText_style=0x7f0f0071;

        public static final int ulife_postsdk_edittext_style=0x7f0f0072;

        public static final int ulife_postsdk_edittext_wrap=0x7f0f0073;

        public static final int ulife_postsdk_family_id_confirm_name=0x7f0f0074;

        public static final int ulife_postsdk_family_id_confirm_value=0x7f0f0075;

        public static final int ulife_postsdk_field_text=0x7f0f0076;

        public static final int ulife_postsdk_field_text_1=0x7f0f0077;

        public static final int ulife_postsdk_field_text_2=0x7f0f0078;

        public static final int ulife_postsdk_flyer_list_style=0x7f0f0079;

        public static final int ulife_postsdk_flyer_list_style_new=0x7f0f007a;

        public static final int ulife_postsdk_foodRatingBar=0x7f0f007b;

        public static final int ulife_postsdk_foodRatingBarET=0x7f0f007c;

        public static final int ulife_postsdk_frame_TextAppearance_01=0x7f0f007d;

        public static final int ulife_postsdk_frame_TextAppearance_02=0x7f0f007e;

        public static final int ulife_postsdk_frame_notice_title_style=0x7f0f007f;

        public static final int ulife_postsdk_frame_notice_title_style_new=0x7f0f0080;

        public static final int ulife_postsdk_game_downbtn=0x7f0f0081;

        public static final int ulife_postsdk_game_download_imageview=0x7f0f0082;

        public static final int ulife_postsdk_game_intro=0x7f0f0083;

        public static final int ulife_postsdk_game_lb1=0x7f0f0084;

        public static final int ulife_postsdk_game_lb1_content=0x7f0f0085;

        public static final int ulife_postsdk_game_name=0x7f0f0086;

        public static final int ulife_postsdk_gift_button_price=0x7f0f0087;

        public static final int ulife_postsdk_gift_gridview=0x7f0f0088;

        public static final int ulife_postsdk_gift_input_info_text=0x7f0f0089;

        public static final int ulife_postsdk_gift_input_info_text_start=0x7f0f008a;

        public static final int ulife_postsdk_gift_input_info_vertical=0x7f0f008b;

        public static final int ulife_postsdk_gift_layout=0x7f0f008c;

        public static final int ulife_postsdk_gift_layout_no_padding=0x7f0f008d;

        public static final int ulife_postsdk_gift_layout_no_padding_horizontal=0x7f0f008e;

        public static final int ulife_postsdk_gift_layout_no_padding_left=0x7f0f008f;

        public static final int ulife_postsdk_gift_layout_no_padding_vertical=0x7f0f0090;

        public static final int ulife_postsdk_gift_text=0x7f0f0091;

        public static final int ulife_postsdk_gift_text_default=0x7f0f0092;

        public static final int ulife_postsdk_gift_text_default_12=0x7f0f0093;

        public static final int ulife_postsdk_gift_text_default_13=0x7f0f0094;

        public static final int ulife_postsdk_gift_vertical=0x7f0f0095;

        public static final int ulife_postsdk_hotel_credit_card_text_style_01=0x7f0f0096;

        public static final int ulife_postsdk_hotel_order_detail_tx_style=0x7f0f0097;

        public static final int ulife_postsdk_hotel_order_tx_style=0x7f0f0098;

        public static final int ulife_postsdk_hotel_star_checkbox_style=0x7f0f0099;

        public static final int ulife_postsdk_input_box_family_id=0x7f0f009a;

        public static final int ulife_postsdk_input_box_normal=0x7f0f009b;

        public static final int ulife_postsdk_input_spinner=0x7f0f009c;

        public static final int ulife_postsdk_input_text=0x7f0f009d;

        public static final int ulife_postsdk_input_text_default=0x7f0f009e;

        public static final int ulife_postsdk_item_vertical_dented_dashed=0x7f0f009f;

        public static final int ulife_postsdk_line_dented=0x7f0f00a0;

        public static final int ulife_postsdk_line_horizontal=0x7f0f00a1;

        public static final int ulife_postsdk_line_horizontal_c5c5c5=0x7f0f00a2;

        public static final int ulife_postsdk_line_vertical=0x7f0f00a3;

        public static final int ulife_postsdk_line_vertical_item=0x7f0f00a4;

        public static final int ulife_postsdk_linearlayout=0x7f0f00a5;

        public static final int ulife_postsdk_link_text=0x7f0f00a6;

        public static final int ulife_postsdk_listview_stytle=0x7f0f00a7;

        public static final int ulife_postsdk_listview_stytle2=0x7f0f00a8;

        public static final int ulife_postsdk_main_menu_animstyle=0x7f0f00a9;

        public static final int ulife_postsdk_mdialog=0x7f0f00aa;

        public static final int ulife_postsdk_modify_pwd_row_style=0x7f0f00ab;

        public static final int ulife_postsdk_modify_pwd_text_style_01=0x7f0f00ac;

        public static final int ulife_postsdk_more_frame_style=0x7f0f00ad;

        public static final int ulife_postsdk_more_text_name_style=0x7f0f00ae;

        public static final int ulife_postsdk_my_order_list_item_icon_right_style=0x7f0f00af;

        public static final int ulife_postsdk_my_order_list_item_icon_style=0x7f0f00b0;

        public static final int ulife_postsdk_my_order_list_item_list_style=0x7f0f00b1;

        public static final int ulife_postsdk_my_order_list_item_style=0x7f0f00b2;

        public static final int ulife_postsdk_my_point_text=0x7f0f00b3;

        public static final int ulife_postsdk_mydialog=0x7f0f00b4;

        public static final int ulife_postsdk_noAnimation=0x7f0f00b5;

        public static final int ulife_postsdk_noTitleBar=0x7f0f00b6;

        public static final int ulife_postsdk_no_background_dialog=0x7f0f00b7;

        public static final int ulife_postsdk_notice=0x7f0f00b8;

        public static final int ulife_postsdk_offline_textview=0x7f0f00b9;

        public static final int ulife_postsdk_offline_top_textview=0x7f0f00ba;

        public static final int ulife_postsdk_okButton_style=0x7f0f00bb;

        public static final int ulife_postsdk_order_detial_content_text_style=0x7f0f00bc;

        public static final int ulife_postsdk_order_detial_title_text_style=0x7f0f00bd;

        public static final int ulife_postsdk_order_linear_padding_style=0x7f0f00be;

        public static final int ulife_postsdk_per_img_style=0x7f0f00bf;

        public static final int ulife_postsdk_per_item_tv_style=0x7f0f00c0;

        public static final int ulife_postsdk_per_lei_tv_style=0x7f0f00c1;

        public static final int ulife_postsdk_per_line_match_stytle=0x7f0f00c2;

        public static final int ulife_postsdk_per_line_match_stytle_match=0x7f0f00c3;

        public static final int ulife_postsdk_per_line_right_icon=0x7f0f00c4;

        public static final int ulife_postsdk_per_line_second_stytle=0x7f0f00c5;

        public static final int ulife_postsdk_per_linear_stytle=0x7f0f00c6;

        public static final int ulife_postsdk_pic_120120=0x7f0f00c7;

        public static final int ulife_postsdk_pic_150150=0x7f0f00c8;

        public static final int ulife_postsdk_pic_6464=0x7f0f00c9;

        public static final int ulife_postsdk_pic_8080=0x7f0f00ca;

        public static final int ulife_postsdk_pic_default=0x7f0f00cb;

        public static final int ulife_postsdk_pic_icon=0x7f0f00cc;

        public static final int ulife_postsdk_picture=0x7f0f00cd;

        public static final int ulife_postsdk_pop_anim_style=0x7f0f00ce;

        public static final int ulife_postsdk_post_bind_input_text=0x7f0f00cf;

        public static final int ulife_postsdk_post_card_bind_text=0x7f0f00d0;

        public static final int ulife_postsdk_post_card_bind_top_info=0x7f0f00d1;

        public static final int ulife_postsdk_post_input_text=0x7f0f00d2;

        public static final int ulife_postsdk_post_linearlayout=0x7f0f00d3;

        public static final int ulife_postsdk_prd_category_line_dented=0x7f0f00d4;

        public static final int ulife_postsdk_prdlistview_content_tv=0x7f0f00d5;

        public static final int ulife_postsdk_prdlistview_top_tv=0x7f0f00d6;

        public static final int ulife_postsdk_prepayment_divider=0x7f0f00d7;

        public static final int ulife_postsdk_radio_btn_text_style=0x7f0f00d8;

        public static final int ulife_postsdk_registor_text_style_01=0x7f0f00d9;

        public static final int ulife_postsdk_route_button=0x7f0f00da;

        public static final int ulife_postsdk_route_linear=0x7f0f00db;

        public static final int ulife_postsdk_route_text_item01=0x7f0f00dc;

        public static final int ulife_postsdk_route_text_item02=0x7f0f00dd;

        public static final int ulife_postsdk_route_textview01=0x7f0f00de;

        public static final int ulife_postsdk_route_textview02=0x7f0f00df;

        public static final int ulife_postsdk_rule_transparent=0x7f0f00e0;

        public static final int ulife_postsdk_search_choose_style=0x7f0f00e1;

        public static final int ulife_postsdk_search_imageview=0x7f0f00e2;

        public static final int ulife_postsdk_search_textview1=0x7f0f00e3;

        public static final int ulife_postsdk_search_textview2=0x7f0f00e4;

        public static final int ulife_postsdk_services_info=0x7f0f00e5;

        public static final int ulife_postsdk_setting_item_line=0x7f0f00e6;

        public static final int ulife_postsdk_setting_item_lly=0x7f0f00e7;

        public static final int ulife_postsdk_setting_item_right=0x7f0f00e8;

        public static final int ulife_postsdk_setting_item_text=0x7f0f00e9;

        public static final int ulife_postsdk_single_frame_style=0x7f0f00ea;

        public static final int ulife_postsdk_single_frame_style_new=0x7f0f00eb;

        public static final int ulife_postsdk_status_text=0x7f0f00ec;

        public static final int ulife_postsdk_status_time_text=0x7f0f00ed;

        public static final int ulife_postsdk_store_farivote_text=0x7f0f00ee;

        public static final int ulife_postsdk_store_top=0x7f0f00ef;

        public static final int ulife_postsdk_student_text=0x7f0f00f0;

        public static final int ulife_postsdk_stylecolorInfor=0x7f0f00f1;

        public static final int ulife_postsdk_textView_style=0x7f0f00f2;

        public static final int ulife_postsdk_text_12_01b154=0x7f0f00f3;

        public static final int ulife_postsdk_text_12_3e3a39=0x7f0f00f4;

        public static final int ulife_postsdk_text_16_068cc7=0x7f0f00f5;

        public static final int ulife_postsdk_text_16_707d87=0x7f0f00f6;

        public static final int ulife_postsdk_text_18_444444=0x7f0f00f7;

        public static final int ulife_postsdk_text_18_707d87=0x7f0f00f8;

        public static final int ulife_postsdk_text_18_ffffff=0x7f0f00f9;

        public static final int ulife_postsdk_text_20_068cc7=0x7f0f00fa;

        public static final int ulife_postsdk_text_22_444444=0x7f0f00fb;

        public static final int ulife_postsdk_text_24_444444=0x7f0f00fc;

        public static final int ulife_postsdk_text_24_gray=0x7f0f00fd;

        public static final int ulife_postsdk_text_30_black=0x7f0f00fe;

        public static final int ulife_postsdk_text_30_gray=0x7f0f00ff;

        public static final int ulife_postsdk_text_30_green=0x7f0f0100;

        public static final int ulife_postsdk_text_black_3d3d3d=0x7f0f0101;

        public static final int ulife_postsdk_text_black_3e3a39=0x7f0f0102;

        public static final int ulife_postsdk_text_black_9e9e9e=0x7f0f0103;

        public static final int ulife_postsdk_text_block=0x7f0f0104;

        public static final int ulife_postsdk_text_block_16=0x7f0f0105;

        public static final int ulife_postsdk_text_block_2=0x7f0f0106;

        public static final int ulife_postsdk_text_block_3=0x7f0f0107;

        public static final int ulife_postsdk_text_block_4=0x7f0f0108;

        public static final int ulife_postsdk_text_block_5=0x7f0f0109;

        public static final int ulife_postsdk_text_block_name_3=0x7f0f010a;

        public static final int ulife_postsdk_text_bold_14_969696=0x7f0f010b;

        public static final int ulife_postsdk_text_bold_16_068cc7=0x7f0f010c;

        public static final int ulife_postsdk_text_bold_16_6f6f6f=0x7f0f010d;

        public static final int ulife_postsdk_text_bold_18_068cc7=0x7f0f010e;

        public static final int ulife_postsdk_text_bold_18_444444=0x7f0f010f;

        public static final int ulife_postsdk_text_bold_18_6d6d6d=0x7f0f0110;

        public static final int ulife_postsdk_text_bold_18_707d87=0x7f0f0111;

        public static final int ulife_postsdk_text_bold_18_8e8e8e=0x7f0f0112;

        public static final int ulife_postsdk_text_bold_18_ffffff=0x7f0f0113;

        public static final int ulife_postsdk_text_bold_20_068cc7=0x7f0f0114;

        public static final int ulife_postsdk_text_bold_20_444444=0x7f0f0115;

        public static final int ulife_postsdk_text_bold_20_green=0x7f0f0116;

        public static final int ulife_postsdk_text_bold_21_ffffff=0x7f0f0117;

        public static final int ulife_postsdk_text_bold_22_068cc7=0x7f0f0118;

        public static final int ulife_postsdk_text_bold_22_444444=0x7f0f0119;

        public static final int ulife_postsdk_text_bold_22_707d87=0x7f0f011a;

        public static final int ulife_postsdk_text_bold_22_969696=0x7f0f011b;

        public static final int ulife_postsdk_text_bold_22_ffffff=0x7f0f011c;

        public static final int ulife_postsdk_text_bold_25_048869=0x7f0f011d;

        public static final int ulife_postsdk_text_bold_25_ffffff=0x7f0f011e;

        public static final int ulife_postsdk_text_bold_26_707d87=0x7f0f011f;

        public static final int ulife_postsdk_text_bold_30_ff6600=0x7f0f0120;

        public static final int ulife_postsdk_text_bold_30_green=0x7f0f0121;

        public static final int ulife_postsdk_text_bold_40_order_city=0x7f0f0122;

        public static final int ulife_postsdk_text_normal_14=0x7f0f0123;

        public static final int ulife_postsdk_text_normal_16=0x7f0f0124;

        public static final int ulife_postsdk_text_number=0x7f0f0125;

        public static final int ulife_postsdk_text_price=0x7f0f0126;

        public static final int ulife_postsdk_text_price2=0x7f0f0127;

        public static final int ulife_postsdk_text_white_14=0x7f0f0128;

        public static final int ulife_postsdk_text_white_16=0x7f0f0129;

        public static final int ulife_postsdk_text_wrap=0x7f0f012a;

        public static final int ulife_postsdk_title=0x7f0f012b;

        public static final int ulife_postsdk_titlebar_sub_title_style=0x7f0f012c;

        public static final int ulife_postsdk_titlebar_title_style=0x7f0f012d;

        public static final int ulife_postsdk_translucent=0x7f0f012e;

        public static final int ulife_postsdk_ule_checkbox=0x7f0f012f;

        public static final int ulife_postsdk_ule_listview=0x7f0f0130;

        public static final int ulife_postsdk_ule_listview_flight=0x7f0f0131;

        public static final int ulife_postsdk_user_center_row_style=0x7f0f0132;

        public static final int upsdkDlDialog=0x7f0f0133;
    }

    public static final class string {
        public static final int actionBarTitle=0x7f0e0000;

        public static final int action_settings=0x7f0e0001;

        public static final int app_name=0x7f0e0002;

        public static final int app_name1=0x7f0e0003;

        public static final int app_name_hzfc=0x7f0e0004;

        public static final int app_name_primetoner=0x7f0e0005;

        public static final int app_picker_name=0x7f0e0006;

        public static final int back=0x7f0e0007;

        public static final int biometric_dialog_cancel=0x7f0e0008;

        public static final int biometric_dialog_state_error=0x7f0e0009;

        public static final int biometric_dialog_state_error_enable_process=0x7f0e000a;

        public static final int biometric_dialog_state_failed=0x7f0e000b;

        public static final int biometric_dialog_state_normal=0x7f0e000c;

        public static final int biometric_dialog_state_succeeded=0x7f0e000d;

        public static final int biometric_dialog_subtitle=0x7f0e000e;

        public static final int biometric_dialog_title=0x7f0e000f;

        public static final int biometric_dialog_use_password=0x7f0e0010;
    }
}
