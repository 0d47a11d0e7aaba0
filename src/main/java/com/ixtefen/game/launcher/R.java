package com.ixtefen.game.launcher;

public final class R {
	private R() {
	}
	
	public static final class drawable {
		private drawable() {
		}
		
		public static int app_banner = 0x7f080078;
		public static int unity_static_splash = 0x7f0801b1;
	}
	
	public static final class mipmap {
		private mipmap() {
		}
		
		public static int app_icon = 0x7f0f0000;
		public static int app_icon_round = 0x7f0f0001;
		public static int ic_launcher_background = 0x7f0f0003;
		public static int ic_launcher_foreground = 0x7f0f0004;
	}
	
	public static final class string {
		private string() {
		}
		
		public static int app_name = 0x7f12002c;
		public static int com_crashlytics_android_build_id = 0x7f12006a;
		public static int default_web_client_id = 0x7f12009f;
		public static int firebase_database_url = 0x7f1200b8;
		public static int game_view_content_description = 0x7f1200c0;
		public static int gcm_defaultSenderId = 0x7f1200c5;
		public static int google_api_key = 0x7f1200c6;
		public static int google_app_id = 0x7f1200c7;
		public static int google_crash_reporting_api_key = 0x7f1200c9;
		public static int google_storage_bucket = 0x7f1200ca;
		public static int project_id = 0x7f1201bb;
	}
}
