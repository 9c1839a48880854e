package com.talletia.weidian;

public final class R {
    public static final class style {
    	public static final int AppBaseTheme=0x7f0a0009;
        public static final int Theme_MyApp=0x7f0a002e;
        public static final int Theme_Start=0x7f0a002f;
		
        public static final int divider=0x7f0a003b;
        public static final int Widget_MyApp_ListView=0x7f0a0031;
        public static final int content_padding=0x7f0a0039;
        public static final int divider_padding=0x7f0a003c;
        public static final int line_match=0x7f0a0044;

        public static final int line_match_padding=0x7f0a0045;
        public static final int line_right=0x7f0a0046;

        public static final int shopbar=0x7f0a004a;
		public static final int dialog_companyBanner=0x7f0a003a;
		public static final int WeidianAlertDialogTheme=0x7f0a0030;
		public static final int btn_normal=0x7f0a0034;
		public static final int loading_dialog=0x7f0a0047;
		public static final int tv_match=0x7f0a004b;
		public static final int et_macth2=0x7f0a003f;

		public static final int et_macth=0x7f0a003e;
		public static final int btn_short=0x7f0a0035;

		public static final int btn_match_red_light=0x7f0a0033;

		public static final int pop_menu=0x7f0a0049;
		public static final int myhfs = 0x7f0a0048;
		public static final int Helpshift=0x7f0a0020;
		public static final int Helpshift_Compat_Theme_Dark=0x7f0a0021;
		public static final int Helpshift_Compat_Theme_Light=0x7f0a0022;
		public static final int Helpshift_Compat_Theme_Light_DarkActionBar=0x7f0a0023;
		public static final int Helpshift_Style=0x7f0a0024;
		public static final int Helpshift_Style_ContactUsButton=0x7f0a0025;
		public static final int Helpshift_Style_FaqHelpfulButton=0x7f0a0026;
		public static final int Helpshift_Style_FaqUnhelpfulButton=0x7f0a0027;
		public static final int Helpshift_Style_FaqsListItem=0x7f0a0028;
		public static final int Helpshift_Style_QuestionsPagerTabStrip=0x7f0a0029;
		public static final int Helpshift_Theme_Activity=0x7f0a0000;
		public static final int Helpshift_Theme_Base=0x7f0a002a;
		public static final int Helpshift_Theme_Dark=0x7f0a0001;
		public static final int Helpshift_Theme_Dialog=0x7f0a002b;
		public static final int Helpshift_Theme_Light=0x7f0a0002;
		public static final int Helpshift_Theme_Light_DarkActionBar=0x7f0a0003;
		public static final int HSActionBarCompatBackground=0x7f0a0015;
		public static final int HSActionBarCompatBackground_Dark=0x7f0a0016;
		public static final int HSActionBarCompatBackground_Light=0x7f0a0017;
		public static final int HSActionBarCompatBackground_LightDarkActionBar=0x7f0a0018;
		public static final int HSActionBarCompatItemBase=0x7f0a0019;
		public static final int HSActionBarCompatProgressIndicator=0x7f0a001a;
		public static final int HSActionBarCompatTitle=0x7f0a001b;
		public static final int HSActionBarCompatTitle_Dark=0x7f0a001c;
		public static final int HSActionBarCompatTitle_Light=0x7f0a001d;
		public static final int HSDivider=0x7f0a001e;
		public static final int HSEditTextCompat=0x7f0a001f;
		public static final int TranslucentTheme=0x7f0a0004;
		public static final int AndroidImageSlider_Corner_Oval_Orange=0x7f0a0007;
		public static final int AndroidImageSlider_Attractive_Rect_Blue=0x7f0a0006;
		public static final int AndroidImageSlider_Magnifier_Oval_Black=0x7f0a0008;
    	public static final int CardView=0x7f0a0005;
    	public static final int Base_CardView=0x7f0a000a;
    	public static final int CardView_Dark=0x7f0a000b;
    	public static final int CardView_Light=0x7f0a000c;
		public static final int Dialog_loading=0x7f0a000f;
		public static final int chat_text_name_style=0x7f0a0038;
		public static final int chat_text_date_style=0x7f0a0037;
		public static final int chat_content_date_style=0x7f0a0036;
		public static final int fill_info_content_style=0x7f0a0040;
		public static final int fill_info_text_style=0x7f0a0042;
		public static final int fill_info_set_style=0x7f0a0041;
		public static final int gooddetail_content_padding=0x7f0a0043;
		public static final int empty=0x7f0a003d;
		public static final int Dialog_loading1=0x7f0a0010;
        public static final int Dialog_common=0x7f0a000e;
		public static final int activityAnimation=0x7f0a0032;
		public static final int MyCustomActionBar=0x7f0a002d;
		public static final int MyAlertDialog=0x7f0a002c;
		public static final int GridPasswordView=0x7f0a0011;
		public static final int GridPasswordView_Divider=0x7f0a0012;
		public static final int GridPasswordView_EditText=0x7f0a0013;
		public static final int GridPasswordView_TextView=0x7f0a0014;
		public static final int ChooseInfoDialog=0x7f0a000d;
    }
    public static final class string {
        public static final int Activity_album=0x7f08005d;

