/*
 * Checks the achievement screen across three launches of game.launchAchievements with one guest.
 * The first launch fills the list and header from the server and writes GameDataBase. The second
 * is served from that cache. On the third, Back and destroy happen before the refreshed list
 * arrives, and its header still changes once it lands.
 */
package com.valvalio.ayplus.game.ui;

import static com.valvalio.ayplus.Await.awaitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.valvalio.ayplus.R;
import com.valvalio.ayplus.ShadowAYPLUSUtil;
import com.valvalio.ayplus.game.AYPLUSGame;
import com.valvalio.ayplus.game.GameResults;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;


/** GameUIActivity as the game's launchAchievements starts it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAYPLUSUtil.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementScreenTest {

    @Test
    public void achievementListWithItsHeaderThenFromTheCache() throws Exception {
        AYPLUSGame game = GameResults.game();
        // A one-element array so the callback lambda can set the flag the test polls.
        boolean[] unlocked = new boolean[1];
        game.unlockAchievementAsync((code, r) -> unlocked[0] = true, "A72uU0aPF8jHKlz");
        awaitTicking(() -> unlocked[0]);

        game.launchAchievements();
        GameUIActivity ui = Screens.started();
        AchievementFragment list = (AchievementFragment) Screens.page(ui, 0);
        // The adapter reports 5 entries while the database holds 4 achievements.
        awaitTicking(() -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, list.headView.getVisibility());
        assertEquals("1 of 4 unlocked", ((TextView) list.headView.findViewById(R.id.achm_head_title)).getText().toString());
        // One unlocked out of four gives 25%.
        assertEquals("25%", ((TextView) list.headView.findViewById(R.id.achm_main_progress_text)).getText().toString());
        // The first launch loads from the server, and the cache is filled afterwards.
        assertFalse(list.loadedFromDb);
        assertEquals(4, GameDataBase.loadAchievements(list.dataBase.getDatabaseHelper()).getCount());
        Screens.picture(ui, "gameui-achievements");

        game.launchAchievements();
        AchievementFragment cached = (AchievementFragment) Screens.page(Screens.started(), 0);
        // The second launch is served from the cached rows.
        assertTrue(cached.loadedFromDb);
        assertEquals(5, cached.listView.getAdapter().getCount());

        // one more unlocked, and Back before the screen's new list arrives: the list arrives unseen
        unlocked[0] = false;
        game.unlockAchievementAsync((code, r) -> unlocked[0] = true, "A3Jd9WfBPWsxsjm");
        awaitTicking(() -> unlocked[0]);
        game.launchAchievements();
        ActivityController<GameUIActivity> controller = Screens.launched();
        AchievementFragment left = (AchievementFragment) Screens.page(controller.get(), 0);
        Screens.back(controller.get());
        controller.pause().stop().destroy();
        TextView title = (TextView) left.headView.findViewById(R.id.achm_head_title);
        // The left fragment's header is updated by the late answer even though its activity was
        // destroyed.
        awaitTicking(() -> title.getText().toString().equals("2 of 4 unlocked"));
    }
}
