/*
 * Sends the same fcoin records to a REST server as JSON over HttpURLConnection. insert, update and
 * delete store the operation and a table name in fields. buildRequestBody then reads that
 * operation to pick the body fields and, as a side effect, writes the target address into the
 * static currentUrl, which the caller passes to sendRequest. query builds its GET address itself,
 * guards the connection with a Timer running ConnectTimeoutTask, and copies the returned "entry"
 * object into a FcoinRecord. Both sendRequest and query use the string "ERROR" to mark a failed
 * request.
 */
package com.valvalio.ayplus.vcs;

import android.util.Log;

import com.valvalio.ayplus.AyLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class FcoinRestClient {

	static String logTag = FcoinRestClient.class.getName();
	
	private final String selectOp = "select";
	private final String insertOp = "insert";
	private final String updateOp = "update";
	private final String deleteOp = "delete";
	private final String fieldSeparator = "\\|";
	
	private final int httpOk = 200;
	private final int httpNotFound = 404;
	private final int httpBadRequest = 400;
	

	/**
	 * Read once when the class is loaded; every address built below starts with it.
	 */
	private final static String serverAddress = AYPLUSVcs.getServerAddress0(); 
	/**
	 * Static, so one value is shared by all instances; each public method writes it and reads it
	 * back within the same call.
	 */
	private static String currentUrl = null;
	private static String fcoinBasePath = "/social/rest/fcoin/";
 	private static String historyBasePath = "/social/rest/fcoin/history/";

	private String serverUrl;
	private String tableName;
	private String operation;
	
    /**
     * Milliseconds: 20 seconds to connect and 10 seconds per read; query also uses connectTimeout
     * as its watchdog delay.
     */
    private static int connectTimeout = 20000;
    private static int readTimeout = 10000;

	FcoinRestClient(String URL) {
		
		serverUrl = URL;
	}

	/**
	 * Any class other than the two handled maps to null, and each public method stops on that
	 * before any network work.
	 */
	private static String tableNameFor (Class cls) {
		
		String tn = null;
		if(cls == FcoinInfo.class) tn = "fcoinhistory";
		else if(cls == FcoinRecord.class) tn = "fcoininfo";

		return(tn);
	}

	/**
	 * Returns the body of an HTTP 200 response decoded as UTF-8, and "ERROR" for any other status,
	 * timeout or exception after the connection is opened; openConnection itself can still throw
	 * IOException to the caller.
	 */
	private static String sendRequest(URL url, JSONObject param, String method) throws IOException {

		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		InputStream istream = null;
		DataInputStream dis = null;
		ByteArrayOutputStream baos = null;
		OutputStreamWriter osw = null;
		String result = "ERROR";

		try {
			conn.setRequestMethod(method);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);

			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			conn.setRequestProperty("content-type", "application/json; charset=utf-8");
			conn.setRequestProperty("Accept", "application/json");

			// The body is sent before the status is read; a null param still opens and closes an
			// empty output stream.
			osw = new OutputStreamWriter(conn.getOutputStream());
			if (param != null)
				osw.write(param.toString());
			osw.flush();
			osw.close();
			
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				istream = conn.getInputStream();
				dis = new DataInputStream(istream);
				baos = new ByteArrayOutputStream();
				for (;;) {
					int i = dis.read();
					if (i == -1) break;
					baos.write(i);
				}
				byte[] b = baos.toByteArray();
				baos.close();
				dis.close();
				result = new String(b, "UTF-8");
				conn.disconnect();
			} else {
				result = "ERROR";
			}
		} catch(SocketTimeoutException e) {
			AyLog.error(logTag, "createHttpURLConnection SocketTimeoutException");
		} catch(Exception e) {
			AyLog.error(logTag, "createHttpURLConnection Exception");
		} finally {
			conn.disconnect();
		}
		
		return result;
	}
	
	/**
	 * Builds the JSON body for the current operation and also sets currentUrl. FcoinRecord uses
	 * its URL-encoded group id as the last path segment; FcoinInfo uses its encoded uuid plus a
	 * shared flag. An operation with no matching branch leaves the body empty.
	 */
	private JSONObject buildRequestBody(Class cls, Object obj) {

		JSONObject jsonobj = new JSONObject();
		String encodes = null;

		try {
			if (cls == FcoinRecord.class) {				
				try {
					// URLEncoder uses form encoding, so a group id "a b" becomes "a+b"; if
					// encoding throws, encodes stays null and the address ends in the text null.
					encodes = URLEncoder.encode(((FcoinRecord) obj).getGroupId(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				currentUrl = serverAddress + fcoinBasePath + encodes;
 				
				if(operation.equalsIgnoreCase(insertOp)) {
					jsonobj.put("dev_id",((FcoinRecord) obj).getDevId());	
					jsonobj.put("app_id",((FcoinRecord) obj).getAppId());
				    jsonobj.put("fcoin",((FcoinRecord) obj).getBalance());
				}
				else if (operation.equalsIgnoreCase(deleteOp)) {
					jsonobj.put("dev_id",((FcoinRecord) obj).getDevId());	
					jsonobj.put("app_id",((FcoinRecord) obj).getAppId());
				}
			    else if(operation.equalsIgnoreCase(updateOp)) {
			    	jsonobj.put("dev_id",((FcoinRecord) obj).getDevId());	
					jsonobj.put("app_id",((FcoinRecord) obj).getAppId());
				    jsonobj.put("fcoin",((FcoinRecord) obj).getBalance());
				}					
			} else if (cls == FcoinInfo.class) {
				
				try {
					encodes = URLEncoder.encode(((FcoinInfo) obj).getUuid(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// getAppId() must not be null. Only the exact app id "AyShare" selects
				// shared=true.
				if (((FcoinInfo) obj).getAppId().equals("AyShare"))
					currentUrl = serverAddress + fcoinBasePath + encodes + "?shared=true";
				else
					currentUrl = serverAddress + fcoinBasePath + encodes + "?shared=false";
				
				// Example: uuid "u1" with app id "AyShare" targets serverAddress +
				// "/social/rest/fcoin/u1?shared=true", the fcoin path rather than the history path
				// used by query.
				if (operation.equalsIgnoreCase(insertOp)) {
					jsonobj.put("dev_id", ((FcoinInfo) obj).getDevId());
					jsonobj.put("app_id", ((FcoinInfo) obj).getAppId());
					jsonobj.put("moduleid", ((FcoinInfo) obj).getModuleId());
					jsonobj.put("nofcoins", ((FcoinInfo) obj).getNofcoins());
					jsonobj.put("timestamp", ((FcoinInfo) obj).getTimestamp());
				}
				else if(operation.equalsIgnoreCase(deleteOp)) {
					jsonobj.put("dev_id",((FcoinInfo) obj).getDevId());	
					jsonobj.put("app_id",((FcoinInfo) obj).getAppId());
				}
				else if(operation.equalsIgnoreCase(updateOp)) {
					jsonobj.put("dev_id",((FcoinInfo) obj).getDevId());	
					jsonobj.put("app_id",((FcoinInfo) obj).getAppId());
					jsonobj.put("moduleID",((FcoinInfo) obj).getModuleId());
					jsonobj.put("nofcoins",((FcoinInfo) obj).getNofcoins());
					jsonobj.put("timestamp",((FcoinInfo) obj).getTimestamp());
				}				
			}
		} catch (JSONException e) {
			AyLog.error(logTag, "PrepareJsonobj JSONException");
		}
		
		return jsonobj;
	}

	/**
	 * Returns false for an unknown class or when the POST ends in "ERROR", including when URL
	 * parsing or openConnection throws, since result keeps its initial value.
	 */
	final boolean insert(Class cls, Object obj) {

		URL url = null;
		boolean retval = true;
		String result = "ERROR";
		JSONObject jsonobj;
		
		operation = insertOp;
		tableName = tableNameFor(cls);

		if (tableName == null) {
			Log.e(logTag, "CAN'T GET TABLE NAME!!");
			retval = false;
			return retval;
		}

		jsonobj = buildRequestBody(cls,obj);
		
		try {
			url = new URL(currentUrl);
			result = sendRequest(url, jsonobj, "POST");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (result.equalsIgnoreCase("ERROR")) {
			retval = false;
		}
		
		return retval;
	}

	/**
	 * Same steps as insert but with PUT, and the result is discarded, so callers cannot tell
	 * whether the server applied the change.
	 */
	final void update(Class cls, Object obj) {

		URL url = null;
		JSONObject jsonobj;

		operation = updateOp;
		tableName = tableNameFor(cls);

		if (tableName == null) {
			Log.e(logTag, "CAN'T GET TABLE NAME!!");
			return ;
		}

		jsonobj = buildRequestBody(cls,obj);

		try {
			url = new URL(currentUrl);
			sendRequest(url, jsonobj, "PUT");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Same steps with DELETE; the JSON body carries dev_id and app_id, and the outcome is not
	 * reported.
	 */
	final void delete(Class cls, Object obj) {
	
		URL url = null;
		JSONObject jsonobj;

		operation = deleteOp;
		tableName = tableNameFor(cls);

		if(tableName == null) {
			Log.e(logTag, "CAN'T GET TABLE NAME!!");
			return;
		}
		
		jsonobj = buildRequestBody(cls,obj);
		
		try {
			url = new URL(currentUrl);
			sendRequest(url, jsonobj, "DELETE");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * GETs one entry. FcoinInfo reads from the history path and FcoinRecord from the fcoin path.
	 * Only the first path segment is URL-encoded; the dev id and app id are appended as
	 * given.
	 */
	final boolean query(Class cls, Object obj) {
		
		HttpURLConnection conn = null;
		URL url = null;
		boolean retval = true;
		JSONObject jsonobj;

		operation = selectOp;
		tableName = tableNameFor(cls);

		if (tableName == null) {
			Log.e(logTag, "CAN'T GET TABLE NAME!!");
			retval = false;
			return retval;
		}
		
		
		if(cls == FcoinInfo.class) {
			 String encodes = null;
			 	  try {
					 encodes = URLEncoder.encode(((FcoinInfo) obj).getUuid(),"UTF-8");
				 } catch (UnsupportedEncodingException e) {
					 e.printStackTrace();
				 }
				// Example: uuid "u 1", dev id "d" and app id "a" give serverAddress +
				// "/social/rest/fcoin/history/u+1/d/a", with no shared flag.
				currentUrl = serverAddress + historyBasePath + encodes + "/" + ((FcoinInfo) obj).getDevId() + "/" + ((FcoinInfo) obj).getAppId();
		}else if(cls == FcoinRecord.class) {
			 String encodes = null;
			 	  try {
					 encodes = URLEncoder.encode(((FcoinRecord) obj).getGroupId(),"UTF-8");
				 } catch (UnsupportedEncodingException e) {
					 e.printStackTrace();
				 }
				 // As in buildRequestBody, getAppId() must be non-null and only "AyShare" selects
				 // shared=true.
				 if (((FcoinRecord) obj).getAppId().equals("AyShare"))
					 currentUrl = serverAddress + fcoinBasePath + encodes + "/" + ((FcoinRecord) obj).getDevId() + "/" + ((FcoinRecord) obj).getAppId() + "?shared=true";
				 else 
					 currentUrl = serverAddress + fcoinBasePath + encodes + "/" + ((FcoinRecord) obj).getDevId() + "/" + ((FcoinRecord) obj).getAppId() + "?shared=false";
		}
		 
		 // A java.util.Timer runs its tasks on a background thread, so ConnectTimeoutTask
		 // disconnects conn from there while this thread is blocked.
		 Timer timer = new Timer();

		 InputStream istream = null;
		 DataInputStream dis = null;
		 ByteArrayOutputStream baos = null;

		 String result = "ERROR";

		 try {
		 
			 url = new URL(currentUrl);
			 conn = (HttpURLConnection)url.openConnection();
			 // Scheduled before the request starts, so the watchdog also covers connecting and
			 // waiting for the status line.
			 timer.schedule(new ConnectTimeoutTask(this, conn), connectTimeout);
			 conn.setRequestMethod("GET");
			 conn.setConnectTimeout(connectTimeout);
			 conn.setReadTimeout(readTimeout);
			 
			 int response = conn.getResponseCode();

			 AyLog.debug(logTag, "start [QUERRY] http response code="+response);
			 
			 timer.cancel();
			 
			 if (response == HttpURLConnection.HTTP_OK) {
				 istream = conn.getInputStream();
				 dis = new DataInputStream(istream);
				 baos = new ByteArrayOutputStream();
				 for(;;) {
					 int i = dis.read();
					 if ( i == -1 ) break;
					 baos.write(i);
					 // restart the timeout after every byte read
					 timer.cancel();
					 timer.purge();
					 // A cancelled Timer accepts no new tasks, so each restart needs a fresh
					 // Timer; a gap longer than connectTimeout between two bytes fires the task
					 // and disconnects conn.
					 timer = new Timer();
					 timer.schedule(new ConnectTimeoutTask(this, conn), connectTimeout);
				 }
				 timer.cancel();
				 timer.purge();
				 byte[] b = baos.toByteArray();
				 baos.close(); 
				 dis.close(); 
				 result = new String(b, "UTF-8");
				 conn.disconnect();
			 } else if ( response == HttpURLConnection.HTTP_BAD_REQUEST ) {
				 timer.cancel();
				 timer.purge();
				 throw new IOException("HTTP_BAD_REQUEST");
			 } else if ( response == HttpURLConnection.HTTP_NOT_FOUND ) {
				 timer.cancel();
				 timer.purge();
				 result = "ERROR";
			 } else {
				 timer.cancel();
				 timer.purge();
				 throw new IOException("HTTP_ERROR");
			 }			 
		 } catch (MalformedURLException e) {
			 AyLog.error(logTag, "MalformedURLException "); 
		 } catch (IOException e) {
			 AyLog.error(logTag, "IOException ");
		 }finally {
			timer.cancel();
			conn.disconnect();
		 }
		 
		 // Any 200 body that parses as JSON counts as success, even for FcoinInfo, whose fields
		 // are not updated from it.
		 if (result.equalsIgnoreCase("ERROR")) {
			 retval = false;
		 } else {
			 try {
				 jsonobj = new JSONObject(result);
				 
				 if (cls == FcoinRecord.class) {
						// opt returns null when the key is absent, leaving obj unchanged while
						// query still returns true. Example:
						// {"entry":{"dev_id":"d","app_id":"a","fcoin":5}} sets the balance to 5.
						JSONObject entry= (JSONObject) jsonobj.opt("entry");
						if (entry!=null) {
							((FcoinRecord) obj).setDevId(entry.getString("dev_id"));
							((FcoinRecord) obj).setAppId(entry.getString("app_id"));
							((FcoinRecord) obj).setBalance(entry.getInt("fcoin"));
						}
				 }								 
			 }catch (JSONException e) {
				 // A missing key inside entry also lands here; fields set before the missing one
				 // keep their new values, such as dev_id and app_id when fcoin is absent.
				 e.printStackTrace();
				 retval = false;
			 }
		 }
		return retval;
	}
	
}