        public static final int AddBankNum_input_card_id=0x7f08006f;

        public static final int ActvityWishDetails_comment=0x7f080064;
        public static final int AddGoods_Tips_2=0x7f080075;

        public static final int RegActivity_user_password=0x7f08016b;
        public static final int ProfitDetailActivity_start=0x7f080144;

        public static final int MyAllWishesActivity_no_wish_now=0x7f080109;
		public static final int ChooseInfoDialog_select=0x7f080090;
		public static final int MainAct_title_today_recommed=0x7f0800f6;
		public static final int IsReply=0x7f0800eb;
		public static final int MyShopActivity_share_to=0x7f080121;

		public static final int RegActivity_send_message_info=0x7f080164;
        public static final int GoodsDetailActivity_related=0x7f0800d2;

        public static final int MySharePlatformView_mes=0x7f080115;
        public static final int MyShopActivity_task_exist=0x7f080123;

        public static final int MySharePlatformView_points=0x7f080116;
		public static final int RegActivity_new_password_info=0x7f080158;

        public static final int RegActivity_exit_ask=0x7f08014c;
		public static final int ActvityWishDetails_wish_title=0x7f080067;

        public static final int DownloadNotifier_downloading=0x7f0800bd;
        public static final int Default_check_net_conact=0x7f0800b9;
        public static final int ActvityWishDetails_comment_title=0x7f080065;

        public static final int AddWishActivity_character_count=0x7f08007d;

        public static final int ConfirmOrderActivity_payment_mode=0x7f0800ad;
        public static final int HttpUtil_illegal_request=0x7f0800e9;

        public static final int HttpUtil_no_networkt=0x7f0800ea;

        public static final int DownloadNotifier_download_fail=0x7f0800ba;
        public static final int AddBankNum_null_bank=0x7f080072;

        public static final int AddBankNum_add_bank=0x7f080068;
		public static final int AddBankNum_input_bank_owner=0x7f08006e;

        public static final int ConfirmOrderActivity_receipt_title=0x7f0800ae;

        public static final int DownloadNotifier_download_finish=0x7f0800bb;

        public static final int DownloadNotifier_download_pre=0x7f0800bc;

        public static final int OtherWish=0x7f08012b;

        public static final int ActvityWishDetails_wish_content=0x7f080066;

        public static final int ActvityWishDetails_choose_imgae=0x7f080063;

