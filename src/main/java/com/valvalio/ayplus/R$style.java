package com.valvalio.ayplus;

/**
 * Theme and style resource ids matching the packaged resources.
 */
public final class R$style {
    public static final int AppBaseTheme = 2131427328;
    public static final int AppTheme = 2131427329;
    public static final int Transparent = 2131427330;
}
