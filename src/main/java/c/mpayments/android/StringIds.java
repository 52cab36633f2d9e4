/*
 * Integer constants named for text strings, declared in alphabetical order of name. Each value is
 * one more than the one before, running from app_name at 2130968576 to yes at 2130968608, which
 * makes 33 constants.
 */
package c.mpayments.android;

public final class StringIds {

  public static final int app_name = 2130968576;
  /**
   * The fetching_fail entries pair a short text with a _description text, and for airplane mode
   * and no network they also have a _fix_button text.
   */
  public static final int fetching_fail_airplane_mode_enabled = 2130968577;
  public static final int fetching_fail_airplane_mode_enabled_description = 2130968578;
  public static final int fetching_fail_airplane_mode_enabled_fix_button = 2130968579;
  public static final int fetching_fail_generic = 2130968580;
  public static final int fetching_fail_no_data = 2130968581;
  public static final int fetching_fail_no_network = 2130968582;
  public static final int fetching_fail_no_network_description = 2130968583;
  public static final int fetching_fail_no_network_fix_button = 2130968584;
  public static final int fetching_fail_no_sim = 2130968585;
  public static final int fetching_fail_no_sim_description = 2130968586;
  public static final int fetching_fail_unknown_simop = 2130968587;
  public static final int fetching_fail_unsupported_country = 2130968588;
  public static final int fetching_fail_unsupported_network = 2130968589;
  public static final int info = 2130968590;
  public static final int loading = 2130968591;
  public static final int no = 2130968592;
  public static final int nonconsumable_already_purchased = 2130968593;
  public static final int ok = 2130968594;
  public static final int pay = 2130968595;
  public static final int pay_vat = 2130968596;
  public static final int payment_failed = 2130968597;
  public static final int payment_pending = 2130968598;
  public static final int payment_success = 2130968599;
  public static final int payment_success_product = 2130968600;
  public static final int phone_bill = 2130968601;
  /**
   * processing1 to processing3 take three consecutive values, in the same order as their suffixes.
   */
  public static final int processing1 = 2130968602;
  public static final int processing2 = 2130968603;
  public static final int processing3 = 2130968604;
  public static final int purchase_wait = 2130968605;
  public static final int terms_and_conditions = 2130968606;
  public static final int wait = 2130968607;
  public static final int yes = 2130968608;
}
