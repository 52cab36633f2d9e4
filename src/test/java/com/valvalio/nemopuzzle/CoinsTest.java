package com.valvalio.nemopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.valvalio.ayplus.ShadowAYPLUSUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.VcsRoutes;

/** Job 4: the person's coins through AYPLUS VCS: the clock's coin each 120 s, the offline grant at the next start, the cap of 20. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.valvalio.ayplus.ShadowAYPLUSUtil.class)
public class CoinsTest {

    @Test
    public void clockAndOfflineTimeAddCoinsUpToTwenty() throws Exception {
        ActivityController<NemoPuzzleActivity> main = GameLaunch.started(12000);
        NemoPuzzleActivity activity = main.get();
        TextView count = activity.findViewById(R.id.nemopuzzle_main_f_coin_text);
        int start = activity.getFcoinCount();
        assertFalse(activity.showAnimation.hasStarted());

        // stopped 95 minutes ago with 118 s counted: at the start 3 coins for the time away, 2 s later one from the clock
        main.pause().stop();
        PuzzleConfig.saveFcoinOnlineTime(activity, 118);
        PuzzleConfig.saveFcoinOfflineDatetime(activity, ago(95));
        main.restart().start().resume();
        waitFor(activity, start + 3);
        assertTrue(activity.showAnimation.hasStarted());
        waitFor(activity, start + 4);
        GameLaunch.run(500);
        assertEquals(View.VISIBLE, activity.fcoinClockView.getVisibility());
        assertEquals(String.valueOf(start + 4), count.getText().toString());
        // kept on the VCS server for this person (the guest's id group as the VCS module writes it)
        String person = "oid=;uuid=" + ReflectionHelpers.callInstanceMethod(NemoPuzzleActivity.currentUser, "getUuid") + ";snsid=;snstype=1";
        assertEquals(Integer.valueOf(start + 4), VcsRoutes.balance(person, ShadowAYPLUSUtil.DEV_ID, ShadowAYPLUSUtil.APP_ID));

        // a day away fills up to 20, and the clock stops there
        main.pause().stop();
        PuzzleConfig.saveFcoinOfflineDatetime(activity, ago(24 * 60));
        main.restart().start().resume();
        waitFor(activity, 20);
        GameLaunch.run(1000);
        assertEquals(20, activity.getFcoinCount());
        assertEquals(View.INVISIBLE, activity.fcoinClockView.getVisibility());
        assertEquals("20", count.getText().toString());
    }

    @Test
    public void signingInAndOutKeepsTheCoinsOneBalance() throws Exception {
        VcsRoutes.reset();
        ActivityController<NemoPuzzleActivity> main = GameLaunch.started(12000);
        NemoPuzzleActivity activity = main.get();
        GameLaunch.drained(activity);
        TextView count = activity.findViewById(R.id.nemopuzzle_main_f_coin_text);
        int coins = activity.getFcoinCount();

        // signed in from the SNS row, the person has the device's coins, and a start spends one of them
        activity.snsLayout.performClick();
        GameLaunch.run(1000);
        SnsLoginPage.signIn(activity);
        GameLaunch.run(3000);
        assertEquals(String.valueOf(coins), count.getText().toString());
        Play.press(activity.findViewById(R.id.nemopuzzle_main_shortcut_start));
        GameLaunch.run(1500);
        assertEquals(String.valueOf(coins - 1), count.getText().toString());
        assertEquals(Integer.valueOf(coins - 1), VcsRoutes.balance(person(), ShadowAYPLUSUtil.DEV_ID, ShadowAYPLUSUtil.APP_ID));

        // signed out, then in again: the same balance on the screen and on the server
        activity.snsLayout.performClick();
        GameLaunch.run(3000);
        assertEquals(String.valueOf(coins - 1), count.getText().toString());
        assertEquals(Integer.valueOf(coins - 1), VcsRoutes.balance(person(), ShadowAYPLUSUtil.DEV_ID, ShadowAYPLUSUtil.APP_ID));
        activity.snsLayout.performClick();
        GameLaunch.run(1000);
        SnsLoginPage.signIn(activity);
        GameLaunch.run(3000);
        assertEquals(String.valueOf(coins - 1), count.getText().toString());

        // after a next start, a game started with no network is kept on the device, and the starts after send it to the server once
        main.pause().stop().destroy();
        main = GameLaunch.started(3000);
        ConnectivityManager network = main.get().getSystemService(ConnectivityManager.class);
        NetworkInfo[] connected = network.getAllNetworkInfo();
        for (NetworkInfo n : connected) {
            shadowOf(network).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    n.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        main.pause().stop().destroy();
        main = GameLaunch.started(3000);
        Play.press(main.get().findViewById(R.id.nemopuzzle_main_shortcut_start));
        GameLaunch.run(1500);
        for (NetworkInfo n : connected) {
            shadowOf(network).setNetworkInfo(n.getType(), n);
        }
        for (int start = 0; start < 2; start++) {
            main.pause().stop().destroy();
            main = GameLaunch.started(3000);
        }
        assertEquals(String.valueOf(coins - 2), ((TextView) main.get().findViewById(R.id.nemopuzzle_main_f_coin_text)).getText().toString());
        assertEquals(Integer.valueOf(coins - 2), VcsRoutes.balance(person(), ShadowAYPLUSUtil.DEV_ID, ShadowAYPLUSUtil.APP_ID));
    }

    private static String person() {
        return ReflectionHelpers.callInstanceMethod(NemoPuzzleActivity.currentUser, "getIdGroup");
    }

    private static String ago(int minutes) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /** Runs the game (its coin clock keeps real time) until it holds that many coins, at most 5 s. */
    private static void waitFor(NemoPuzzleActivity activity, int coins) throws InterruptedException {
        for (int i = 0; i < 20 && activity.getFcoinCount() != coins; i++) {
            GameLaunch.run(250);
            Thread.sleep(200);
        }
        assertEquals(coins, activity.getFcoinCount());
    }
}
