package com.valvalio.ayplus.key;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IKeyService
  extends IInterface
{
  /**
   * A single binder call using transaction code 1. It throws RemoteException when the remote side
   * fails.
   */
  public abstract String getCannelId()
    throws RemoteException;
}