        public static final int AddWishActivity_send=0x7f080086;
		public static final int AddWishActivity_send_success=0x7f080088;
		public static final int AddWishActivity_wish=0x7f080089;
		public static final int AddWishActivity_catch_from_camera=0x7f08007c;
		public static final int AddWishActivity_select_from_gallery=0x7f080084;
		public static final int AddWishActivity_input_wish=0x7f080080;
		public static final int AddWishActivity_add_success=0x7f08007b;
		public static final int AddWishActivity_add_fail=0x7f08007a;
		public static final int AddWishActivity_send_fail=0x7f080087;
		public static final int AddWishActivity_no_content_warning=0x7f080082;
		public static final int AddWishActivity_pic_error=0x7f080083;
		public static final int AddWishActivity_load_image_error=0x7f080081;
		public static final int AddWishActivity_select_image_error=0x7f080085;
		public static final int AddWishActivity_character_count_overflow=0x7f08007e;
		public static final int AddWishActivity_delete_image=0x7f08007f;
		public static final int AddWishActivity_able_input=0x7f080079;
		public static final int GoodsDetailActivity_brand_tel=0x7f0800c4;

        public static final int GoodsDetailActivity_platform_tel=0x7f0800cf;

        public static final int GoodsDetailActivity_return=0x7f0800d3;
        public static final int GoodsDetailActivity_seven_deal=0x7f0800d6;

        public static final int GoodsDetailActivity_certified=0x7f0800c5;

        public static final int GoodsDetailActivity_trade=0x7f0800d8;

        public static final int GoodsDetailActivity_recommend_other=0x7f0800d1;
        public static final int GoodsDetailActivity_owner_recommend=0x7f0800ce;

        public static final int GoodsDetailActivity_enter_his=0x7f0800c9;

        public static final int GoodsDetailActivity_like=0x7f0800cb;
        public static final int AddGoods_Tips_1=0x7f080074;
        public static final int GoodsDetailActivity_cool=0x7f0800c8;

        public static final int GoodsDetailActivity_more_detail=0x7f0800cc;

        public static final int GoodsDetailActivity_comment=0x7f0800c6;

        public static final int GoodsDetailActivity_comment_null=0x7f0800c7;

        public static final int GoodsDetailActivity_saled_all=0x7f0800d4;

        public static final int GoodsDetailActivity_sales=0x7f0800d5;
        public static final int GoodsDetailActivity_gift=0x7f0800ca;
        public static final int GoodsDetailActivity_rebate=0x7f0800d0;
        public static final int GoodsDetailActivity_oldprice=0x7f0800cd;

        public static final int GoodsDetailActivity_stock=0x7f0800d7;
        public static final int CkGoods_refresh_error=0x7f08009d;
		public static final int GoodsDetail_freeshipment=0x7f0800db;
		public static final int GoodsDetail_added=0x7f0800d9;
		public static final int GoodsDetail_no_add=0x7f0800df;
		public static final int GoodsDetail_not_add=0x7f0800e0;
		public static final int Common_add_btn=0x7f0800a0;
		public static final int CkGoods_all_goods=0x7f080099;
		public static final int CkGoods_add_all_goods=0x7f080096;
		public static final int CkGoods_title_brand=0x7f08009e;
		public static final int CkGoods_title_type=0x7f08009f;
		public static final int CkGoods_add_btn=0x7f080097;
		public static final int CkGoods_add_btn_right=0x7f080098;
		public static final int CkGoods_no_good_added=0x7f08009b;
		public static final int CkGoods_choose_info=0x7f08009a;
		public static final int CkGoods_num_info=0x7f08009c;
		public static final int ChooseInfoDialog_no_good_short=0x7f08008f;
		public static final int ChooseInfoDialog_stock_zero=0x7f080095;
		public static final int ChooseInfoDialog_stock_end=0x7f080093;
		public static final int ChooseInfoDialog_stock_start=0x7f080094;
		public static final int ChooseInfoDialog_smaller_than_one=0x7f080092;
		public static final int ChooseInfoDialog_bigger_than_stock2=0x7f08008c;
		public static final int ChooseInfoDialog_bigger_than_stock=0x7f08008b;
		public static final int ChooseInfoDialog_no_good=0x7f08008e;
		public static final int ChooseInfoDialog_addtocart_fail=0x7f08008a;
		public static final int ChooseInfoDialog_select_first=0x7f080091;
		public static final int ChooseInfoDialog_buy_now=0x7f08008d;

