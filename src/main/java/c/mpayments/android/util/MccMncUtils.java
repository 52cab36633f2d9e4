package c.mpayments.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import c.mpayments.android.BillingActivity;

/**
 * Mobile country and network codes of the operator. checkMccMnc reads them (the app may
 * override them through BillingActivity.pendingLocale, the MCC, and pendingOverride, the MNC)
 * and keeps them for getMcc and getMnc, which the server requests send.
 */
public class MccMncUtils {

	private static String mcc = null;

	private static String mnc = null;

	/**
	 * Returns true when MCC or MNC cannot be had.
	 */
	public boolean checkMccMnc(Context context) {
		String operator = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			operator = tm.getNetworkOperator();
			if (TextUtils.isEmpty(operator) || operator.length() < 4) {
				operator = tm.getSimOperator();
			}
		}
		String newMcc = null;
		String newMnc = null;
		if (!TextUtils.isEmpty(operator) && operator.length() >= 4) {
			newMcc = operator.substring(0, 3);
			newMnc = operator.substring(3);
		}
		if (!TextUtils.isEmpty(BillingActivity.pendingLocale)) {
			newMcc = BillingActivity.pendingLocale;
		}
		if (!TextUtils.isEmpty(BillingActivity.pendingOverride)) {
			newMnc = BillingActivity.pendingOverride;
		}
		mcc = newMcc;
		mnc = newMnc;
		Logger.log("MCC=" + mcc + ", MNC=" + mnc, "MccMncUtils");
		return TextUtils.isEmpty(mcc) || TextUtils.isEmpty(mnc);
	}

	public static String getMcc() {
		return mcc;
	}

	public static String getMnc() {
		return mnc;
	}
}
