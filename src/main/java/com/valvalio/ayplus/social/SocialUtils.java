/*
 * Static helpers for the social code: building and parsing URL query strings, sending an HTTP
 * request through SocialHttpClient with retries, clearing WebView cookies, showing a simple alert,
 * checking whether a package is installed, and deriving a per-device UUID. No helper keeps state,
 * so they can be called in any order.
 */
package com.valvalio.ayplus.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.EOFException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.valvalio.ayplus.AyLog;

final class SocialUtils {
	private static final String TAG = SocialUtils.class.getName();

	static String toUrlQuery(Bundle bundle) {
		if (bundle == null)
			return "";

		StringBuilder query = new StringBuilder();
		boolean first = true;

		// Only String values are included, and their keys and values are URL-encoded; other value
		// types are skipped without adding a separator. For example, {a:"x y", n:5} gives "a=x+y".
		for (String key : bundle.keySet()) {
			Object obj = bundle.get(key);
			if (!(obj instanceof String))
				continue;

			if (first) {
				first = false;
			} else {
				query.append("&");
			}

			query.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(bundle.getString(key)));
		}

		return query.toString();
	}

	static String urlEncode(String data) {
		// A null input gives "" rather than "null".
		return data == null ? "" : URLEncoder.encode(data);
	}

	static String requestUrl(String basicUrl, String httpMethodType,
			Bundle methodParams, Bundle oauthParams) {
		String resultBody = null;
		int httpRequestType = 0;
		JSONObject postBody = null;

		// httpMethodType must not be null. GET and POST put oauthParams in the query, and only
		// POST also sends methodParams, as a JSON body. PUT sends neither, and any other method
		// goes out as request type 0 with the URL unchanged.
		if (httpMethodType.equals("GET")) {
			httpRequestType = 0;
			basicUrl = basicUrl + "?" + joinParams(oauthParams);
		} else if (httpMethodType.equals("POST")) {
			httpRequestType = 1;
			basicUrl = basicUrl + "?" + joinParams(oauthParams);

			if (methodParams != null) {
				try {
					postBody = new JSONObject();

					// Values go in as Bundle.get returns them, so non-string values keep their
					// type; an exception part-way leaves postBody holding the keys put so far.
					for (String key : methodParams.keySet())
						postBody.put(key, methodParams.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (httpMethodType.equals("PUT")) {
			httpRequestType = 2;
		}
		AyLog.debug(TAG, httpMethodType + " URL: " + basicUrl);

		SocialHttpClient client = new SocialHttpClient();
		// At most three attempts are made. A null body or an IOException (EOFException included)
		// uses up one attempt and waits 300 ms or 200 ms before the next, while any other
		// exception ends the loop at once. The result is null when no attempt returns a body.
		int connRetry = 3;
		while (connRetry > 0 && resultBody == null)
			try {
				resultBody = client.request(basicUrl, httpRequestType, postBody);
				if (resultBody != null) {
					break;
				} else {
					connRetry--;
					AyLog.warn(TAG, ("open url retry" + connRetry));
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (EOFException e) {
				connRetry--;
				AyLog.warn(TAG, ("open url EOFException retry" + connRetry));
				e.printStackTrace();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			} catch (IOException e) {
				connRetry--;
				AyLog.warn(TAG, ("open url IOException retry" + connRetry));
				e.printStackTrace();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			} catch (Exception e) {
				AyLog.warn(TAG, ("open url Exception retry" + connRetry));
				e.printStackTrace();
				break;
			}
		return resultBody;
	}

	static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Removes every cookie in the app's WebView cookie store, not just those of one site.
		cookieManager.removeAllCookie();
	}

	static void showAlert(Context context, String title, String message) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);

		AlertDialog alert = alertBuilder.create();
		alert.show();
	}

	static boolean isPackageInstalled(Context context, String packageName) {
		// bFound starts true and is cleared only on NameNotFoundException or a null argument, so
		// false means either that the package is absent or that the check could not run.
		boolean bFound = true;

		if (context != null && packageName != null) {
			final PackageManager packageManager = context.getPackageManager();

			try {
				packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);


				AyLog.debug(TAG, "package exist " + packageName);
			} catch (PackageManager.NameNotFoundException e) {
				bFound = false;
				AyLog.warn(TAG, "package not exist " + packageName);
				e.printStackTrace();
			}
		} else {
			bFound = false;
			AyLog.warn(TAG, "is package exist fail " + context + ", " + packageName);
		}

		return bFound;
	}

	static Bundle parseUrlParams(String url) {
		// url must not be null. Replacing "fbconnect" with "http" lets java.net.URL parse the
		// string, and a malformed URL yields an empty Bundle. Fragment parameters are added after
		// query parameters, so a key found in both takes the fragment's value.
		url = url.replace("fbconnect", "http");
		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			return new Bundle();
		}
		Bundle b = parseQuery(u.getQuery());
		b.putAll(parseQuery(u.getRef()));

		return b;
	}

	static String getUuid(Context context) {
		String uuid = null;

		if (context == null) {
			AyLog.warn(TAG, "get uuid failed");
			return uuid;
		}

		// Without a TelephonyManager, uuid stays null. Otherwise the ANDROID_ID hash fills the
		// UUID's high 64 bits, and the low 64 are the device-id hash shifted left 32 and ORed with
		// the SIM-serial hash. An id that is unreadable or null enters the hash as the string
		// "null".
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != tm) {
			String tmDevice = "null";
			String tmSerial = "null";
			// Since API 29 only privileged apps may read these ids; the others get a
			// SecurityException, and the uuid then rests on ANDROID_ID.
			try {
				tmDevice = "" + tm.getDeviceId();
				tmSerial = "" + tm.getSimSerialNumber();
			} catch (SecurityException e) {
				AyLog.warn(TAG, "device id not readable " + e);
			}
			final String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
					| tmSerial.hashCode());
			uuid = deviceUuid.toString();
		}

		if (uuid == null) {
			AyLog.warn(TAG, "CAN'T GET UUID!!");
		} else {
			AyLog.debug(TAG, "UUID: " + uuid);
		}

		return uuid;
	}

	private static String joinParams(Bundle param) {
		if (param == null)
			return "";

		StringBuilder sb = new StringBuilder();
		boolean first = true;

		for (String key : param.keySet()) {
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			// Keys and values are joined as they are, with no encoding, in the Bundle's key-set
			// order; for example, {a:"1", b:"2"} gives "a=1&b=2". A non-String value reads as
			// null.
			sb.append(key + "=" + param.getString(key));
		}
		return sb.toString();
	}

	static boolean isBlank(String str) {
		// Both null and whitespace-only strings count as blank.
		boolean b = (str == null || str.trim().equals(""));
		return b;
	}

	private static Bundle parseQuery(String query) {
		Bundle params = new Bundle();
		if (query != null) {
			String array[] = query.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=");
				// Only parts that split into exactly two pieces are kept, and each piece is
				// URL-decoded. "a=" (whose trailing empty piece is dropped) and "a=b=c" are
				// skipped, while "=b" is kept with an empty key.
				if (v.length == 2) {
					params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
				}
			}
		}
		return params;
	}
}