        public static final int GoodsDetail_sale_price=0x7f0800e1;
        public static final int MainAct_title_mysales=0x7f0800f4;
        public static final int MainAct_title_myshop=0x7f0800f5;
        public static final int ConmmentIsNull=0x7f0800b8;
        public static final int Activity_taking_photo=0x7f080062;
        public static final int Activity_ordershare_share=0x7f080061;
        public static final int Activity_ordershare_rebate=0x7f080060;
        public static final int Activity_ordershare_price=0x7f08005f;
        public static final int Activity_ordershare_hint=0x7f08005e;
        public static final int MyShopActivity_nostock=0x7f080118;
        public static final int GoodsDetail_jd_tip0=0x7f0800dc;
        public static final int GoodsDetail_jd_tip1=0x7f0800dd;

        public static final int GoodsDetail_jd_tip2=0x7f0800de;
        public static final int GoodsDetail_delivery=0x7f0800da;
        public static final int GoodsDetail_skus=0x7f0800e2;
        public static final int GoodsDetail_whole_sold=0x7f0800e3;
        public static final int Goods_all_brand=0x7f0800e4;
        public static final int Goods_brand=0x7f0800e5;
        public static final int Goods_categories=0x7f0800e6;
        public static final int Goods_sort=0x7f0800e7;
		public static final int AddBankNum_input_idcard=0x7f080071;
		public static final int AddBankNum_input_card_id_dif=0x7f080070;

        public static final int AddBankNum_conform_card_id=0x7f08006c;

        public static final int MyShopActivity_operater_end=0x7f080119;

		public static final int Order_cancel_dialog_mes=0x7f080129;
		public static final int Order_del_dialog_mes=0x7f08012a;
		public static final int MyShopActivity_operater_start=0x7f08011a;
		public static final int LoginActivity_login_fail=0x7f0800f2;
		public static final int LoginActivity_login_input=0x7f0800f3;
		public static final int Item_popup_list_delete=0x7f0800ed;
		public static final int Item_popup_list_share=0x7f0800f1;
		public static final int Item_popup_list_edit=0x7f0800ee;
		public static final int Item_popup_list_recommend=0x7f0800f0;
		public static final int Item_popup_list_copy=0x7f0800ec;
		public static final int Item_popup_list_preview=0x7f0800ef;

        public static final int RegActivity_input_phone=0x7f080151;
        public static final int RegActivity_phone_has_registered=0x7f08015f;
		public static final int RegActivity_validate_code_info=0x7f08016d;

		public static final int RegActivity_validate_code_error=0x7f08016c;

		public static final int RegActivity_password_pattern=0x7f08015e;

		public static final int RegActivity_read_ruler=0x7f080161;
		public static final int RegActivity_resend=0x7f080162;
		public static final int RegActivity_password_diffrent=0x7f08015c;

		public static final int RegActivity_set_password_cuccess=0x7f080165;
		public static final int RegActivity_add_shop_photo=0x7f080148;
		public static final int RegActivity_shopname_length=0x7f080168;

		public static final int RegActivity_shopname_exist_info=0x7f080167;
		public static final int RegActivity_contain_special_char=0x7f08014a;
		public static final int RegActivity_exist_storename=0x7f08014b;

		public static final int RegActivity_no_take_photo=0x7f080159;
		public static final int RegActivity_finish_shop_info=0x7f08014e;

		public static final int MyShopActivity_task_error=0x7f080122;
		public static final int SaleActivity_data_error=0x7f080171;
		public static final int ConfirmOrderActivity_noaddress_warning=0x7f0800ab;
		public static final int ConfirmOrderActivity_call_service=0x7f0800a3;
		public static final int ConfirmOrderActivity_have_gift=0x7f0800a8;

