package com.valvalio.ayplus;

/**
 * Color resource ids. Each value must equal the id that the packaged resources assign to that
 * color. Field order carries no meaning, but a value that no longer matches makes lookups fail or
 * return the wrong color.
 */
public final class R$color {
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
