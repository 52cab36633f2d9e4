/*
 * Ties the key service's lifecycle to KeyServiceManager's static state: on connect it stores the
 * service proxy, reads the channel id and marks the service ready; on disconnect it only clears
 * the proxy.
 */
package com.valvalio.ayplus;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valvalio.ayplus.key.IKeyService;

final class KeyServiceConnection implements ServiceConnection {
    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // keyService must be set before the fetch, because fetchChannelId clears keyServiceReady
        // and returns the old id when the proxy is null.
        KeyServiceManager.keyService = IKeyService.Stub.asInterface(service);
        KeyServiceManager.channelId = KeyServiceManager.fetchChannelId();
        KeyServiceManager.keyServiceReady = true;
        AyLog.error(KeyServiceManager.TAG, "[onServiceConnected] ChannelId =" + KeyServiceManager.channelId);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        AyLog.error(KeyServiceManager.TAG, "onServiceDisConnected");
        KeyServiceManager.keyService = null;
    }
}
