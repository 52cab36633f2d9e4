package c.mpayments.android.util;

import android.content.Context;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's single way to the payments server. Parameters go in the query (GET, mode 1) or in a
 * form body (POST, mode 2). The system property "mpayments.server", when set, replaces
 * scheme://host[:port] of every URL given here; unset, the URLs are used as they are.
 */
public class HttpRequest {

	public static final int METHOD_GET = 1;

	public static final int METHOD_POST = 2;

	private static final int TIMEOUT_MS = 20000;

	private final String url;

	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	private int method = METHOD_GET;

	private int retries = 1;

	private int responseCode = -1;

	public HttpRequest(Context context, String url) {
		this.url = url;
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	/**
	 * Number of attempts execute makes before it gives up.
	 */
	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void setRetryCount(int retryCount) {
		setRetries(retryCount);
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setRequestMode(int requestMode) {
		setMethod(requestMode);
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Sends the request and returns the response body, or null when the server sent none. The
	 * last failure is thrown once every attempt has failed.
	 */
	public String execute() throws IOException {
		IOException last = null;
		for (int i = 0; i < Math.max(1, retries); i++) {
			try {
				return send();
			} catch (IOException e) {
				last = e;
				Logger.log("Request to " + url + " failed: " + e, "HttpRequest");
			}
		}
		throw last;
	}

	private String send() throws IOException {
		// As the platform does (StrictMode), no network on the main thread.
		if (Looper.getMainLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
			throw new NetworkOnMainThreadException();
		}
		String query = encodeParameters();
		String target = serverUrl(url);
		if (method != METHOD_POST && query.length() > 0) {
			target += (target.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (method == METHOD_POST) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			responseCode = connection.getResponseCode();
			InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.size() == 0 ? null : body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private String encodeParameters() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
			if (entry.getValue() != null) {
				sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * Puts the configured server, if any, in place of scheme://host[:port] of the given URL.
	 */
	static String serverUrl(String url) {
		String server = System.getProperty("mpayments.server");
		if (server == null) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		int scheme = url.indexOf("://");
		int path = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}
}
