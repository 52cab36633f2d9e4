/*
 * Client-side entry point for a game service's achievements and leaderboards. Most public methods
 * follow the same path: check arguments, get the current user's id group and the app id through
 * native calls, build a REST path under /social/rest/, then hand it to one of three places. Those
 * are a new background thread running a task object, the LeaderboardManager or
 * AchievementRequestManager with a caller-supplied listener, or GameUIActivity via an Intent.
 * Shared state is the appId field, filled lazily and reused by every method, and currentUser,
 * captured once when the single instance is built.
 */
package com.valvalio.ayplus.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.achievement.AchievementJSONHandler;
import com.valvalio.ayplus.game.achievement.OnAchievementLoadedListener;
import com.valvalio.ayplus.game.achievement.OnAchievementUpdatedListener;
import com.valvalio.ayplus.game.achievement.OnNotifyAchievementUpdateListener;
import com.valvalio.ayplus.game.leaderboard.Leaderboard;
import com.valvalio.ayplus.game.leaderboard.LeaderboardJSONHandler;
import com.valvalio.ayplus.game.leaderboard.OnLeaderboardLoadedListener;
import com.valvalio.ayplus.game.leaderboard.OnNotifyLeaderboardUpdateListener;
import com.valvalio.ayplus.game.leaderboard.OnScoreSubmittedListener;
import com.valvalio.ayplus.game.leaderboard.OnScoresLoadedListener;
import com.valvalio.ayplus.game.leaderboard.Score;
import com.valvalio.ayplus.game.ui.GameUIActivity;
import com.valvalio.ayplus.social.AYPLUSPerson;
import com.valvalio.ayplus.social.AYPLUSSocial;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Final with a private constructor, so instances come only from getInstance, which keeps at most
 * one in the static field.
 */
public final class AYPLUSGame {
    private static final String TAG = AYPLUSGame.class.getName();

    /**
     * Five distinct response codes numbered 0 through 4, exposed as public constants so other code
     * can compare against them by name.
     */
    public static final int RSP_STATUS_OK = 0;
    public static final int RSP_STATUS_NETWORK_ERROR = 1;
    public static final int RSP_STATUS_INTERNAL_ERROR = 2;
    public static final int RSP_STATUS_NO_FOUND_ERROR = 3;
    public static final int RSP_STATUS_NOT_ACCEPTABLE_ERROR = 4;

    static {
		// Runs once during class initialization, before any native method below can be called; if
		// the library cannot be loaded, the JVM throws UnsatisfiedLinkError and the class cannot
		// initialize.
		System.loadLibrary("ayplusjni");
	}
    /**
     * Called only through getIdGroup, which adds null handling and semicolon encoding; callers
     * that build URIs should go through that wrapper.
     */
    private native String getIdGroupNative(AYPLUSPerson user);
    private native String getAppIdNative(AYPLUS ayplus);

    /**
     * Lazily created single instance; assigned only inside getInstance under the class lock.
     */
    private static AYPLUSGame instance = null;

    private AYPLUS ayplus = null;
    private AYPLUSSocial social = null;
    /**
     * Captured once in the constructor and never reassigned, so every request uses the user known
     * to the social module when this instance was first built.
     */
    private AYPLUSPerson currentUser = null;
    /**
     * Both request managers are created in the constructor and never replaced; the callback-based
     * methods delegate their network work to them.
     */
    private LeaderboardManager leaderboardRequester = null;
    private AchievementRequestManager achievementRequester = null;
    /**
     * Kept for building and starting GameUIActivity intents in the launch methods.
     */
    private Context context = null;
    /**
     * Package-private and filled lazily: each public method refetches it from native code while it
     * is still null, then reuses the stored value.
     */
    String appId;

