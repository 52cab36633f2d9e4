/*
 * Sends achievement requests one at a time on background threads and merges repeated calls. Each
 * send method wraps its arguments in an AchievementRequest keyed by path, method and body. A call
 * whose key matches the running thread, or a waiting request, only adds its listener there.
 * Otherwise the request starts at once if no thread is registered, or waits in pendingRequests
 * with its key added to queue. startNextRequest moves the oldest waiting request onto a new
 * thread, and the threads post their results to handler.
 */
package com.valvalio.ayplus.game;

import android.os.Handler;

import com.valvalio.ayplus.game.achievement.OnAchievementLoadedListener;
import com.valvalio.ayplus.game.achievement.OnAchievementUpdatedListener;
import com.valvalio.ayplus.game.achievement.OnNotifyAchievementUpdateListener;
import com.valvalio.ayplus.AyLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

class AchievementRequestManager 
{
    static final String TAG = AchievementRequestManager.class.getName();

    /**
     * Maps a key to its running thread; both places that add to it do so only when it is empty.
     */
    HashMap threads = new HashMap();
    /**
     * Maps a key to the request waiting for a thread; each key appears once, so later callers
     * merge into it.
     */
    HashMap pendingRequests = new HashMap();
    /**
     * Keys of waiting requests in arrival order; a key whose request is gone from pendingRequests
     * is skipped by startNextRequest.
     */
    ArrayList queue = new ArrayList();
    Handler handler = null;

    /**
     * Overwritten by every send call and read by a thread only when it runs, so a queued request
     * uses the id from the latest send, not its own caller's.
     */
    String userId = null;
    
    public AchievementRequestManager()
    {
        super();
        // The request threads send their result messages to this handler.
        handler = new RequestQueueHandler(this);
    }

    /* Starts the first queued request once no request thread is registered. */
    static void startNextRequest(AchievementRequestManager manager)
    {
        if (manager.pendingRequests.size() > 0 && manager.queue.size() > 0 && manager.threads.size() <= 0)
        {
            // A null here means the oldest queued key has no waiting request left.
            AchievementRequest next = (AchievementRequest)manager.pendingRequests.get(manager.queue.get(0));
            while (next == null && manager.queue.size() > 0)
            {
                manager.queue.remove(0);
                next = (AchievementRequest)manager.pendingRequests.get(manager.queue.get(0));
            }
            if (next != null)
            {
                // The thread is registered and started first; then its request leaves
                // pendingRequests, and its key, still at the head of queue, is removed.
                AchievementRequestThread thread = new AchievementRequestThread(manager, next);
                manager.threads.put(next.key, thread);
                thread.start();
                manager.pendingRequests.remove(manager.queue.get(0));
                manager.queue.remove(0);
            }
        }
    }
    
    public final void sendLoadAchievement(OnAchievementLoadedListener listener,String path,String method,
            JSONObject body,String userId)
    {
        AyLog.debug(TAG, "[sendLoadAchievement]");
        // Stored here for the thread to read when it runs.
        this.userId = userId;
        AchievementRequest req = new AchievementRequest(this,listener,path,method,body) ;
        // Example: a second load with the same path, method and body while the first is running
        // finds that thread and only adds its listener, so the request goes out once.
        AchievementRequestThread thread =  (AchievementRequestThread)threads.get(req.key);
        
        if (thread != null)
        {
            AyLog.debug(TAG, "[sendLoadLeaderboard]thread exist.");
            thread.addLoadListener(listener);
        }
        else
        {
            // Another request is running, so this one waits.
            if (threads.size() > 0)
            {
                AchievementRequest pending = (AchievementRequest)pendingRequests.get(req.key);
                if (pending != null)
                {
                    AyLog.debug(TAG, "[sendLoadAchievement] info exist");
                    pending.addLoadListener(listener);
                }
                else
                {
                    AyLog.debug(TAG, "[sendLoadAchievement]info add");
                    pendingRequests.put(req.key, req);
                    queue.add(req.key);
                }

            }
            else
            {
                // Nothing is running, so the request starts at once without entering queue.
                AyLog.debug(TAG, "[sendLoadAchievement]thread <1");
                thread = new AchievementRequestThread(this,req);
                threads.put(req.key, thread);
                thread.start();
            }
        }
    }
    
    /**
     * Routes like sendLoadAchievement but for update listeners; a repeat of an update already in
     * flight is not sent again, and its listener gets the first call's result.
     */
    public final void sendUpdateAchievement(OnAchievementUpdatedListener listener,String path,String method,
            JSONObject body,String userId)
    {
        AyLog.debug(TAG, "[sendUpdateAchievement]");
        this.userId = userId;
        AchievementRequest req = new AchievementRequest(this,listener,path, method,body) ;
        
        AchievementRequestThread thread = (AchievementRequestThread)threads.get(req.key);
        
        if (thread != null)
        {
            AyLog.debug(TAG, "[sendUpdateAchievement] thread exist.");
            thread.addUpdateListener(listener);
        }
        else 
        {
            if (threads.size() > 0)
            {
                AchievementRequest pending = (AchievementRequest)pendingRequests.get(req.key);
                if (pending != null)
                {
                    AyLog.debug(TAG, "[sendUpdateAchievement] info exist");
                    pending.addUpdateListener(listener);
                }
                else
                {
                    AyLog.debug(TAG, "[sendUpdateAchievement] info add");
                    pendingRequests.put(req.key, req);
                    queue.add(req.key);
                }
            }
            else
            {
                AyLog.debug(TAG, "[sendUpdateAchievement] thread <1");
                thread = new AchievementRequestThread(this,req);
                threads.put(req.key,thread);
               thread.start();
            }
        }
    }

    /**
     * Routes the same way; with no body, every call with the same path and method shares one key.
     */
    public final void sendNotifyAchievementUpdate(OnNotifyAchievementUpdateListener listener,String path,String method,String userId)
    {
        AyLog.debug(TAG, "[sendNotifyAchievementUpdate]");
        this.userId = userId;
        AchievementRequest req = new AchievementRequest(this,listener,path, method) ;

        AchievementRequestThread thread =  (AchievementRequestThread) threads.get(req.key);

        if (thread != null)
        {
            AyLog.debug(TAG, "[sendNotifyAchievementUpdate] thread exist.");
            thread.addNotifyListener(listener);
        }
        else if (threads.size() > 0)
        {
            AchievementRequest pending = (AchievementRequest)pendingRequests.get(req.key);
            if (pending != null)
            {
                AyLog.debug(TAG, "[sendNotifyAchievementUpdate] info exist");
                pending.addNotifyListener(listener);
            }
            else
            {
                AyLog.debug(TAG, "[sendNotifyAchievementUpdate] info add");
                pendingRequests.put(req.key, req);
                queue.add(req.key);
            }
        }
        else
        {
            AyLog.debug(TAG, "[sendNotifyAchievementUpdate] thread <1");
            thread = new AchievementRequestThread(this, req);
            threads.put(req.key, thread);
            thread.start();
        }
    }
}
