/*
 * Points plain HTTP at StandInServer through proxy system properties, then checks UpdateManager
 * against the latest version code UpdateRoutes holds: one above the app's answers true with a
 * download URL, an equal one answers false. CacheDirs is then checked to give the external cache
 * directory, while with external storage removed ensureDataDir creates a .nomedia file under the
 * app's own cache directory.
 */
package com.valvalio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.UpdateRoutes;

/** The update check the game's UpdateCheckTask makes, and the cache directory it downloads into. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void updateCheckAnswersFromTheServerThenCacheDirsGiveTheDirectory() throws Exception {
        StandInServer.start();
        // The proxy properties send http: URLs, the update server's host among them, to
        // StandInServer; they stay set for the rest of the process.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.PORT));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String pkg = activity.getPackageName();

        UpdateRoutes.setLatestVersionCode(pkg, 5);
        UpdateManager manager = new UpdateManager();
        assertTrue(manager.checkUpdate(activity));
        // The URL is apk/<package>-<versionCode>.apk, so version 5 gives a name ending "-5.apk".
        assertEquals("http://vas.update-server.example/NemoFamilyServer/apk/" + pkg + "-5.apk", manager.getUpdateUrl());
        UpdateRoutes.setLatestVersionCode(pkg, 1); // the version the app has
        // A new manager is used, so this answer comes from this check alone.
        assertFalse(new UpdateManager().checkUpdate(activity));

        assertEquals(activity.getExternalCacheDir(), CacheDirs.getCacheDirectory(activity));
        assertEquals(Environment.MEDIA_REMOVED, Environment.getExternalStorageState()); // no SD card: app cache
        // ensureDataDir must succeed and leave nemoPuzzle/.nomedia as a file under getCacheDir.
        assertTrue(CacheDirs.ensureDataDir(activity));
        assertTrue(new File(activity.getCacheDir(), "nemoPuzzle/.nomedia").isFile());
    }
}
