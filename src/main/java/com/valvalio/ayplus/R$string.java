package com.valvalio.ayplus;

/**
 * String resource ids read through getString, each matching the packaged strings.
 */
public final class R$string {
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
