/*
 * Client side of IKeyService. getCannelId writes the interface token, sends transaction 1 through
 * the remote binder, rethrows any exception the service reported, and then reads the string.
 */
package com.valvalio.ayplus.key;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class IKeyServiceProxy
  implements IKeyService
{
  private IBinder binder = null;
  
  IKeyServiceProxy(IBinder binder)
  {
    this.binder = binder;
  }
  
  public final IBinder asBinder()
  {
    return this.binder;
  }
  
  public final String getCannelId()
    throws RemoteException
  {
    String str = null;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.valvalio.ayplus.key.IKeyService");
      this.binder.transact(1, data, reply, 0);
      reply.readException();
      str = reply.readString();
      
      return str;
    }
    finally
    {
      // Both parcels go back to the pool even when transact or readException throws.
      reply.recycle();
      data.recycle();
    }
  }
}
