/*
 * Binder contract with one call, getCannelId, which returns a string. Stub is the service side.
 * asInterface hands back the local object when the binder lives in this process and otherwise
 * wraps it in IKeyServiceProxy. onTransact answers transaction 1 by checking the interface token,
 * calling getCannelId and writing a no-exception marker followed by the string.
 */
package com.valvalio.ayplus.key;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IKeyService
  extends IInterface
{
  public abstract String getCannelId()
    throws RemoteException;

  public static abstract class Stub
    extends Binder
    implements IKeyService
  {
    public Stub()
    {
      attachInterface(this, "com.valvalio.ayplus.key.IKeyService");
    }

    public static IKeyService asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.valvalio.ayplus.key.IKeyService");
      if ((iin != null) && ((iin instanceof IKeyService))) {
        return (IKeyService)iin;
      }
      return new IKeyServiceProxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      // This code gets only the descriptor string back; codes not handled here go to the base
      // Binder.
      case 1598968902: 
        reply.writeString("com.valvalio.ayplus.key.IKeyService");
        return true;
      case 1: 
        // Throws when the token differs from the one IKeyServiceProxy writes before sending.
        data.enforceInterface("com.valvalio.ayplus.key.IKeyService");
        String result = getCannelId();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }
  }
}
