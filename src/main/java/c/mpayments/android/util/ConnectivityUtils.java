package c.mpayments.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device checks behind the payment conditions.
 */
public class ConnectivityUtils {

	/**
	 * True when no usable SIM card is present.
	 */
	public static boolean checkSimCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * True when airplane mode is off, so the radio can be used.
	 */
	public static boolean checkAirplaneMode(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0;
	}

	/**
	 * True when there is no connected network.
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}
}
