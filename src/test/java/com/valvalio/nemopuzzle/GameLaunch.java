package com.valvalio.nemopuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;
import standin.UpdateRoutes;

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

    /** The device: free storage; the update server has nothing newer than the app's version 1. */
    static void device() {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        UpdateRoutes.setLatestVersionCode("com.valvalio.nemopuzzle", 1);
    }

    /** device(), start(), then the given game time run. */
    static ActivityController<NemoPuzzleActivity> started(long millis) throws IOException, InterruptedException {
        device();
        ActivityController<NemoPuzzleActivity> c = start();
        run(millis);
        return c;
    }

    /** Drops what the activity started so far; its shadow, for what it starts next. */
    static ShadowActivity drained(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) {
            // drop what the start opened
        }
        return shadow;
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
