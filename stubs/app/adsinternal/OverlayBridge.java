// Stand-in for the Mobile Ads SDK's overlay bridge, a library internal this fragment reaches.
package app.adsinternal;

import android.os.RemoteException;

import app.dynamic.WrappedObject;

public class OverlayBridge {
    public Service service;

    public interface Service {
        boolean tryRun(WrappedObject<?> runnable) throws RemoteException;
    }
}
