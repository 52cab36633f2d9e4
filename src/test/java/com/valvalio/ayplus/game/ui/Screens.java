package com.valvalio.ayplus.game.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the game's screens tests share: the screens the game module starts. */
final class Screens {

    static final String BOARD_3X3 = "LQHAdj4syiVYo";

    /** The GameUIActivity the game module asked the application to start. */
    static GameUIActivity started() {
        return launched().get();
    }

    /** As started(), with the controller that takes it through the rest of its lifecycle. */
    static ActivityController<GameUIActivity> launched() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(GameUIActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The back key, pressed and let go through the window. */
    static void back(GameUIActivity ui) {
        View window = ui.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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
}
