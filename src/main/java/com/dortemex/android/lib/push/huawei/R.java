package com.dortemex.android.lib.push.huawei;

public final class R {
	private R() {}

	public static final class id {
		private id() {}

		public static final int action = 2131296323;
		public static final int allsize_textview = 2131296404;
		public static final int appsize_textview = 2131296419;
		public static final int cancel_bg = 2131296944;
		public static final int cancel_imageview = 2131296946;
		public static final int content_layout = 2131297063;
		public static final int content_textview = 2131297064;
		public static final int divider = 2131297225;
		public static final int download_info_progress = 2131297238;
		public static final int enable_service_text = 2131297285;
		public static final int hms_message_text = 2131297538;
		public static final int hms_progress_bar = 2131297539;
		public static final int hms_progress_text = 2131297540;
		public static final int name_layout = 2131298278;
		public static final int name_textview = 2131298279;
		public static final int scroll_layout = 2131298701;
		public static final int size_layout = 2131298815;
		public static final int third_app_dl_progress_text = 2131298977;
		public static final int third_app_dl_progressbar = 2131298978;
		public static final int third_app_warn_text = 2131298979;
		public static final int version_layout = 2131299643;
		public static final int version_textview = 2131299644;
	}

	public static final class string {
		private string() {}

		public static final int app_name = 2131755221;
		public static final int hms_abort = 2131756060;
		public static final int hms_abort_message = 2131756061;
		public static final int hms_base_google = 2131756062;
		public static final int hms_base_vmall = 2131756063;
		public static final int hms_bindfaildlg_message = 2131756064;
		public static final int hms_bindfaildlg_title = 2131756065;
		public static final int hms_cancel = 2131756066;
		public static final int hms_check_failure = 2131756067;
		public static final int hms_check_no_update = 2131756068;
		public static final int hms_checking = 2131756069;
		public static final int hms_confirm = 2131756070;
		public static final int hms_download_failure = 2131756071;
		public static final int hms_download_no_space = 2131756072;
		public static final int hms_download_retry = 2131756073;
		public static final int hms_downloading = 2131756074;
		public static final int hms_downloading_loading = 2131756075;
		public static final int hms_downloading_new = 2131756076;
		public static final int hms_gamebox_name = 2131756077;
		public static final int hms_install = 2131756078;
		public static final int hms_install_message = 2131756079;
		public static final int hms_push_channel = 2131756080;
		public static final int hms_push_google = 2131756081;
		public static final int hms_push_vmall = 2131756082;
		public static final int hms_retry = 2131756083;
		public static final int hms_update = 2131756084;
		public static final int hms_update_continue = 2131756085;
		public static final int hms_update_message = 2131756086;
		public static final int hms_update_message_new = 2131756087;
		public static final int hms_update_nettype = 2131756088;
		public static final int hms_update_title = 2131756089;
		public static final int push_cat_body = 2131757070;
		public static final int push_cat_head = 2131757071;
		public static final int upsdk_app_dl_installing = 2131757706;
		public static final int upsdk_app_download_info_new = 2131757707;
		public static final int upsdk_app_size = 2131757708;
		public static final int upsdk_app_version = 2131757709;
		public static final int upsdk_cancel = 2131757710;
		public static final int upsdk_checking_update_prompt = 2131757711;
		public static final int upsdk_choice_update = 2131757712;
		public static final int upsdk_connect_server_fail_prompt_toast = 2131757713;
		public static final int upsdk_detail = 2131757714;
		public static final int upsdk_getting_message_fail_prompt_toast = 2131757715;
		public static final int upsdk_install = 2131757716;
		public static final int upsdk_no_available_network_prompt_toast = 2131757717;
		public static final int upsdk_ota_app_name = 2131757718;
		public static final int upsdk_ota_cancel = 2131757719;
		public static final int upsdk_ota_force_cancel_new = 2131757720;
		public static final int upsdk_ota_notify_updatebtn = 2131757721;
		public static final int upsdk_ota_title = 2131757722;
		public static final int upsdk_storage_utils = 2131757723;
		public static final int upsdk_store_url = 2131757724;
		public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131757725;
		public static final int upsdk_third_app_dl_install_failed = 2131757726;
		public static final int upsdk_third_app_dl_sure_cancel_download = 2131757727;
		public static final int upsdk_update_check_no_new_version = 2131757728;
		public static final int upsdk_updating = 2131757729;
	}

	public static final class layout {
		private layout() {}

		public static final int activity_endisable_service = 2131492900;
		public static final int hms_download_progress = 2131493274;
		public static final int upsdk_app_dl_progress_dialog = 2131493740;
		public static final int upsdk_ota_update_view = 2131493741;
	}

	public static final class drawable {
		private drawable() {}

		public static final int upsdk_btn_emphasis_normal_layer = 2131232757;
		public static final int upsdk_cancel_bg = 2131232758;
		public static final int upsdk_cancel_normal = 2131232759;
		public static final int upsdk_cancel_pressed_bg = 2131232760;
		public static final int upsdk_third_download_bg = 2131232761;
		public static final int upsdk_update_all_button = 2131232762;
	}

	public static final class dimen {
		private dimen() {}

		public static final int emui_master_body_2 = 2131165509;
		public static final int emui_master_subtitle = 2131165510;
		public static final int margin_l = 2131165654;
		public static final int margin_m = 2131165655;
		public static final int margin_xs = 2131165656;
	}

	public static final class color {
		private color() {}

		public static final int emui_color_gray_1 = 2131100224;
		public static final int emui_color_gray_10 = 2131100225;
		public static final int emui_color_gray_7 = 2131100226;
		public static final int upsdk_blue_text_007dff = 2131100873;
		public static final int upsdk_category_button_select_pressed = 2131100874;
		public static final int upsdk_white = 2131100875;
	}

	public static final class style {
		private style() {}

		public static final int upsdkDlDialog = 2131821713;
	}

}
