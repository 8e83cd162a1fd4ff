package com.un.sdk;

public final class R {

    private R() {
    }

    public static final class attr {
        public static int auth_play = 2130772017;
        public static int colorControlNormal = 2130772122;
        public static int end_last_frame = 2130772199;
        public static int gif_src = 2130772241;
        public static int play_count = 2130772400;

        private attr() {
        }
    }

    public static final class color {
        public static int net_check_color_blue = 2131493065;
        public static int net_check_color_dark_bg = 2131493066;
        public static int net_check_color_text = 2131493067;
        public static int net_check_color_white = 2131493068;
        public static int net_check_text_color_gray = 2131493069;

        private color() {
        }
    }

    public static final class drawable {
        public static int aq_account_being_check = 2130837708;
        public static int aq_account_check_bg_blue = 2130837709;
        public static int aq_account_check_bg_gray = 2130837710;
        public static int aq_account_doing_check = 2130837711;
        public static int aq_account_done_check = 2130837712;
        public static int aq_dailog_bg_shape = 2130837713;
        public static int aq_network_progress_selector = 2130837714;
        public static int aq_sdk_back_arrow = 2130837715;
        public static int net_check_back_arrow = 2130837836;
        public static int net_check_blue_bg = 2130837837;
        public static int net_check_dark_bg = 2130837838;
        public static int net_check_et_bg = 2130837839;
        public static int net_check_progress = 2130837840;
        public static int net_check_task_result = 2130837841;
        public static int net_check_toast_bg = 2130837842;
        public static int net_check_tv_bg_selector = 2130837843;
        public static int net_check_white_solid_blue_stroke_bg = 2130837844;
        public static int net_check_wifi_tethering = 2130837845;
        public static int new_data_toast = 2130837846;
        public static int un_network_check_icon = 2130837969;

        private drawable() {
        }
    }

    public static final class id {
        public static int account_center_network_page = 2130903086;
        public static int account_network_back = 2130903087;
        public static int account_network_copy = 2130903088;
        public static int account_network_head = 2130903089;
        public static int account_network_result_text = 2130903090;
        public static int account_network_start = 2130903091;
        public static int account_network_state = 2130903092;
        public static int account_network_text = 2130903093;
        public static int account_network_title = 2130903094;
        public static int et_net_address = 2130903256;
        public static int ll_back = 2130903355;
        public static int new_data_toast_message = 2130903391;
        public static int pb_loading = 2130903415;
        public static int tv_net_check_copy = 2130903558;
        public static int tv_net_check_custom_check = 2130903559;
        public static int tv_net_check_custom_check_tool = 2130903560;
        public static int tv_net_check_start_check = 2130903561;

        private id() {
        }
    }

    public static final class layout {
        public static int aq_dialog_account_network_test = 2131820609;
        public static int dialog_net_check_main = 2131820637;
        public static int dialog_net_check_result = 2131820638;
        public static int dialog_net_check_waiting = 2131820639;
        public static int net_check_header = 2131820660;
        public static int new_data_toast = 2131820661;

        private layout() {
        }
    }

    public static final class string {
        public static int account_center_network_check = 2131099677;
        public static int account_center_network_copy = 2131099678;
        public static int account_center_network_done = 2131099679;
        public static int account_center_network_start = 2131099680;
        public static int account_center_network_toast_check = 2131099681;
        public static int account_center_network_toast_copied = 2131099682;
        public static int account_center_network_toast_noIP = 2131099683;
        public static int account_center_network_wait = 2131099684;
        public static int net_check_copy_account_info = 2131099925;
        public static int net_check_copy_suc = 2131099926;
        public static int net_check_custom_check_tool = 2131099927;
        public static int net_check_input_ip_tips = 2131099928;
        public static int net_check_ip_format_err_tips = 2131099929;
        public static int net_check_result_tips = 2131099930;
        public static int net_check_start_check = 2131099931;
        public static int net_check_waiting_tips = 2131099932;
        public static int network_check_title = 2131099933;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Dialog_Custom = 2131952013;
        public static int net_check_et_item_style = 2131952188;
        public static int net_check_title_rl_style = 2131952189;
        public static int net_check_title_tv_style = 2131952190;
        public static int net_check_tv_check_item_style = 2131952191;
        public static int net_dialog_root_layout_style = 2131952192;
        public static int net_sdk_dialog_style = 2131952193;

        private style() {
        }
    }

    public static final class styleable {
        public static int GifImageView_auth_play;
        public static int GifImageView_end_last_frame = 1;
        public static int GifImageView_gif_src = 2;
        public static int GifImageView_play_count = 3;
        public static int[] GifImageView = {2130772017, 2130772199, 2130772241, 2130772400};

        private styleable() {
        }
    }
}