		public static final int ConfirmOrderActivity_no_gift=0x7f0800a9;
		public static final int ConfirmOrderActivity_unionpay_paymode=0x7f0800b5;
		public static final int ConfirmOrderActivity_unionpay_mode=0x7f0800b4;
		public static final int ConfirmOrderActivity_alipay_paymode=0x7f0800a1;
		public static final int ConfirmOrderActivity_weixin_paymode=0x7f0800b6;
		public static final int ConfirmOrderActivity_recommend_mode=0x7f0800b0;
		public static final int ConfirmOrderActivity_no_payment=0x7f0800aa;
		public static final int Confirm_order=0x7f0800b7;
		public static final int ConfirmOrderActivity_contact_service=0x7f0800a7;

        public static final int ConfirmOrderActivity_commit_payment=0x7f0800a5;
		public static final int RegActivity_password_length_error=0x7f08015d;

		public static final int RegActivity_two_password_dif=0x7f08016a;
		public static final int RegActivity_shopname_exist=0x7f080166;
		public static final int RegActivity_input_password=0x7f080150;

		public static final int RegActivity_input_right_phone=0x7f080153;
		public static final int RegActivity_input_info=0x7f08014f;
		public static final int MessageMainActivity_title=0x7f0800f7;

		public static final int SaleActivity_order_all=0x7f080172;
		public static final int SaleActivity_amount_all=0x7f08016f;
		public static final int SaleActivity_amount_title=0x7f080170;
		public static final int ProfitDetailActivity_title=0x7f080147;
		public static final int ProfitDetailActivity_end=0x7f08013c;
		public static final int ProfitDetailActivity_month=0x7f08013d;
		public static final int ProfitDetailActivity_profit1=0x7f080141;
		public static final int ProfitDetailActivity_profit2=0x7f080142;
		public static final int ProfitDetailActivity_profit3=0x7f080143;
		public static final int ProfitDetailActivity_button=0x7f08013b;
		public static final int ProfitDetailActivity_none=0x7f080140;
		public static final int ProfitDetailActivity_tip=0x7f080146;
		public static final int ProfitDetailActivity_task_exist=0x7f080145;
		public static final int ProfitActivity_title=0x7f08013a;
		public static final int ProfitActivity_time=0x7f080139;
		public static final int ProfitActivity_order=0x7f080138;
		public static final int ProfitActivity_des=0x7f080137;
		public static final int MyShopActivity_price=0x7f08011b;
		public static final int MyShopActivity_profit=0x7f08011c;
		public static final int MyShopActivity_welcome_start=0x7f080126;
		public static final int MyShopActivity_sale_start=0x7f08011e;
		public static final int MyShopActivity_welcome_end=0x7f080125;
		public static final int MyShopActivity_sale_end=0x7f08011d;
		public static final int MyShopActivity_share_msg=0x7f080120;
		public static final int MyShopActivity_group_share=0x7f080117;
		public static final int MyShopActivity_share_des=0x7f08011f;
		public static final int MyShopActivity_yuan=0x7f080127;
		public static final int MyShopActivity_time_start=0x7f080124;
		public static final int MyAllWishesActivity_comment_wish=0x7f080105;
		public static final int MyAllWishesActivity_delete_wish=0x7f080107;
		public static final int MyAllWishesActivity_delete_fail=0x7f080106;
		public static final int MyAllWishesActivity_Jan=0x7f0800fc;
		public static final int MyAllWishesActivity_Feb=0x7f0800fb;
		public static final int MyAllWishesActivity_Mar=0x7f0800ff;
		public static final int MyAllWishesActivity_Apr=0x7f0800f8;
		public static final int MyAllWishesActivity_all_my_wish=0x7f080104;
		public static final int MyAllWishesActivity_May=0x7f080100;
		public static final int MyAllWishesActivity_Jun=0x7f0800fe;
		public static final int MyAllWishesActivity_Jul=0x7f0800fd;
		public static final int MyAllWishesActivity_Aug=0x7f0800f9;
		public static final int MyAllWishesActivity_Sep=0x7f080103;
		public static final int MyAllWishesActivity_Oct=0x7f080102;
		public static final int MyAllWishesActivity_Nov=0x7f080101;
		public static final int MyAllWishesActivity_Dec=0x7f0800fa;


        public static final int AddBankNum_chg_bank=0x7f08006a;
        public static final int AddBankNum_china_bank=0x7f08006b;
		public static final int AddBankNum_save_success=0x7f080073;


