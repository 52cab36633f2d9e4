/*
 * Carries out one achievement request on its own thread and passes the outcome back through the
 * manager's handler. The manager creates and starts it, and while it runs, callers with the same
 * key can add listeners to its request. run sends the HTTP request and stores the parsed result
 * and code on the request. It then posts a Message with the request as obj and a what of 0 for
 * load, 1 for update or 2 for notify.
 */
package com.valvalio.ayplus.game;

import android.os.Message;

import com.valvalio.ayplus.game.achievement.AchievementCollection;
import com.valvalio.ayplus.game.achievement.OnAchievementLoadedListener;
import com.valvalio.ayplus.game.achievement.OnAchievementUpdatedListener;
import com.valvalio.ayplus.game.achievement.OnNotifyAchievementUpdateListener;
import com.valvalio.ayplus.game.achievement.UserAchievementResult;
import com.valvalio.ayplus.AyLog;

import java.util.HashMap;

import org.json.JSONObject;

final class AchievementRequestThread extends Thread
{
    final AchievementRequestManager outer;
    private AchievementRequest runnable;
    private JSONObject data = null;
    
    public AchievementRequestThread(AchievementRequestManager _outer,AchievementRequest _runnable)
    {
        super();
        outer = _outer;
        runnable = _runnable;
    }
    
    /**
     * Lets a caller join a request already in flight; does nothing if the thread was given a null
     * request.
     */
    public final void addLoadListener(OnAchievementLoadedListener listener)
    {
        if (runnable != null)
        {
            runnable.addLoadListener(listener);
        }
    }

    public final void addUpdateListener(OnAchievementUpdatedListener listener)
    {
        if (runnable != null)
        {
            runnable.addUpdateListener(listener);
        }
    }

    public final void addNotifyListener(OnNotifyAchievementUpdateListener listener)
    {
        if (runnable != null)
        {
            runnable.addNotifyListener(listener);
        }
    }

    public final void run()
    {
        AyLog.debug(AchievementRequestManager.TAG, "thread run.");
        Message msg = new Message();;
        // Reads the manager's userId at run time, not when the request was queued.
        HttpClientHandler client = new HttpClientHandler( AYPLUSGame.getServerAddress0(),
                                                          HttpClientHandler.GAME_TYPE_ACHIEVEMENT,
                                                          outer.userId
                                                         );
        // Blocks this thread for up to three attempts, each with 30 s connect and socket timeouts;
        // the code follows req's documented values.
        int result = client.req(runnable.path,
                                runnable.method, 
                                runnable.body,
                                runnable.apiCode,null);

        int what = 0;

        switch(runnable.apiCode)
        {
            case HttpClientHandler.API_LOAD_ACHIEVEMENT:
                AchievementCollection achievements = client.getAchievementCollection();
                runnable.setResultCode(result);
                runnable.setAchievements(achievements);

                what = 0;
                msg.what = what;
                // The handler gets the request itself, so it reads the results set on it just
                // above.
                msg.obj = runnable;
                
                outer.handler.sendMessage(msg);
                break;
                
            case HttpClientHandler.API_UPDATE_ACHIEVEMENT:
                UserAchievementResult uar = client.getAchievementResult();
                runnable.setResultCode(result);
                runnable.setResult(uar);
                what = 1;
                msg.what = what;
                msg.obj = runnable;
                
                outer.handler.sendMessage(msg);
                break;

            case HttpClientHandler.API_NOTIFY_ACHIEVEMENT_CHANGE:

                // No result code is stored, so the request keeps -1.
                HashMap notifyInfo = client.getNotifyAchievement();
                runnable.setNotifyData(notifyInfo);
                what = 2;
                msg.what = what;
                msg.obj = runnable;

                outer.handler.sendMessage(msg);
                break;
        }
    }
}
