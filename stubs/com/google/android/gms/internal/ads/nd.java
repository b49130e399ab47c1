// Stand-in for the Mobile Ads SDK's remote signal callback, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface nd {
    void b(Object error) throws RemoteException;

    void zze(String signals) throws RemoteException;

    void a(String message) throws RemoteException;
}
