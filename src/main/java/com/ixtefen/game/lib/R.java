package com.ixtefen.game.lib;

public final class R {
	private R() {
	}
	
	public static final class anim {
		private anim() {
		}
		
		public static int msdk_thrdcall_more_dialog_enter = 0x7f01002b;
		public static int msdk_thrdcall_more_dialog_exit = 0x7f01002c;
		public static int thrdcall_activity_push_in = 0x7f010038;
		public static int thrdcall_activity_push_out = 0x7f010039;
		public static int thrdcall_more_dialog_enter = 0x7f01003a;
		public static int thrdcall_more_dialog_exit = 0x7f01003b;
		public static int unipay_anim_in_from_left = 0x7f010046;
		public static int unipay_anim_in_from_right = 0x7f010047;
		public static int unipay_anim_out_to_left = 0x7f010048;
		public static int unipay_anim_out_to_right = 0x7f010049;
	}
	
	public static final class attr {
		private attr() {
		}
		
		public static int delta = 0x7f04016c;
		public static int imgsrc = 0x7f04022c;
	}
	
	public static final class bool {
		private bool() {
		}
		
		public static int GCloud_TDM_Test = 0x7f050000;
	}
	
	public static final class drawable {
		private drawable() {
		}
		
		public static int notification_icon = 0x7f080165;
	}
	
	public static final class integer {
		private integer() {
		}
		
		public static int GCloud_TDM_LogLevel = 0x7f0a0000;
		public static int com_ixtefen_sdk_ApplicationSourceId = 0x7f0a0006;
		public static int com_ixtefen_sdk_applicationId = 0x7f0a0007;
		public static int com_ixtefen_sdk_push_applicationId = 0x7f0a0008;
		public static int me_line_sdk_ChannelId = 0x7f0a0035;
	}
	
	public static final class string {
		private string() {
		}
		
		public static int APPKEY_DENGTA = 0x7f120000;
		public static int CENTAURI_APP_SDK_ASSIGN_ID = 0x7f120001;
		public static int CENTAURI_VIRTUAL_CURRENCY_NAME = 0x7f120002;
		public static int DEVKEY_APPSFLYER = 0x7f120003;
		public static int GCloud_TDM_TGEMIT_ROUTER_ADDRESS_FORMAL = 0x7f120009;
		public static int GCloud_TDM_TGEMIT_ROUTER_ADDRESS_TEST = 0x7f12000a;
		public static int InstallChannel = 0x7f12000c;
		public static int TA_APPKEY = 0x7f12000d;
		public static int com_beetalklib_ganalytics_report_url = 0x7f120069;
		public static int com_ixtefen_sdk_accountype = 0x7f12006b;
		public static int com_ixtefen_sdk_authorities = 0x7f12006c;
		public static int com_tencent_imsdk_garena_Environment = 0x7f12006d;
		public static int default_web_client_id = 0x7f12009f;
		public static int facebook_app_id = 0x7f1200b1;
		public static int facebook_client_token = 0x7f1200b2;
		public static int firebase_database_url = 0x7f1200b8;
		public static int gcloud_game_id = 0x7f1200c1;
		public static int gcloud_game_key = 0x7f1200c2;
		public static int gcloud_remote_control_url = 0x7f1200c3;
		public static int gcloud_trace_url = 0x7f1200c4;
		public static int gcm_defaultSenderId = 0x7f1200c5;
		public static int google_api_key = 0x7f1200c6;
		public static int google_app_id = 0x7f1200c7;
		public static int google_client_id = 0x7f1200c8;
		public static int google_crash_reporting_api_key = 0x7f1200c9;
		public static int google_storage_bucket = 0x7f1200ca;
	}
	
	public static final class style {
		private style() {
		}
		
		public static int AppBaseTheme = 0x7f13000f;
		public static int AppTheme = 0x7f130011;
	}
	
	public static final class styleable {
		private styleable() {
		}
		
		public static int[] APTypegifView = {0x7f04016c, 0x7f04022c};

		public static int APTypegifView_delta = 0;
		public static int APTypegifView_imgsrc = 1;
	}
	
	public static final class xml {
		private xml() {
		}
		
		public static int authenticator = 0x7f150002;
		public static int game_mode_config = 0x7f150005;
		public static int imsdk_file_paths = 0x7f150008;
	}
}
