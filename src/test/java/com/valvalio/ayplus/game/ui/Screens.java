package com.valvalio.ayplus.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.ShadowAYPLUSUtil;
import com.valvalio.ayplus.game.AYPLUSGame;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** What the game's screens tests share: the game module of an accepted key, the screens it starts. */
final class Screens {

    static final String BOARD_3X3 = "LQHAdj4syiVYo";

    static AYPLUSGame game() throws Exception {
        StandInServer.start();
        AYPLUS ayplus = AYPLUS.getInstance(RuntimeEnvironment.getApplication(), "YOUR_AYPLUS_APP_KEY");
        await(() -> ReflectionHelpers.callInstanceMethod(ayplus.getCurrentUser(), "getOid") != null);
        return ayplus.getGameInstance();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The GameUIActivity the game module asked the application to start. */
    static GameUIActivity started() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(GameUIActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    static Object page(GameUIActivity ui, int i) {
        return ((LeaderboardPagerAdapter) ui.tabController.pager.getAdapter()).getItem(i);
    }

    /**
     * A frame of the window, drawn after the looper ran a second: Robolectric draws no frames by
     * itself, and a ViewPager's page scroll moves on only when it is drawn.
     */
    static Bitmap frame(GameUIActivity ui) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = ui.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        return shot;
    }

    /** One look at the screen: a PNG under target/. */
    static void picture(GameUIActivity ui, String name) throws Exception {
        frame(ui);
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            frame(ui).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A score another player's device submits. */
    static void otherPlayer(int oid, long value) throws Exception {
        String group = URLEncoder.encode("oid=" + oid + ";uuid=other;snsid=;snstype=1", "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + "/social/rest/leaderboard/scores/"
                + ShadowAYPLUSUtil.APP_ID + "/" + BOARD_3X3 + "/" + group).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"value\":" + value + "}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
