package com.valvalio.ayplus;

/**
 * Dimension resource ids. A field's value is only an id. The size itself lives in the resource and
 * is read through the resources API. Any number inside a field name is part of the name, so
 * changing the dimension resource neither renames the field nor changes its value.
 */
public final class R$dimen {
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
