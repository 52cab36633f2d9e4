/*
 * Builds a status body with AchievementJSONHandler.writeStatus(1) and POSTs it to the given
 * achievement URL when run, parsing the reply as an update result. The running thread waits on the
 * network, and both the reply and the return code are discarded.
 */
package com.valvalio.ayplus.game;

import com.valvalio.ayplus.game.achievement.AchievementJSONHandler;

import org.json.JSONObject;

final class AchievementStatusTask implements Runnable
{
    final AYPLUSGame game;
    final String url;
    
    AchievementStatusTask(AYPLUSGame _game, String _url)
    {
        super();
        game = _game;
        url = _url;
    }
    
    public final void run()
    {
        JSONObject data = AchievementJSONHandler.writeStatus( 1 );

        new HttpClientHandler(AYPLUSGame.getServerAddress0(),
                HttpClientHandler.GAME_TYPE_ACHIEVEMENT,
                game.appId)
                .req(url,
                     "POST",
                     data,
                     HttpClientHandler.API_UPDATE_ACHIEVEMENT,
                     null);
    }
}
