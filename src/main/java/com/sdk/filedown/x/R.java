package com.sdk.filedown.x;

public final class R {
	private R() {}


	public static final class id {
		private id(){}

		public static int pb=2130903413;
		public static int tv=2130903531;
	}

	public static final class layout {
		private layout(){}

		public static int dialog_download=2131820634;
	}
	public static final class drawable {
		private drawable(){}

		public static int downloadback=2130837793;
		public static int icon_play_press=2130837817;
		public static int icon_stop_press=2130837818;
		public static int myseekbar_thumb=2130837834;
		public static int progress_horizontal=2130837863;
		public static int security_progress=2130837865;
		public static int security_progress_bg=2130837866;
		public static int seekbar_thumb_normal=2130837867;
		public static int seekbar_thumb_pressed=2130837868;
	}

	public static final class string {
		private string(){}

		public static int downLoad_text_check_network=2131099890;
		public static int downLoad_text_find_in_file=2131099891;
		public static int downLoad_text_isLoading=2131099892;
		public static int downLoad_text_later=2131099893;
		public static int downLoad_text_loading=2131099894;
		public static int downLoad_text_loading_break=2131099895;
		public static int downLoad_text_loading_check_restart=2131099896;
		public static int downLoad_text_loading_error=2131099897;
		public static int downLoad_text_loading_fail=2131099898;
		public static int downLoad_text_loading_fail_restart=2131099899;
		public static int downLoad_text_loading_link_time_out=2131099900;
		public static int downLoad_text_loading_storage=2131099901;
		public static int downLoad_text_now=2131099902;
		public static int downLoad_text_pause=2131099903;
		public static int downLoad_text_restart_install=2131099904;
	}

	public static final class style {
		private style(){}

		public static int MyDialog=2131951822;
	}
	public static final class xml {
		private xml(){}

		public static int file_provider=2131165187;
	}
}
