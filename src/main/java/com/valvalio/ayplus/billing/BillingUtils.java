/*
 * Static helpers that read the server's JSON replies and send HTTP POST requests. Each parser
 * reads the "entry" key of a JSON object. getEntryInt reads it as a number, getJsonValue joins it
 * into one string whose shape depends on the payment type code, and parseEntries flattens a nested
 * array into the caller's list. httpRequest posts a UTF-8 body and returns the response text on
 * status 200. Parse failures are logged and turned into 0 or null rather than thrown, so callers
 * must check for those results.
 */
package com.valvalio.ayplus.billing;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import com.valvalio.ayplus.AyLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingUtils {
	static final String logTag = BillingUtils.class.getName();
	private final String separator = "\\|";
	
	/**
	 * Returns 0 when the text is not a JSON object, has no "entry" key, or its value cannot be
	 * read as an int. A 0 result therefore cannot be told apart from a real zero entry.
	 */
	public static int getEntryInt(String jsonStr)
	{
		JSONObject json = null;
		int obtainState = 0;
		try{
			json = new JSONObject(jsonStr);
			obtainState = json.getInt("entry");
		}catch(Exception e)
		{
			AyLog.error(logTag, "Exception in getJasonValue.");
		}
		return obtainState;
	}
	
	/**
	 * paymentType is matched ignoring case and must not be null, because equalsIgnoreCase is
	 * called on it. Unknown types and any parse failure return null.
	 */
	public static String getJsonValue(String jsonStr, String paymentType)
	{
		JSONObject json = null;
		String obtainState = null;
		// For IABQY01 the entry text is parsed again as a JSON array and its items are joined with
		// "|". For example ["a","b","c"] gives a|b|c, and an empty array gives an empty string.
		if(paymentType.equalsIgnoreCase("IABQY01"))
		{
			try{
				json = new JSONObject(jsonStr);
				JSONArray jsonArray = new JSONArray(json.getString("entry"));
				AyLog.debug(logTag, "Inside getJsonValue, length = "
						+ jsonArray.length());
				// Starts from an empty string so the first += does not put the text "null" in
				// front of the first item.
				obtainState = "";
				for (int i = 0; i < jsonArray.length(); i++) {
					obtainState += jsonArray.getString(i);
					// The separator is skipped after the last item, so there is never a trailing
					// one.
					if (i != (jsonArray.length() - 1))
						obtainState += "|";
				}
				return obtainState;
			}catch (Exception e) {
				AyLog.error(logTag, "Exception in getJasonValue. IABQY01");
			}	
		}
		else if(paymentType.equalsIgnoreCase("IABQY03"))
		{
			try{
				json = new JSONObject(jsonStr);
				JSONArray jsonArray = new JSONArray(json.getString("entry"));
				AyLog.debug(logTag, "IABQY03, Inside getJsonValue, length = "
						+ jsonArray.length());
				obtainState = "";
				for (int i = 0; i < jsonArray.length(); i++) {
					obtainState += jsonArray.getString(i);
					if (i != (jsonArray.length() - 1))
						obtainState += ":";
				}
				return obtainState;
			}catch (Exception e) {
				AyLog.error(logTag, "Exception in getJasonValue. IABQY01");
			}	
		}
		else if(paymentType.equalsIgnoreCase("PAYQY03") || paymentType.equalsIgnoreCase("IABQY02") || paymentType.equalsIgnoreCase("CPQY01"))
		{
			try{
				json = new JSONObject(jsonStr);
				obtainState = json.getString("entry");
				if(obtainState.equalsIgnoreCase("{}"))
				{
					obtainState = null;
				}
				return obtainState;
			}catch(Exception e)
			{
				AyLog.debug(logTag, "Exception in getJasonValue. PAYQY03");
			}	
		}
		return null;
	}
	
	/**
	 * Sends postdata as the body of a POST to url and returns the response body decoded as UTF-8.
	 * It returns null when the URL is malformed, postdata is null or the status is not 200.
	 * Connect, write and read failures reach the caller as IOException.
	 */
	public static String httpRequest(String url, String method, String postdata) throws IOException
	{
		URL connect = null;
		String readString = null;
		try{
			connect = new URL(url);
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
			return null;
		}
		
		InputStream responseInputStream = null;
		DataInputStream dis = null;
		HttpURLConnection urlConn = null;
		byte[] b = null;
		
		
		if("POST".equals(method))
		{
			if(postdata == null)
			{
				AyLog.debug(logTag, "create http post connection failed. null data. "+connect+", "+postdata );
				return null;
			}
			//POST Data
			urlConn = (HttpURLConnection) connect.openConnection();
			try {
			AyLog.debug(logTag, "post_data = " +postdata);
				
			// The body is encoded first because its byte length is needed for the fixed-length
			// streaming mode below.
			b = postdata.getBytes("UTF-8");
			
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			// Both connect and read give up after 5*1000 ms, that is 5 seconds, and then throw a
			// timeout, which is an IOException.
			urlConn.setConnectTimeout(5*1000);
			urlConn.setReadTimeout(5*1000);
			
			urlConn.setRequestMethod("POST"); 
			
			urlConn.setRequestProperty("Content-Type", "application/xml;charset=utf-8");
			urlConn.setRequestProperty("Accept", "application/xml"); 
			// The length must be the UTF-8 byte count of the body, not the character count of
			// postdata. The two differ for non-ASCII text, for example "é" is 1 char but 2 bytes.
			urlConn.setFixedLengthStreamingMode(b.length);
			urlConn.connect();
			
			OutputStream outputstream = urlConn.getOutputStream();  
			outputstream.write(b);
			outputstream.flush();
			outputstream.close();
			
			// The response code is read only after the body has been fully written and the stream
			// closed.
			int responseCode = urlConn.getResponseCode();
			AyLog.debug(logTag, "http response code=" + responseCode);
			String responseMessage = urlConn.getResponseMessage();
			AyLog.debug(logTag, "http response message=" + responseMessage);
			if (responseCode == 200) {
				responseInputStream = urlConn.getInputStream();
				dis = new DataInputStream(responseInputStream);
				
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int i;
				// Collects all the raw bytes before decoding, so multi-byte UTF-8 characters are
				// never split across reads.
				while ((i = dis.read()) != -1) {
					out.write(i); 
				}
				byte[] bytes = out.toByteArray();
				out.close();
				dis.close();
				String unicodeStr = new String(bytes, "UTF-8");
				readString = unicodeStr;
				AyLog.debug(logTag, "http response body=" + readString);
				urlConn.disconnect();
			}
			else{
				return null;
			}	
			} finally {
				urlConn.disconnect();
			}
		}
		return readString;
	}
	
	/**
	 * Appends to ownProductTmp the strings of an "entry" value that is an array of arrays, and
	 * returns that same list. It returns null for null text or a JSON error, but any items added
	 * before the error stay in the caller's list.
	 */
	public static ArrayList parseEntries(ArrayList ownProductTmp, String jsonText)
	{
		if(jsonText == null)
		{
			ownProductTmp = null;
			return ownProductTmp;
		}
		
		String msg = null;
		String[] products = null;
		
		JSONArray jsonArray;
		JSONArray newJsonArray;
		JSONObject json;
		int totalcounts;
		try {
					
			AyLog.debug(logTag, "jsonStr = "+ jsonText);
			json = new JSONObject(jsonText);	
			totalcounts = json.length();
			AyLog.debug(logTag, "Get the number of keys(entry) = "+ totalcounts);
			AyLog.debug(logTag, "Get entry String = "+ json.getString("entry"));
			jsonArray = new JSONArray(json.getString("entry"));
			AyLog.debug(logTag, "jsonArray.length() = "+ jsonArray.length());		
			
			for (int i = 0; i < jsonArray.length(); i++) {		
				newJsonArray = jsonArray.getJSONArray(i);
				AyLog.debug(logTag, "jarray.size = "+ newJsonArray.length());
				for (int j = 0; j < newJsonArray.length(); j++) {
					msg = newJsonArray.getString(j);
					// Items at even positions in each inner array are split on "-" and replaced by
					// their third part, so "x-y-z-w" gives z. Odd positions are added unchanged.
					// Each even item needs at least two hyphens.
					if (j % 2 == 0) {
						products = msg.split("-",-1);
						msg = products[2];
					} 
					ownProductTmp.add(msg);
				}
			}
		} catch (JSONException e) {
			AyLog.error(logTag, "JSON Parse Error");	
			ownProductTmp = null;
		}
		return ownProductTmp;
	}

}
