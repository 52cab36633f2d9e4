package com.valvalio.ayplus.social;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

import com.valvalio.ayplus.AyLog;

/*
 * This file defines the class that providing the http request services.
 * 
 * API level 8 and below use the Apache DefaultHttpClient, newer devices use HttpURLConnection.
 * 
 * It is used to send the AY+ social profile to the remote server.
 * 
 */

class SocialHttpClient {
	/** TAG for debugging messages of this module */
	static final String TAG = SocialHttpClient.class.getName();
			
	/** address of the remote server, with protocol */
	private static String serverUrl = null;
	
	/** url of profile */
	private static String profileUrl = null;

	/** Current context */
	private Context context = null;
	
	/** hold the platform description of this mobile device */
    private String platform = null;
    
    /** hold the user agent string of this mobile device  http.agent */
    private String userAgent = null;

    /**
     * Status codes are compared with ==. Only these three codes are told apart, and every other
     * code becomes "HTTP_ERROR".
     */
    private final int statusOk;

    private final int statusNotFound;

    private final int statusBadRequest;

	
	/**
	 * Simple constructor to create the SocialHttpClient.
	 * 
	 */
	SocialHttpClient() {
		statusOk = 200;
		statusNotFound = 404;
		statusBadRequest = 400;

		// serverUrl is static and is looked up only while it is still null, so the first non-null
		// address is shared by every later instance.
		if (serverUrl == null) {
			serverUrl = AYPLUSSocial.getServerAddress0();
			if (SocialUtils.isBlank(serverUrl)) {
				AyLog.warn(TAG, "url not found");
				throw new IllegalArgumentException("url not found");
			}
		}
		profileUrl = serverUrl + "/social/rest/people/@me/@self";
		// Either property may be unset. A null value only skips its header later.
		platform = System.getProperty("microedition.platform");
		userAgent = System.getProperty("http.agent");
	}
	
	/**
	 * Secondary constructor to create the SocialHttpClient.
	 * 
	 * @param context current context
	 * @throws IllegalArgumentException if context is null
	 */
    SocialHttpClient(Context context) {
    	
    	// The shared URLs and header values are set before the null check, so a null context still
    	// updates the static fields before throwing.
    	this();
    	
		if (context == null) {
			throw new IllegalArgumentException("illegal argument " + context);
		}
		this.context = context;

    }

