package com.tencent.gcloud.msdk.core;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int msdkpopup_dialog_enter_anim = 0x7f010033;
        public static int msdkpopup_dialog_exit_anim = 0x7f010034;

        private anim() {
        }
    }

    public static final class array {
        public static int msdk_permission_list = 0x7f030001;

        private array() {
        }
    }

    public static final class color {
        public static int bg_gray = 0x7f060028;
        public static int button_bg_blue_color = 0x7f060039;
        public static int button_bg_pressed_color = 0x7f06003a;
        public static int msdk_button_bg_color_13c9c5 = 0x7f0602f8;
        public static int msdk_button_bg_color_397afe = 0x7f0602f9;
        public static int msdk_button_bg_disabled_color_bcbcbc = 0x7f0602fa;
        public static int msdk_button_color = 0x7f0602fb;
        public static int msdk_clickable_text_color_2d98d3 = 0x7f0602fc;
        public static int msdk_container_bg_color_13c9c6 = 0x7f0602fd;
        public static int msdk_container_bg_color_397aff = 0x7f0602fe;
        public static int msdk_inner_bg_color_000000 = 0x7f0602ff;
        public static int msdk_inner_bg_color_2c2c2c = 0x7f060300;
        public static int msdk_inner_bg_color_ffffff = 0x7f060301;
        public static int msdk_inner_bg_color_ffffffff = 0x7f060302;
        public static int msdk_notice_text_color_e93a29 = 0x7f060303;
        public static int msdk_policy_confirm_button_color_end = 0x7f060304;
        public static int msdk_policy_confirm_button_color_start = 0x7f060305;
        public static int msdk_policy_confirm_button_pressed_color_end = 0x7f060306;
        public static int msdk_policy_confirm_button_pressed_color_start = 0x7f060307;
        public static int msdk_policy_confirm_button_text_color = 0x7f060308;
        public static int msdk_policy_content_text_color = 0x7f060309;
        public static int msdk_policy_layout_inner_bg_color = 0x7f06030a;
        public static int msdk_policy_layout_inner_bg_outline_color = 0x7f06030b;
        public static int msdk_policy_other_button_color = 0x7f06030c;
        public static int msdk_policy_other_button_pressed_color = 0x7f06030d;
        public static int msdk_policy_other_button_text_color = 0x7f06030e;
        public static int msdk_policy_title_text_color = 0x7f06030f;
        public static int msdk_transparent_color = 0x7f060310;

        private color() {
        }
    }

    public static final class dimen {
        public static int msdk_bind_checked_height = 0x7f070265;
        public static int msdk_bind_checked_width = 0x7f070266;
        public static int msdk_bind_edittext_with = 0x7f070267;
        public static int msdk_bind_home_page_height = 0x7f070268;
        public static int msdk_bind_home_page_outer_height = 0x7f070269;
        public static int msdk_bind_home_page_outer_width = 0x7f07026a;
        public static int msdk_bind_home_page_width = 0x7f07026b;
        public static int msdk_bind_icon_height = 0x7f07026c;
        public static int msdk_bind_icon_width = 0x7f07026d;
        public static int msdk_bind_next_button_height = 0x7f07026e;
        public static int msdk_bind_next_button_with = 0x7f07026f;
        public static int msdk_bind_space_positive_10 = 0x7f070270;
        public static int msdk_bind_space_positive_13_5 = 0x7f070271;
        public static int msdk_bind_space_positive_15 = 0x7f070272;
        public static int msdk_bind_space_positive_2 = 0x7f070273;
        public static int msdk_bind_space_positive_210 = 0x7f070274;
        public static int msdk_bind_space_positive_22 = 0x7f070275;
        public static int msdk_bind_space_positive_27 = 0x7f070276;
        public static int msdk_bind_space_positive_31_5 = 0x7f070277;
        public static int msdk_bind_space_positive_35 = 0x7f070278;
        public static int msdk_bind_space_positive_40 = 0x7f070279;
        public static int msdk_bind_space_positive_43 = 0x7f07027a;
        public static int msdk_bind_space_positive_43_75 = 0x7f07027b;
        public static int msdk_bind_space_positive_5 = 0x7f07027c;
        public static int msdk_bind_space_positive_58 = 0x7f07027d;
        public static int msdk_bind_space_positive_72 = 0x7f07027e;
        public static int msdk_bind_space_positive_73 = 0x7f07027f;
        public static int msdk_bind_space_positive_7_5 = 0x7f070280;
        public static int msdk_bind_space_positive_8_5 = 0x7f070281;
        public static int msdk_bind_space_positive_90 = 0x7f070282;
        public static int msdk_bind_ui_text_size_10 = 0x7f070283;
        public static int msdk_bind_ui_text_size_12_5 = 0x7f070284;
        public static int msdk_bind_ui_text_size_13 = 0x7f070285;
        public static int msdk_bind_ui_text_size_15 = 0x7f070286;
        public static int msdk_bind_ui_text_size_17_5 = 0x7f070287;
        public static int msdk_bind_ui_text_size_22_5 = 0x7f070288;
        public static int msdk_bind_ui_text_size_30 = 0x7f070289;
        public static int msdk_bind_verify_code_view_height = 0x7f07028a;
        public static int msdk_bind_verify_code_view_width = 0x7f07028b;
        public static int msdk_permission_layout_button_margin = 0x7f07028c;
        public static int msdk_permission_layout_second_button_group_height = 0x7f07028d;
        public static int msdk_permission_layout_second_content_height = 0x7f07028e;
        public static int msdk_permission_layout_second_title_text_size = 0x7f07028f;
        public static int msdk_permission_layout_title_text_size = 0x7f070290;
        public static int msdk_permisson_layout_button_group_height = 0x7f070291;
        public static int msdk_policy_button_corner_radius = 0x7f070292;
        public static int msdk_policy_button_text_size = 0x7f070293;
        public static int msdk_policy_content_height = 0x7f070294;
        public static int msdk_policy_content_text_size = 0x7f070295;
        public static int msdk_policy_content_width = 0x7f070296;
        public static int msdk_policy_dialog_button_height = 0x7f070297;
        public static int msdk_policy_dialog_button_land_height = 0x7f070298;
        public static int msdk_policy_dialog_button_land_margin = 0x7f070299;
        public static int msdk_policy_dialog_button_land_width = 0x7f07029a;
        public static int msdk_policy_dialog_button_margin = 0x7f07029b;
        public static int msdk_policy_dialog_button_width = 0x7f07029c;
        public static int msdk_policy_dialog_content_height = 0x7f07029d;
        public static int msdk_policy_dialog_content_land_height = 0x7f07029e;
        public static int msdk_policy_dialog_content_land_margin = 0x7f07029f;
        public static int msdk_policy_dialog_content_land_padding = 0x7f0702a0;
        public static int msdk_policy_dialog_content_margin = 0x7f0702a1;
        public static int msdk_policy_dialog_content_padding = 0x7f0702a2;
        public static int msdk_policy_dialog_title_land_margin = 0x7f0702a3;
        public static int msdk_policy_dialog_title_land_textsize = 0x7f0702a4;
        public static int msdk_policy_dialog_title_margin = 0x7f0702a5;
        public static int msdk_policy_dialog_title_textsize = 0x7f0702a6;
        public static int msdk_policy_dialog_window_grey_bg_height = 0x7f0702a7;
        public static int msdk_policy_dialog_window_grey_bg_width = 0x7f0702a8;
        public static int msdk_policy_dialog_window_height = 0x7f0702a9;
        public static int msdk_policy_dialog_window_width = 0x7f0702aa;
        public static int msdk_policy_large_button_height = 0x7f0702ab;
        public static int msdk_policy_large_button_width = 0x7f0702ac;
        public static int msdk_policy_layout_button_group_height = 0x7f0702ad;
        public static int msdk_policy_layout_title_text_size = 0x7f0702ae;
        public static int msdk_policy_popup_window_grey_bg_height = 0x7f0702af;
        public static int msdk_policy_popup_window_grey_bg_width = 0x7f0702b0;
        public static int msdk_policy_popup_window_height = 0x7f0702b1;
        public static int msdk_policy_popup_window_height_second = 0x7f0702b2;
        public static int msdk_policy_popup_window_width = 0x7f0702b3;
        public static int msdk_policy_popup_window_width_second = 0x7f0702b4;
        public static int msdk_policy_positive_space_width_12dp = 0x7f0702b5;
        public static int msdk_policy_positive_space_width_16dp = 0x7f0702b6;
        public static int msdk_policy_positive_space_width_24dp = 0x7f0702b7;
        public static int msdk_policy_positive_space_width_30dp = 0x7f0702b8;
        public static int msdk_policy_small_button_height = 0x7f0702b9;
        public static int msdk_policy_small_button_margin = 0x7f0702ba;
        public static int msdk_policy_small_button_width = 0x7f0702bb;
        public static int msdk_popup_dialog_common_bt_margin = 0x7f0702bc;
        public static int msdk_popup_dialog_common_bt_size = 0x7f0702bd;
        public static int msdk_popup_richtext_dialog_button_height = 0x7f0702be;
        public static int msdk_popup_richtext_dialog_button_width = 0x7f0702bf;
        public static int msdk_popup_richtext_dialog_layout_height = 0x7f0702c0;
        public static int msdk_popup_richtext_dialog_layout_width = 0x7f0702c1;
        public static int msdk_popup_richtext_dialog_richtext_height = 0x7f0702c2;
        public static int msdk_popup_richtext_dialog_richtext_padding = 0x7f0702c3;
        public static int msdk_popup_webview_dialog_refresh_bt_size = 0x7f0702c4;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int msdk_bind_checkbox_selector = 0x7f0800fe;
        public static int msdk_bind_ui_button_disabled_bg = 0x7f0800ff;
        public static int msdk_bind_ui_button_enabled_bg = 0x7f080100;
        public static int msdk_bind_ui_button_selector = 0x7f080101;
        public static int msdk_bind_ui_circle_checked = 0x7f080102;
        public static int msdk_bind_ui_gradient_bg = 0x7f080103;
        public static int msdk_bind_ui_inner_window_bg = 0x7f080104;
        public static int msdk_bind_ui_text_line = 0x7f080105;
        public static int msdk_img_icon_bind_back = 0x7f08010b;
        public static int msdk_img_icon_bind_cancel = 0x7f08010c;
        public static int msdk_img_icon_check_white = 0x7f08010d;
        public static int msdk_img_icon_checkbox_checked = 0x7f08010e;
        public static int msdk_img_icon_checkbox_unchecked = 0x7f08010f;
        public static int msdk_policy_bg = 0x7f080111;
        public static int msdk_policy_confirm_button_bg = 0x7f080112;
        public static int msdk_policy_confirm_button_bg_pressed = 0x7f080113;
        public static int msdk_policy_confirm_button_selector = 0x7f080114;
        public static int msdk_policy_dialog_bg = 0x7f080115;
        public static int msdk_policy_dialog_grey_bg = 0x7f080116;
        public static int msdk_policy_grey_bg = 0x7f080117;
        public static int msdk_policy_layout_button_group_bg = 0x7f080118;
        public static int msdk_policy_layout_inner_window_bg = 0x7f080119;
        public static int msdk_policy_other_button_bg = 0x7f08011a;
        public static int msdk_policy_other_button_bg_pressed = 0x7f08011b;
        public static int msdk_policy_other_button_selector = 0x7f08011c;
        public static int msdk_popup_back = 0x7f08011d;
        public static int msdk_popup_close = 0x7f08011e;
        public static int msdk_popup_refresh = 0x7f08011f;
        public static int msdknotify = 0x7f080133;
        public static int msdkpopup_dialog_button_bg = 0x7f080135;
        public static int msdkpopup_dialog_other_button_bg = 0x7f080136;
        public static int msdkpopup_dialog_window_write_bg = 0x7f080137;

        private drawable() {
        }
    }

    public static final class id {
        public static int edit_text_view = 0x7f0900f2;
        public static int layout_msdk_bind_ui_enter_email = 0x7f09018a;
        public static int layout_msdk_bind_ui_enter_verify_code = 0x7f09018b;
        public static int msdk_bind_email_check_group = 0x7f0901d5;
        public static int msdk_bind_email_input_edittext = 0x7f0901d6;
        public static int msdk_bind_email_notice_textview = 0x7f0901d7;
        public static int msdk_bind_email_title = 0x7f0901d8;
        public static int msdk_bind_enter_verify_code_home_layout = 0x7f0901d9;
        public static int msdk_bind_enter_verifycode_title = 0x7f0901da;
        public static int msdk_bind_not_get_code = 0x7f0901db;
        public static int msdk_bind_not_get_code_textview = 0x7f0901dc;
        public static int msdk_bind_receive_email = 0x7f0901dd;
        public static int msdk_bind_receive_email_check_group = 0x7f0901de;
        public static int msdk_bind_resend = 0x7f0901df;
        public static int msdk_bind_resent_countdown = 0x7f0901e0;
        public static int msdk_bind_ui_back = 0x7f0901e1;
        public static int msdk_bind_ui_bg_container = 0x7f0901e2;
        public static int msdk_bind_ui_close = 0x7f0901e3;
        public static int msdk_bind_ui_email_confirm_button = 0x7f0901e4;
        public static int msdk_bind_ui_email_next_button = 0x7f0901e5;
        public static int msdk_bind_ui_main_container = 0x7f0901e6;
        public static int msdk_bind_ui_receive_email_notice_checkbox = 0x7f0901e7;
        public static int msdk_bind_ui_send_email_notice_checkbox = 0x7f0901e8;
        public static int msdk_bind_ui_success_textview = 0x7f0901e9;
        public static int msdk_bind_ui_terms_and_policy_text = 0x7f0901ea;
        public static int msdk_bind_verification_sent_notification = 0x7f0901eb;
        public static int msdk_bind_verify_code_layout = 0x7f0901ec;
        public static int msdk_bind_verify_code_notice = 0x7f0901ed;
        public static int msdk_bindui_success_layout = 0x7f0901ee;
        public static int msdk_perimission_layout = 0x7f0901ef;
        public static int msdk_perimission_layout_second = 0x7f0901f0;
        public static int msdk_permission_btn_layout = 0x7f0901f1;
        public static int msdk_permission_confirm_btn = 0x7f0901f2;
        public static int msdk_permission_content_tv = 0x7f0901f3;
        public static int msdk_permission_second_btn_layout = 0x7f0901f4;
        public static int msdk_permission_second_confirm_btn = 0x7f0901f5;
        public static int msdk_permission_second_content_tv = 0x7f0901f6;
        public static int msdk_permission_second_quit_btn = 0x7f0901f7;
        public static int msdk_permission_second_setting_btn = 0x7f0901f8;
        public static int msdk_permission_second_title_tv = 0x7f0901f9;
        public static int msdk_permission_title_tv = 0x7f0901fa;
        public static int msdk_policy_btn_layout = 0x7f0901fb;
        public static int msdk_policy_confirm_btn = 0x7f0901fc;
        public static int msdk_policy_content_tv = 0x7f0901fd;
        public static int msdk_policy_layout = 0x7f0901fe;
        public static int msdk_policy_reject_btn = 0x7f0901ff;
        public static int msdk_policy_title_tv = 0x7f090200;
        public static int msdkpopup_policy_dialog_cancel = 0x7f090201;
        public static int msdkpopup_policy_dialog_confirm = 0x7f090202;
        public static int msdkpopup_policy_dialog_content = 0x7f090203;
        public static int msdkpopup_policy_dialog_html_view = 0x7f090204;
        public static int msdkpopup_richtext_dialog_cancel = 0x7f090205;
        public static int msdkpopup_richtext_dialog_close = 0x7f090206;
        public static int msdkpopup_richtext_dialog_confirm = 0x7f090207;
        public static int msdkpopup_richtext_dialog_content = 0x7f090208;
        public static int msdkpopup_richtext_dialog_html_view = 0x7f090209;
        public static int msdkpopup_webview_dialog_back = 0x7f09020a;
        public static int msdkpopup_webview_dialog_close = 0x7f09020b;
        public static int msdkpopup_webview_dialog_container = 0x7f09020c;
        public static int msdkpopup_webview_dialog_refresh = 0x7f09020d;
        public static int tv_0 = 0x7f090340;
        public static int tv_1 = 0x7f090341;
        public static int tv_2 = 0x7f090342;
        public static int tv_3 = 0x7f090343;
        public static int tv_4 = 0x7f090344;
        public static int tv_5 = 0x7f090345;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_msdk_policy = 0x7f0c0020;
        public static int activity_msdk_policy_v2 = 0x7f0c0021;
        public static int layout_msdk_bind_ui_enter_email = 0x7f0c003f;
        public static int layout_msdk_bind_ui_enter_verifycode = 0x7f0c0040;
        public static int layout_msdk_verify_code = 0x7f0c0041;
        public static int msdk_bind_ui_container = 0x7f0c0063;
        public static int msdk_permission_layout = 0x7f0c0065;
        public static int msdk_permission_layout_second = 0x7f0c0066;
        public static int msdk_policy_layout = 0x7f0c006a;
        public static int msdkpopup_dialog_fragment_layout = 0x7f0c0072;
        public static int msdkpopup_dialog_policy_layout = 0x7f0c0073;
        public static int msdkpopup_dialog_richtext_layout = 0x7f0c0074;
        public static int msdkpopup_dialog_webview_layout = 0x7f0c0075;

        private layout() {
        }
    }

    public static final class string {
        public static int msdk_bind_account_exists = 0x7f120111;
        public static int msdk_bind_and = 0x7f120112;
        public static int msdk_bind_button_confirm = 0x7f120113;
        public static int msdk_bind_button_next = 0x7f120114;
        public static int msdk_bind_email_hint = 0x7f120115;
        public static int msdk_bind_enter_valid_verification_code = 0x7f120116;
        public static int msdk_bind_enter_verification_code = 0x7f120117;
        public static int msdk_bind_enter_your_email = 0x7f120118;
        public static int msdk_bind_not_get_verification_code = 0x7f120119;
        public static int msdk_bind_please_enter_valid_email = 0x7f12011a;
        public static int msdk_bind_privacy_policy = 0x7f12011b;
        public static int msdk_bind_receive_email_notice = 0x7f12011c;
        public static int msdk_bind_resend = 0x7f12011d;
        public static int msdk_bind_terms_of_service = 0x7f12011e;
        public static int msdk_bind_verification_sent_notification = 0x7f12011f;
        public static int msdk_bind_you_are_all_set = 0x7f120120;
        public static int msdk_permission_layout_confirm_button_text = 0x7f120126;
        public static int msdk_permission_layout_second_confirm_button_text = 0x7f120127;
        public static int msdk_permission_layout_second_quit_button_text = 0x7f120128;
        public static int msdk_permission_layout_second_request_permission_msg = 0x7f120129;
        public static int msdk_permission_layout_second_setting_button_text = 0x7f12012a;
        public static int msdk_permission_layout_second_title = 0x7f12012b;
        public static int msdk_permission_layout_title = 0x7f12012c;
        public static int msdk_policy_layout_confirm_button_text = 0x7f12012d;
        public static int msdk_policy_layout_reject_button_text = 0x7f12012e;
        public static int msdk_policy_layout_title = 0x7f12012f;
        public static int msdkpopup_dialog_common_agree = 0x7f12013d;
        public static int msdkpopup_dialog_common_cancel = 0x7f12013e;
        public static int msdkpopup_dialog_common_confirm = 0x7f12013f;
        public static int msdkpopup_dialog_common_reject = 0x7f120140;

        private string() {
        }
    }

    public static final class style {
        public static int DialogTransparentFullScreen = 0x7f130133;
        public static int MSDK = 0x7f130138;
        public static int MSDKPolicyTheme = 0x7f13014a;
        public static int MSDKPopupDefaultDialog = 0x7f13014b;
        public static int MSDKPopupDialogWindowAnim = 0x7f13014c;
        public static int MSDK_Bind_Button_Normal = 0x7f130139;
        public static int MSDK_Bind_Button_Normal_Clickable = 0x7f13013a;
        public static int MSDK_Bind_Checkbox = 0x7f13013b;
        public static int MSDK_Bind_Window_Inner = 0x7f13013c;
        public static int MSDK_Bind_Window_Outer_Background = 0x7f13013d;
        public static int MSDK_Policy_Confirm_Button_Large = 0x7f13013e;
        public static int MSDK_Policy_Confirm_Button_Large_Size = 0x7f13013f;
        public static int MSDK_Policy_Confirm_Button_Small = 0x7f130140;
        public static int MSDK_Policy_Confirm_Button_Small_Size = 0x7f130141;
        public static int MSDK_Policy_Content_Window = 0x7f130142;
        public static int MSDK_Policy_Other_Button_Large = 0x7f130143;
        public static int MSDK_Policy_Other_Button_Small = 0x7f130144;
        public static int MSDK_Policy_Popup = 0x7f130145;
        public static int MSDK_Policy_Popup_Permission_Second = 0x7f130146;
        public static int MSDK_Policy_Title = 0x7f130147;
        public static int MSDK_Policy_Window_Inner = 0x7f130148;
        public static int MSDK_VerificationCode_TextView = 0x7f130149;
        public static int msdk_dialog_button_default = 0x7f1304b7;
        public static int msdk_dialog_button_land = 0x7f1304b8;
        public static int msdk_dialog_button_land_other = 0x7f1304b9;
        public static int msdk_dialog_button_other = 0x7f1304ba;

        private style() {
        }
    }
}
