package com.example.testapp;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int actionbar_background_trans = 2131099675;

        public static final int app_background = 2131099695;

        public static final int app_background_utility = 2131099697;

        public static final int background_stat_box = 2131099754;

        public static final int black_38 = 2131099756;
        public static final int black_52 = 2131099757;

        public static final int box_score_box_background_period = 2131099762;

        public static final int box_score_box_background_total = 2131099763;

        public static final int calendar_detail_background = 2131099782;

        public static final int menu_list_background = 2131100439;

        public static final int nav_menu_icon_tint = 2131100494;
        public static final int nav_menu_text = 2131100495;
        public static final int nav_menu_text_sel = 2131100496;

        public static final int onboarding_action_button = 2131100509;

        public static final int onboarding_text_bg = 2131100512;

        public static final int page_button_icon_tint = 2131100513;

        public static final int radio_button_glow = 2131100583;
        public static final int radio_button_text = 2131100584;

        public static final int text_38 = 2131100635;
        public static final int text_52 = 2131100636;
        public static final int text_aa = 2131100637;
        public static final int text_black = 2131100638;
        public static final int text_black_disabled = 2131100639;

        public static final int text_general_text = 2131100644;
        public static final int text_general_text_title = 2131100645;

        public static final int text_light_gray = 2131100648;
        public static final int text_light_gray_disabled = 2131100649;
        public static final int text_nav_menu_shadow = 2131100650;
        public static final int text_nav_menu_text = 2131100651;

        public static final int text_page_button_text = 2131100653;
        public static final int text_page_button_text_disabled = 2131100654;

        public static final int text_verizon = 2131100658;
        public static final int text_white = 2131100659;
        public static final int text_white_disabled = 2131100660;

        public static final int ticket_hub_login_overlay_text = 2131100662;

        public static final int widget_general_text = 2131100698;
        public static final int widget_highlight_text = 2131100699;
        public static final int widget_in_name = 2131100700;
        public static final int widget_score = 2131100701;

        public static final int amex_edit_text_hint_color = 2131099683;
        public static final int amex_list_icon_tint = 2131099684;
        public static final int amex_list_item_icon_tint = 2131099685;
        public static final int amex_list_item_tap = 2131099686;
        public static final int amex_page_button_icon_tint = 2131099687;
        public static final int amex_primary_text = 2131099688;

        public static final int amex_text_titlebar_text = 2131099691;
        public static final int amex_titlebar_icon_tint = 2131099692;

        public static final int headline_icon_tint = 2131099988;

        public static final int list_icon_tint = 2131099998;
        public static final int list_item_icon_tint = 2131099999;
        public static final int list_item_tap = 2131100000;

        public static final int titlebar_icon_tint = 2131100663;

        public static final int shadow_black = 2131100608;
        public static final int shadow_black_disabled = 2131100609;
        public static final int shadow_white = 2131100610;
        public static final int shadow_white_disabled = 2131100611;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 2131165268;

        public static final int activity_vertical_margin = 2131165269;

        public static final int titlebar_height;

        static {
            titlebar_height = 2131166112;
        }
    }

    public static final class string {
        private string() {}

        public static final int action_settings = 2132017588;

        public static final int app_name = 2132017811;

        public static final int hello_world = 2132019427;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 2131623970;

        public static final int loyalty_toast;

        static {
            loyalty_toast = 2131624807;
        }
    }

    public static final class menu {
        private menu() {}

        public static final int main = 2131689485;

    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2132082698;

        public static final int AppTheme = 2132082699;

        public static final int text_general = 2132084216;
    }

    public static final class id {
        private id() {}

        public static final int action_settings = 2131427599;

        public static final int loyalty_message;

        public static final int table_item_icon;

        static {
            loyalty_message = 2131430682;
            table_item_icon = 2131432571;
        }
    }

}
