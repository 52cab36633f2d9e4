package com.valvalio.ayplus;

/**
 * Layout resource ids used for inflation. Each must equal the id of the matching layout in the
 * packaged resources.
 */
public final class R$layout {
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
