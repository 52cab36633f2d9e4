/*
 * Exercises virtual coins against VcsRoutes on StandInServer: a new person's initial ten coins,
 * updates that change the local balance, the shown text and the server balance, a refused
 * overdraft, an offline first start, and a guest whose balance carries over when coins are
 * initialised again. Each test first resets VcsRoutes, and server balances are read by the
 * person's id group together with the dev and app ids ShadowAYPLUSUtil supplies.
 */
package com.valvalio.ayplus.vcs;

import static com.valvalio.ayplus.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.ShadowAYPLUSUtil;
import com.valvalio.nemopuzzle.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.VcsRoutes;

/** Virtual coins as the game uses them: initVcs(this, 10, 0, listener), showVirtualCoins, updateVcs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAYPLUSUtil.class)
public class VcsTest {

    @Test
    public void newPersonGetsTenCoinsThatUpdatesChangeLocallyAndOnTheServer() throws Exception {
        StandInServer.start();
        VcsRoutes.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Builds the layout and text view under the ids that showVirtualCoins is later given, so
        // the shown coin count can be read from the TextView.
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setId(R.id.nemopuzzle_main_f_coin_relative_layout);
        TextView text = new TextView(activity);
        text.setId(R.id.nemopuzzle_main_f_coin_text);
        layout.addView(text);
        activity.setContentView(layout);
        AYPLUS ayplus = AYPLUS.getInstance(activity.getApplicationContext(), "YOUR_AYPLUS_APP_KEY", false);
        // The id group is the person key VcsRoutes.balance looks the server balance up by.
        String person = ReflectionHelpers.callInstanceMethod(ayplus.getCurrentUser(), "getIdGroup");
        String dev = ShadowAYPLUSUtil.DEV_ID;
        String app = ShadowAYPLUSUtil.APP_ID;

        List<List<Object>> status = new ArrayList<>();
        // Each callback is recorded as the list [action, result, coins].
        ayplus.initVcs(activity, 10, 0, (action, result, coins) -> status.add(java.util.Arrays.asList(action, result, coins)));
        await(() -> !status.isEmpty());
        // The first callback is action 100, result 0, with 10 coins, and the server holds 10 for
        // this person as well.
        assertEquals(java.util.Arrays.asList(100, 0, 10), status.get(0));
        assertEquals(Integer.valueOf(10), VcsRoutes.balance(person, dev, app));
        assertEquals(10, ayplus.getAvailableVirtualCoins());
        ayplus.showVirtualCoins(R.id.nemopuzzle_main_f_coin_relative_layout, R.id.nemopuzzle_main_f_coin_text);
        // Runs what is queued on the main looper so the text is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10", text.getText().toString());

        // The server write happens off the test thread, so each update is awaited on the server
        // balance: 10 + 5 = 15, then 15 - 12 = 3.
        ayplus.updateVcs(3, 5);
        await(() -> Integer.valueOf(15).equals(VcsRoutes.balance(person, dev, app)));
        assertEquals(15, ayplus.getAvailableVirtualCoins());
        assertEquals("15", text.getText().toString());
        ayplus.updateVcs(3, -12);
        await(() -> Integer.valueOf(3).equals(VcsRoutes.balance(person, dev, app)));
        assertEquals(3, ayplus.getAvailableVirtualCoins());

        // 3 - 4 would be -1, below zero.
        ayplus.updateVcs(3, -4); // more than the balance: refused with its dialog, nothing saved
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sorry !!!! you need to EARN more Virtual Currency",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Gives any background write time to land, so the unchanged values below show that nothing
        // was saved.
        Thread.sleep(300);
        assertEquals(3, ayplus.getAvailableVirtualCoins());
        assertEquals(Integer.valueOf(3), VcsRoutes.balance(person, dev, app));
        assertEquals("3", text.getText().toString());

        // The local balance lives in the ayplusdb database, in table fcoin_info keyed by dev_id
        // and app_id; it must also hold 3.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("ayplusdb").getPath(), null, 0);
                Cursor c = db.rawQuery("select fcoin from fcoin_info where dev_id=? and app_id=?", new String[] {dev, app})) {
            assertTrue(c.moveToFirst());
            assertEquals(3, c.getInt(0)); // the local balance
        }
    }

    /** A first start with no network: the ten coins are kept on the device, and an earning adds to them. */
    @Test
    public void offlineFirstStartKeepsTheTenCoinsThatEarningsAddTo() throws Exception {
        StandInServer.start();
        VcsRoutes.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        // Marks every network the manager knows as DISCONNECTED, so the first start finds no
        // connection.
        for (NetworkInfo n : network.getAllNetworkInfo()) {
            shadowOf(network).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    n.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        AYPLUS ayplus = AYPLUS.getInstance(activity.getApplicationContext(), "YOUR_AYPLUS_APP_KEY", false);
        List<Object> coins = new ArrayList<>();
        ayplus.initVcs(activity, 10, 0, (action, result, balance) -> coins.add(balance));
        await(() -> coins.size() == 1);
        assertEquals(10, ayplus.getAvailableVirtualCoins());
        ayplus.updateVcs(3, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the main looper is run here, and the local balance is 10 + 5 = 15.
        assertEquals(15, ayplus.getAvailableVirtualCoins());
    }

    @Test
    public void guestKeepsOneBalanceOnceThePeopleServerGivesItsOid() throws Exception {
        StandInServer.start();
        VcsRoutes.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AYPLUS ayplus = AYPLUS.getInstance(activity.getApplicationContext(), "YOUR_AYPLUS_APP_KEY", false);
        List<Object> coins = new ArrayList<>();
        VcsListener listener = (action, result, balance) -> coins.add(balance);
        ayplus.initVcs(activity, 10, 0, listener);
        await(() -> coins.size() == 1);
        // The first init reports 10; spending 5 leaves 5.
        ayplus.updateVcs(3, -5);
        Object guest = ayplus.getCurrentUser();
        // The later inits must find the person the guest's oid keyed, so this waits until the
        // profile write has given it.
        await(() -> ReflectionHelpers.callInstanceMethod(guest, "getOid") != null); // its profile write answered

        ayplus.initVcs(activity, 10, 0, listener); // Back twice, then the game's next start in the same process
        // The second init must report 5, not a fresh 10.
        await(() -> coins.size() == 2);
        ayplus.updateVcs(3, 3);
        String person = ReflectionHelpers.callInstanceMethod(guest, "getIdGroup");
        // 5 + 3 = 8 must reach the server before the third init, which then reports 8.
        await(() -> Integer.valueOf(8).equals(VcsRoutes.balance(person, ShadowAYPLUSUtil.DEV_ID, ShadowAYPLUSUtil.APP_ID)));
        ayplus.initVcs(activity, 10, 0, listener);
        await(() -> coins.size() == 3);
        // The three callbacks give 10, 5 and 8, one balance kept through all inits.
        assertEquals(java.util.Arrays.asList(10, 5, 8), coins);
    }
}
