package com.melretia.jwgly.azyw;

public final class R {

    private R() {
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 2130968576;
        public static int ic_launcher_background = 2130968577;
        public static int ic_launcher_foreground = 2130968578;
    }

    public static final class attr {

        private attr() {
        }

        public static int drawerArrowStyleCHK = 2130771968;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int ic_maps_indicator_current_position = 2130837506;
        public static int ic_maps_indicator_current_position_anim1 = 2130837507;
        public static int ic_maps_indicator_current_position_anim2 = 2130837508;
        public static int ic_maps_indicator_current_position_anim3 = 2130837509;
        public static int ic_menu_camera = 2130837510;
        public static int ic_menu_refresh = 2130837511;
        public static int corona_statusbar_icon_default = 2130837505;
    }

    public static final class raw {

        private raw() {
        }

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
    }

    public static final class string {

        private string() {
        }

        public static int app_name = 2131099648;
    }
}