		public static final int FragmentRecommend_recommend=0x7f0800c2;
		public static final int FragmentRecommend_rebate=0x7f0800c1;
		public static final int FragmentRecommend_hot=0x7f0800be;
		public static final int FragmentRecommend_hot2=0x7f0800bf;
		public static final int FragmentRecommend_hot5=0x7f0800c0;
		public static final int FragmentRecommend_type=0x7f0800c3;
		public static final int Hot_roam=0x7f0800e8;

        public static final int MyReceiver_mes_send=0x7f08010d;

        public static final int MyReceiver_messages=0x7f08010e;

        public static final int MyReceiver_new_goods=0x7f080110;

        public static final int MyReceiver_sales_promotion=0x7f080114;

        public static final int MyReceiver_order=0x7f080113;

		public static final int MyReceiver_new_activity=0x7f08010f;

        public static final int MyReceiver_new_task=0x7f080112;

        public static final int MyReceiver_new_stragery=0x7f080111;

		public static final int RegActivity_phone_not_register=0x7f080160;
		public static final int RegActivity_reset_password_success=0x7f080163;
		public static final int RegActivity_modify_password_fail=0x7f080155;
		public static final int RegActivity_modify_password_success=0x7f080156;
		public static final int RegActivity_exit_info=0x7f08014d;
		public static final int RegActivity_choose_info=0x7f080149;
		public static final int RegActivity_warm_tip=0x7f08016e;
		public static final int RegActivity_open_shop_info=0x7f08015b;
		public static final int RegActivity_input_shop_info=0x7f080154;
		public static final int RegActivity_old_password_length_error=0x7f08015a;
		public static final int RegActivity_new_password_error=0x7f080157;
		public static final int RegActivity_two_new_password_dif=0x7f080169;
		public static final int RegActivity_input_reset_password=0x7f080152;
		public static final int MyAllWishesActivity_other_wish=0x7f08010a;
		public static final int MyAllWishesActivity_no_more_wishes=0x7f080108;
		public static final int ProfitDetailActivity_no_profit_thismonth=0x7f08013f;
		public static final int ProfitDetailActivity_no_moredata=0x7f08013e;
		public static final int ConfirmOrderActivity_top_title=0x7f0800b3;
		public static final int ConfirmOrderActivity_receiver_info=0x7f0800af;
		public static final int ConfirmOrderActivity_buyer_message=0x7f0800a2;
		public static final int ConfirmOrderActivity_character_count_overflow=0x7f0800a4;
		public static final int ConfirmOrderActivity_common_receipt=0x7f0800a6;
		public static final int ConfirmOrderActivity_nopayment_warning=0x7f0800ac;
		public static final int ConfirmOrderActivity_remarks=0x7f0800b1;
		public static final int ConfirmOrderActivity_special_receipt=0x7f0800b2;
		public static final int AddBankNum_add_bank_tip=0x7f080069;
		public static final int AddBankNum_conform_modify_card_info=0x7f08006d;
		public static final int MyBankCard_bank=0x7f08010b;
		public static final int MyBankCard_bank_number=0x7f08010c;
		public static final int AddGoods_confirm=0x7f080077;
		public static final int AddGoods_no_tips=0x7f080078;
		public static final int AddGoods_Title=0x7f080076;
    	public static final int Pay=0x7f08012c;
    	public static final int Pay_Order=0x7f080133;
    	public static final int Pay_For_Another=0x7f080131;
    	public static final int Pay_Amount=0x7f08012d;
    	public static final int Pay_OrderNo=0x7f080134;
    	public static final int Pay_Confirm=0x7f08012f;
    	public static final int Pay_Cancel=0x7f08012e;
    	public static final int Pay_Success=0x7f080135;
    	public static final int Pay_None=0x7f080132;
    	public static final int Pay_Fail=0x7f080130;
    	public static final int Pay_Success_Des=0x7f080136;
    	public static final int MyWish=0x7f080128;
    }
}
