package com.melretia.jwgly.azyw666;

public final class R {

    private R() {
    }

    public static final class attr {
        public static int drawerArrowStyleCHK = 2130771968;

        private attr() {
        }
    }

    public static final class drawable {
        public static int banner = 2130837504;
        public static int corona_statusbar_icon_default = 2130837505;
        public static int firebase_no_icon = 2130837795;
        public static int google_score_cancel = 2130837797;
        public static int google_score_center_bg = 2130837798;
        public static int google_score_confirm = 2130837799;
        public static int google_score_up_bg = 2130837800;
        public static int ic_launcher = 2130837810;
        public static int ic_maps_indicator_current_position = 2130837506;
        public static int ic_maps_indicator_current_position_anim1 = 2130837507;
        public static int ic_maps_indicator_current_position_anim2 = 2130837508;
        public static int ic_maps_indicator_current_position_anim3 = 2130837509;
        public static int ic_menu_camera = 2130837510;
        public static int ic_menu_refresh = 2130837511;

        private drawable() {
        }
    }

    public static final class id {
        public static int thinking_analytics_tag_view_fragment_name = 2130903040;
        public static int thinking_analytics_tag_view_id = 2130903041;
        public static int thinking_analytics_tag_view_ignored = 2130903042;
        public static int thinking_analytics_tag_view_onclick_timestamp = 2130903043;
        public static int thinking_analytics_tag_view_properties = 2130903044;
        public static int thinking_analytics_tag_view_value = 2130903045;

        private id() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2130968576;
        public static int ic_launcher_background = 2130968577;
        public static int ic_launcher_foreground = 2130968578;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int corona_asset_widget_theme_android = 2131034112;
        public static int corona_asset_widget_theme_android_2x = 2131034113;
        public static int corona_asset_widget_theme_android_holo_dark = 2131034114;
        public static int corona_asset_widget_theme_android_holo_dark_2x = 2131034115;
        public static int corona_asset_widget_theme_android_holo_dark_4x = 2131034116;
        public static int corona_asset_widget_theme_android_holo_light = 2131034117;
        public static int corona_asset_widget_theme_android_holo_light_2x = 2131034118;
        public static int corona_asset_widget_theme_android_holo_light_4x = 2131034119;
        public static int corona_asset_widget_theme_ios = 2131034120;
        public static int corona_asset_widget_theme_ios7 = 2131034121;
        public static int corona_asset_widget_theme_ios7_2x = 2131034122;
        public static int corona_asset_widget_theme_ios7_4x = 2131034123;
        public static int corona_asset_widget_theme_ios_2x = 2131034124;
        public static int corona_asset_widget_theme_onoff_mask = 2131034125;
        public static int corona_asset_widget_theme_onoff_mask_android_holo = 2131034126;
        public static int corona_asset_widget_theme_pickerwheel_mask = 2131034127;
        public static int corona_map_view2 = 2131034128;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131099648;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131099842;
        public static int com_google_firebase_crashlytics_version_control_info = 2131099843;
        public static int default_web_client_id = 2131099889;
        public static int firebase_database_url = 2131099911;
        public static int gcm_defaultSenderId = 2131099912;
        public static int google_api_key = 2131099916;
        public static int google_app_id = 2131099917;
        public static int google_crash_reporting_api_key = 2131099918;
        public static int google_storage_bucket = 2131099919;
        public static int privacy_url = 2131099966;
        public static int project_id = 2131099967;
        public static int service_url = 2131099989;

        private string() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131165184;

        private xml() {
        }
    }
}
