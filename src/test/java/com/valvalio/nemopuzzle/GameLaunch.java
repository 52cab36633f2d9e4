package com.valvalio.nemopuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The host's part of a start, as Android's launcher makes it: the stand-in server and its settings,
 * then NemoPuzzleActivity through its lifecycle. Whether the app key passes is the calling test
 * class's own set-up.
 */
final class GameLaunch {

    private GameLaunch() {
    }

    static ActivityController<NemoPuzzleActivity> start() throws IOException {
        return start(null);
    }

    /** As start(), with an image passed in the launch intent (null for none). */
    static ActivityController<NemoPuzzleActivity> start(android.net.Uri image) throws IOException {
        StandInServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.PORT));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), NemoPuzzleActivity.class).setData(image);
        return Robolectric.buildActivity(NemoPuzzleActivity.class, launch).setup();
    }

    /** Runs the main looper for the given game time, giving background requests real time to end. */
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }

    /** Writes a picture of the activity's window (native graphics mode) under target/. */
    static File picture(NemoPuzzleActivity activity, String name) throws IOException {
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
