/*
 * Collects every game callback into one list of {code, result} in arrival order. next() waits
 * through awaitTicking until the list grows past its size at the time of the call, then returns
 * that entry. game() starts StandInServer and waits until the current guest user has an oid before
 * returning the game module. otherPlayer posts a score straight to the server's leaderboard REST
 * path, as another device would. Notification callbacks carry no code, so they are stored with 0.
 */
package com.valvalio.ayplus.game;

import static com.valvalio.ayplus.Await.awaitTicking;
import static org.junit.Assert.assertTrue;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.game.achievement.AchievementCollection;
import com.valvalio.ayplus.game.achievement.OnAchievementLoadedListener;
import com.valvalio.ayplus.game.achievement.OnAchievementUpdatedListener;
import com.valvalio.ayplus.game.achievement.OnNotifyAchievementUpdateListener;
import com.valvalio.ayplus.game.achievement.UserAchievementResult;
import com.valvalio.ayplus.game.leaderboard.LeaderboardCollection;
import com.valvalio.ayplus.game.leaderboard.OnLeaderboardLoadedListener;
import com.valvalio.ayplus.game.leaderboard.OnNotifyLeaderboardUpdateListener;
import com.valvalio.ayplus.game.leaderboard.OnScoreSubmittedListener;
import com.valvalio.ayplus.game.leaderboard.OnScoresLoadedListener;
import com.valvalio.ayplus.game.leaderboard.ScoreCollection;
import com.valvalio.ayplus.game.leaderboard.UserResultScore;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** A listener of every game call, as the game hands them over: it keeps each {code, result}. */
public final class GameResults implements OnScoreSubmittedListener, OnScoresLoadedListener, OnLeaderboardLoadedListener,
        OnNotifyLeaderboardUpdateListener, OnAchievementUpdatedListener, OnAchievementLoadedListener,
        OnNotifyAchievementUpdateListener {

    /**
     * The app id placed in the score URL path.
     */
    static final String APP = "app-test";
    final List<Object[]> all = new ArrayList<>();

    /** The game module of an accepted key, once its guest has been written (an oid to play under). */
    public static AYPLUSGame game() throws Exception {
        StandInServer.start();
        AYPLUS ayplus = AYPLUS.getInstance(RuntimeEnvironment.getApplication(), "YOUR_AYPLUS_APP_KEY");
        // getOid is called by reflection, and it is polled until the guest record has been written
        // and an oid set.
        awaitTicking(() -> ReflectionHelpers.callInstanceMethod(ayplus.getCurrentUser(), "getOid") != null);
        return ayplus.getGameInstance();
    }

    /** A score another player's device submits. */
    public static void otherPlayer(String oid, String board, long value) throws Exception {
        // The group is one URL-encoded path segment. Player 9001 becomes
        // "oid=9001;uuid=other-9001;snsid=;snstype=1" before encoding.
        String group = URLEncoder.encode("oid=" + oid + ";uuid=other-" + oid + ";snsid=;snstype=1", "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + "/social/rest/leaderboard/scores/"
                + APP + "/" + board + "/" + group).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The body is JSON {"value":N}. Closing the stream sends it before the response code is
        // read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"value\":" + value + "}").getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(c.getResponseCode() == 200);
    }

    Object[] next() throws InterruptedException {
        // Returns the entry at this index, which is the first one added after the call began and
        // not the latest.
        int n = all.size();
        awaitTicking(() -> all.size() > n);
        return all.get(n);
    }

    private void add(int code, Object result) {
        all.add(new Object[] {code, result});
    }

    @Override
    public void onScoreSubmitted(int code, UserResultScore result) {
        add(code, result);
    }

    @Override
    public void onScoresLoaded(int code, ScoreCollection result) {
        add(code, result);
    }

    @Override
    public void onLeaderboardLoaded(int code, LeaderboardCollection result) {
        add(code, result);
    }

    @Override
    public void onNotifyLeaderboardUpdate(HashMap times) {
        // Leaderboard notification maps carry no result code, so 0 is stored with them.
        add(0, times);
    }

    @Override
    public void onAchievementUpdated(int code, UserAchievementResult result) {
        add(code, result);
    }

    @Override
    public void onAchievementLoaded(int code, AchievementCollection result) {
        add(code, result);
    }

    @Override
    public void onNotifyAchievementUpdate(HashMap times) {
        add(0, times);
    }
}
