/*
 * Twenty integer constants, each named for a button. Together they cover every value from
 * 2131034112 to 2131034131 exactly once, but they are listed by name rather than by value.
 */
package c.mpayments.android;

public final class ViewIds {

  /**
   * Because the list is sorted by name, value order differs: buttonTest holds the lowest value and
   * buttonUnsubscribe the highest.
   */
  public static final int buttonAllButtons = 2131034118;
  public static final int buttonCheckAvailabilityAsync = 2131034127;
  public static final int buttonCheckAvailabilitySync = 2131034126;
  public static final int buttonCheckPendingTransaction = 2131034129;
  public static final int buttonCustomContent = 2131034117;
  public static final int buttonEmptyDialog = 2131034113;
  public static final int buttonEmptyTitleDialog = 2131034114;
  public static final int buttonMessageDialog = 2131034116;
  public static final int buttonNegativeOnly = 2131034120;
  public static final int buttonNeutralNegative = 2131034125;
  public static final int buttonNeutralOnly = 2131034121;
  public static final int buttonPositiveNegative = 2131034123;
  public static final int buttonPositiveNeutral = 2131034124;
  public static final int buttonPositiveOnly = 2131034119;
  public static final int buttonPurchase = 2131034128;
  public static final int buttonSubscribe = 2131034130;
  public static final int buttonTest = 2131034112;
  public static final int buttonTitleMessageDialog = 2131034115;
  public static final int buttonUnsubscribe = 2131034131;
  public static final int buttonWebView = 2131034122;
}
