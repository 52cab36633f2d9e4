/*
 * Integer constants named for drawable images, declared in alphabetical order of name. Each value
 * is exactly one more than the one before it, so the 26 constants form one unbroken numeric run.
 */
package c.mpayments.android;

public final class DrawableIds {

  /**
   * The run starts at this value and rises by one per line through settings_arrow at 2130837529.
   */
  public static final int bg = 2130837504;
  public static final int bg1 = 2130837505;
  public static final int centili = 2130837506;
  public static final int dialog_bg = 2130837507;
  public static final int dialog_input = 2130837508;
  public static final int dialog_loading_bg = 2130837509;
  public static final int dropdown = 2130837510;
  public static final int dropdown_list_bg = 2130837511;
  public static final int dropdown_pressed = 2130837512;
  public static final int full_btn = 2130837513;
  public static final int full_btn_pressed = 2130837514;
  public static final int icon = 2130837515;
  public static final int left_btn = 2130837516;
  public static final int left_btn_pressed = 2130837517;
  public static final int middle_btn = 2130837518;
  public static final int middle_btn_pressed = 2130837519;
  public static final int plate_bg = 2130837520;
  public static final int plate_hover = 2130837521;
  /**
   * progress_anim1 to progress_anim4 take four consecutive values, in the same order as their
   * numeric suffixes.
   */
  public static final int progress_anim1 = 2130837522;
  public static final int progress_anim2 = 2130837523;
  public static final int progress_anim3 = 2130837524;
  public static final int progress_anim4 = 2130837525;
  public static final int px = 2130837526;
  public static final int right_btn = 2130837527;
  public static final int right_btn_pressed = 2130837528;
  public static final int settings_arrow = 2130837529;
}
