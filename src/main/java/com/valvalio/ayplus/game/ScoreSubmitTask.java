/*
 * Submits one score when run: LeaderboardJSONHandler.writeScore turns it into a JSON body, which
 * is POSTed to the given URL with API_SCORE_SUBMIT on the running thread, and the result is
 * discarded.
 */
package com.valvalio.ayplus.game;

import com.valvalio.ayplus.game.leaderboard.LeaderboardJSONHandler;

import org.json.JSONObject;

final class ScoreSubmitTask implements Runnable
{
    final AYPLUSGame game;
    final long score;
    final String url;
    
    ScoreSubmitTask(AYPLUSGame _game,long _score,String _url)
    {
        super();
        game = _game;
        score = _score;
        url = _url;
    }
    
    public final void run()
    {
        JSONObject data = LeaderboardJSONHandler.writeScore( score );

        // The literal 10 equals GAME_TYPE_LEADERBOARD; this constructor does not store it.
        new HttpClientHandler(AYPLUSGame.getServerAddress0(),
          10,
          game.appId)
              .req(url,
                   "POST",
                   data,
                   HttpClientHandler.API_SCORE_SUBMIT,
                   null);
    }
    
}
