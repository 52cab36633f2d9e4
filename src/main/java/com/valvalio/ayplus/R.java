package com.valvalio.ayplus;

public final class R {

    /**
     * Array resource ids, matching the ids in the packaged app resources.
     */
    public static final class array {
        public static final int lb_timescope = 2131361792;
    }

    /**
     * Color resource ids. Each value must equal the id that the packaged resources assign to that
     * color. Field order carries no meaning, but a value that no longer matches makes lookups fail or
     * return the wrong color.
     */
    public static final class color {
        public static final int error_message = 2131165184;
        public static final int game_background_color = 2131165189;
        public static final int game_popupmenu_background_color = 2131165191;
        public static final int game_popupmenu_divider_color = 2131165192;
        public static final int game_popupmenu_focus = 2131165193;
        public static final int game_score_item = 2131165194;
        public static final int game_score_item_for_owner = 2131165195;
        public static final int game_text_item_color = 2131165188;
        public static final int game_text_tab_color = 2131165187;
        public static final int game_text_title_color = 2131165186;
        public static final int game_title_background_color = 2131165190;
        public static final int tab_focused = 2131165198;
        public static final int tab_pressed = 2131165197;
        public static final int tab_selected = 2131165196;
        public static final int tab_unselected = 2131165199;
        public static final int transparent = 2131165185;
    }

