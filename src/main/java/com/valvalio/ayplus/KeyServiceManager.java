/*
 * Holds process-wide state for the key app's service: whether it is ready, its proxy and the
 * channel id it reports. bindKeyService starts the flow; when the key app is installed, readiness
 * and the channel id arrive later through KeyServiceConnection, otherwise keyServiceReady is set
 * at once and channelId stays null.
 */
package com.valvalio.ayplus;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.valvalio.ayplus.key.IKeyService;

class KeyServiceManager {
    private static ServiceConnection connection = new KeyServiceConnection();
    private static KeyServiceManager instance = null;
    public static boolean keyServiceReady = false;
    static final String TAG = KeyServiceManager.class.getName();
    private static Context context = null;
    static IKeyService keyService = null;
    static String channelId = null;

    private KeyServiceManager() {
    }

    static synchronized KeyServiceManager getInstance() {
        if (instance == null) {
            instance = new KeyServiceManager();
        }
        return instance;
    }

    static void bindKeyService(Context ctx) {
        context = ctx;
        if (isKeyAppInstalled(context)) {
            Intent intent = new Intent(IKeyService.class.getName());
            intent.setPackage("com.valvalio.ayplus.key");
            // Flag 1 is Context.BIND_AUTO_CREATE; keyServiceReady stays false until
            // onServiceConnected runs.
            context.bindService(intent, connection, 1);
            return;
        }
        AyLog.debug(TAG, "no key ap neeed to install it");
        keyServiceReady = true;
    }

    static String fetchChannelId() {
        if (keyService != null) {
            try {
                channelId = keyService.getCannelId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            keyServiceReady = false;
        }
        return channelId;
    }

    private static boolean isKeyAppInstalled(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        try {
            if (packageManager.getApplicationInfo("com.valvalio.ayplus.key", 1152).packageName
                    .equals("com.valvalio.ayplus.key")) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package throws NameNotFoundException, which is printed, and the method
            // then returns false.
            e.printStackTrace();
        }
        return false;
    }
}
