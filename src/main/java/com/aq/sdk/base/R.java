package com.aq.sdk.base;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}
        public static int reload_web_anim = 2131230749;
    }
    public static final class color {
        private color() {}
        public static int base_button_bg = 2131492948;
        public static int base_color_bt_light = 2131492949;
        public static int base_color_button_stroke = 2131492950;
        public static int base_color_dialog_content = 2131492951;
        public static int base_color_dialog_title = 2131492952;
        public static int base_dark_icon_bg = 2131492953;
        public static int base_view_border = 2131492954;
    }
    public static final class dimen {
        private dimen() {}
        public static int base_size_dialog_padding_horizontal = 2131558504;
        public static int base_size_dialog_padding_vertical = 2131558505;
        public static int base_size_title_text_size = 2131558506;
        public static int pop_height = 2131558661;
        public static int pop_width = 2131558662;
    }
    public static final class drawable {
        private drawable() {}
        public static int base_bt_dark_bg = 2130837719;
        public static int base_bt_light_bg = 2130837720;
        public static int base_forum_checkbox_selector = 2130837721;
        public static int base_forum_checked = 2130837722;
        public static int base_forum_uncheck = 2130837723;
        public static int base_icon_back_arrow = 2130837724;
        public static int base_icon_gray_cancel = 2130837725;
        public static int base_icon_right_arrow = 2130837726;
        public static int base_icon_white_cancel = 2130837727;
        public static int base_previous = 2130837728;
        public static int base_shape_forum_dialog_bg = 2130837729;
        public static int google_score_cancel = 2130837797;
        public static int google_score_center_bg = 2130837798;
        public static int google_score_confirm = 2130837799;
        public static int google_score_up_bg = 2130837800;
        public static int iv_base_back = 2130837821;
        public static int iv_base_close = 2130837822;
        public static int loading_progressbar = 2130837830;
        public static int loading_shape_dialog_bg = 2130837831;
        public static int normal_dialog_bg = 2130837847;
        public static int reload_web_icon = 2130837864;
    }
    public static final class id {
        private id() {}
        public static int bt_enter_game = 2130903142;
        public static int bt_update_download = 2130903143;
        public static int checkbox_aq_popup = 2130903195;
        public static int google_score_cancel = 2130903281;
        public static int google_score_confirm = 2130903282;
        public static int iv_common_close = 2130903319;
        public static int iv_game_previous = 2130903323;
        public static int iv_google_score_up_bg = 2130903324;
        public static int iv_operation_close = 2130903331;
        public static int iv_operation_per = 2130903332;
        public static int iv_reload_web = 2130903337;
        public static int ll_center = 2130903359;
        public static int ll_header = 2130903363;
        public static int ll_score_cancel = 2130903366;
        public static int ll_score_confirm = 2130903367;
        public static int pb_load = 2130903414;
        public static int rl_privacy = 2130903433;
        public static int rl_user_agreement = 2130903434;
        public static int tvTermContent = 2130903532;
        public static int tv_load_dialog = 2130903553;
        public static int tv_privacy_agreement = 2130903567;
        public static int tv_score_content = 2130903571;
        public static int tv_tips_content = 2130903576;
        public static int tv_tips_left = 2130903577;
        public static int tv_tips_right = 2130903578;
        public static int tv_tips_title = 2130903579;
        public static int tv_update_content = 2130903582;
        public static int tv_user_agreement = 2130903583;
        public static int web_operation = 2130903602;
        public static int wv_common = 2130903607;
    }
    public static final class layout {
        private layout() {}
        public static int dialog_common_web = 2131820633;
        public static int dialog_forum_dialog = 2131820635;
        public static int dialog_google_score = 2131820636;
        public static int dialog_term_web = 2131820641;
        public static int dialog_terms = 2131820642;
        public static int dialog_tips = 2131820643;
        public static int dialog_update_app = 2131820644;
        public static int loading_progressbar_dialog = 2131820657;
        public static int web_header = 2131820686;
    }
    public static final class string {
        private string() {}
        public static int base_agree_enter_game = 2131099816;
        public static int base_cancel = 2131099817;
        public static int base_determine = 2131099818;
        public static int base_download = 2131099819;
        public static int base_net_tips_text = 2131099820;
        public static int base_net_tips_text_and_code = 2131099821;
        public static int base_privacy_greement = 2131099822;
        public static int base_retry_term = 2131099823;
        public static int base_strings_init_tips = 2131099824;
        public static int base_strings_loading = 2131099825;
        public static int base_strings_warm_tips = 2131099826;
        public static int base_update_tips = 2131099827;
        public static int base_user_agreement = 2131099828;
        public static int base_user_terms = 2131099829;
        public static int base_user_terms_tips = 2131099830;
        public static int gg_scroe_cancel = 2131099913;
        public static int gg_scroe_confirm = 2131099914;
        public static int gg_scroe_content = 2131099915;
        public static int popup_close_allday = 2131099965;
    }
    public static final class style {
        private style() {}
        public static int base_btn_match_parent_dark_style = 2131952160;
        public static int base_dark_button_style = 2131952161;
        public static int base_dialog_root_layout_style = 2131952162;
        public static int base_dialog_title_style = 2131952163;
        public static int base_light_button_style = 2131952164;
        public static int base_sdk_dialog_style = 2131952165;
        public static int progress_loading_dialog_style = 2131952194;
        public static int sdk_common_dialog_style = 2131952196;
    }
}
