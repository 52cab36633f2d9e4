/*
 * Sends game API calls through Apache HttpClient and parses the replies into leaderboard and
 * achievement objects. req builds the URL from the static server address plus a path and gets the
 * body text from requestWithRetry, which calls doHttpRequest up to three times. It turns special
 * replies into result codes and otherwise parses by apiCode into one instance field, which the
 * matching getter returns. Callers therefore call req first and then read the getter for their API
 * code on the same instance. getLeaderboardLocale makes a single GET without retries, using the
 * static userId.
 */
package com.valvalio.ayplus.game;

import com.valvalio.ayplus.game.achievement.AchievementCollection;
import com.valvalio.ayplus.game.achievement.AchievementJSONHandler;
import com.valvalio.ayplus.game.achievement.UserAchievementResult;
import com.valvalio.ayplus.game.leaderboard.Leaderboard;
import com.valvalio.ayplus.game.leaderboard.LeaderboardCollection;
import com.valvalio.ayplus.game.leaderboard.LeaderboardJSONHandler;
import com.valvalio.ayplus.game.leaderboard.ScoreCollection;
import com.valvalio.ayplus.game.leaderboard.UserResultScore;
import com.valvalio.ayplus.AyLog;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientHandler
{
    private static final String TAG = HttpClientHandler.class.getName();

    /**
     * Passed to the constructors, which do not store it.
     */
    public static final int GAME_TYPE_LEADERBOARD   = 10;
    public static final int GAME_TYPE_ACHIEVEMENT   = 11;

    /**
     * Request kinds for req; each code in its switch fills its own result field, and any other
     * code parses nothing.
     */
    public static final int API_SCORE_SUBMIT            = 1001;
    public static final int API_LOAD_SCORES             = 1002;
    public static final int API_LOAD_LEADERBOARD        = 1003;
    public static final int API_NOTIFY_LEADERBOARD_CHANGE = 1004;

    public static final int API_LOAD_ACHIEVEMENT   = 1101;
    public static final int API_UPDATE_ACHIEVEMENT = 1102;
    public static final int API_NOTIFY_ACHIEVEMENT_CHANGE = 1103;

    /* localhost url */
    public static String localhost;

    /**
     * Static, so the last three-argument constructor to run sets the id for every instance,
     * including getLeaderboardLocale calls on other instances.
     */
    private static String userId = null;

    /**
     * @param server address string
     * @param gameType int
     */
    public HttpClientHandler(String server, int gameType)
    {
        // Both constructors overwrite the static server address, so the most recently built
        // handler decides the host for all instances.
        localhost = server;
    }
    /**
     * @param server address string
     * @param gameType int
     * @param userId string
     */
    public HttpClientHandler(String server, int gameType, String userId)
    {
        localhost = server;
        // Also overwrites the shared userId.
        HttpClientHandler.userId = userId;
    }

    /**
     * Each result field stays null until req parses a reply for its API code on this instance.
     */
    private ScoreCollection scoreCollection = null;

    private LeaderboardCollection leaderboardCollection = null;

    private UserResultScore userResultScore = null;

    private HashMap notifyLeaderboard = null;

    private AchievementCollection achievementCollection = null;

   private UserAchievementResult achievementResult = null;

    private HashMap notifyAchievement = null;
    /**
     * @param path request path appended to the server address
     * @param method "GET" or "POST"
     * @param data json body of a POST request
     * @param apiCode selects how the response is parsed
     * @return 0 success, 1 network error, 2 empty or invalid response, 3 not found, 4 not acceptable
     */
    public int req(final String path, final String method, final JSONObject data,final int apiCode,Leaderboard leaderboard)
    {
        // Starts at 0, so a reply that parses, or an apiCode with no case, counts as success.
        int ret = 0;
        String url = localhost + path;
        String rsp;

        AyLog.debug(TAG, "[Http]url =" + url);

        try
        {
            AyLog.debug(TAG, "-----server start-----");

            long start = System.currentTimeMillis();

            // Failures come back as text: the status 404 or 406 as digits, networkError after the
            // third attempt ends in an exception, or null otherwise.
            rsp = requestWithRetry(url, method, data);

            long end = System.currentTimeMillis();
            AyLog.debug(TAG, "-----server end-----");
            AyLog.debug(TAG, "server run: " + (end - start) + " ms.");
            AyLog.debug(TAG, "[Http]rsp =" + rsp);

            if (null != rsp)
            {
                // These markers are checked before any parsing is tried.
                if( rsp.equals( String.valueOf(404) ) )
                {
                    AyLog.debug(TAG, "[Http]error: no found.");
                    ret = 3;
                }
                else if ( rsp.equals( String.valueOf(406) ) )
                {
                    AyLog.debug(TAG, "[Http]error: not acceptable.");
                    ret = 4;
                }
                else if ( rsp.equals( "networkError" ) )
                {
                    AyLog.debug(TAG, "[Http]retry 3 times: network error.");
                    ret = 1;
                }
                else
                {
                    AyLog.debug(TAG, "[Http]parse json");
                    String[] pathArr = path.split("/");
                    String LBID = "";
                    switch (apiCode)
                    {
                        case API_SCORE_SUBMIT:
                            userResultScore = LeaderboardJSONHandler.parseJSONforSubmitScore(rsp);
                            break;
                        case API_LOAD_LEADERBOARD:
                            leaderboardCollection = LeaderboardJSONHandler.parseJsonforLeaderboard(rsp,localhost);
                            break;
                        case API_LOAD_SCORES:
                            // Example: the path /a/b/c/d/e/LB7 splits into an empty first element,
                            // then a, b, c, d, e and LB7; the seventh element, LB7, becomes the
                            // leaderboard id. With fewer than seven elements, the id stays empty.
                            int count = 0;
                            for (String strUrldata : pathArr)
                            {
                                count++;
                                if (count == 7)
                                {
                                    LBID = strUrldata;
                                }
                            }
                            AyLog.info(TAG, " [req_loadscores]LBid =" + LBID);
                            scoreCollection = LeaderboardJSONHandler.parseJsonforScore(LBID, rsp, localhost, leaderboard);
                            break;

                        case API_NOTIFY_LEADERBOARD_CHANGE:
                            notifyLeaderboard = LeaderboardJSONHandler.parseJsonforNotifyLeaderboard(rsp);
                            break;

                        case API_LOAD_ACHIEVEMENT:
                            achievementCollection = AchievementJSONHandler.parseJsonforAchievement(rsp,localhost);
                            break;
                        case API_UPDATE_ACHIEVEMENT:
                            achievementResult = AchievementJSONHandler.parseJsonforAchievemeResult(rsp);
                            break;
                        case API_NOTIFY_ACHIEVEMENT_CHANGE:
                            notifyAchievement = AchievementJSONHandler.parseJsonforNotifyAchieveme(rsp);
                            break;

                    }
                }
            }
            else
            {
                // Null arrives when every attempt got a status other than 200, 404 or 406, or when
                // an unexpected exception ended the retries.
                ret = 2;
                AyLog.error(TAG, "RSP is  NULL!");
            }
        }
        catch (ClientProtocolException ce)
        {
            AyLog.error(TAG, "Client Protocal Error!");
            AyLog.stackTraceOf(ce);
            ret = 1;
        }
        catch (IOException ie)
        {
            AyLog.error(TAG, "IO Error!");
            AyLog.stackTraceOf(ie);
            ret = 1;
        }
        catch (JSONException je)
        {
            // A JSONException from the parse step counts as an invalid reply.
            ret = 2;
            AyLog.error(TAG, "JSON Parser Error: server rsp error!");
            AyLog.stackTraceOf(je);
        }

        return ret;
    }
    /**
     * Sends the request, retrying up to three times.
     * @return http message for get json
     * @throws IOException
     */
    private static String requestWithRetry(String url,String method, JSONObject data) throws IOException
    {
        // Up to three attempts; a reply of 200, 404 or 406 ends the loop at once.
        int retry = 3;
        String rsp = null;

        while (retry > 0)
        {
            if (rsp == null)
            {
                try
                {
                    rsp = doHttpRequest(url, method ,data);

                    // Null means an unexpected status; wait 300 ms and try again. After the third
                    // null, the loop ends and null is returned.
                    if (rsp == null)
                    {
                        retry--;
                        AyLog.warn(TAG, "retry num:" + retry);

                        try
                        {
                            Thread.sleep(300);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        AyLog.info(TAG,"don't need retry");
                        break;
                    }
                }
                catch (EOFException e)
                {
                    retry--;
                    AyLog.warn(TAG, "EOFException retry num:" + retry);

                    e.printStackTrace();

                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e1)
                    {
                        e1.printStackTrace();
                    }

                    // Only the last failed attempt becomes networkError; earlier ones leave rsp
                    // null so the loop tries again. Example: EOF, IOException, then EOF take retry
                    // to 2, 1 and 0, so rsp becomes networkError, which req turns into 1.
                    if (retry == 0)
                    {
                        rsp = "networkError";
                    }
                }
                catch (IOException e1)
                {
                    retry--;
                    AyLog.warn(TAG, "IOException retry num :" + retry);

                    e1.printStackTrace();

                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e2)
                    {
                        e2.printStackTrace();
                    }

                    if (retry == 0)
                    {
                        rsp = "networkError";
                    }
                }
                catch(Exception e3)
                {
                    // Any other exception ends the loop at once with rsp still null, so req
                    // returns 2.
                    AyLog.warn(TAG, "open url Exception retry" + retry);
                    e3.printStackTrace();
                    break;
                }

            }
        }
        return rsp;
    }

    private static String doHttpRequest(String url,String method, JSONObject data) throws IOException
    {
        int statusCode = 0;
        String rsp = null;

        HttpParams httpParameters = new BasicHttpParams();

        // 30000 ms each for connecting and for waiting on the socket.
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);

        int timeoutSocket = 30000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        // A new client for every call; its connection manager is shut down in finally.
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpUriRequest httpUriRequest = null;

        HttpResponse response = null;
        if(method.equals("GET"))
        {
            httpUriRequest = new HttpGet(url);
        }
        else if(method.equals("POST"))
        {
            // POST sends and accepts JSON, and gets a body only when data is not null.
            HttpPost httppost = new HttpPost(url);
            httpUriRequest = httppost;
            /*Add header*/
            httppost.setHeader("Content-Type" ,"application/json");
            httppost.setHeader("Accept", "application/json");

            if(data != null)
            {
            	// The body is encoded as UTF-8, the default charset for application/json.
            	httppost.setEntity(new StringEntity(data.toString(), "UTF-8"));
            }
        }

        try
        {
            response = httpClient.execute(httpUriRequest);

            statusCode = response.getStatusLine().getStatusCode();
            AyLog.debug(TAG,"statusCode ="+statusCode);

            // Only 200 returns the body. 404 and 406 return their code as text, and any other
            // status logs the body and returns null, which requestWithRetry retries.
            if (statusCode == 200)
            {
                rsp = EntityUtils.toString(response.getEntity());
            }
            else if (statusCode == 404)
            {
                AyLog.error(TAG,"AppId not found!");
                AyLog.error(TAG,EntityUtils.toString(response.getEntity()) );
                rsp = String.valueOf(404);
            }
            else if(statusCode == 406)
            {
                AyLog.error(TAG,"AppId is not acceptable!");
                AyLog.error(TAG,EntityUtils.toString(response.getEntity()) );
                rsp = String.valueOf(406);
            }
            else
            {
                AyLog.error(TAG,EntityUtils.toString(response.getEntity()) );
            }
        }
        finally
        {
            // Runs after the entity has been read into a string or logged, so shutting down loses
            // nothing this method returns.
            httpClient.getConnectionManager().shutdown();
        }
        return rsp;
    }

    public ScoreCollection getScoreCollection()
    {
        return scoreCollection;
    }
    public LeaderboardCollection getLeaderboardCollection()
    {
        return leaderboardCollection;
    }
    public UserResultScore getUserResultScore()
    {
        return userResultScore;
    }
    public HashMap getNotifyLeaderboard()
    {
        return notifyLeaderboard;
    }

    public AchievementCollection getAchievementCollection()
    {
        return achievementCollection;
    }
    public UserAchievementResult getAchievementResult()
    {
        return achievementResult;
    }
    public HashMap getNotifyAchievement()
    {
        return notifyAchievement;
    }

    public ArrayList getLeaderboardLocale(String LeaderboardId)
    {
        ArrayList list = null;
        String path = "/properties/" + userId + "/" + LeaderboardId + "/@me";
        String url = localhost + "/social/rest/leaderboard" + path;
        String rsp = null;
        try
        {
            rsp = doHttpRequest(url, "GET", null);
            AyLog.debug(TAG, "[Http]rsp =" + rsp);
            
            if (null != rsp) 
            {
                list = new ArrayList<LocaleData>();
                list = LeaderboardJSONHandler.parseJsonforLeaderboardlocale(rsp);
            }
            else
            {
                AyLog.error(TAG, "RSP is  NULL!");
            }
        } 
        catch (ClientProtocolException ce) 
        {
            AyLog.error(TAG, "Client Protocal Error!");
            AyLog.stackTraceOf(ce);
        } 
        catch (IOException ie) 
        {
            AyLog.error(TAG, "IO Error!");
            AyLog.stackTraceOf(ie);
        } 
        catch (JSONException je) 
        {
            AyLog.error(TAG, "JSON Error!");
            AyLog.stackTraceOf(je);
        }
        return list;
    }

}