    private AYPLUSGame(Context context) {
        // A null context is rejected here because the launch methods need it later to call
        // startActivity.
        if (context == null) {
            throw new IllegalArgumentException("no context.");
        }

        this.context = context;
        ayplus  = AYPLUS.getInstance();
        // When AYPLUS has no instance, social, currentUser and appId all stay null, and appId will
        // be refetched on later calls.
        if (ayplus != null) {
            social = ayplus.getSocialInstance();
            if (social != null) {
                currentUser = social.getCurrentUser();
            }
            appId = this.getAppIdNative(ayplus);
        }
        // The managers are created even when ayplus is null, so these fields are never null after
        // construction.
        leaderboardRequester = new LeaderboardManager();
        achievementRequester = new AchievementRequestManager();
    }
    
    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     * The context argument is used only on the first successful call; later calls return the
     * existing instance and ignore it.
     */
    private static AYPLUSGame getInstance(Context context) {
        AyLog.debug(TAG, "game module get instance " + instance);
        if (instance ==  null) {
            synchronized (AYPLUSGame.class) {
                // Rechecked inside the lock so that two threads which both saw null before locking
                // do not create two instances.
                if (instance ==  null) {
                    instance = new AYPLUSGame(context);
                }
            }
        }
        
        return instance;
    }

    /**
     * Returns the native id group for a user, with every ';' replaced by "%3B" so it can sit as a
     * single URI path segment; returns null when the native call yields null or throws
     * NullPointerException.
     */
    private String getIdGroup(AYPLUSPerson user) {
        String idgroup = null;
        try {
            idgroup = this.getIdGroupNative(user);
        }
        catch (NullPointerException e) {
            idgroup = null;
            AyLog.error(TAG, "NullPointerException");
        }
        if (idgroup == null) {
            return null;
        }
        // For example, a native result of "g1;g2" becomes "g1%3Bg2"; a string with no semicolon is
        // returned unchanged.
        String tempGroup = idgroup.replace(";", "%3B");
        return tempGroup;
    }

    /**
     * 获得服务端地址
     */
    static native String getServerAddress0();