    /**
     * Dimension resource ids. A field's value is only an id. The size itself lives in the resource and
     * is read through the resources API. Any number inside a field name is part of the name, so
     * changing the dimension resource neither renames the field nor changes its value.
     */
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
        public static final int game_back_image_height = 2131230739;
        public static final int game_back_image_width = 2131230738;
        public static final int game_icon_image_height = 2131230737;
        public static final int game_icon_image_width = 2131230736;
        public static final int game_icon_item_height_30 = 2131230729;
        public static final int game_icon_item_height_50 = 2131230732;
        public static final int game_icon_item_height_60 = 2131230727;
        public static final int game_icon_item_width_30 = 2131230728;
        public static final int game_icon_item_width_50 = 2131230731;
        public static final int game_icon_item_width_60 = 2131230726;
        public static final int game_item_height = 2131230725;
        public static final int game_main_progressbar_item_height = 2131230734;
        public static final int game_main_progressbar_item_width = 2131230733;
        public static final int game_progressbar_item_height = 2131230730;
        public static final int game_title_height = 2131230735;
        /**
         * These three margins differ only by name. Code must pick the field by name, since their id
         * values follow no order that matches the names.
         */
        public static final int layout_margin_15 = 2131230746;
        public static final int layout_margin_2 = 2131230748;
        public static final int layout_margin_5 = 2131230747;
        public static final int layout_padding_5 = 2131230745;
        public static final int layout_padding_8 = 2131230744;
        public static final int lb_popup_divider_height = 2131230724;
        public static final int lb_tab_height = 2131230723;
        public static final int lb_time_width = 2131230722;
        public static final int textview_size_10 = 2131230740;
        public static final int textview_size_12 = 2131230741;
        public static final int textview_size_16 = 2131230742;
        public static final int textview_size_22 = 2131230743;
    }

    /**
     * Drawable resource ids, which must match the packaged drawables.
     */
    public static final class drawable {
        public static final int award_icon = 2130837504;
        public static final int award_icon_unlock = 2130837505;
        public static final int back_button = 2130837506;
        public static final int back_button_select = 2130837507;
        public static final int backkey_src = 2130837508;
        public static final int close = 2130837536;
        public static final int facebook_icon = 2130837537;
        public static final int hide_icon = 2130837539;
        public static final int icon_loading = 2130837558;
        public static final int icon_miss = 2130837559;
        public static final int item_backgrpund = 2130837562;
        public static final int king_icon = 2130837563;
        public static final int king_icon2 = 2130837564;
        public static final int lb_icon_miss = 2130837565;
        public static final int lock_icon = 2130837566;
        public static final int scrop_background = 2130837574;
        public static final int scrop_normal_bg = 2130837575;
        public static final int scrop_press_bg = 2130837576;
        public static final int tab_background = 2130837579;
        /**
         * tab_selected also exists in R$color with a different value. The two belong to separate
         * resource types and cannot be swapped.
         */
        public static final int tab_selected = 2130837580;
        public static final int tab_selected_press = 2130837581;
        public static final int tab_unselected = 2130837582;
        public static final int tab_unselected_press = 2130837583;
        public static final int time_scope_background = 2130837584;
        public static final int unlock_icon = 2130837585;
    }

    /**
     * View ids used with findViewById. Each value must equal the id that the packaged layouts give the
     * view. The values form their own range, apart from the drawable, layout and string ids, so an id
     * from another class passed here finds no view.
     */
    public static final class id {
        public static final int achm_discription = 2131689483;
        public static final int achm_displayname = 2131689482;
        public static final int achm_head_title = 2131689472;
        public static final int achm_iconimage = 2131689477;
        public static final int achm_image = 2131689476;
        public static final int achm_main_progress = 2131689473;
        public static final int achm_main_progress_text = 2131689475;
        public static final int achm_main_progressbar = 2131689474;
        public static final int achm_progress = 2131689478;
        public static final int achm_progress_text = 2131689479;
        public static final int achm_text = 2131689481;
        public static final int achm_unlockicon = 2131689480;
        public static final int billing_supported = 2131689507;
        public static final int fg_error_txt = 2131689490;
        public static final int fg_info_layout = 2131689489;
        public static final int fg_list = 2131689492;
        public static final int fg_retry = 2131689491;
        public static final int game_back_key = 2131689496;
        public static final int game_icon = 2131689495;
        public static final int game_name = 2131689497;
        public static final int game_title = 2131689494;
        public static final int item_error_txt = 2131689512;
        public static final int item_info_layout = 2131689511;
        public static final int item_loading = 2131689510;
        public static final int item_name = 2131689514;
        public static final int item_quantity = 2131689515;
        public static final int item_retry = 2131689513;
        /**
         * king_icon also names a drawable in R$drawable, with a different value. Looking up the view
         * needs this one, and setting its image needs the drawable.
         */
        public static final int king_icon = 2131689671;
        public static final int lb_iconimage = 2131689516;
        public static final int lb_isme = 2131689505;
        public static final int lb_name = 2131689517;
        public static final int lb_score_back2 = 2131689503;
        public static final int lb_tab_viewpager = 2131689500;
        public static final int lb_tab_widget = 2131689498;
        public static final int lb_tab_widget_layout = 2131689499;
        public static final int lb_time = 2131689504;
        public static final int lbscore_title = 2131689501;
        public static final int lbscoreui_icon = 2131689502;
        public static final int lbui_name = 2131689506;
        public static final int log = 2131689509;
        public static final int more_page_message = 2131689488;
        public static final int more_pages_closebutton = 2131689485;
        public static final int more_pages_pb = 2131689487;
        public static final int more_pages_webView = 2131689486;
        public static final int morepage = 2131689484;
        public static final int owned_items = 2131689508;
        public static final int score_data = 2131689672;
        public static final int score_icon = 2131689669;
        public static final int score_name = 2131689673;
        public static final int score_progressbar = 2131689493;
        public static final int score_rank = 2131689670;
        public static final int score_value = 2131689674;
        public static final int tab_name = 2131689675;
        public static final int timescope_list = 2131689518;
    }

    /**
     * Layout resource ids used for inflation. Each must equal the id of the matching layout in the
     * packaged resources.
     */
    public static final class layout {
        public static final int achievement_head_info = 2130903040;
        public static final int achievement_item = 2130903041;
        public static final int activity_rt_billing_sdk = 2130903042;
        public static final int ayplus_more_pages = 2130903043;
        public static final int choose_payment = 2130903044;
        public static final int game_fragment = 2130903045;
        public static final int gameui_layout = 2130903046;
        public static final int iab = 2130903047;
        /**
         * item_loading is also a view id in R$id, with a different value.
         */
        public static final int item_loading = 2130903048;
        public static final int item_row = 2130903049;
        public static final int leaderboard_item = 2130903050;
        public static final int leaderboard_popupmenu = 2130903051;
        public static final int popupmenu_item = 2130903065;
        public static final int score_item = 2130903066;
        public static final int tab_item = 2130903067;
    }

    /**
     * String resource ids read through getString, each matching the packaged strings.
     */
    public static final class string {
        public static final int achievement = 2131296276;
        public static final int achievement_title = 2131296277;
        public static final int billing_not_supported_message = 2131296257;
        public static final int billing_not_supported_title = 2131296256;
        public static final int cannot_connect_message = 2131296261;
        public static final int cannot_connect_title = 2131296260;
        public static final int error = 2131296272;
        public static final int help_url = 2131296264;
        public static final int hide_achievement = 2131296278;
        public static final int hide_discription = 2131296279;
        public static final int leaderboard = 2131296270;
        public static final int learn_more = 2131296263;
        public static final int me = 2131296271;
        public static final int pay_agent_title = 2131296266;
        /**
         * PaymentOptionsListener uses this as the payment option dialog title. Renaming the field
         * means updating that call.
         */
        public static final int pay_optoins_title = 2131296265;
        public static final int restoring_transactions = 2131296262;
        public static final int socialscope_friend = 2131296274;
        public static final int socialscope_whole = 2131296273;
        public static final int st_retry = 2131296275;
        public static final int subscriptions_not_supported_message = 2131296259;
        public static final int subscriptions_not_supported_title = 2131296258;
        public static final int timescope_life = 2131296267;
        public static final int timescope_today = 2131296268;
        public static final int timescope_week = 2131296269;
    }

    /**
     * Theme and style resource ids matching the packaged resources.
     */
    public static final class style {
        public static final int AppBaseTheme = 2131427328;
        public static final int AppTheme = 2131427329;
        public static final int Transparent = 2131427330;
    }
}
