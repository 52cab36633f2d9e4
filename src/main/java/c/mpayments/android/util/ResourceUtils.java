/*
 * Resolves texts and drawables by name for the payment dialogs. getString tries a JSON object kept
 * in shared preferences for the device language, then the built-in English table, and finally
 * returns the key itself, so callers always get a string. getDrawable builds each drawable at
 * runtime: a round logo bitmap, striped progress frames, or a GradientDrawable whose fill, border
 * and corners are chosen by patterns in the name.
 */
package c.mpayments.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts and drawables of the SDK, looked up by name. The texts are English; texts that
 * ResourceUpdater stored for the device language take precedence. The drawables are built in
 * code.
 */
public class ResourceUtils {

	/**
	 * Language of the purchase request (PurchaseRequest.setLanguageCode); when set it replaces
	 * the device language sent to the server.
	 */
	public static String languageCode = null;

	/**
	 * Shared-preferences file holding one JSON object of texts per language, under keys such as
	 * "resources-en".
	 */
	private static final String UPDATED_RESOURCES = "c.mpayments.android.updated_resources";

	/**
	 * Built-in English texts, filled once by the static block below.
	 */
	private static final Map<String, String> TEXTS = new HashMap<String, String>();

	static {
		TEXTS.put("cancel", "Cancel");
		TEXTS.put("check_last_purchase", "Check last purchase");
		TEXTS.put("close", "Close");
		TEXTS.put("continue_waiting", "Continue waiting?");
		TEXTS.put("fetching_fail_airplane_mode_enabled", "Airplane mode is on");
		TEXTS.put("fetching_fail_airplane_mode_enabled_description", "Payment is not possible while airplane mode is on. Please turn it off and try again.");
		TEXTS.put("fetching_fail_airplane_mode_enabled_fix_button", "Settings");
		TEXTS.put("fetching_fail_disabled_service", "The service is currently disabled.");
		TEXTS.put("fetching_fail_generic", "Payment information could not be obtained. Please try again later.");
		TEXTS.put("fetching_fail_no_mcc_mnc", "Mobile network unknown");
		TEXTS.put("fetching_fail_no_mcc_mnc_description", "Your mobile operator could not be determined. Please check your mobile network and try again.");
		TEXTS.put("fetching_fail_no_network", "No connection");
		TEXTS.put("fetching_fail_no_network_description", "An internet connection is required for the payment. Please connect and try again.");
		TEXTS.put("fetching_fail_no_network_fix_button", "Network settings");
		TEXTS.put("fetching_fail_no_sim", "No SIM card");
		TEXTS.put("fetching_fail_no_sim_description", "A SIM card is required for mobile payment. Please insert a SIM card and try again.");
		TEXTS.put("fetching_fail_unexisting_service", "The service does not exist.");
		TEXTS.put("fetching_fail_unsupported_country", "Mobile payment is not supported in your country.");
		TEXTS.put("fetching_fail_unsupported_mno", "Mobile payment is not supported by your mobile operator.");
		TEXTS.put("info", "Info");
		TEXTS.put("mobile_data_auto_set_failed", "Mobile data could not be turned on automatically.");
		TEXTS.put("mobile_data_required", "This payment needs mobile data. Please turn on mobile data and try again.");
		TEXTS.put("network_settings", "Network settings");
		TEXTS.put("no", "No");
		TEXTS.put("nothing_charged_note", "Nothing has been charged.");
		TEXTS.put("pay", "Pay");
		// Keys with %1$s, %2$s and so on are positional format strings; a caller fills the
		// arguments in that order.
		TEXTS.put("pay_question", "Pay %1$s %2$s?");
		TEXTS.put("payment_bill_charging_info", "The cost will be charged to your mobile phone bill.");
		TEXTS.put("pending_purchase_message", "Your last purchase has not been confirmed yet. Do you want to check its status now?");
		TEXTS.put("phone_bill_maybe_charged", "Your phone bill may have been charged.");
		TEXTS.put("please_try_again", "Please try again.");
		TEXTS.put("processing1", "Preparing payment...");
		TEXTS.put("processing2", "Sending payment request...");
		TEXTS.put("processing3", "Waiting for payment confirmation...");
		TEXTS.put("processing_in_test_mode", "Test mode: no payment is made.");
		TEXTS.put("processing_please_wait", "Please wait.");
		TEXTS.put("processing_subscribing", "Subscribing...");
		TEXTS.put("processing_subscription", "Waiting for subscription confirmation...");
		TEXTS.put("processing_unsubscribing", "Unsubscribing...");
		TEXTS.put("purchase_canceled", "Purchase canceled");
		TEXTS.put("purchase_confirmation_message", "You will be charged %1$s for %2$s. The message \"%3$s\" will be sent to %4$s. Do you want to continue?");
		TEXTS.put("purchase_confirmation_title", "Confirm purchase");
		TEXTS.put("purchase_dropdown_item", "%1$s %2$s for %3$s %4$s");
		TEXTS.put("purchase_has_been_canceled", "The purchase has been canceled.");
		TEXTS.put("purchase_init_error_status", "The payment could not be started by your mobile operator.");
		TEXTS.put("purchase_init_fail", "The payment could not be started.");
		TEXTS.put("purchase_unsuccessfull", "Purchase unsuccessful");
		TEXTS.put("purchase_wait", "The payment confirmation is taking longer than usual. Do you want to keep waiting?");
		TEXTS.put("purchase_wait_url_redirect_with_additional_msg", "Please complete the payment on the page shown. Waiting for payment confirmation...");
		TEXTS.put("subscription_already_unsubscribed", "You are not subscribed to this service.");
		TEXTS.put("subscription_annually", "yearly");
		TEXTS.put("subscription_auto_unsubscribe_note", "A subscription to a service that does not exist or is disabled ends automatically.");
		TEXTS.put("subscription_bill_charging_info", "The cost will be charged %1$s to your mobile phone bill until you unsubscribe.");
		TEXTS.put("subscription_canceled", "Subscription canceled");
		TEXTS.put("subscription_canceled_details", "The subscription has been canceled.");
		TEXTS.put("subscription_daily", "daily");
		TEXTS.put("subscription_disabled_service", "It is not possible to %1$s, the service is disabled.");
		TEXTS.put("subscription_dropdown_item", "%1$s for %2$s %3$s");
		TEXTS.put("subscription_fail_generic", "Subscription information could not be obtained. Please try again later.");
		TEXTS.put("subscription_init_failed", "The subscription could not be started.");
		TEXTS.put("subscription_maybe_subscribed", "You may have been subscribed.");
		TEXTS.put("subscription_monthly", "monthly");
		TEXTS.put("subscription_state_unchanged", "Your subscription state has not been changed.");
		TEXTS.put("subscription_subscribe", "subscribe");
		TEXTS.put("subscription_subscribe_failed", "Subscription unsuccessful");
		TEXTS.put("subscription_unexisting_service", "It is not possible to %1$s, the service does not exist.");
		TEXTS.put("subscription_unsubscribe", "unsubscribe");
		TEXTS.put("subscription_unsubscribe_canceled", "Unsubscribe canceled");
		TEXTS.put("subscription_unsubscribe_failed", "Unsubscribe unsuccessful");
		TEXTS.put("subscription_unsubscribe_failed_generic", "The request could not be completed. Please try again later.");
		TEXTS.put("subscription_unsubscribe_init_failed", "The unsubscribe request could not be started.");
		TEXTS.put("subscription_unsubscribe_maybe_subscribed", "You may still be subscribed.");
		TEXTS.put("subscription_unsupported_country", "Subscription is not supported in your country.");
		TEXTS.put("subscription_unsupported_mno", "Subscription is not supported by your mobile operator.");
		TEXTS.put("subscription_weekly", "weekly");
		TEXTS.put("unable_to_send_sms", "The payment SMS could not be sent.");
		TEXTS.put("wait", "Wait");
		TEXTS.put("yes", "Yes");
	}

