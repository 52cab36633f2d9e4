/*
 * HTTP GET client for the game's web API. The constructor picks a base URL from the activity's
 * sdkVersion and writes every endpoint URL into static fields, so the most recently built client
 * sets them for all instances. A request calls openConnection, which lazily creates and caches one
 * connection object: a DefaultHttpClient at API level 8 or lower, otherwise an HttpURLConnection
 * for the given URL. fetchResponse then uses that object, chosen by the same API-level test.
 * closeConnection releases and clears the cache, so the next openConnection builds a fresh object.
 */
package com.valvalio.nemopuzzle;

import android.os.Build;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class WebApiClient {
    /**
     * Also the log tag ConnectTimeoutTask uses when its watchdog fires.
     */
    static final String TAG = WebApiClient.class.getName();

    /**
     * Static, so each constructor call rewrites it and every instance shares the result.
     */
    private static String baseUrl = null;

    private static String defaultPhotoUrl = null;

    /**
     * Each endpoint field is baseUrl followed by its own string resource, set only in the
     * constructor; they stay null until a client is built.
     */
    private static String championshipCheckPlayUrl = null;

    private static String championshipGameListUrl = null;

    private static String championshipGameDataUrl = null;

    private static String championshipGameRetryRemainedUrl = null;

    private static String championshipUploadRecordUrl = null;

    private static String championshipCheckRewardUrl = null;

    private static String championshipDeleteRewardUrl = null;

    private static String championshipGameRecordUrl = null;

    private static String recommendDownloadUrl = null;

    private static String allBoardUrl = null;

    private static String championshipAchieveUrl = null;

    private static String achieveGoalUrl = null;

    private static String championshipUserRegisterUrl = null;

    private NemoPuzzleActivity activity = null;

    /**
     * Sent as the Platform header: the resource string, a space, then the microedition.platform
     * system property, which appears as "null" when that property is unset.
     */
    private String platformHeader = null;

    /**
     * Sent as User-Agent on both HTTP paths; when null the header is skipped and a warning logged.
     */
    private String userAgent = null;

    /**
     * Only 200 yields a body; 400 and 404 get their own IOException messages and every other
     * status gets a generic one.
     */
    private final int httpOk = 200;
    private final int httpNotFound = 404;
    private final int httpBadRequest = 400;

    /**
     * Cached connection shared by openConnection, fetchResponse and closeConnection; its runtime
     * type follows the API-level test, and it is null before the first request and after
     * closeConnection.
     */
    private Object connection = null;

    protected WebApiClient(NemoPuzzleActivity activity) {
        super();

        // Check argument
        if (activity == null) {
            // Rejected up front because every URL and header below is read from the activity's
            // resources.
            throw new IllegalArgumentException("Illegal argument " + activity);
        } else {
            this.activity = activity;
        }

        // Setup base url by version
        if (NemoPuzzleActivity.sdkVersion == 0 || NemoPuzzleActivity.sdkVersion == 1) {
            baseUrl = this.activity.getResources().getString(R.string.vas_oversea_url_base);
        } else if (NemoPuzzleActivity.sdkVersion == 2 || NemoPuzzleActivity.sdkVersion == 3) {
            baseUrl = this.activity.getResources().getString(R.string.vas_china_url_base);
        } else {
            // Any sdkVersion other than 0 to 3, such as 4 or -1, is logged and uses the same base
            // as 0 and 1.
            Logger.warn(TAG, "Unknown version " + NemoPuzzleActivity.sdkVersion);
            baseUrl = this.activity.getResources().getString(R.string.vas_oversea_url_base);
        }

        defaultPhotoUrl = baseUrl + this.activity.getResources().getString(R.string.default_photo_url);
        championshipCheckPlayUrl = baseUrl + this.activity.getResources().getString(R.string.championship_check_play_url);
        championshipGameListUrl = baseUrl + this.activity.getResources().getString(R.string.championship_game_list_url);
        championshipGameDataUrl = baseUrl + this.activity.getResources().getString(R.string.championship_game_data_url);
        championshipGameRetryRemainedUrl = baseUrl + this.activity.getResources().getString(R.string.championship_game_retry_remained_url);
        championshipUploadRecordUrl = baseUrl + this.activity.getResources().getString(R.string.championship_upload_record_url);
        championshipCheckRewardUrl = baseUrl + this.activity.getResources().getString(R.string.championship_check_reward_url);
        championshipDeleteRewardUrl = baseUrl + this.activity.getResources().getString(R.string.championship_delete_reward_url);
        championshipGameRecordUrl = baseUrl + this.activity.getResources().getString(R.string.championship_game_record_url);

        recommendDownloadUrl = baseUrl + this.activity.getResources().getString(R.string.recommend_download_url);

        allBoardUrl = baseUrl + this.activity.getResources().getString(R.string.all_board_url);

        championshipAchieveUrl = baseUrl + this.activity.getResources().getString(R.string.champopnship_achieve_url);

        achieveGoalUrl = baseUrl + this.activity.getResources().getString(R.string.ache_goal_url);

        championshipUserRegisterUrl = baseUrl + this.activity.getResources().getString(R.string.championship_user_register_url);

        platformHeader = this.activity.getResources().getString(R.string.champ_net_platform) + " " + System.getProperty("microedition.platform");
        userAgent = this.activity.getResources().getString(R.string.champ_net_user_agent);

    }

    /**
     * A blank url returns null and leaves the cache untouched. Otherwise the cached object is
     * returned whenever one exists, so the url only shapes the object on the first call after
     * construction or closeConnection.
     */
    private synchronized Object openConnection(String url) throws IOException {

        if (url == null || url.trim().equals("")) {
            Logger.warn(TAG, "http connection failed. Illegal arguments " + url);
            return null;
        }

        Logger.debug(TAG, "create connection " + connection);

        // The same API-level test appears in fetchResponse and closeConnection to decide how this
        // object is cast, so all three must stay in step.
        if (Build.VERSION.SDK_INT <= 8) {
            if (connection == null) {
                connection = createDefaultHttpClient();
            }
        } else if (connection == null) {
            connection = createHttpUrlConnection(url);
        }
        return connection;
    }

    /**
     * A null object, which openConnection returns for a blank url, gives null here rather than an
     * exception.
     */
    private synchronized String fetchResponse(Object object, String url) throws IOException {

        if (object == null || url == null || url.trim().equals("")) {
            Logger.warn(TAG, "http connection failed. Illegal arguments " + object + ", " + url + ", 0, "
                    + null);
            return null;
        }
        String body = null;
        if (Build.VERSION.SDK_INT <= 8) {
            body = fetchViaHttpClient((DefaultHttpClient) object, url);

        } else {
            body = fetchViaUrlConnection((HttpURLConnection) object, url);
        }
        return body;
    }

    /**
     * Reads UTF-8 text line by line and appends "\n" after each line, so "a\r\nb" comes back as
     * "a\nb\n". A decoding or read error returns null instead of partial text, and the reader and
     * stream are closed in finally either way.
     */
    private static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
            reader = new BufferedReader(isr);
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Performs the GET on the already-opened connection; url is only checked for blankness,
     * because the connection already carries its target. On top of the socket timeouts, a watchdog
     * Timer disconnects the connection after 20 s without progress.
     */
    private synchronized String fetchViaUrlConnection(HttpURLConnection con, String url) throws IOException {

        if (con == null || url == null || url.trim().equals("")) {
            Logger.warn(TAG, "connect http url connection failed. Illegal arguments " + con + "," + url + ", 0, "
                    + null);
            return null;
        }

        String body = null;
        byte[] buffer = null;
        ByteArrayOutputStream byteOut = null;

        // The variable always holds the live Timer, because the loop below replaces it after each
        // byte, and finally cancels whichever one is current.
        Timer timer = new Timer();

        InputStream httpIn = null;
        DataInputStream dis = null;

        try {

            // Create connection task
            ConnectTimeoutTask timeoutTask = new ConnectTimeoutTask(con);
            // Set timer task. Default timeout is 20 seconds.
            timer.schedule(timeoutTask, 20000);

            // Set request method
            con.setRequestMethod("GET");

            // Set connection timeout 20 seconds
            con.setConnectTimeout(20 * 1000);

            // Set read timeout 15 seconds
            con.setReadTimeout(15 * 1000);

            if (platformHeader != null) {
                con.setRequestProperty("Platform", platformHeader);
            } else {
                Logger.warn(TAG, "no platform");
            }
            if (userAgent != null) {
                con.setRequestProperty("User-Agent", userAgent);
            } else {
                Logger.warn(TAG, "no ua");
            }

            con.setRequestProperty("Cache-Control", "no-store");

            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Start connecting...
            // ex. java.net.UnknownHostException, java.net.ConnectException,
            // java.net.NoRouteToHostException are thrown
            con.connect();

            // getResponseCode blocks until the status line arrives, so the watchdog stays armed
            // through connect and this call before being cancelled.
            int responseCode = con.getResponseCode();
            Logger.debug(TAG, "http response code=" + responseCode);

            // Cancel TimerTask
            timer.cancel();

            String responseMessage = con.getResponseMessage();
            Logger.debug(TAG, "http response message=" + responseMessage);
            // Any status other than 200, including 201 or a redirect code, ends in the IOException
            // branches below.
            if (responseCode == httpOk) {
                httpIn = con.getInputStream();
                dis = new DataInputStream(httpIn);

                byteOut = new java.io.ByteArrayOutputStream();
                // Reads one byte at a time and arms a fresh 20 s watchdog after each byte, so the
                // timeout bounds the gap between bytes, not the whole download; a 1000-byte body
                // creates 1000 new Timers.
                while (true) {
                    int i = dis.read();
                    // At end of stream the watchdog is stopped before leaving the loop.
                    if (i == -1) {
                        timer.cancel();
                        timer.purge();
                        break;
                    }
                    byteOut.write(i);
                    timer.cancel();
                    timer.purge();
                    timer = new Timer();
                    timeoutTask = new ConnectTimeoutTask(con);
                    // Set timer task. Default timeout is 20 seconds.
                    timer.schedule(timeoutTask, 20000);
                }
                buffer = byteOut.toByteArray();
                byteOut.close();
                dis.close();
                con.disconnect();
                // All bytes are gathered before decoding, so a multi-byte UTF-8 character split
                // across reads still decodes intact.
                body = new String(buffer, "UTF-8");
                Logger.debug(TAG, "http response body=" + body);
            } else if (responseCode == httpBadRequest) {
                // Cancel TimerTask
                timer.cancel();
                timer.purge();
                throw new IOException("HTTP_BAD_REQUEST");
            } else if (responseCode == httpNotFound) {
                // Cancel TimerTask
                timer.cancel();
                timer.purge();
                throw new IOException("HTTP_NOT_FUOND");
            } else {
                // Cancel TimerTask
                timer.cancel();
                timer.purge();
                throw new IOException("HTTP_ERROR");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after logging, so callers see the original exception: the IOException for a
            // non-200 status, or whatever I/O error a watchdog disconnect causes mid-read.
            throw e;
        } finally {
            // Runs on every path, including an exception thrown mid-read, and cancels the live
            // timer and closes any streams that were opened.
            Logger.debug(TAG, "get finally " + con);
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            if (httpIn != null) {
                try {
                    httpIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteOut != null) {
                try {
                    byteOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null here only when the argument check at the top fails; success returns the body and
        // every other path throws.
        return body;
    }

    /**
     * Unlike the HttpURLConnection path, errors do not reach the caller: a non-200 status or any
     * network failure is logged and null is returned. Only User-Agent is sent, not the Platform
     * header.
     */
    private synchronized String fetchViaHttpClient(DefaultHttpClient client, String url) {

        if (client == null || url == null || url.trim().equals("")) {
            Logger.warn(TAG, "connect default http client failed. Illegal arguments " + client + ","
                    + url + ", 0, " + null);
            return null;
        }

        HttpGet get = new HttpGet(url);
        if (userAgent != null) {
            get.addHeader("User-Agent", userAgent);
        } else {
            Logger.warn(TAG, "no ua");
        }
        HttpResponse res = null;
        try {
            res = client.execute(get);
            int code = res.getStatusLine().getStatusCode();
            if (code == httpOk) {
                // readStream closes the entity's content stream when it finishes.
                String body = readStream(res.getEntity().getContent());
                Logger.debug(TAG, "http response body=" + body);
                return body;
            } else if (code == httpBadRequest) {
                throw new IOException("HTTP_BAD_REQUEST");
            } else if (code == httpNotFound) {
                throw new IOException("HTTP_NOT_FUOND");
            } else {
                throw new IOException("HTTP_ERROR");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Logger.debug(TAG, "get finally " + client);
        }
        return null;
    }

    /**
     * URL.openConnection only builds the connection without connecting, so timeouts and headers
     * can still be set here. A malformed url returns null instead of throwing.
     */
    private synchronized HttpURLConnection createHttpUrlConnection(String url) throws IOException {

        if (url == null || url.trim().equals("")) {
            Logger.warn(TAG, "create http url connection failed. Illegal arguments " + url);
            return null;
        }

        URL uar = null;
        HttpURLConnection con = null;
        try {
            uar = new URL(url);
        } catch (MalformedURLException e) {
            Logger.warn(TAG, "create http url connection failed. Illegal arguments " + url);
            e.printStackTrace();
            return null;
        }
        Logger.debug(TAG, "createHttpURLConnection...");
        // The cast needs an http or https URL; any other scheme gives a connection that is not an
        // HttpURLConnection and the cast throws.
        con = (HttpURLConnection) uar.openConnection();
        Logger.debug(TAG, "createHttpURLConnection " + con);
        // Set connection timeout 20 seconds
        con.setConnectTimeout(20 * 1000);
        // Set read timeout 15 seconds
        con.setReadTimeout(15 * 1000);
        if (platformHeader != null) {
            con.setRequestProperty("Platform", platformHeader);
        } else {
            Logger.warn(TAG, "no platform");
        }
        if (userAgent != null) {
            con.setRequestProperty("User-Agent", userAgent);
        } else {
            Logger.warn(TAG, "no ua");
        }
        con.setRequestProperty("Cache-Control", "no-store");
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        return con;
    }

    /**
     * Connect and socket read timeouts are both 20 s here, whereas the HttpURLConnection path
     * reads with 15 s.
     */
    private synchronized HttpClient createDefaultHttpClient() {

        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);
        Logger.debug(TAG, "createDefaultHttpClient...");
        return new DefaultHttpClient(params);
    }

    /**
     * Adds nameId as the verno query parameter, so 7 gives defaultPhotoUrl + "?verno=7". The
     * result is the response body, or null wherever the lower layers return null; IOException can
     * come only from the HttpURLConnection path. The local variable shadows the field, which
     * openConnection still fills and reuses.
     */
    final String fetchDefaultPhoto(int nameId) throws IOException {

        String url = defaultPhotoUrl + "?verno=" + nameId;
        Logger.debug(TAG, "Default Photo " + url);

        Object connection = openConnection(url);
        String result = fetchResponse(connection, url);

        return result;
    }

    /**
     * Releases the cached object by the same API-level test used to create it: the Apache client's
     * connection manager is shut down, or the HttpURLConnection is disconnected.
     */
    protected final void closeConnection() {
        Logger.debug(TAG, "close connection " + connection);
        if (Build.VERSION.SDK_INT <= 8) {
            if (connection != null) {
                if (connection instanceof HttpClient) {
                    ((HttpClient) connection).getConnectionManager().shutdown();
                }
            }
        } else {
            if (connection != null) {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
        }
        // Clearing the field makes the next openConnection create a new object for its url.
        connection = null;
    }

}
