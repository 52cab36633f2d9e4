package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The start, as Android's launcher makes it: the game in its host, Robolectric. Run alone with
 * {@code mvn -q test -Dtest=StartTest}; it writes target/start.png and prints what the game did.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherStartShowsTheSplashThenStopsAtTheAppKeyCheck() throws Exception {
        StandInServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), NemoPuzzleActivity.class);
        ActivityController<NemoPuzzleActivity> controller = Robolectric.buildActivity(NemoPuzzleActivity.class, launch);
        NemoPuzzleActivity activity = controller.setup().get();
        assertNotNull(activity.findViewById(R.id.nemopuzzle_splash_1));
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("start: splash shown (" + png.getPath() + "), app key accepted: " + !activity.isFinishing()
                + ", finishing: " + activity.isFinishing());
        assertTrue(activity.isFinishing());
    }
}