	/**
	 * The text for the key; never null (an unknown key returns the key itself).
	 */
	public static String getString(Context context, String key) {
		// A null context skips the stored texts and goes straight to the built-in table.
		if (context != null) {
			try {
				// Only the language part of the locale picks the stored set, so both de-AT and
				// de-DE read "resources-de".
				String language = context.getResources().getConfiguration().locale.getLanguage();
				SharedPreferences sp = context.getSharedPreferences(UPDATED_RESOURCES, Context.MODE_PRIVATE);
				String stored = sp.getString("resources-" + language, null);
				// No stored set for this language falls through to the built-in table.
				if (stored != null) {
					JSONObject json = new JSONObject(stored);
					// A stored set may hold only some keys; a key it lacks also falls back.
					if (json.has(key)) {
						return json.getString(key);
					}
				}
			} catch (Exception e) {
				// Bad JSON or any other failure is logged and the built-in text is used instead.
				Logger.logException(e);
			}
		}
		String text = TEXTS.get(key);
		// An unknown key comes back as itself, so "foo" returns "foo" and a missing text shows its
		// name instead of null.
		return text != null ? text : key;
	}

	public static Drawable getDrawable(Context context, String name) {
		return getDrawable(context, name, true);
	}

	/**
	 * Builds the named drawable. scaled sizes corners, borders and bitmaps for the screen density;
	 * otherwise they are in plain pixels.
	 */
	public static Drawable getDrawable(Context context, String name, boolean scaled) {
		// d is the density factor: at 2.0 every size below doubles; unscaled, sizes are raw
		// pixels.
		float d = scaled ? context.getResources().getDisplayMetrics().density : 1f;
		if (name.equals("centili")) {
			// A 48-unit square, e.g. 96 px at density 2, holding a filled circle with a bold
			// letter centred on it.
			int size = (int) (48 * d);
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.rgb(0, 122, 204));
			canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(size * 0.6f);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextAlign(Paint.Align.CENTER);
			// The text y is the baseline; placing it at 72% of the height puts the letter roughly
			// in the middle.
			canvas.drawText("C", size / 2f, size * 0.72f, paint);
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		if (name.startsWith("progress_anim")) {
			// striped bar, each frame shifted a quarter of a stripe period further
			int frame = name.charAt(name.length() - 1) - '1';
			int period = (int) (16 * d);
			// The bitmap spans four stripe periods.
			int width = period * 4;
			int height = (int) (12 * d);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.rgb(0, 122, 204));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.rgb(102, 178, 230));
			paint.setStrokeWidth(period / 2f);
			// Each line runs from the bottom edge up to the top edge, height units across, a 45
			// degree slant. Starting at -height - period lets the first stripe reach past the left
			// edge; with d 1, period 16, height 12 and frame 2, x starts at -12 - 16 + 8 = -20 and
			// steps by 16 until it passes 64 + 16.
			for (int x = -height - period + frame * period / 4; x < width + period; x += period) {
				canvas.drawLine(x, height, x + height, 0, paint);
			}
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		GradientDrawable shape = new GradientDrawable();
		float r = 6 * d;
		// The border is at least one pixel: at density 0.75 the cast gives 0, which is raised to
		// 1.
		int stroke = Math.max(1, (int) d);
		// plate_hover counts as pressed even without the suffix.
		boolean pressed = name.endsWith("_pressed") || name.equals("plate_hover");
		if (name.equals("dialog_bg") || name.equals("dialog_loading_bg")) {
			shape.setColor(Color.rgb(240, 240, 240));
			shape.setStroke(stroke, Color.GRAY);
			shape.setCornerRadius(r);
		} else if (name.equals("dialog_input")) {
			shape.setColor(Color.rgb(225, 225, 225));
			// Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
			// only the top corners are rounded.
			shape.setCornerRadii(new float[] {r, r, r, r, 0, 0, 0, 0});
		} else if (name.equals("dropdown_list_bg")) {
			shape.setColor(Color.WHITE);
			shape.setStroke(stroke, Color.GRAY);
			shape.setCornerRadius(r);
		} else if (name.startsWith("dropdown") || name.startsWith("plate_")) {
			shape.setColor(pressed ? Color.rgb(180, 210, 240) : Color.WHITE);
			shape.setStroke(stroke, Color.GRAY);
			// Dropdown items keep rounded corners; plates get square ones.
			shape.setCornerRadius(name.startsWith("dropdown") ? r : 0);
		} else if (name.endsWith("_btn") || name.endsWith("_btn_pressed")) {
			shape.setColor(pressed ? Color.rgb(0, 90, 160) : Color.rgb(0, 122, 204));
			shape.setStroke(stroke, Color.rgb(0, 70, 130));
			// left and full round the bottom-left corner, right and full the bottom-right, and the
			// top stays square; "full_btn" rounds both bottom corners, "right_btn" only the
			// bottom-right.
			float left = name.startsWith("left") || name.startsWith("full") ? r : 0;
			float right = name.startsWith("right") || name.startsWith("full") ? r : 0;
			shape.setCornerRadii(new float[] {0, 0, 0, 0, right, right, left, left});
		} else {
			// Any other name is logged and yields a transparent shape instead of null.
			Logger.log("Unknown drawable: " + name, "ResourceUtils");
			shape.setColor(Color.TRANSPARENT);
		}
		return shape;
	}
}
