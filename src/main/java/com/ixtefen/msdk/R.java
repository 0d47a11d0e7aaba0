package com.ixtefen.msdk;

public final class R {
	private R() {
	}
	
	public static final class array {
		private array() {
		}
		
		public static int regions = 0x7f030002;
	}
	
	public static final class attr {
		private attr() {
		}
		
		public static int tw__twitter_logo = 0x7f0404a3;
	}
	
	public static final class color {
		private color() {
		}
		
		public static int black_45 = 0x7f06002a;
		public static int black_85 = 0x7f06002b;
		public static int button_text_white = 0x7f06003d;
		public static int divider = 0x7f060092;
		public static int garena_common_transparent = 0x7f060097;
		public static int picker_background_white = 0x7f060351;
		public static int picker_header_text_color = 0x7f060352;
		public static int picker_other_amount_color = 0x7f060353;
		public static int picker_sub_text_color = 0x7f060354;
		public static int tw__composer_black = 0x7f0603b3;
		public static int tw__composer_blue = 0x7f0603b4;
		public static int tw__composer_blue_text = 0x7f0603b5;
		public static int tw__composer_deep_gray = 0x7f0603b6;
		public static int tw__composer_light_gray = 0x7f0603b7;
		public static int tw__composer_red = 0x7f0603b8;
		public static int tw__composer_white = 0x7f0603b9;
		public static int white_80 = 0x7f0603c8;
	}
	
	public static final class dimen {
		private dimen() {
		}
		
		public static int com_ixtefen_android_msdk_dialog_icon_size = 0x7f07006d;
		public static int com_ixtefen_android_msdk_self_camera_view_size = 0x7f07006e;
		public static int com_ixtefen_android_msdk_text_size_picker = 0x7f07006f;
		public static int tw__composer_avatar_size = 0x7f0703f3;
		public static int tw__composer_char_count_height = 0x7f0703f4;
		public static int tw__composer_close_size = 0x7f0703f5;
		public static int tw__composer_divider_height = 0x7f0703f6;
		public static int tw__composer_font_size_small = 0x7f0703f7;
		public static int tw__composer_logo_height = 0x7f0703f8;
		public static int tw__composer_logo_width = 0x7f0703f9;
		public static int tw__composer_spacing_large = 0x7f0703fa;
		public static int tw__composer_spacing_medium = 0x7f0703fb;
		public static int tw__composer_spacing_small = 0x7f0703fc;
		public static int tw__composer_tweet_btn_height = 0x7f0703fd;
		public static int tw__composer_tweet_btn_radius = 0x7f0703fe;
	}
	
	public static final class drawable {
		private drawable() {
		}
		
		public static int ic_launcher = 0x7f0800cf;
		public static int msdk_blue_btn = 0x7f080106;
		public static int msdk_default_icon = 0x7f080107;
		public static int msdk_edit_icon = 0x7f080108;
		public static int msdk_googleplay_icon = 0x7f080109;
		public static int msdk_icon_promo = 0x7f08010a;
		public static int msdk_picker_corner = 0x7f080110;
		public static int share_close = 0x7f080172;
		public static int share_dialog_bg = 0x7f080173;
		public static int share_send_button_bg = 0x7f080175;
		public static int tw__btn_composer_tweet = 0x7f080198;
		public static int tw__composer_close = 0x7f080199;
		public static int tw__composer_logo_blue = 0x7f08019a;
		public static int tw__composer_logo_white = 0x7f08019b;
		public static int vk_logo = 0x7f0801b2;
	}
	
	public static final class id {
		private id() {
		}
		
