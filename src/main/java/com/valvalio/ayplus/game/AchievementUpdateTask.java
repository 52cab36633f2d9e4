/*
 * POSTs the given JSON body to an achievement URL when run, and the reply is parsed as an update
 * result. It waits on the network on its running thread and keeps no result.
 */
package com.valvalio.ayplus.game;

import org.json.JSONObject;

final class AchievementUpdateTask implements Runnable
{
    final AYPLUSGame game;
    final String url;
    final JSONObject body;
    
    AchievementUpdateTask(AYPLUSGame _game,String _url,JSONObject _body)
    {
        super();
        game = _game;
        url = _url;
        body = _body;
    }
    
    public final void run()
    {
        new HttpClientHandler(AYPLUSGame.getServerAddress0(),
                HttpClientHandler.GAME_TYPE_ACHIEVEMENT,
                game.appId)
                .req(url,
                     "POST",
                     body,
                     HttpClientHandler.API_UPDATE_ACHIEVEMENT,
                     null);
    }
}
