/*
 * Posts a given JSON body to an achievement URL with API_UPDATE_ACHIEVEMENT when run, and blocks
 * the running thread through the request and its retries. The result code and the parsed reply are
 * both dropped.
 */
package com.valvalio.ayplus.game;

import org.json.JSONObject;

final class AchievementPostTask implements Runnable
{
    final AYPLUSGame game;
    final String url;
    final JSONObject body;
    
    AchievementPostTask(AYPLUSGame _game,String _url,JSONObject _body)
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
