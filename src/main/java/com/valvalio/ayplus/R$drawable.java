package com.valvalio.ayplus;

/**
 * Drawable resource ids, which must match the packaged drawables.
 */
public final class R$drawable {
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
