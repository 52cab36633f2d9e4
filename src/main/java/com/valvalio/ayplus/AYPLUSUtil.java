/*
 * Provides static helpers for the SDK: turning the app secret into developer and application ids,
 * caching the WebView user agent, and getting an admob id from the ad server by JSON POST. Values
 * persist in the private "AYPLUS" SharedPreferences file under the keys "USER_AGENT", "admobid"
 * and "recordtime". getAdmobIdInfo is the entry point for the admob id. It uses the cached id when
 * a chid is given and calls the server through updateAdmobId when nothing is cached, when no chid
 * is given, or when the refresh interval since "recordtime" has passed. initWithAppSecret must
 * succeed before getDevId and getAppId return non-null values.
 */
package com.valvalio.ayplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class AYPLUSUtil {
	
	private static String devId;
	private static String appId;
	
	private static String prefsName = "AYPLUS";
	private static String appSecret = null;
	/**
	 * Equals 14 × 86,400,000 ms; isRefreshNeeded compares the age of "recordtime" against it.
	 */
	private static long refreshIntervalMillis = 1209600000; // 2 wks

	/**
	 * Resolved once, during static initialization of this class.
	 */
	private static final String adServerAddress = AYPLUS.getADServerAddress0();
	private static final String admobIdUrl = adServerAddress + "/NemoAD/api/getAdmobID";
	
	private static final String logTag = AYPLUSUtil.class.getName();
	
	/**
	 * Reset to false at the start of each getAdmobIdInfo call and set again from that call's
	 * outcome.
	 */
	public static boolean admobFetched = false; // successfully fetched from server
	
	private static int connectTimeout = 30000; // 30 secs
	private static int readTimeout = 30000; // 30 secs
	
	static String getDevId() {
		return devId;
	}	
	
	static String getAppId() {
		return appId;
	}
	
	/**
	 * Returns 1 only when the app carries FLAG_SYSTEM and 0 otherwise, including when the package
	 * lookup fails; the value is sent as "STAT".
	 */
	private static int getAppDebugFlag(Context context) {
		PackageManager manager = context.getPackageManager();
	    try {
            ApplicationInfo ai = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES|PackageManager.GET_META_DATA);
            if((ai.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
            	return 1;
            }
         } catch (PackageManager.NameNotFoundException e) {
            AyLog.info(logTag, "No keys available here");
         }		
		return 0;
	}
	
	static void initUserAgent(Context context) {
		// A cached non-blank value is kept. Otherwise one is read from a new WebView and stored,
		// unless the context is null.
		String uastring = AYPLUSUtil.getPref(context, "USER_AGENT", null);
		if (uastring == null || uastring.trim().equals("")) {
			if (context != null) {
	    		WebView webview = new WebView(context);
	    		WebSettings webSet = webview.getSettings();
	    		uastring = webSet.getUserAgentString();
	    		AYPLUSUtil.savePref(context, "USER_AGENT", uastring);
			}
    		AyLog.info(logTag, "uastring (r)=" + uastring);
		}
		else {
        	AyLog.info(logTag, "uastring (l)=" + uastring);
		}
	}
	
	// returns the part'th "#&$"-separated field of the secret
	private static String getSecretPart(String secret, int part) {
		// Unlike the comment above says, asking for more fields than exist returns the last field
		// read: for "a#&$b", part 3 reads "a", then "b", stops once cur passes the end, and
		// returns "b". It returns null only for a null or empty secret or part ≤ 0. For
		// "a#&$b#&$c", part 2 returns "b".
		int counter = 0;
		int cur = 0;
		String key = null;
		if (secret != null) {
			while(counter < part && cur < secret.length()) {
				int i = secret.indexOf("#&$", cur);
				if (i == -1) {
					i = secret.length();
				}
				key = secret.substring(cur, i);
				counter++;
				cur = i + 3;
			}
		}
		return key;
	}
	
	private final int notFoundCode = 404;
	private final int badRequestCode = 400;
	
	private static String postJson(URL postURL, JSONObject json) {
    	// Returns the response body decoded as UTF-8 only for HTTP 200; any other status, or any
    	// exception while connecting or reading, yields null.
    	String resBody = null;
       	HttpURLConnection connection = null;
       	try {
       		
       		connection = (HttpURLConnection) postURL.openConnection();
       		connection.setRequestMethod("POST");
       		connection.setConnectTimeout(connectTimeout);
       		connection.setReadTimeout(readTimeout);
       		connection.setDoOutput(true);
       		connection.setDoInput(true);
       		connection.setRequestProperty("content-type", "application/json; charset=utf-8");
       		connection.setRequestProperty("Accept", "application/json");
       		OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());
    		request.write(json.toString());
    		request.flush();
    		request.close();
       		
    		final int responseCode = connection.getResponseCode();
    		AyLog.debug(logTag, "http response code=" + responseCode);
    		if (responseCode == HttpURLConnection.HTTP_OK) {
    			InputStream inputStream = connection.getInputStream();
    			DataInputStream dis = new DataInputStream(inputStream);
    			// read the response body
    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
    			int b;

    			while ((b = dis.read()) != -1) {
    				baos.write(b);
    			}
    			byte[] bytes = baos.toByteArray();
    			baos.close();
    			dis.close();
    			resBody = new String(bytes,"UTF-8");
    			connection.disconnect();
    		}
       	}
       	catch (SocketTimeoutException ste) {
       		AyLog.error(logTag, "createHttpURLConnection SocketTimeoutException");
       	}
       	catch (Exception e) {
       		AyLog.error(logTag, "createHttpURLConnection Exception");	
       	}

       	finally {
       		if (connection != null) {
       			connection.disconnect();
       		}
       	}

    	return resBody;
	}
	
	static void initWithAppSecret(String secret) {
		// Throws IllegalArgumentException for a null or blank secret or one whose length is not a
		// multiple of 4. After decoding, field 2 becomes devId and field 3 appId, and a blank
		// value in either also throws.
		appSecret = secret;
		// quick way to check formatted app secret
		if (appSecret == null || appSecret.trim().equals("") ||
		appSecret.length() % 4 != 0) {
			AyLog.warn(logTag, "Wrong Application Secret!!");
			throw new IllegalArgumentException("Wrong Application Secret " + appSecret);
		}
		
		String appDecode = decodeAppSecret0(secret);
		AyLog.info(logTag, "[decodeAppSecret], app secret decoded");
		devId = getSecretPart(appDecode, 2);
		appId = getSecretPart(appDecode, 3);
		if (devId == null || devId.trim().equals("")) {
			AyLog.warn(logTag, "[decodeAppSecret], invalid devId=" + devId);
			throw new IllegalArgumentException("invalid developer id " + devId);
		}
		if (appId == null || appId.trim().equals("")) {
			AyLog.warn(logTag, "[decodeAppSecret], invalid appId=" + appId);
			throw new IllegalArgumentException("invalid application id " + appId);
		}
		AyLog.info(logTag, "[decodeAppSecret], devId=" + devId + "; appId=" + appId);
	}
	
	private static native String decodeAppSecret0(String secret);
	
	private static boolean isRefreshNeeded(Context context, long currentTimeMillis) {
		
		// No refresh when "recordtime" is missing (default "0") or not a number, since the
		// exception is caught. Example: last = 1,000,000,000 and now = 2,209,600,000 gives diff =
		// 1,209,600,000, which equals the interval, so the result is true.
		boolean yes = false;
        long lastrecordtime = 0;
        long diff = 0;
        try {
            String lastrecordtimestr = AYPLUSUtil.getPref(context, "recordtime", "0");
            lastrecordtime = Long.valueOf(lastrecordtimestr);
            AyLog.info(logTag, "[isNeedRefresh], lastrecordtime =" + lastrecordtime);
            if ( lastrecordtime == 0 ) {
            	AyLog.info(logTag, "[isNeedRefresh], lastrecordtime = 0 (no refresh)");
            	return yes;
            }
            diff = currentTimeMillis - lastrecordtime;
            AyLog.info(logTag, "[isNeedRefresh], diff =" + diff);
            if(diff >= refreshIntervalMillis) {
                yes = true;
            }else {
                yes = false;
            }
        } catch (Exception e) {
        	e.getStackTrace();
        }
		return yes;
	}
	
	static boolean savePref(Context context, String key, String value) {
		boolean success = false;
		// A null value is never written, so a failed fetch leaves the cached "admobid" in place;
		// commit writes synchronously and returns whether it succeeded.
		if (context== null || key == null || value == null) {
			return success;
		}
		SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(key, value);
			success = editor.commit();
		}		
		return success;
	}
	
	static String getPref(Context context, String key, String defaultValue) {
		String value = null;
		// A null context or key returns null rather than defaultValue.
		if (context== null || key == null) {
			return value;
		}
		SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (pref != null) {
			value = pref.getString(key, defaultValue);
		}
		return value;
	}
	
	private static String parseUserAgent(String uastring) {
		// Takes the text before "Build/" and then the part after the last ";", trimmed. For
		// example, "Mozilla/5.0 (Linux; Android 4.0; XY-100 Build/ABC)" gives "XY-100". It returns
		// null when either marker is missing.
		String ua = null;
		if (uastring == null || uastring.trim().equals("")) {
			AyLog.warn(logTag, "null ua");
			return ua;
		}
		try {
			int buildIndex = uastring.indexOf("Build/");
			if (buildIndex >= 0) {
				ua = uastring.substring(0, buildIndex);
				int semiIndex = ua.lastIndexOf(";");
				if (semiIndex >= 0) {
					ua = ua.substring(semiIndex + 1, buildIndex);
					if (ua != null) {
						ua = ua.trim();
					}
				}
				else {
					AyLog.warn(logTag, "[getUa], semi not found " + ua);
				}
			}
			else {
				AyLog.warn(logTag, "[getUa], build not found " + uastring);
			}
       		AyLog.info(logTag, "[getUa], ua =" + ua);
		}
       	catch (Exception e) {
       		AyLog.warn(logTag, "[getUa] exception! uastring =" + uastring);
       		e.printStackTrace();
       	}
		return ua;
	}
	
	private static JSONObject buildAdmobRequest(Context context, String chid) {
		
		JSONObject json = new JSONObject();
	
		try{
			// With a chid the request carries only the package name, STAT and CHID; without one it
			// carries device details instead. org.json drops a key whose value is null, such as an
			// unset "odm.name" property.
			json.put("PKN", context.getPackageName());
			json.put("STAT", getAppDebugFlag(context));
			if (chid != null) {
				json.put("CHID", chid);
			}
			else {
				json.put("UA", parseUserAgent(AYPLUSUtil.getPref(context, "USER_AGENT", "")));
				json.put("MAN", Build.MANUFACTURER);
				json.put("ODM", System.getProperty("odm.name"));
			}
		}catch(JSONException e){}
		
		return json;
	}	
	
	private static String[] fetchAdmobIdFromServer(JSONObject jsonAdReq) throws MalformedURLException {
		URL url = new URL(admobIdUrl);
		// Stays {null, null} when the POST returns no body. A body missing "CHID" or "AMBID"
		// throws JSONException, which also leaves nulls and sets admobFetched false.
		String[] chidAdmobId = new String[2];
		String resbody = postJson(url, jsonAdReq);
		AyLog.info(logTag, "[getAdmodIdFromServer], response =" + resbody);
		if (resbody != null) {
			JSONObject jsonResp;
			try {
				jsonResp = new JSONObject(resbody);
				chidAdmobId = new String[] {jsonResp.getString("CHID"), jsonResp.getString("AMBID")};
				AyLog.info(logTag, "[getAdmodIdFromServer], chid =" + chidAdmobId[0] + ", admobid =" + chidAdmobId[1]);
				admobFetched = true;
			} catch (JSONException e) {
				admobFetched = false;
				e.printStackTrace();
			}
		}
		return chidAdmobId;
	}
	
	static String[] getAdmobIdInfo(Context context, String chid) {
		
		String[] chidAdmobId = new String[2]; 

		admobFetched = false;
		if (context == null) {
			AyLog.warn(logTag, "get admob id failed. no context " + chid);
			return chidAdmobId;
		}
		if (chid != null) {
			// The cached id is paired with the caller's chid; when none is cached, both entries
			// are replaced by the server's answer, including its CHID.
			chidAdmobId[0] = chid;
			chidAdmobId[1] = getPref(context, "admobid", null);
	        AyLog.info(logTag, "[getAdmobId], chid exist: chid=" + chidAdmobId[0] + ", admobid =" + chidAdmobId[1]);
			if (chidAdmobId[1] == null) {
				try {
					chidAdmobId = updateAdmobId(context, chid);
				} catch ( IOException e) {
					e.printStackTrace();
				}
		        AyLog.info(logTag, "[getAdmobId],chid exist but admobid not: chid=" + chidAdmobId[0] + ", admobid =" + chidAdmobId[1]);
			}
			// Computed before the refresh check, so a stale but present cached id still counts as
			// fetched.
			admobFetched = chidAdmobId[1] != null;
			long localtime = System.currentTimeMillis();
			// Just after updateAdmobId runs, "recordtime" is current, so this is false and the
			// server is not called twice in one call.
			boolean yes = isRefreshNeeded(context, localtime);
			if (yes == true) {
				try {
					String[] refreshed = updateAdmobId(context, chid);
					// A refresh is taken only when the server returned an id, so a failed refresh
					// keeps the cached pair.
					if (refreshed[1] != null) {
						chidAdmobId = refreshed;
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else {
			try {
				// Without a chid the server is always asked, and its returned CHID is what the
				// caller gets.
				chidAdmobId = updateAdmobId(context, chid);
		        AyLog.info(logTag, "[getAdmobId], chidid not exist: chid=" + chidAdmobId[0] + ", admobid =" + chidAdmobId[1]);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return chidAdmobId;
	}
	
	private static String[] updateAdmobId(Context context, String chid) throws MalformedURLException {
        
		JSONObject jsonAdReq = buildAdmobRequest(context, chid);
		String[] chidAdmobId = fetchAdmobIdFromServer(jsonAdReq);
		// "recordtime" is saved even when the id is null, so a failed fetch still restarts the
		// 14-day refresh interval.
		savePref(context, "admobid", chidAdmobId[1]);
	    // record current time at this point
		savePref(context, "recordtime", String.valueOf(System.currentTimeMillis()));
		AyLog.info(logTag, "[updateAdmobId], chid = " + chidAdmobId[0] + ", admobid =" + chidAdmobId[1]);
		return chidAdmobId;
	}
}
