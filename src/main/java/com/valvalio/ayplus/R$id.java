package com.valvalio.ayplus;

/**
 * View ids used with findViewById. Each value must equal the id that the packaged layouts give the
 * view. The values form their own range, apart from the drawable, layout and string ids, so an id
 * from another class passed here finds no view.
 */
public final class R$id {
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