    /**
     * 成就处理**
     */
    public final void unlockAchievement(String achievementId) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        // The id group check comes before the argument check, so with no resolvable user the
        // caller gets an undeclared checked Exception even if achievementId is also null.
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }

        if (achievementId == null) {
            throw new IllegalArgumentException("achievementId is null.");
        }

        //get basic info
        if (null == appId) {
            // Lazy fill of the shared appId field; once set, it is reused by every later call on
            // this instance.
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        String URI = "/social/rest/achievement/data/" + appId + "/"
		+ achievementId + "/" + idgroup;
        //create json body info
        JSONObject object = AchievementJSONHandler.writeStatus(2);
        // Fire-and-forget: each call starts its own thread running AchievementUpdateTask with the
        // status body built from 2, and no result reaches the caller.
        AchievementUpdateTask task = new AchievementUpdateTask(this, URI, object);
        new Thread(task).start();
    }

    /**
     * Same URI and status body 2 as unlockAchievement, but sent through the achievement request
     * manager so the outcome arrives at the given listener instead of a bare thread.
     */
    public final void unlockAchievementAsync(OnAchievementUpdatedListener callback,
            String achievementId) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }

        if (achievementId == null) {
            throw new IllegalArgumentException("achievementId is null.");
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        String URI = "/social/rest/achievement/data/" + appId + "/"
		+ achievementId + "/" + idgroup;
        //create json body info
        JSONObject object = AchievementJSONHandler.writeStatus(2);
        // The manager gets the HTTP method, the JSON body and the app id along with the path; the
        // listener is its only way back to the caller.
        achievementRequester.sendUpdateAchievement(callback, URI, "POST",
                object, appId);
        return;
    }

    /**
     * The increment is not range-checked, so zero or negative values go straight into the count
     * body built by writeCount.
     */
    public final void accumulateAchievement(String achievementId, int increment) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }

        if (achievementId == null) {
            throw new IllegalArgumentException("achievementId is null.");
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        String URI = "/social/rest/achievement/data/" + appId + "/"
		+ achievementId + "/" + idgroup;
        JSONObject object = AchievementJSONHandler.writeCount(increment);
        // Uses AchievementPostTask, a different task type from the AchievementUpdateTask in
        // unlockAchievement, with the count body; it also runs on its own new thread with no
        // callback.
        new Thread(new AchievementPostTask(this, URI, object)).start();        
    }

    /**
     * Follows the unlockAchievementAsync path; the only difference is that the body carries the
     * increment count instead of a status value.
     */
    public final void accumulateAchievementAsync(OnAchievementUpdatedListener callback,
            String achievementId, int increment) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }

        if (achievementId == null) {
            throw new IllegalArgumentException("achievementId is null.");
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        String URI = "/social/rest/achievement/data/" + appId + "/"
		+ achievementId + "/" + idgroup;
        //create json body info
        JSONObject object = AchievementJSONHandler.writeCount(increment);
        achievementRequester.sendUpdateAchievement(callback, URI, "POST",
                object, appId);
        return;
    }

    /**
     * Starts AchievementStatusTask with the achievement path and no JSON body, unlike the async
     * variant, which posts a status value.
     */
    public final void displayAchievement(String achievementId) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }

        if (achievementId == null) {
            throw new IllegalArgumentException("achievementId is null.");
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        String URI = "/social/rest/achievement/data/" + appId + "/"
		+ achievementId + "/" + idgroup;
        new Thread(new AchievementStatusTask(this, URI)).start();
    }

    /**
     * Posts a status body built from 1 to the same achievement path, where the unlock methods use
     * 2; the manager reports the result to the listener.
     */
    public final void displayAchievementAsync(OnAchievementUpdatedListener callback,
            String achievementId) {

        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }

        if (achievementId == null) {
            throw new IllegalArgumentException("achievementId is null.");
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        String URI = "/social/rest/achievement/data/" + appId + "/"
		+ achievementId + "/" + idgroup;
        //create json body info
        JSONObject object = AchievementJSONHandler.writeStatus(1);

        achievementRequester.sendUpdateAchievement(callback, URI, "POST",
                object, appId);
        return;
    }

    /**
     * Loads every achievement for the user with a GET to .../data/all/<appId>/<idgroup>; no body
     * is sent, hence the null argument.
     */
    public final void loadAchievement(OnAchievementLoadedListener callback) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        String URI = "/social/rest/achievement/data/all/" + appId + "/"
		+ idgroup;

        achievementRequester.sendLoadAchievement(callback,
                URI,
                "GET",
                null,
                appId);
        return;
    }

    /**
     * Loads only the listed achievements: the ids are serialized into a JSON body by
     * writeAchievements and POSTed to .../data/some/. A null list is rejected, but an empty list
     * is passed on as is.
     */
    public final void loadAchievement(OnAchievementLoadedListener callback, ArrayList achievementIds) {
        //check param

        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }

        if (achievementIds == null) {
            throw new IllegalArgumentException("achievementId is null.");
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        AyLog.debug(TAG, "[loadAchievement]idgroup =" + idgroup);
        String URI = "/social/rest/achievement/data/some/" + appId + "/"
		+ idgroup;

        //create json body info
        JSONObject object = AchievementJSONHandler.writeAchievements(achievementIds);

        achievementRequester.sendLoadAchievement(callback,
                URI,
                "POST",
                object,
                appId);
        return;
    }

    /**
     * Opens the achievement screen; the "action" extra is 1 here and 0 in launchLeaderboards,
     * which is how GameUIActivity receives which screen was asked for.
     */
    public final void launchAchievements() {
        Intent intent = new Intent();
        intent.setClass(this.context, GameUIActivity.class);
        intent.putExtra("action", 1);
        // FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called from a
        // Context that is not an Activity, and the stored context may be an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
        return;
    }

    /**
     * GETs .../achievement/allModifiedTime/<appId>/<idgroup> through the achievement manager,
     * which reports to the listener; it takes no id and no body.
     */
    public final void notifyAchievementUpdate(OnNotifyAchievementUpdateListener callback) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }
        //create requeset subject
        String URI = "/social/rest/achievement/allModifiedTime/" + appId + "/"
		+ idgroup;

        achievementRequester.sendNotifyAchievementUpdate(callback,
                URI,
                "GET",
                appId);        

    }

    /**
     * 排行榜处理**
     */

    public final void submitScore(String leaderboardId, long score) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboardId == null) {
            throw new IllegalArgumentException("leaderboardId is null.");
        }
        // Only negative scores are rejected; zero is accepted and sent.
        if (score < 0) {
            throw new IllegalArgumentException("score < 0.");
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        String URI = "/social/rest/leaderboard/scores/" + appId + "/"
		+ leaderboardId + "/" + idgroup;

        // ScoreSubmitTask receives the raw score rather than a JSON body, and runs on its own new
        // thread with no callback.
        new Thread(new ScoreSubmitTask(this, score, URI)).start();
        return;
    }

    /**
     * Same checks and path as submitScore; the score is wrapped by
     * LeaderboardJSONHandler.writeScore and POSTed through the leaderboard manager so the result
     * reaches the listener.
     */
    public final void submitScoreAsync(OnScoreSubmittedListener callback,
            String leaderboardId, long score) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboardId == null) {
            throw new IllegalArgumentException("leaderboardId is null.");
        }
        if (score < 0) {
            throw new IllegalArgumentException("score < 0.");
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        String URI = "/social/rest/leaderboard/scores/" + appId + "/"
		+ leaderboardId + "/" + idgroup;
        //create json body info
        JSONObject object = LeaderboardJSONHandler.writeScore(score);

        leaderboardRequester.submitScore(callback, URI,
                "POST", object,
                appId);
        return;
    }

    /**
     * Queries last week's scores with the WHOLE social scope. For appId "A", leaderboard id "L",
     * id group "G" and maxNum 10, the path is .../lastWeekScores/A/L/G/ followed by the scope's
     * string form and /10. maxNum itself is not range-checked.
     */
    public final void loadLastWeekScores(
            OnScoresLoadedListener callback,
            Leaderboard leaderboard,
            int maxNum) {
        //check params
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboard == null) {
            throw new IllegalArgumentException("leaderboard is null.");
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create request content
        Score.SOCIAL_SCOPE srcopeType = Score.SOCIAL_SCOPE.WHOLE;
        String lbId = leaderboard.getId();

        //create requeset subject
        String URI = "/social/rest/leaderboard/lastWeekScores/" + appId + "/"
		+ lbId + "/" + idgroup + "/" + srcopeType + "/" + maxNum;

        // Start index -1 is passed because this path has no offset; activity and ayplus are null
        // since only the friend queries send them, and the Leaderboard object is handed on with
        // the request.
        leaderboardRequester.loadScores(callback,
                URI,
                "GET",
                -1,
                maxNum,
                null,
                null,
                appId,
                leaderboard);
        return;
    }

    /**
     * Same request as the Leaderboard overload, built from a raw id; null is passed where that
     * overload passes the Leaderboard object.
     */
    public final void loadLastWeekScores(
            OnScoresLoadedListener callback,
            String leaderboardId,
            int maxNum) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboardId == null) {
            throw new IllegalArgumentException("leaderboardId is null.");
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create request content
        Score.SOCIAL_SCOPE srcopeType = Score.SOCIAL_SCOPE.WHOLE;
        String URI = "/social/rest/leaderboard/lastWeekScores/" + appId + "/"
        + leaderboardId + "/" + idgroup + "/" + srcopeType + "/" + maxNum;
        leaderboardRequester.loadScores(callback,
                URI,
                "GET",
                -1,
                maxNum,
                null,
                null,
                appId,
                null);
        return;
    }

    /**
     * Like loadLastWeekScores but with the SELF scope and a fixed count of 20, used both in the
     * path and as the manager's maxNum.
     */
    public final void loadLastWeekMyScore(
            OnScoresLoadedListener callback,
            Leaderboard leaderboard) {
        //check params
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboard == null) {
            throw new IllegalArgumentException("leaderboard is null.");
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create request content
        Score.SOCIAL_SCOPE srcopeType = Score.SOCIAL_SCOPE.SELF;
        String lbId = leaderboard.getId();

        //create requeset subject
        String URI = "/social/rest/leaderboard/lastWeekScores/" + appId + "/"
		+ lbId + "/" + idgroup + "/" + srcopeType + "/" + 20;

        leaderboardRequester.loadScores(callback,
                URI,
                "GET",
                -1,
                20,
                null,
                null,
                appId,
                leaderboard);
        return;
    }

    /**
     * String-id form of loadLastWeekMyScore: the same SELF scope and fixed 20, with null in place
     * of a Leaderboard object.
     */
    public final void loadLastWeekMyScore(
            OnScoresLoadedListener callback,
            String leaderboardId) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboardId == null) {
            throw new IllegalArgumentException("leaderboardId is null.");
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create request content
        Score.SOCIAL_SCOPE srcopeType = Score.SOCIAL_SCOPE.SELF;
        String URI = "/social/rest/leaderboard/lastWeekScores/" + appId + "/"
        + leaderboardId + "/" + idgroup + "/" + srcopeType + "/" + 20;

        leaderboardRequester.loadScores(callback,
                URI,
                "GET",
                -1,
                20,
                null,
                null,
                appId,
                null);
        return;
    }

    /**
     * General score page query: time scope and social scope go into the path, and startIndex and
     * maxNum are passed both in the path and to the manager.
     */
    public final void loadScores(
            OnScoresLoadedListener callback,
            Leaderboard leaderboard,
            Score.TIME_SCOPE timeScope,
            Score.SOCIAL_SCOPE socialScope,
            int startIndex,
            int maxNum) {
        //check params
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboard == null) {
            throw new IllegalArgumentException("leaderboard is null.");
        }

        // A null timeScope fails all three equals checks and is rejected here, so the path never
        // contains "null" for the scope.
        if (!Score.TIME_SCOPE.LIFE.equals(timeScope)
                && !Score.TIME_SCOPE.TODAY.equals(timeScope)
                && !Score.TIME_SCOPE.WEEK.equals(timeScope)) {
            throw new IllegalArgumentException("timeScope error." + timeScope);
        }

        // Only SELF and WHOLE are accepted here; FRIEND scores go through loadFriendScores, which
        // takes no social scope.
        if (!Score.SOCIAL_SCOPE.SELF.equals(socialScope)
                && !Score.SOCIAL_SCOPE.WHOLE.equals(socialScope)) {
            throw new IllegalArgumentException("socialScope error." + socialScope);
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //get leaderboard id
        String lbId = leaderboard.getId();

        //create requeset subject
        String URI = "/social/rest/leaderboard/scores/" + appId + "/"
		+ lbId + "/" + idgroup + "/" + timeScope + "/"
		+ socialScope + "/" + startIndex + "/" + maxNum;

        leaderboardRequester.loadScores(callback,
                URI,
                "GET",
                startIndex,
                maxNum,
                null,
                null,
                appId,
                leaderboard);
        return;
    }

    /**
     * Same validation and path as the Leaderboard overload, built from a raw id, with null passed
     * for the Leaderboard argument.
     */
    public final void loadScores(
            OnScoresLoadedListener callback,
            String leaderboardId,
            Score.TIME_SCOPE timeScope,
            Score.SOCIAL_SCOPE socialScope,
            int startIndex,
            int maxNum) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboardId == null) {
            throw new IllegalArgumentException("leaderboardId is null.");
        }
        if (!Score.TIME_SCOPE.LIFE.equals(timeScope)
                && !Score.TIME_SCOPE.TODAY.equals(timeScope)
                && !Score.TIME_SCOPE.WEEK.equals(timeScope)) {
            throw new IllegalArgumentException("timeScope error." + timeScope);
        }

        if (!Score.SOCIAL_SCOPE.SELF.equals(socialScope)
                && !Score.SOCIAL_SCOPE.WHOLE.equals(socialScope)) {
            throw new IllegalArgumentException("socialScope error." + socialScope);
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }
        //create requeset subject
        String URI = "/social/rest/leaderboard/scores/" + appId + "/"
		+ leaderboardId + "/" + idgroup + "/" + timeScope + "/"
		+ socialScope + "/" + startIndex + "/" + maxNum;
        leaderboardRequester.loadScores(callback,
                URI,
                "GET",
                startIndex,
                maxNum,
                null,
                null,
                appId,
                null);
        return;
    }

    /**
     * Friend scores near the user for one time scope. Unlike the non-friend queries, it uses POST
     * and hands the Activity and the AYPLUS instance to the manager; start index is -1 because the
     * path carries only maxNum.
     */
    public final void loadFriendAroundMeScores(
            final Activity activity,
            OnScoresLoadedListener callback,
            Leaderboard leaderboard,
            Score.TIME_SCOPE timeScope,
            int maxNum) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboard == null) {
            throw new IllegalArgumentException("leaderboard is null.");
        }

        if (!Score.TIME_SCOPE.LIFE.equals(timeScope)
                && !Score.TIME_SCOPE.TODAY.equals(timeScope)
                && !Score.TIME_SCOPE.WEEK.equals(timeScope)) {
            throw new IllegalArgumentException("timeScope error." + timeScope);
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }
        String lbId = leaderboard.getId();
        //create requeset subject
        String URI = "/social/rest/leaderboard/friendScoresAroundMe/" + appId + "/"
        + lbId + "/" + idgroup + "/" + timeScope + "/"
        + maxNum;

        // Passing activity and ayplus, rather than nulls, is what distinguishes the friend
        // requests at the manager.
        leaderboardRequester.loadScores(callback,
                URI,
                "POST",
                -1,
                maxNum,
                activity,
                this.ayplus,
                appId,
                leaderboard);
        return;
    }

    /**
     * String-id form of loadFriendAroundMeScores: the same POST and friend arguments, with a null
     * Leaderboard.
     */
    public final void loadFriendAroundMeScores(
            final Activity activity,
            OnScoresLoadedListener callback,
            String leaderboardId,
            Score.TIME_SCOPE timeScope,
            int maxNum) {
        //check param, leaderboard
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboardId == null) {
            throw new IllegalArgumentException("leaderboardId is null.");
        }

        if (!Score.TIME_SCOPE.LIFE.equals(timeScope)
                && !Score.TIME_SCOPE.TODAY.equals(timeScope)
                && !Score.TIME_SCOPE.WEEK.equals(timeScope)) {
            throw new IllegalArgumentException("timeScope error." + timeScope);
        }
        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }
        //create requeset subject
        String URI = "/social/rest/leaderboard/friendScoresAroundMe/" + appId + "/"
        + leaderboardId + "/" + idgroup + "/" + timeScope + "/"
        + maxNum;
        leaderboardRequester.loadScores(callback,
                URI,
                "POST",
                -1,
                maxNum,
                activity,
                this.ayplus,
                appId,
                null);
        return;
    }

    /**
     * Scores near the user across all players: a GET to .../scoresAroundMe/ with no social scope,
     * start index -1, and null activity and ayplus.
     */
    public final void loadAroundMeScores(
            OnScoresLoadedListener callback,
            Leaderboard leaderboard,
            Score.TIME_SCOPE timeScope,
            int maxNum) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboard == null) {
            throw new IllegalArgumentException("leaderboard is null.");
        }

        if (!Score.TIME_SCOPE.LIFE.equals(timeScope)
                && !Score.TIME_SCOPE.TODAY.equals(timeScope)
                && !Score.TIME_SCOPE.WEEK.equals(timeScope)) {
            throw new IllegalArgumentException("timeScope error." + timeScope);
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }
        String lbId = leaderboard.getId();
        //create requeset subject
        String URI = "/social/rest/leaderboard/scoresAroundMe/" + appId + "/"
        + lbId + "/" + idgroup + "/" + timeScope + "/"
        + maxNum;
        leaderboardRequester.loadScores(callback,
                URI,
                "GET",
                -1,
                maxNum,
                null,
                null,
                appId,
                leaderboard);
        return;
    }

    /**
     * String-id form of loadAroundMeScores, passing null where the other overload passes the
     * Leaderboard object.
     */
    public final void loadAroundMeScores(
            OnScoresLoadedListener callback,
            String leaderboardId,
            Score.TIME_SCOPE timeScope,
            int maxNum) {
        //check param, leaderboard
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboardId == null) {
            throw new IllegalArgumentException("leaderboardId is null.");
        }

        if (!Score.TIME_SCOPE.LIFE.equals(timeScope)
                && !Score.TIME_SCOPE.TODAY.equals(timeScope)
                && !Score.TIME_SCOPE.WEEK.equals(timeScope)) {
            throw new IllegalArgumentException("timeScope error." + timeScope);
        }
        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }
        //create requeset subject
        String URI = "/social/rest/leaderboard/scoresAroundMe/" + appId + "/"
        + leaderboardId + "/" + idgroup + "/" + timeScope + "/"
        + maxNum;
        leaderboardRequester.loadScores(callback,
                URI,
                "GET",
                -1,
                maxNum,
                null,
                null,
                appId,
                null);
        return;
    }

    /**
     * Paged friend scores: startIndex and maxNum appear both in the path and in the manager call,
     * and the friend arguments activity and ayplus are passed with a POST.
     */
    public final void loadFriendScores(
            final Activity activity,
            OnScoresLoadedListener callback,
            Leaderboard leaderboard,
            Score.TIME_SCOPE timeScope,
            int startIndex,
            int maxNum) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboard == null) {
            throw new IllegalArgumentException("leaderboard is null.");
        }

        if (!Score.TIME_SCOPE.LIFE.equals(timeScope)
                && !Score.TIME_SCOPE.TODAY.equals(timeScope)
                && !Score.TIME_SCOPE.WEEK.equals(timeScope)) {
            throw new IllegalArgumentException("timeScope error." + timeScope);
        }

        String lbId = leaderboard.getId();
        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        String URI = "/social/rest/leaderboard/friendScores/" + appId + "/"
		+ lbId + "/" + idgroup + "/" + timeScope + "/"
		+ startIndex + "/" + maxNum;

        leaderboardRequester.loadScores(callback,
                URI,
                "POST",
                startIndex,
                maxNum,
                activity,
                this.ayplus,
                appId,
                leaderboard);
        return;
    }

    /**
     * String-id form of loadFriendScores; the request is identical except that the Leaderboard
     * argument is null.
     */
    public final void loadFriendScores(
            final Activity activity,
            OnScoresLoadedListener callback,
            String leaderboardId,
            Score.TIME_SCOPE timeScope,
            int startIndex,
            int maxNum) {
        //check param, leaderboard
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }
        if (leaderboardId == null) {
            throw new IllegalArgumentException("leaderboardId is null.");
        }

        if (!Score.TIME_SCOPE.LIFE.equals(timeScope)
                && !Score.TIME_SCOPE.TODAY.equals(timeScope)
                && !Score.TIME_SCOPE.WEEK.equals(timeScope)) {
            throw new IllegalArgumentException("timeScope error." + timeScope);
        }
        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        String URI = "/social/rest/leaderboard/friendScores/" + appId + "/"
		+ leaderboardId + "/" + idgroup + "/" + timeScope + "/"
		+ startIndex + "/" + maxNum;
        leaderboardRequester.loadScores(callback,
                URI,
                "POST",
                startIndex,
                maxNum,
                activity,
                this.ayplus,
                appId,
                null);
        return;
    }

    public final void loadLeaderboard(OnLeaderboardLoadedListener callback,
            String leaderboardId) {
        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create request subject
        String URI = "/social/rest/leaderboard/properties/" + appId + "/"
		+ leaderboardId + "/" + "@me";
        this.leaderboardRequester.loadLeaderboard(callback,
                URI,
                "GET",
                appId);
        return;
    }

    public final void loadLeaderboard(OnLeaderboardLoadedListener callback) {
        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create request subejct
        String URI = "/social/rest/leaderboard/properties/all/" + appId + "/" + "@me";
        this.leaderboardRequester.loadLeaderboard(callback,
                URI,
                "GET",
                appId);
        return;
    }

    /**
     * Opens the leaderboard screen with fixed defaults: LIFE time scope and social scope 0, the
     * same value the other overload uses for WHOLE. No leaderboardId extra is added.
     */
    public final void launchLeaderboards(boolean atMe) {
        Intent intent = new Intent();
        intent.setClass(this.context, GameUIActivity.class);
        intent.putExtra("action", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isAroundMe", atMe);
        // The enum is stored as a Serializable extra, since Java enums are Serializable, so the
        // receiving activity has to read it back the same way.
        intent.putExtra("timescope", Score.TIME_SCOPE.LIFE);
        intent.putExtra("socialscope", 0);
        this.context.startActivity(intent);
        return;
    }

    /**
     * Opens the leaderboard screen for one leaderboard. The social scope enum is turned into an
     * int extra, and the id goes into a Bundle merged into the intent.
     */
    public final void launchLeaderboards(
            String leaderboardID,
            boolean atMe,
            Score.TIME_SCOPE timeScope,
            Score.SOCIAL_SCOPE socialScope) {

        //check param
        if (leaderboardID == null) {
            throw new IllegalArgumentException("leaderboardId is null.");
        }

        if (!Score.TIME_SCOPE.LIFE.equals(timeScope)
                && !Score.TIME_SCOPE.TODAY.equals(timeScope)
                && !Score.TIME_SCOPE.WEEK.equals(timeScope)) {
            throw new IllegalArgumentException("timeScope error." + timeScope);
        }

        // Only FRIEND and WHOLE are allowed here, the opposite of loadScores, which takes SELF and
        // WHOLE; a null scope is rejected here, before equals is called on it below.
        if (!Score.SOCIAL_SCOPE.FRIEND.equals(socialScope)
                && !Score.SOCIAL_SCOPE.WHOLE.equals(socialScope)) {
            throw new IllegalArgumentException("socialScope error." + socialScope);
        }

        // After the check above, exactly one branch below matches, so this initial 0 is always
        // overwritten: WHOLE gives 0 and FRIEND gives 1.
        int scoScopType = 0;

        if (socialScope.equals(Score.SOCIAL_SCOPE.WHOLE)) {
            scoScopType = 0;
        }
        else if (socialScope.equals(Score.SOCIAL_SCOPE.FRIEND)) {
            scoScopType = 1;
        }

        //create intent
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this.context, GameUIActivity.class);
        intent.putExtra("action", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isAroundMe", atMe);
        intent.putExtra("timescope", timeScope);
        intent.putExtra("socialscope", scoScopType);
        // Added through a separate Bundle and putExtras, so it ends up alongside the other extras
        // under the key "leaderboardId".
        bundle.putString("leaderboardId", leaderboardID);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
        return;
    }

    public final void notifyLeaderboardUpdate(OnNotifyLeaderboardUpdateListener callback) {
        //check param
        String idgroup = this.getIdGroup(this.currentUser);
        if (idgroup == null) {
            throw sneakyThrow(new Exception("idgroup is null."));
        }

        //get basic info
        if (null == appId) {
            appId = this.getAppIdNative(this.ayplus);
        }

        //create requeset subject
        String URI = "/social/rest/leaderboard/properties/allModifiedTime/" + appId + "/"
        + "@me";

        //send request to server to load
        leaderboardRequester.notifyLeaderboardUpdate(callback,
                URI,
                "GET",
                appId);
        return;
    }

    /**
     * Package-private native method taking the caller's Activity and the social module, and
     * returning an array of persons.
     */
    final native AYPLUSPerson[] reqFriendListInternalNative(Activity activity, AYPLUSSocial social);

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
