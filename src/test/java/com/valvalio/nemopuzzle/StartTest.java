package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as Android's launcher makes it: the game in its host, Robolectric. Run alone with
 * {@code mvn -q test -Dtest=StartTest}; it writes target/start.png and prints what the game did.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherStartShowsTheSplashThenStopsAtTheAppKeyCheck() throws Exception {
        NemoPuzzleActivity activity = GameLaunch.start().get();
        assertNotNull(activity.findViewById(R.id.nemopuzzle_splash_1));
        File png = GameLaunch.picture(activity, "start");
        GameLaunch.run(3000);
        System.out.println("start: splash shown (" + png.getPath() + "), app key accepted: " + !activity.isFinishing()
                + ", finishing: " + activity.isFinishing());
        assertTrue(activity.isFinishing());
    }
}