		public static int avatar = 0x7f09005c;
		public static int btn_footer = 0x7f090071;
		public static int button = 0x7f090073;
		public static int closeButton = 0x7f090092;
		public static int currency_amount = 0x7f0900b9;
		public static int currency_amount_button = 0x7f0900ba;
		public static int displayName = 0x7f0900dc;
		public static int divider = 0x7f0900e1;
		public static int logo = 0x7f0901a2;
		public static int main_layout = 0x7f0901a6;
		public static int menu_title = 0x7f0901c8;
		public static int picker_header_text = 0x7f090265;
		public static int picker_item_desc = 0x7f090266;
		public static int picker_item_icon = 0x7f090267;
		public static int picker_item_list = 0x7f090268;
		public static int promotionTextIcon = 0x7f09027d;
		public static int remainingCharCount = 0x7f090291;
		public static int sendButton = 0x7f0902c2;
		public static int shareContent = 0x7f0902c5;
		public static int shareImage = 0x7f0902c6;
		public static int tv_back = 0x7f090346;
		public static int tv_close = 0x7f090348;
		public static int tw__author_avatar = 0x7f090363;
		public static int tw__char_count = 0x7f090364;
		public static int tw__composer_close = 0x7f090365;
		public static int tw__composer_header = 0x7f090366;
		public static int tw__composer_profile_divider = 0x7f090367;
		public static int tw__composer_scroll_view = 0x7f090368;
		public static int tw__composer_toolbar = 0x7f090369;
		public static int tw__composer_toolbar_divider = 0x7f09036a;
		public static int tw__composer_view = 0x7f09036b;
		public static int tw__edit_tweet = 0x7f09036c;
		public static int tw__image_view = 0x7f09036d;
		public static int tw__post_tweet = 0x7f09036e;
		public static int tw__spinner = 0x7f09036f;
		public static int tw__twitter_logo = 0x7f090370;
		public static int userName = 0x7f0903a6;
		public static int wv_email_auth = 0x7f0903be;
	}
	
	public static final class layout {
		private layout() {
		}
		
		public static int msdk_email_auth_activity = 0x7f0c0064;
		public static int msdk_picker_denomination_item_view = 0x7f0c0067;
		public static int msdk_picker_item_view = 0x7f0c0068;
		public static int msdk_picker_view = 0x7f0c0069;
		public static int msdk_progress_dialog = 0x7f0c006b;
		public static int msdk_vk_share_dialog = 0x7f0c006c;
		public static int tw__activity_composer = 0x7f0c00e3;
		public static int tw__activity_oauth = 0x7f0c00e4;
		public static int tw__composer_view = 0x7f0c00e5;
	}
	
	public static final class raw {
		private raw() {
		}
		
		public static int keep = 0x7f110004;
	}
	
	public static final class string {
		private string() {
		}
		
		public static int back_button_text = 0x7f12003e;
		public static int zalsabex_sdk_label_email_login = 0x7f12003f;
		public static int zalsabex_sdk_label_garena_login = 0x7f120040;
		public static int close_button_text = 0x7f120068;
		public static int hud_billing_not_supported = 0x7f1200d1;
		public static int hud_network_error = 0x7f1200d2;
		public static int payment_item_hot_text = 0x7f120198;
		public static int payment_item_new_text = 0x7f120199;
		public static int payment_item_sale_text = 0x7f12019a;
		public static int payment_result_err = 0x7f12019b;
		public static int picker_other_amount = 0x7f12019c;
		public static int s_picker_header_text = 0x7f1201f9;
		public static int text_google_in_app_purchases = 0x7f12024f;
		public static int text_pay = 0x7f120250;
		public static int tw__composer_hint = 0x7f1202b1;
		public static int tw__max_tweet_chars = 0x7f1202b2;
		public static int tw__post_tweet = 0x7f1202b3;
		public static int txt_bonus = 0x7f1202b5;
		public static int txt_choose_provider = 0x7f1202b6;
		public static int txt_okay = 0x7f1202b7;
		public static int txt_payment_purchase_success = 0x7f1202b8;
	}
	
	public static final class style {
		private style() {
		}
		
		public static int Activity_FadeInOut = 0x7f130000;
		public static int Activity_Transparent = 0x7f130001;
		public static int AppCompatActivity_Transparent = 0x7f130010;
		public static int ComposerDark = 0x7f13012d;
		public static int ComposerLight = 0x7f13012e;
		public static int ProgressDialogTheme = 0x7f13017d;
		public static int Theme_Transparent = 0x7f1302b7;
		public static int Theme_Transparent_Dialog = 0x7f1302b8;
		public static int text_error_style = 0x7f1304c0;
		public static int text_success_style = 0x7f1304c1;
		public static int tw__ComposerAvatar = 0x7f1304c3;
		public static int tw__ComposerCharCount = 0x7f1304c4;
		public static int tw__ComposerCharCountOverflow = 0x7f1304c5;
		public static int tw__ComposerClose = 0x7f1304c6;
		public static int tw__ComposerDivider = 0x7f1304c7;
		public static int tw__ComposerToolbar = 0x7f1304c8;
		public static int tw__ComposerTweetButton = 0x7f1304c9;
		public static int tw__EditTweet = 0x7f1304ca;
	}
}
