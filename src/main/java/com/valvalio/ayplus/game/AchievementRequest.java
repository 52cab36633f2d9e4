/*
 * Holds one achievement request: its path, method and body, the key built from them, the API code
 * that picks the parser, and three listener lists. Each constructor fills only the list for its
 * own kind and seeds it with one listener. Later callers with the same key join through the add
 * methods. The worker thread stores the outcome through the setters, and each notify method then
 * passes it to every listener in its list.
 */
package com.valvalio.ayplus.game;

import com.valvalio.ayplus.game.achievement.AchievementCollection;
import com.valvalio.ayplus.game.achievement.OnAchievementLoadedListener;
import com.valvalio.ayplus.game.achievement.OnAchievementUpdatedListener;
import com.valvalio.ayplus.game.achievement.OnNotifyAchievementUpdateListener;
import com.valvalio.ayplus.game.achievement.UserAchievementResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

final class AchievementRequest
{
    final AchievementRequestManager outer;

    private ArrayList loadListeners = new ArrayList();
    private ArrayList updateListeners = new ArrayList();
    private ArrayList notifyListeners = new ArrayList();
    /**
     * Stays -1 until setResultCode runs; the thread never calls it for notify requests.
     */
    private int resultCode = -1;

    /**
     * Set by whichever constructor ran to one of the three achievement API codes; the thread
     * switches on it to choose the getter and the message's what value.
     */
    int apiCode = 0;
    private UserAchievementResult result;

    private HashMap notifyData = null;
    private AchievementCollection achievements;

    /**
     * Requests with equal keys are treated as the same request, so the manager merges their
     * callers instead of sending twice.
     */
    String key;
    String path;
    String method;
    JSONObject body;

    public AchievementRequest(AchievementRequestManager _outer, OnAchievementLoadedListener listener, String _path, String _method, JSONObject _body)
    {
        this.outer = _outer;
        path = _path;
        method = _method;
        body = _body;
        loadListeners.clear();
        loadListeners.add(listener);
        // Must come after path, method and body are assigned, because buildKey reads them.
        key = buildKey();
        apiCode = HttpClientHandler.API_LOAD_ACHIEVEMENT;
    }

    public AchievementRequest(AchievementRequestManager _outer, OnAchievementUpdatedListener listener, String _path, String _method, JSONObject _body)
    {
        this.outer = _outer;
        path = _path;
        method = _method;
        body = _body;
        updateListeners.clear();
        updateListeners.add(listener);
        key = buildKey();
        apiCode = HttpClientHandler.API_UPDATE_ACHIEVEMENT;
    }

    public AchievementRequest(AchievementRequestManager _outer, OnNotifyAchievementUpdateListener listener, String _path, String _method)
    {
        this.outer = _outer;
        path = _path;
        method = _method;
        // With no body, the key ends in the text null, so all notify calls with the same path and
        // method share one key.
        body = null;
        notifyListeners.clear();
        notifyListeners.add(listener);
        key = buildKey();
        apiCode = HttpClientHandler.API_NOTIFY_ACHIEVEMENT_CHANGE;
    }

    private String buildKey()
    {
        // Concatenation turns a JSONObject body into its JSON text and a null body into the text
        // null. For example, path /a, method GET and no body give /aGETnull.
        return path + method + body;
    }

    public final void notifyLoaded()
    {
        // If this runs before the setters, listeners get -1 and a null collection.
        for (Iterator it = loadListeners.iterator(); it.hasNext(); )
        {
            OnAchievementLoadedListener listener = (OnAchievementLoadedListener)it.next();
            listener.onAchievementLoaded(resultCode, achievements);
        }
    }

    public final void setResultCode(int code)
    {
        this.resultCode = code;
    }

    public final void setAchievements(AchievementCollection achievements)
    {
        this.achievements = achievements;
    }

    public final void addLoadListener(OnAchievementLoadedListener listener)
    {
        // Compares by identity, so the same listener object is added only once however often it
        // joins; an equal but distinct object is added again.
        boolean exist = false;
        for (Iterator it = loadListeners.iterator(); it.hasNext(); )
        {
            OnAchievementLoadedListener l = (OnAchievementLoadedListener)it.next();
            if (l == listener)
            {
                exist = true;
            }
        }
        if (!exist)
        {
            loadListeners.add(listener);
        }
    }

    public final void addUpdateListener(OnAchievementUpdatedListener listener)
    {
        // Same identity check as addLoadListener.
        boolean exist = false;
        for (Iterator it = updateListeners.iterator(); it.hasNext(); )
        {
            OnAchievementUpdatedListener l = (OnAchievementUpdatedListener)it.next();
            if (l == listener)
            {
                exist = true;
            }
        }
        if (!exist)
        {
            updateListeners.add(listener);
        }
    }

    public final void addNotifyListener(OnNotifyAchievementUpdateListener listener)
    {
        // Same identity check as addLoadListener.
        boolean exist = false;
        for (Iterator it = notifyListeners.iterator(); it.hasNext(); )
        {
            OnNotifyAchievementUpdateListener l = (OnNotifyAchievementUpdateListener)it.next();
            if (l == listener)
            {
                exist = true;
            }
        }
        if (!exist)
        {
            notifyListeners.add(listener);
        }
    }

    public final void setResult(UserAchievementResult result)
    {
        this.result = result;
    }

    public final void setNotifyData(HashMap hashmap)
    {
        notifyData = hashmap;
    }

    public final void notifyUpdated()
    {
        // Listeners get -1 and null until setResultCode and setResult have run.
        for (Iterator it = updateListeners.iterator(); it.hasNext(); )
        {
            OnAchievementUpdatedListener listener = (OnAchievementUpdatedListener)it.next();
            listener.onAchievementUpdated(resultCode, result);
        }
    }

    public final void notifyAchievementUpdate()
    {
        // Passes only the map; this kind of request carries no result code.
        for (Iterator it = notifyListeners.iterator(); it.hasNext(); )
        {
            OnNotifyAchievementUpdateListener listener = (OnNotifyAchievementUpdateListener)it.next();
            listener.onNotifyAchievementUpdate(notifyData);
        }
    }
}
