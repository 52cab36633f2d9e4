package com.valvalio.common;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP client for the update check. responseCode: HTTP protocol response code.
 * responseMessage: response message of HTTP protocol.
 */
public final class UpdateHttpClient {
	
	/**
	 * Is production staging or not;
	 */
	private boolean staging = false;
	
	/**
	 * connect overseas or not
	 */
	private boolean overseas = false;

	/**
	 * HTTP response code.
	 */
	protected int responseCode = -1;

	/**
	 * HTTP response message.
	 */
	protected String responseMessage = null;

	/**
	 * HTTP response body.
	 */
	protected String responseBody = null;
	
	/**
	 * HTTP OK CODE
	 */
	protected final int okCode = 200;
	/**
	 * HTTP NOT FOUND CODE
	 */
	protected final int notFoundCode = 404;
	/**
	 * HTTP BAD REQUEST CODE
	 */
	protected final int badRequestCode = 400;

	private String updateUrl = null;

	public UpdateHttpClient() {
	}
	
	public UpdateHttpClient(boolean overseas) {
		staging = false;
		this.overseas = overseas;
	}

	public final String getUpdateUrl() {

		return updateUrl;
	}

	/**
	 * Request update info synchronize.
	 * 
	 * @param packageName
	 * @param versionName
	 * @param versionCode
	 * @param buildDate
	 * @param sdkInt
	 * @return the part of the response before the "@@" separator
	 * @throws IOException
	 */
	public final String requestUpdate(String packageName,
			String versionName, String versionCode, String buildDate, String sdkInt)
			throws IOException {

		String url = staging & overseas ? "http://staging.update-server.example"
				: staging & !overseas ? "http://cnstaging.update-server.example"
				: !staging & overseas ? "http://vas.update-server.example"
				: !staging & !overseas ? "http://cn.update-server.example" : null;
		url += "/NemoFamilyServer/api/checkUpdate";
		System.out.println("HTTP URL: " + url);
		
		url += ("?pn=" + enc(packageName) 
				+ "&vn=" + enc(versionName)
				+ "&vc=" + enc(versionCode)
				+ "&vd=" + enc(buildDate)
				+ "&os=" + enc(sdkInt));
		
		URL u = new URL(url);
		System.out.println("NemoFamily_Update"+": = " + url);
		
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setRequestMethod("POST");
		
		// set request headers
		conn.setRequestProperty("Platform", "ExampleCorp "
				+ System.getProperty("microedition.platform"));
		conn.setRequestProperty("User-Agent", "NemoFamily-" + packageName);
		conn.setRequestProperty("Cache-Control", "no-store");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		
		// get reponse
		try {
			responseCode = conn.getResponseCode();
			responseMessage = conn.getResponseMessage();		
			if (responseCode == okCode) {
				InputStream is = conn.getInputStream();
				DataInputStream dis = new DataInputStream(is);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					do {
						int i = dis.read();
						if (i == -1) {
							break;
						}
						baos.write(i);
					} while (true);
				} finally {
					dis.close();
				}
				byte[] bytes = baos.toByteArray();
				baos.close();
				responseBody = new String(bytes, "UTF-8");

				conn.disconnect();
				String[] sa = responseBody.split("@@");
				if (sa.length < 2) {
					throw new IOException("HTTP_ERROR");
				}

				updateUrl = sa[1];

				return sa[0];
			}else if (responseCode == badRequestCode) {
				throw new IOException("HTTP_BAD_REQUEST");
			}else if (responseCode == notFoundCode){
				throw new IOException("HTTP_NOT_FUOND");
			}else {
				throw new IOException("HTTP_ERROR");
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(String.valueOf(s), "UTF-8");
	}
	

}