	/**
	 * Returns the content of an InputStream.
	 * 
	 * @param input InputStream
	 * @return the content of an InputStream in string, or null if reading failed.
	 */
    private String readStream(InputStream input) {		
		InputStreamReader reader = null;
		BufferedReader buf = null;
		String s = null;
		StringBuilder text = new StringBuilder();
		Timer timer = new Timer();
		
		try {
			// If no line arrives within 30 seconds, the task closes the stream.
			timer.schedule(new ConnectionTimeoutTask(this, input), 30000L);
			
			reader = new InputStreamReader(input, "UTF-8");
			buf = new BufferedReader(reader);
			while ((s = buf.readLine()) != null) {
				text.append(s + "\n");
				
				// restart the timeout for the next line
				timer.cancel();
				// A cancelled Timer cannot schedule again, so a new Timer is needed for each
				// restart.
				timer.purge();
				timer = null;
				timer = new Timer();
				// The 30 second limit is per line, not for the whole body: each line that arrives
				// starts a fresh watchdog on the stream.
				timer.schedule(new ConnectionTimeoutTask(this, input), 30000L);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
				
			if (reader != null) 
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (input != null) 
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// When the loop ends normally s is null, so the accumulated text is returned; every line
		// gets "\n" appended, so "a\r\nb" becomes "a\nb\n", and an empty stream gives "". Any read
		// failure returns null instead.
		if (s == null) {
			s = text.toString();	
		}
		
		return s;
	}
    
	/**
	 * Returns result of an executed task
	 * This is a blocking operation.
	 * 
	 * @param url target URL
	 * @param reqType Request type
	 * @param data source data for the request
	 * @return the result string of an executed task.
	 * @throws IOException 
	 */
	private synchronized String requestViaConnection(String url, int reqType, JSONObject data) throws IOException {
	
		String s = null;
		
		// reqType 0 is GET, 1 is POST and 2 is PUT. A value above 2 passes this check but sends
		// nothing and returns null.
		if (url == null || url.trim().equals("") || reqType < 0) {
			AyLog.warn(TAG, "create http url connection failed. Illegal arguments " + url + ", " + reqType + ", " + data);
			return s;
		}
		
		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			AyLog.warn(TAG, "create http url connection failed. Malformed URL " + url + ", " + reqType + ", " + data);
			e.printStackTrace();
			return s;
		}
		
		Timer timer = new Timer();
		
		if (reqType == 0) {
			// Open a connection
			HttpURLConnection conn = null;
			try {				
				AyLog.debug(TAG, "openConnection...");
				conn = (HttpURLConnection) u.openConnection();
				AyLog.debug(TAG, "openConnection " + conn);
				
				// If no status code arrives within 30 seconds, the task disconnects the
				// connection, on top of the connect and read timeouts.
				timer.schedule(new ConnectionTimeoutTask(this, conn), 30000L);
				
				// Have a 30 second timeout
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				
				// Custom platform header
		        if (platform != null) {
		        	conn.setRequestProperty("Platform", platform);
		        }
		        else {
		        	AyLog.warn(TAG, "no platform");
		        }
				
		        // Set the User-Agent string
		        if (userAgent != null) {
		        	conn.setRequestProperty("User-Agent", userAgent);
		        }
		        else {
		        	AyLog.warn(TAG, "no ua");
		        }
		        
		        conn.setRequestProperty("Cache-Control", "no-store");
		        
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	
				int rc = conn.getResponseCode();
				AyLog.debug(TAG, "http response code=" + rc);
				
				// Cancelled once the status arrives. Reading the body is bounded by readStream's
				// own watchdog.
				timer.cancel();
				
				String responseMessage = conn.getResponseMessage();
				AyLog.debug(TAG, "http response message=" + responseMessage);			
				
				// Only 200 counts as success. Other 2xx codes such as 201 or 204 fall through to
				// "HTTP_ERROR".
				if (rc == statusOk) {
					// get the input stream to read
					InputStream in = conn.getInputStream();
					
					// read the input stream to a string
					s = readStream(in);
					
					// close the connection
					conn.disconnect();
					
					AyLog.debug(TAG, "http response body=" + s);
					
				} else if (rc == statusBadRequest) {
					// Setting timer to null makes the finally block skip a second cancel.
					timer.cancel();
					timer.purge();
					timer = null;
					
					throw new IOException("HTTP_BAD_REQUEST");
				} else if (rc == statusNotFound) {
					timer.cancel();
					timer.purge();
					timer = null;
					
					throw new IOException("HTTP_NOT_FUOND");
				} else {
					timer.cancel();
					timer.purge();
					timer = null;
					
					throw new IOException("HTTP_ERROR");
				}
				
			} catch (IllegalArgumentException e) {
				AyLog.warn(TAG, "open connection IllegalArgumentException " + url);
				e.printStackTrace();
				// Exceptions are logged and rethrown unchanged, so callers see the original type.
				throw e;
			} catch (IllegalStateException e) {
				AyLog.warn(TAG, "open connection IllegalStateException " + url);
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				AyLog.warn(TAG, "open connection IOException " + url);
				e.printStackTrace();
				throw e;
			} catch (Exception e) {
				AyLog.warn(TAG, "open connection Exception " + url);
				e.printStackTrace();
				throw e;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
			}
			
		} else if (reqType == 1 || reqType == 2) {
			
			// POST and PUT need a body: null data returns null without opening a connection.
			if (data == null) {
				AyLog.warn(TAG, "create http post connection failed. null data. " + u + ", " + data);
				timer.cancel();
				timer.purge();
				timer = null;
				
				return s;
			}
			
			String method = null;
			if (reqType == 1) {
				method = "POST";
			} else if (reqType == 2) {
				method = "PUT";
			}
			
			// Open a connection
			HttpURLConnection conn = null;
			try {	
				conn = (HttpURLConnection) u.openConnection();
				
				timer.schedule(new ConnectionTimeoutTask(this, conn), 30000L);
				
				byte[] request_body = data.toString().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				
				// Set timeouts in millis.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				
				conn.setRequestMethod(method);
				conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
				conn.setRequestProperty("Accept", "application/json");
				
				// Must be set before connect(). The length comes from the bytes encoded above, so
				// Content-Length matches the UTF-8 body even for multi-byte characters.
				conn.setFixedLengthStreamingMode(request_body.length);
				// On API levels above 13 the server is asked to close the connection after
				// replying, so it is not reused.
				if(Build.VERSION.SDK_INT > 13)
					conn.setRequestProperty("Connection", "close");
				
				// Connect before getOutputStream(). The response code is read only after the body
				// is written and closed.
				conn.connect();
				
				// The watchdog covers only connecting. From here on, only the read timeout and the
				// per-line watchdog in readStream apply.
				timer.cancel();
				timer.purge();
				
				OutputStream out = conn.getOutputStream();
				out.write(request_body);
				out.flush();
				out.close();
				
				int rc = conn.getResponseCode();
				AyLog.debug(TAG, "http response code=" + rc);

				String responseMessage = conn.getResponseMessage();
				AyLog.debug(TAG, "http response message=" + responseMessage);

				if (rc == statusOk) {
					// get the input stream to read
					InputStream in = conn.getInputStream();

					// read the input stream to a string
					s = readStream(in);

					AyLog.debug(TAG, "http response body=" + s);

					// close the connection
					conn.disconnect();
				}  else if (rc == statusBadRequest) {
					throw new IOException("HTTP_BAD_REQUEST");
				} else if (rc == statusNotFound) {
					throw new IOException("HTTP_NOT_FUOND");
				} else {
					throw new IOException("HTTP_ERROR");
				}

			} catch (IllegalArgumentException e) {
				AyLog.warn(TAG, "open connection IllegalArgumentException " + url);
				e.printStackTrace();
				throw e;
			} catch (IllegalStateException e) {
				AyLog.warn(TAG, "open connection IllegalStateException " + url);
				e.printStackTrace();
				throw e;
			} catch (EOFException e) {
				AyLog.warn(TAG, "open connection EOFException " + url);
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				AyLog.warn(TAG, "open connection IOException " + url);
				e.printStackTrace();
				throw e;
			} catch (Exception e) {
				AyLog.warn(TAG, "open connection Exception " + url);
				e.printStackTrace();
				throw e;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
			}
			
		}

		return s; 
	}

	/**
	 * Returns result of an executed task
	 * This is a blocking operation.
	 * 
	 * @param url target URL
	 * @param reqType Request type
	 * @param data source data for the request
	 * @return the result string of an executed task.
	 * @throws IOException 
	 */
	private synchronized String requestViaHttpClient(String url, int reqType, JSONObject data) throws IOException {

		String s = null;

		if (url == null || url.trim().equals("") || reqType < 0) {
			AyLog.warn(TAG, "create default http client failed. Illegal arguments " + url + ", " + reqType + ", " + data);
			return s;
		}

		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
						
		if (reqType == 0) {			
			
			// Create a new HttpClient
			HttpClient client = new DefaultHttpClient(params);

			// Create a GET Request
			HttpGet httpGet = new HttpGet(url);
			if (userAgent != null) {
				httpGet.addHeader("User-Agent", userAgent);
	        }
	        else {
	        	AyLog.warn(TAG, "no ua");
	        }
			
			// Unlike POST and PUT, any IOException here, including the status exceptions thrown
			// below, is caught and printed, so a GET returns null instead of throwing.
			try {
				HttpResponse httpResponse = client.execute(httpGet);
				int rc = httpResponse.getStatusLine().getStatusCode();
				if (rc == statusOk) {
					s = readStream(httpResponse.getEntity().getContent());
					AyLog.debug(TAG, "http response body=" + s);
					
				}  else if (rc == statusBadRequest) {
					throw new IOException("HTTP_BAD_REQUEST");
				} else if (rc == statusNotFound) {
					throw new IOException("HTTP_NOT_FUOND");
				} else {
					throw new IOException("HTTP_ERROR");
				}
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

		} else if ((reqType == 1) || (reqType == 2)) {
															
			if (data == null) {
				AyLog.warn(TAG, "create default http client post failed. null data. " + url + ", " + data);
				return s;
			}
			
			DefaultHttpClient httpClient = new DefaultHttpClient(params);
			// Only POST and PUT are forced to HTTP/1.0; GET keeps the client default.
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_0);
			
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = null;
			HttpPut httpPut = null;
			HttpResponse httpResponse = null;
			try {
				if (reqType == 1) {
					httpPost = new HttpPost(url);
				} else if (reqType == 2) {
					httpPut = new HttpPut(url);
				}				
			} catch (IllegalArgumentException e) {
				AyLog.warn(TAG, (reqType == 1 ? "create http post failed. e=" : "create http put failed. e=") + e);
				e.printStackTrace();
				return s;
			}
			
			if (reqType == 1) {
				httpPost.setEntity(new StringEntity(data.toString(), "UTF-8"));
			} else if (reqType == 2) {
				httpPut.setEntity(new StringEntity(data.toString(), "UTF-8"));
			}

			if (reqType == 1) {
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
			} else if (reqType == 2) {
				httpPut.setHeader("Accept", "application/json");
				httpPut.setHeader("Content-type", "application/json");
			}
				
			try {
			if (reqType == 1) {
				// Unlike GET, an IOException from execute, or from the status checks below,
				// reaches the caller.
				httpResponse = httpClient.execute(httpPost, httpContext);
			} else if (reqType == 2) {
				httpResponse = httpClient.execute(httpPut, httpContext);	
			}
				
			// get response status code
			int rc = httpResponse.getStatusLine().getStatusCode();
			if (rc == statusOk) {
				s = readStream(httpResponse.getEntity().getContent());
				AyLog.debug(TAG, "http response body=" + s);
			}  else if (rc == statusBadRequest) {
				throw new IOException("HTTP_BAD_REQUEST");
			} else if (rc == statusNotFound) {
				throw new IOException("HTTP_NOT_FUOND");
			} else {
				throw new IOException("HTTP_ERROR");
			}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
	   }
        
        return s;
	}
	
	
	/**
	 * Returns result of an executed task
	 * This is a blocking operation.
	 * 
	 * @param url target URL
	 * @param reqType Request type
	 * @param data source data for the request
	 * @return the result string of an executed task.
	 * @throws IOException 
	 */
	protected final synchronized String request(String url, int reqType, JSONObject data) throws IOException { 
		String s = null;
		
		// A null or blank URL or a negative reqType returns null without sending anything.
		if (url == null || url.trim().equals("") || reqType < 0) {
			AyLog.warn(TAG, "http connection failed. Illegal arguments " + url + ", " + reqType + ", " + data);			 
			return s;
		}
		
		AyLog.info(TAG, "http connection " + Build.VERSION.SDK_INT + ", " + url + ", " + reqType + ", " + data);
		
		// API level 8 and below use the Apache client
        if (Build.VERSION.SDK_INT <= 8) {
        	s = requestViaHttpClient(url, reqType, data);
        }
        else {
        	s = requestViaConnection(url, reqType, data);
        }
				
		return s;
	}

	/**
	 * Sends the person's profile to the remote server with a PUT request.
	 * 
	 * @param profile JSONObject of person profile
	 * @return response body
	 * @throws IOException
	 */
	final String postProfile(JSONObject profile) throws IOException {		
		String result = null;
		
		// invalid profile
		if (profile == null) {			
			// A null profile returns null and sends no request.
			AyLog.warn(TAG, "write person profile to db failed.");
			return result;
		}
		
		// reqType 2 sends the profile as a PUT, not a POST.
		result = request(profileUrl, 2, profile);
		return result;
	}
}
